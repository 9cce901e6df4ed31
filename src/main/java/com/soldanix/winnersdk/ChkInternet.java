/*
 * Reports whether the device has a connected active network, using the context passed to the
 * constructor.
 */
package com.soldanix.winnersdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChkInternet {
	Context mContext;

	public ChkInternet(Context context){
		this.mContext = context;
	}

	public boolean isOnline(){
		try{
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// No active network gives a null NetworkInfo and so false. Any exception, such as a
			// missing network state permission, also gives false.
			return netInfo != null && netInfo.isConnected();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
