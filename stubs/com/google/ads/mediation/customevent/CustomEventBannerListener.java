/*
 * Stand-in for the AdMob SDK, an ad service that is not served here: what the host hears from a
 * custom event banner, the view of a received ad or a failure.
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

}
