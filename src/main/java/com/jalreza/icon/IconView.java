package com.jalreza.icon;

import android.content.Context;

import com.jalreza.bpc.BypassClickView;

/**
 * Icon ad view: a BypassClickView whose request also names the icon slot.
 */
public class IconView extends BypassClickView {

	private final int slot;

	public IconView(Context context, String media, int spot, int slot) {
		super(context, media, spot);
		this.slot = slot;
	}

	@Override
	protected void stop() {
		super.stop();
	}

	@Override
	protected void start() {
		super.start();
	}

	@Override
	protected String getUrl() {
		return super.getUrl() + "&slot=" + slot;
	}

}
