/*
 * Serves BypassClickView banners through the mediation CustomEventBanner interface. It parses
 * "media,spot" from the server parameter, starts a view with interval 0, and reports only the
 * first outcome to the mediation listener. Malformed parameters are reported as a failure before
 * any view is made.
 */
package com.jalreza.bpc;

import android.app.Activity;

import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.util.Log;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class BypassClickMediationAdapter implements CustomEventBanner {

	private static final String TAG = "BypassClickMediationAdapter";
    
    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, 
                 String label, String serverParameter, AdSize adSize, 
                 MediationAdRequest mediationAdRequest, Object customEventExtra) {

    	// parameter
    	String[] params = serverParameter.split(",");
    	// Exactly two comma-separated parts are required, e.g. "abc,12" gives media "abc" and spot
    	// 12, while "abc" or "abc,12,3" fail.
    	if (params.length != 2) {
        	Log.e(TAG, "invalid AdMob Mediation Parameter.");
    		listener.onFailedToReceiveAd();
			return;
    	}
    	String media = params[0];
    	String spotString = params[1];
    	int spot = 0;
    	try {
    		// A spot that is not an integer fails the request, just as a wrong part count does.
    		spot = Integer.parseInt(spotString);
    	} catch (Exception e) {
        	Log.e(TAG, "invalid AdMob Mediation Parameter.");
    		listener.onFailedToReceiveAd();
    		return;
    	}
    	
    	// ad create
    	Log.i(TAG, label + " start.");
    	final BypassClickView ad = new BypassClickView(activity, media, spot);
    	ad.setInterval(0);
    	ad.setListener(new AdListener() {
    		// Set by whichever callback runs first, so the listener hears one result. After that,
    		// receives only log, and failures and errors are dropped.
    		private boolean ret = false;
			public void onReceived(BaseAdView adbase) {
				Log.i(TAG, label + " received.");
				if (ret == false) {
					listener.onReceivedAd(ad);
					ret = true;
				}
			}
			public void onFailed(BaseAdView adbase) {
				if (ret == false) {
					Log.i(TAG, label + " failed.");
					ad.stop();
					listener.onFailedToReceiveAd();
					ret = true;
				}
			}
			public void onError(BaseAdView adbase, AdErrorCode code) {
				if (ret == false) {
					Log.i(TAG, label + " failed.");
					ad.stop();
					listener.onFailedToReceiveAd();
					ret = true;
				}
			}
    	});
    	
    	// request new ad.
    	ad.start();
    }

    @Override
    public void destroy() {
    }

}
