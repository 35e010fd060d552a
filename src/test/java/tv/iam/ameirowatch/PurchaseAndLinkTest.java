/*
 * Robolectric tests of the purchase and related-links screens, each one opened from the clock
 * screen's MENU entry. Unshadowed, Billing.purchase reports failure here; the PaidStore shadow
 * makes it succeed, so the paid flags and their effects on the banners and the voice list can be
 * checked.
 */
package tv.iam.ameirowatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndLinkTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The store answering paid: test code alone. */
	@Implements(Billing.class)
	public static class PaidStore {
		@Implementation
		protected static boolean purchase(Activity activity, String itemId) {
			// Reports success for any item and activity.
			return true;
		}
	}

	private static Intent opened(int entry) {
		MainActivity main = ClockScreenTest.launch();
		ClockScreenTest.menu(main, entry);
		// The intent that the clock screen started for the entry becomes the launch intent of the
		// screen under test.
		return shadowOf(main).getNextStartedActivity();
	}

	private void buy() {
		Inapp inapp = Robolectric.buildActivity(Inapp.class, opened(2)).setup().get();
		inapp.findViewById(R.id.buy).performClick();
	}

	@Test
	public void unpaidPurchaseLeavesTheFlagsAndTellsTheUser() {
		buy();
		assertEquals(0, prefs.getInt("BUY_FLAG", 0));
		assertEquals(0, prefs.getInt("BUY_FLAG2", 0));
		assertEquals("購入できませんでした", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PaidStore.class)
	public void paidPurchaseGivesThreeVoicesAndNoBanner() {
		buy();
		assertEquals(1, prefs.getInt("BUY_FLAG", 0));
		assertEquals(1, prefs.getInt("BUY_FLAG2", 0));
		assertEquals("購入しました", ShadowToast.getTextOfLatestToast());
		// Once paid, both the clock and settings screens leave ad_layout empty, and the voice
		// dialog from volte lists three items.
		assertEquals(0, ((ViewGroup) ClockScreenTest.launch().findViewById(R.id.ad_layout)).getChildCount());
		NextActivity next = Robolectric.buildActivity(NextActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) next.findViewById(R.id.ad_layout)).getChildCount());
		next.volte(null);
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void relatedLinksOpensTheStorePage() {
		link page = Robolectric.buildActivity(link.class, opened(3)).setup().get();
		// The WebView loads exactly the link_url string resource.
		assertEquals(page.getString(R.string.link_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
