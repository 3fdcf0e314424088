/*
 * Lets the user crop a picked image and returns the crop to the screen that started it. onCreate
 * turns the content URI from the launching intent into a file path through the media store. It
 * then decodes a downsampled bitmap, corrects its orientation and shows it in the clip layout.
 * Tapping the right action-bar text clips the image, JPEG-encodes it and returns the bytes as the
 * "images" extra with RESULT_OK.
 */
package cn.sysarel.de.patient.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;

import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.util.ImageTool;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.view.ClipImageLayout;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片界面
 * 项目名称：de 包名：cn.sysarel.de.patient.activity
 */
public class ClipImageActivity extends BaseActivity {

	/**
	 * Crop container. Its mZoomImageView shows the image, and clip() returns the region the user
	 * has framed.
	 */
	private ClipImageLayout mClipImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_clip_image);
		Intent intent = getIntent();
		// The projection asks for the file-path column only, so the column index lookup below
		// resolves to it.
		String[] proj = { MediaStore.Images.Media.DATA };

		// 通过多媒体数据库查询所选图片
		Cursor cursor = getContentResolver().query(intent.getData(), proj,
				null, null, null);
		// The query is expected to return a row for the picked image, and the path is read from
		// that first row.
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(cursor.getColumnIndex(proj[0]));
		// The cursor is closed as soon as the path string is read, before any decoding starts.
		cursor.close();

		// 将图片显示到ImageView中
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The image is decoded at a quarter of its width and height, which is 1/16 of the pixels.
		// For example, a 4000x3000 photo loads as 1000x750.
		options.inSampleSize = 4;
		Bitmap bm = BitmapFactory.decodeFile(path, options);

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		//适配系统拍照后角度的问题
		bm = ImageTool.changeDirectionBitmap(bm, path, false);
		// The rotated, downsampled bitmap goes straight to the inner zoom view, so clip() works on
		// this reduced image.
		mClipImageLayout.mZoomImageView.setImageBitmap(bm);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so returning true only allows the empty menu.
		return true;
	}

	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
		mTitleTv.setVisibility(View.INVISIBLE);
		// The right action-bar text becomes the "使用" button. Registering this activity as its
		// listener routes taps to onViewClick.
		mRightTv.setText("使用");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.tv_menu_right:
			Bitmap bitmap = mClipImageLayout.clip();
			// 把bitmap转换成byte格式
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 keeps the JPEG as close to the clipped bitmap as the format allows. The
			// whole encoded image travels inside the result intent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] datas = baos.toByteArray();
			MyLog.d("Clip","====测试点击使用");
			MyLog.d("Clip","====测试====my"+datas.toString()+"===length"+datas.length);
			Intent it = new Intent();
			it.putExtra("images", datas);
			// The result is set before finish() so the caller receives RESULT_OK together with the
			// bytes.
			this.setResult(Activity.RESULT_OK, it);
			finish();
			break;
		default:
			break;
		}
	}
}
