/*
 * Avatar crop layout: callers set the image on mZoomImageView, a white square frame is drawn over
 * it, and clip() returns the pixels inside. getFrameRect serves both drawing and clipping, so they
 * always use the same rectangle.
 */
package cn.sysarel.de.patient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪头像：mZoomImageView 显示图片，中间的正方形框为裁剪区域
 */
public class ClipImageLayout extends RelativeLayout {
	public ImageView mZoomImageView;
	private int mHorizontalPadding;// 框与边的距离
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ImageView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
	}

	private Rect getFrameRect() {
		// Square centred in the view, inset by mHorizontalPadding on the shorter side: 1080x1920
		// at density 3 gives padding 60, size 960, left 60, top 480.
		int size = Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The frame is drawn after the children so that it sits on top of the image.
		super.dispatchDraw(canvas);
		canvas.drawRect(getFrameRect(), mFramePaint);
	}

	/**
	 * 裁剪框中的图片
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		// Only the image view is drawn into the bitmap, so the white frame is not in the result;
		// the view must already be laid out, since a zero width or height makes createBitmap fail.
		mZoomImageView.draw(new Canvas(bitmap));
		Rect rect = getFrameRect();
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(),
				rect.height());
	}
}
