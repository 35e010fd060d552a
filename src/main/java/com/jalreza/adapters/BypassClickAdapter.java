/*
 * Builds a BypassClickView for the surrounding AdapterBase, using the app id and spot number from
 * the hosting AdstirView and an optional interval parameter, then forwards the view's outcomes to
 * the base class's recived() and failed() callbacks.
 */
package com.jalreza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalreza.AdapterBase;
import com.jalreza.AdstirView;
import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.bpc.BypassClickView;

import java.util.Map;

public class BypassClickAdapter extends AdapterBase {

	public BypassClickAdapter() {
	}

	protected View createView(Activity activity, Map<String,String> parameters, int width, int height) {
		BypassClickView view = null;
		AdstirView parent = getAdstirView();
		// Returns null and creates nothing when there is no parent AdstirView, its app id is null,
		// or its spot is 0.
		if (parent == null) {
			return view;
		}
		
		String media = parent.getAdstirAppId();
		int spot = parent.getSpotNo();
		if (media == null || spot == 0) {
			return view;
		}
		
		long interval = 0;
		// A missing entry (parsing null throws) or a non-numeric one leaves interval at 0, because
		// any Throwable is swallowed.
		try {
			String value = parameters.get("interval");
			interval = Long.parseLong(value);
		} catch (Throwable t) {
		}
		
		// create
		view = new BypassClickView(activity, media,  spot);
		
		// LayoutParams
		float density = activity.getResources().getDisplayMetrics().density;
		int w, h;
		// Width and height come in dp and are rounded to pixels, e.g. 45 dp at density 1.5 gives
		// 67.5 + 0.5 = 68.
		w = (int) (width * density + 0.5f);
		h = (int) (height * density + 0.5f);
		view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		view.setInterval(interval);
		
		// listener
		view.setListener(new AdListener() {
			public void onReceived(BaseAdView adbase) {recived();}
			public void onFailed(BaseAdView adbase) {failed();}
			// An error is reported the same way as a failure.
			public void onError(BaseAdView adbase, AdErrorCode code) {failed();}
		});
		
		return view;	
	}

	@Override
	protected void destroy(View view) {
	}
	
}
