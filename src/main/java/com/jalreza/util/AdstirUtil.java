package com.jalreza.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers for building ad request URLs.
 */
public class AdstirUtil {

	/**
	 * The device's id, or null when none can be had.
	 */
	public static String getUIID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * UTF-8 percent-encoding of one URL component, as JavaScript's encodeURIComponent does it: a
	 * space is %20, and ! ' ( ) ~ stay as they are.
	 */
	public static String encodeURIComponent(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
