package com.jalreza.ad;

/**
 * Why an ad page failed to load.
 */
public enum AdErrorCode {
	/** The WebView reported an error for the ad page. */
	LOAD_ERROR
}
