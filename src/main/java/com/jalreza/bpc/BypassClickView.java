/*
 * An ad view whose request URL is built from a media id, a spot number, the app's package name and
 * a device id. It can be configured from XML attributes (media, spot, and optional center and
 * interval) or directly from code. Both routes end in the same init, which stores the four URL
 * fields, and start and stop defer entirely to BaseAdView.
 */
package com.jalreza.bpc;

import android.content.Context;
import android.util.AttributeSet;

import com.jalreza.ad.BaseAdView;
import com.jalreza.util.AdstirUtil;
import com.jalreza.util.Log;

import java.util.Random;

public class BypassClickView extends BaseAdView {

	private static String TAG = "BypassClickView";
	
	private String media = null;
	private String spot = null;
	private String origin = null;
	private String uid = null;
	
    public BypassClickView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init(context, attrs);
    }

    public BypassClickView(Context context, String media, int spot) {
        super(context);
        init(context, media, spot);
    }

    private void init(Context context, AttributeSet attrs) {
    	String media = null;
    	int spot = 0;
    	if (attrs != null) {
    		media = attrs.getAttributeValue(null, "media");
    		String spotString = attrs.getAttributeValue(null, "spot");
    		// If media or spot is missing, empty or unparsable, init returns before the shared
    		// init runs, so all four fields stay null.
    		if (media == null || media.length() == 0 || spotString == null || spotString.length() == 0) {
    			Log.e(TAG, "param err");
    			return;
    		}
    		try {
    			spot = Integer.parseInt(spotString);
    		} catch (Exception e) {
    			Log.e(TAG, "param err");
    			return;
    		}
    		String centerString = attrs.getAttributeValue(null, "center");
    		if (centerString != null) {
	    		try {
	    			// Boolean.parseBoolean never throws: any text other than "true"
	    			// (case-insensitive) gives false.
	    			boolean center = Boolean.parseBoolean(centerString);
	    			setCenter(center);
	    		} catch (Exception e) {
	    			Log.e(TAG, "center param err");
	    		}
    		}
    		String intervalString = attrs.getAttributeValue(null, "interval");
    		if (intervalString != null) {
	    		try {
	    			long interval = Long.parseLong(intervalString);
	    			setInterval(interval);
	    		} catch (Exception e) {
	    			Log.e(TAG, "interval param err");
	    		}
    		}
    	}
		// Also reached when attrs is null, with media null and spot 0, which is stored as "0".
		init(context, media, spot);
    }
    
	private void init(Context context, String media, int spot) {
		Log.i(TAG, "init");
		this.media = media;
		// Spot is kept as decimal text because its only use is in the query string.
		this.spot = Integer.toString(spot);
		origin = context.getPackageName();
		uid = AdstirUtil.getUIID(context);
	}
	
    @Override
    protected void stop() {
    	super.stop();
    }
    
    @Override
    protected void start() {
    	super.start();
    }
    
	protected String getUrl() {
		StringBuilder buf = new StringBuilder();
		buf.append("http://dist.bpc.ad-stir.com/ad/");
		buf.append("?symbol=").append(AdstirUtil.encodeURIComponent(media));
		buf.append("&space_no=").append(spot);
		buf.append("&origin=").append(AdstirUtil.encodeURIComponent(origin));
		// The uid parameter is left out of the query when AdstirUtil returns null.
		if (uid != null) {
			buf.append("&uid=").append(AdstirUtil.encodeURIComponent(uid));
		}
    	// nextInt(Integer.MAX_VALUE - 1) yields 0 to Integer.MAX_VALUE - 2, appended as t so that
    	// successive URLs differ.
    	int r = new Random().nextInt(Integer.MAX_VALUE - 1);
		buf.append("&t=").append(r);
		return buf.toString();
	}

}
