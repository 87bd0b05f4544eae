/*
 * Looks up the device's currently active network through the connectivity system service, and
 * gives null when no network is active.
 */
package com.rennoria.zingpaymentlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidNetworkUtilities {

	/**
	 * The active network's NetworkInfo, or null where there is none.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
