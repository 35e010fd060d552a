/*
 * Serves IconView ads through the mediation CustomEventBanner interface. It parses
 * "media,spot,slot" from the server parameter, starts the view with interval 0, and passes only
 * the first outcome to the mediation listener. Bad parameters are reported as a failure before any
 * view is made.
 */
package com.jalreza.icon;

import android.app.Activity;

import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.util.Log;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class IconMediationAdapter implements CustomEventBanner {

	private static final String TAG = "IconMediationAdapter";
    
    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, 
                 String label, String serverParameter, AdSize adSize, 
                 MediationAdRequest mediationAdRequest, Object customEventExtra) {

    	// parameter
    	String[] params = serverParameter.split(",");
    	// Exactly three comma-separated parts are required, e.g. "abc,12,4" gives media "abc",
    	// spot 12 and slot 4. Two or four parts fail.
    	if (params.length != 3) {
        	Log.e(TAG, "invalid AdMob Mediation Parameter.");
    		listener.onFailedToReceiveAd();
			return;
    	}
    	String media = params[0];
    	String spotString = params[1];
    	String slotString = params[2];
    	int spot = 0;
    	int slot = 0;
    	try {
    		spot = Integer.parseInt(spotString);
    		// If either number fails to parse, the whole request fails with the same log message.
    		slot = Integer.parseInt(slotString);
    	} catch (Exception e) {
        	Log.e(TAG, "invalid AdMob Mediation Parameter.");
    		listener.onFailedToReceiveAd();
    		return;
    	}
    	
    	// ad create
    	Log.i(TAG, label + " start.");
    	final IconView ad = new IconView(activity, media, spot, slot);
    	ad.setInterval(0);
    	ad.setListener(new AdListener() {
    		// Set by whichever callback runs first, so the listener is told once. After that,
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
