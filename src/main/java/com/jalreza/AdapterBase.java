package com.jalreza;

import android.app.Activity;
import android.view.View;

import com.jalreza.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the adapters that an AdstirView shows: the adapter builds the ad view, and reports
 * through recived() or failed() whether its ad loaded.
 */
public abstract class AdapterBase {

	private static final String TAG = "AdapterBase";

	private AdstirView adstirView = null;
	private View view = null;

	protected abstract View createView(Activity activity, Map<String,String> parameters, int width, int height);

	protected abstract void destroy(View view);

	/**
	 * Builds this adapter's view as a width x height (dp) banner in the parent; nothing is shown
	 * when no view is built.
	 */
	void show(AdstirView parent, Activity activity, int width, int height) {
		adstirView = parent;
		view = createView(activity, new HashMap<String,String>(), width, height);
		if (view != null) {
			parent.addView(view);
		}
	}

	protected AdstirView getAdstirView() {
		return adstirView;
	}

	/** A received ad stays where it is. */
	protected void recived() {
		Log.i(TAG, "received");
	}

	/** A failed ad is taken away and destroyed. */
	protected void failed() {
		Log.i(TAG, "failed");
		if (view != null) {
			adstirView.removeView(view);
			destroy(view);
			view = null;
		}
	}

}
