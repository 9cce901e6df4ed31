/*
 * DisplayImage is the entry point: it records which URL each view should show and serves a memory
 * hit at once. Otherwise it runs getBitmap on AsyncTask's thread pool. getBitmap reads the file
 * cache or downloads into it first, then decodes the file. The decoded result goes into the memory
 * cache and is posted to the main thread. clearCache empties both caches.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fetches a picture in the background, keeps it in memory and as a file in Consts.CATCH_DIR_IMAGE,
 * and sets it on the UI thread. The constructor does not touch the context.
 */
public class ImageLoader {
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded view drop out of this map. The value is the last URL requested for
	 * that view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, Activity activity){
	}

	public void DisplayImage(final String strUrl, final ImageView imageView){
		// Recorded before any lookup, so an older, slower load for the same view sees the newer
		// URL and does not overwrite it. A cache hit is set on the calling thread, which must
		// therefore be the UI thread.
		imageViews.put(imageView, strUrl);
		Bitmap bitmap = memoryCache.get(strUrl);
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run(){
				final Bitmap bmp = getBitmap(strUrl);
				// A failed download or undecodable file leaves the view showing whatever it had
				// before.
				if(bmp == null) return;
				memoryCache.put(strUrl, bmp);
				handler.post(new Runnable() {
					@Override
					public void run(){
						// the view may have been given another picture meanwhile
						if(strUrl.equals(imageViews.get(imageView))) imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String strUrl){
		// The file name is the URL's hashCode in decimal and may be negative, e.g. "-1029384756".
		File file = new File(Consts.CATCH_DIR_IMAGE, String.valueOf(strUrl.hashCode()));
		HttpURLConnection con = null;
		try{
			// An existing file is decoded with no network access.
			if(!file.exists()){
				Consts.createDir(file.getParentFile());
				con = (HttpURLConnection) new URL(strUrl).openConnection();
				con.setReadTimeout(Consts.READ_TIME_OUT);
				con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
				InputStream is = con.getInputStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int intRead;
				while((intRead = is.read(buffer)) != -1){
					os.write(buffer, 0, intRead);
				}
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		}catch(Exception e){
			e.printStackTrace();
			// Removes a partly written file, so the next request downloads again instead of
			// decoding a truncated picture.
			file.delete();
			return null;
		}finally{
			if(con != null) con.disconnect();
		}
	}

	public void clearCache(){
		memoryCache.clear();
		Consts.clearDirImage(new File(Consts.CATCH_DIR_IMAGE));
	}
}
