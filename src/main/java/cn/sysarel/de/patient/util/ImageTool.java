/*
 * Rotates a decoded photo upright according to the EXIF orientation stored in its file.
 */
package cn.sysarel.de.patient.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageTool {

	/**
	 * 按照照片的 EXIF 方向把图片转正
	 *
	 * @param recycle 转过后是否回收原图
	 */
	public static Bitmap changeDirectionBitmap(Bitmap bm, String path,
			boolean recycle) {
		// Stays 0 when the file can't be read or the tag is normal, mirrored or missing, and then
		// bm is returned untouched.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Example: a 4000x3000 bitmap tagged ORIENTATION_ROTATE_90 comes back as 3000x4000.
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
		// Recycling only when a new bitmap came back keeps the returned one usable.
		if (recycle && rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}
}
