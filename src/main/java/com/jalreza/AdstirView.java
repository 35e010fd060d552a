package com.jalreza;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jalreza.adapters.BypassClickAdapter;

/**
 * Ad banner of the app id and spot given: it shows the ad of a BypassClickAdapter, 320 x 50 dp.
 */
public class AdstirView extends FrameLayout {

	private final String appId;
	private final int spotNo;

	public AdstirView(Activity activity, String appId, int spotNo) {
		super(activity);
		this.appId = appId;
		this.spotNo = spotNo;
		AdapterBase adapter = new BypassClickAdapter();
		adapter.show(this, activity, 320, 50);
	}

	public String getAdstirAppId() {
		return appId;
	}

	public int getSpotNo() {
		return spotNo;
	}

}
