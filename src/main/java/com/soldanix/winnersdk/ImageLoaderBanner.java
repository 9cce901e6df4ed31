package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * The banner's loader: ImageLoader's work; the banner's side (bLanScape) does not change the picture.
 */
public class ImageLoaderBanner extends ImageLoader {

	public ImageLoaderBanner(Context context, Activity activity){
		super(context, activity);
	}

	public void DisplayImage(String strUrl, ImageView imageView, boolean bLanScape){
		DisplayImage(strUrl, imageView);
	}
}
