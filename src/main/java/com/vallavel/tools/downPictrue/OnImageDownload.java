package com.vallavel.tools.downPictrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片下载成功后的回调接口
 * 
 *
 */
public interface OnImageDownload {

	/**
	 * 图片下载成功
	 * 
	 * @param bitmap
	 *            成功的bitmap
	 * @param bitUrl
	 *            下载图片的url
	 * @param mImageView
	 *            需要设置的imageView
	 */
	public void onDownloadSucc(Bitmap bitmap, String bitUrl,
			ImageView mImageView);

}
