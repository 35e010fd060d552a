package com.jalreza.ad;

/**
 * Hears how an ad view's request ended.
 */
public interface AdListener {

	/** The ad page loaded. */
	void onReceived(BaseAdView adbase);

	/** The view could not make a request. */
	void onFailed(BaseAdView adbase);

	/** The ad page failed to load. */
	void onError(BaseAdView adbase, AdErrorCode code);

}
