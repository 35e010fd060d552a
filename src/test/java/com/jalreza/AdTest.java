/*
 * Robolectric tests of the ad views and their mediation adapters. The PageWebView shadow remembers
 * the WebView that loaded last, and pageLoads and pageFails call that WebView's client as a real
 * page would. The tests use this to check the request URLs that are built, when pages reload,
 * which listener callbacks fire, that each mediation request gets exactly one outcome, and that a
 * bad server parameter fails before any load.
 */
package com.jalreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.bpc.BypassClickMediationAdapter;
import com.jalreza.bpc.BypassClickView;
import com.jalreza.icon.IconMediationAdapter;
import com.jalreza.icon.IconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.iam.ameirowatch.MainActivity;
import tv.iam.ameirowatch.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTest.PageWebView.class)
public class AdTest {

	/** The ad page's part: keeps the WebView that loaded last, whose client the test then calls. */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView {
		/**
		 * Static, so it is shared across every view in a test; setUp clears it so that url()
		 * reports no load until a view of the current test loads.
		 */
		static WebView last;
		@RealObject
		WebView real;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The real WebView is recorded before the call is passed on, so the base shadow still
			// stores the URL for getLastLoadedUrl.
			last = real;
			super.loadUrl(url);
		}
	}

	private static void pageLoads() {
		// This needs an earlier load, because last is null before one.
		shadowOf(PageWebView.last).getWebViewClient().onPageFinished(PageWebView.last, url());
	}

	private static void pageFails() {
		// The client under test ignores the code and the description; it only sets its error flag
		// and reports LOAD_ERROR.
		shadowOf(PageWebView.last).getWebViewClient().onReceivedError(PageWebView.last, -2, "host lookup", url());
	}

	private static String url() {
		// Null before any load, so assertNull(url()) shows that no request was made.
		return PageWebView.last == null ? null : shadowOf(PageWebView.last).getLastLoadedUrl();
	}

	/** What AdMob hears from a custom event. */
	private static class Host implements CustomEventBannerListener {
		/**
		 * Each callback is kept in order: the view for onReceivedAd, or the string "failed" for
		 * onFailedToReceiveAd.
		 */
		final List<Object> outcomes = new ArrayList<>();

		public void onReceivedAd(View view) {
			outcomes.add(view);
		}

		public void onFailedToReceiveAd() {
			outcomes.add("failed");
		}

		void request(CustomEventBanner event, Activity activity, String serverParameter) {
			// serverParameter is the comma-separated text the adapters parse, such as "MEDIA,3";
			// the other arguments are default objects and a null extra.
			event.requestBannerAd(this, activity, "label", serverParameter, new AdSize(), new MediationAdRequest(), null);
		}
	}

	private Activity activity;

	@Before
	public void setUp() {
		PageWebView.last = null;
		// A bare activity, so each test sets its own content view, and attaching that view is what
		// starts a load.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void clockScreenBannerLoadsItsAdKeepsALoadedOneAndDropsAFailedOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The ad_layout's first child is the AdstirView, and that view's first child holds the
		// adapter's view.
		ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ad_layout)).getChildAt(0);
		assertTrue(banner.getChildAt(0) instanceof BypassClickView);
		// The uid parameter may be absent, and t must be digits.
		assertTrue(url(), url().matches("http://dist\\.bpc\\.ad-stir\\.com/ad/\\?symbol=YOUR_ADSTIR_MEDIA_ID"
				+ "&space_no=1&origin=tv\\.iam\\.ameirowatch(&uid=[^&]+)?&t=\\d+"));
		pageLoads();
		assertEquals(1, banner.getChildCount());
		// A load keeps the adapter's view in the banner; a later error removes it, leaving the
		// banner empty.
		pageFails();
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void bannerWithoutAppIdOrSpotShowsNothing() {
		// A null app id, or spot 0, adds no view. A media id with a space and an ampersand is
		// percent-encoded as %20 and %26.
		assertEquals(0, new AdstirView(activity, null, 1).getChildCount());
		assertEquals(0, new AdstirView(activity, "MEDIA", 0).getChildCount());
		AdstirView spaced = new AdstirView(activity, "MEDIA A&B", 2);
		activity.setContentView(spaced);
		assertTrue(url(), url().startsWith("http://dist.bpc.ad-stir.com/ad/?symbol=MEDIA%20A%26B&space_no=2&"));
	}

	@Test
	public void layoutViewLoadsOnceShownAndReloadsEveryInterval() {
		BypassClickView view = (BypassClickView) activity.getLayoutInflater().inflate(R.layout.ad_banner, null);
		// Inflating alone loads nothing, because start() runs from onAttachedToWindow.
		assertNull(url());
		activity.setContentView(view);
		String first = url();
		assertTrue(first, first.startsWith("http://dist.bpc.ad-stir.com/ad/?symbol=MEDIA-XXXXXXXX&space_no=1&"));
		// The WebView child of this layout's view has CENTER gravity.
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).gravity);
		// The reload is due at 60 s: after 59 s the URL is unchanged, and one more second loads a
		// different URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(first, url());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(first, url());
	}

	@Test
	public void intervalZeroLoadsOnlyOnceAndALinkOpensInTheBrowser() {
		// Built in code, so interval stays 0 and start() posts no reload; ten idle minutes leave
		// the URL unchanged.
		BypassClickView view = new BypassClickView(activity, "MEDIA", 1);
		activity.setContentView(view);
		String first = url();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(first, url());

		WebView web = PageWebView.last;
		// Returning true stops the WebView from navigating. The link goes out as an ACTION_VIEW
		// intent instead, and the banner keeps its first URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/app"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/app", opened.getDataString());
		assertEquals(first, url());
	}

	@Test
	public void viewWithoutMediaOrSpotFailsAndAFailedPageIsNotReceived() {
		List<String> heard = new ArrayList<>();
		AdListener listener = new AdListener() {
			public void onReceived(BaseAdView adbase) {
				heard.add("received");
			}

			public void onFailed(BaseAdView adbase) {
				heard.add("failed");
			}

			public void onError(BaseAdView adbase, AdErrorCode code) {
				heard.add("error");
			}
		};
		// The empty attribute set gives no media or spot, so start() catches the failure of
		// getUrl, reports onFailed and loads nothing.
		BypassClickView bad = new BypassClickView(activity, Robolectric.buildAttributeSet().build());
		bad.setListener(listener);
		activity.setContentView(bad);
		assertEquals(List.of("failed"), heard);
		assertNull(url());

		BypassClickView good = new BypassClickView(activity, "MEDIA", 1);
		good.setListener(listener);
		activity.setContentView(good);
		// The error flag stays set until the next start(), so the onPageFinished that follows
		// reports nothing and only "error" is heard.
		pageFails();
		pageLoads();
		assertEquals(List.of("failed", "error"), heard);
	}

	@Test
	public void bypassClickMediationGivesExactlyOneOutcomePerRequest() {
		Host host = new Host();
		// The media and spot from "MEDIA,3" appear as symbol and space_no.
		host.request(new BypassClickMediationAdapter(), activity, "MEDIA,3");
		assertTrue(url(), url().contains("symbol=MEDIA&space_no=3&"));
		pageLoads();
		pageFails();
		pageLoads();
		// Page events after the first outcome add nothing, so the host hears a single view.
		assertEquals(1, host.outcomes.size());
		assertTrue(host.outcomes.get(0) instanceof BypassClickView);

		Host failing = new Host();
		failing.request(new BypassClickMediationAdapter(), activity, "MEDIA,3");
		pageFails();
		pageLoads();
		// When the first event is a failure, only "failed" is heard, and the later load adds no
		// view.
		assertEquals(List.of("failed"), failing.outcomes);
	}

	@Test
	public void iconMediationRequestsTheSlotAndGivesExactlyOneOutcome() {
		Host host = new Host();
		host.request(new IconMediationAdapter(), activity, "MEDIA,3,7");
		// The slot is appended last, by IconView.getUrl.
		assertTrue(url(), url().matches(".*symbol=MEDIA&space_no=3&.*&slot=7"));
		pageLoads();
		pageLoads();
		assertEquals(1, host.outcomes.size());
		IconView icon = (IconView) host.outcomes.get(0);
		String loaded = url();
		activity.setContentView(icon);
		// The adapter had already started the view, so started is true and attaching it skips
		// start(); the very same URL string remains.
		assertSame(loaded, url());

		Host failing = new Host();
		failing.request(new IconMediationAdapter(), activity, "MEDIA,3,7");
		pageFails();
		assertEquals(List.of("failed"), failing.outcomes);
	}

	@Test
	public void malformedServerParameterFailsAtOnce() {
		// Row 0 holds bad parameters for the banner adapter, which fails unless it gets exactly a
		// media and a numeric spot. Row 1 holds bad parameters for the icon adapter, which fails
		// unless it gets a media, a numeric spot and a numeric slot.
		String[][] bad = {{"MEDIA", "MEDIA,x", "MEDIA,1,2"}, {"MEDIA,1", "MEDIA,1,x", "MEDIA,x,1"}};
		CustomEventBanner[] events = {new BypassClickMediationAdapter(), new IconMediationAdapter()};
		for (int i = 0; i < events.length; i++) {
			for (String parameter : bad[i]) {
				Host host = new Host();
				host.request(events[i], activity, parameter);
				assertEquals(parameter, List.of("failed"), host.outcomes);
			}
		}
		// No WebView ever loaded, so each of these failures came before a request.
		assertNull(url());
	}
}
