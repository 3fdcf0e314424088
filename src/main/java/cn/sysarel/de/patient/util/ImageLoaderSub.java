/*
 * Implements ImageLoaderAbs with the ImageLoader singleton, which AppContext configures at startup
 * and which must be set up before displayImage is called.
 */
package cn.sysarel.de.patient.util;

import android.widget.ImageView;

import cn.sysarel.de.patient.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 Universal Image Loader 加载图片，没有图片时显示默认图
 */
public class ImageLoaderSub extends ImageLoaderAbs {
	/**
	 * Built once per instance; the patient logo shows while loading, for a null or empty url, and
	 * on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_logo_patient)
			.showImageForEmptyUri(R.drawable.ic_logo_patient)
			.showImageOnFail(R.drawable.ic_logo_patient).build();

	@Override
	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
