package com.jalreza.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalreza.util.Log;

/**
 * Ad view that loads getUrl() in a WebView when it is shown, and again every interval
 * (milliseconds) when the interval is above 0; it stops when it is taken away. The outcome of each
 * load goes to the listener: onReceived for a loaded page, onError for a page that failed, and
 * onFailed when no URL can be built (no media or spot).
 */
public abstract class BaseAdView extends FrameLayout {

	private static final String TAG = "BaseAdView";

	private WebView webView;
	private AdListener listener = null;
	private long interval = 0;
	private boolean started = false;
	private boolean error = false;
	private final Runnable reload = new Runnable() {
		public void run() {
			start();
		}
	};

	public BaseAdView(Context context) {
		super(context);
		init(context);
	}

	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// A tap on a link in the ad opens it in the browser, not inside the banner.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				error = true;
				if (listener != null) {
					listener.onError(BaseAdView.this, AdErrorCode.LOAD_ERROR);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!error && listener != null) {
					listener.onReceived(BaseAdView.this);
				}
			}
		});
		addView(webView);
		setCenter(false);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCenter(boolean center) {
		webView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				center ? Gravity.CENTER : Gravity.NO_GRAVITY));
	}

	protected abstract String getUrl();

	protected void start() {
		removeCallbacks(reload);
		String url;
		try {
			url = getUrl();
		} catch (RuntimeException e) {
			// Without media or spot no URL can be built.
			Log.e(TAG, "no media or spot");
			if (listener != null) {
				listener.onFailed(this);
			}
			return;
		}
		started = true;
		error = false;
		webView.loadUrl(url);
		if (interval > 0) {
			postDelayed(reload, interval);
		}
	}

	protected void stop() {
		started = false;
		removeCallbacks(reload);
		webView.stopLoading();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view that was started before it was shown (as the mediation adapters do) is not
		// requested twice.
		if (!started) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

}
