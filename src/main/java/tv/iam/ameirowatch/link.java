package tv.iam.ameirowatch;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Related links: the app's store page in a WebView.
 */
public class link extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(getString(R.string.link_url));
	}

}
