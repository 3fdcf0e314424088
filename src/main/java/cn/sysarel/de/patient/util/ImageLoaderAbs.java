/*
 * One-method contract for showing the image at url in an ImageView; ImageLoaderSub implements it.
 */
package cn.sysarel.de.patient.util;

import android.widget.ImageView;

/**
 * 图片加载
 */
public abstract class ImageLoaderAbs {

	public abstract void displayImage(String url, ImageView imageView);
}
