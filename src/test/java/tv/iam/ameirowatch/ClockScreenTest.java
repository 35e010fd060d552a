/*
 * Robolectric tests of the clock screen, MainActivity. launch() and menu() are also used by the
 * other screen tests. Each test seeds the "pref" file or the default preferences, starts the
 * screen, and checks one behaviour: the clock colour, the animated page image, the ad banner, the
 * accelerometer listener, the alarm-time picker, the options menu, or the exit dialog that cancels
 * the alarm.
 */
package tv.iam.ameirowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.ImageView;

import com.jalreza.AdstirView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

	/** The clock screen as the launcher starts it. */
	static MainActivity launch() {
		Context ctx = RuntimeEnvironment.getApplication();
		// With the launcher intent, the activity gets the intent it would get from the home
		// screen.
		Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Taps the MENU button and picks an entry. */
	static void menu(MainActivity a, int entry) {
		a.findViewById(R.id.menubtn).performClick();
		// entry is the index of an item in the MENU list dialog: 0 opens the time picker, 1
		// settings, 2 purchase and 3 related links, as these tests use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	@Test
	public void startShowsClockInSavedColourWithPageAndBanner() {
		// 青 and 画面２ are the saved colour and page; the screen shows blue text with anime01
		// running, and starting it writes alarm and pflg as off.
		pref.edit().putString("alarm_color", "青").putString("gamen", "画面２").putString("alarm", "on")
				.putString("pflg", "on").commit();
		MainActivity a = launch();
		assertEquals(Color.BLUE, ((DigitalClock) a.findViewById(R.id.DigitalClock)).getCurrentTextColor());
		ImageView image = (ImageView) a.findViewById(R.id.choice_image);
		assertEquals(R.anim.anime01, shadowOf(image.getBackground()).getCreatedFromResId());
		assertTrue(((AnimationDrawable) image.getBackground()).isRunning());
		ViewGroup ad = (ViewGroup) a.findViewById(R.id.ad_layout);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdstirView);
		assertEquals("off", pref.getString("alarm", ""));
		assertEquals("off", pref.getString("pflg", ""));
	}

	@Test
	public void nothingSavedGivesRedFirstPageUnknownPageNoneAndPaidShowsNoBanner() {
		// The paid flag goes into the default preferences, where Inapp writes it, and with it set
		// no banner is added.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BUY_FLAG2", 1).commit();
		MainActivity a = launch();
		// With nothing saved in pref, the colour falls back to red and the page to anime0.
		assertEquals(Color.RED, ((DigitalClock) a.findViewById(R.id.DigitalClock)).getCurrentTextColor());
		ImageView image = (ImageView) a.findViewById(R.id.choice_image);
		assertEquals(R.anim.anime0, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.ad_layout)).getChildCount());
		// An unknown page name leaves the image with no background.
		pref.edit().putString("gamen", "画面９").commit();
		assertEquals(null, launch().findViewById(R.id.choice_image).getBackground());
	}

	@Test
	public void closedClockScreenStopsListeningToTheAccelerometer() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so that the screen has one to register with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(shadowOf(sensors).hasListener(screen.get()));
		// The full pause, stop and destroy sequence must unregister the listener.
		screen.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
	}

	@Test
	public void menuSetsAlarmTimeFromPickerOpenedAtSavedTime() {
		MainActivity a = launch();
		menu(a, 0);
		// Dialog id 0 is the time picker; with no time saved, it opens at 0:00.
		TimePickerDialog picker = (TimePickerDialog) shadowOf(a).getDialogById(0);
		assertTrue(picker.isShowing());
		Bundle shown = picker.onSaveInstanceState();
		assertEquals(0, shown.getInt("hour"));
		assertEquals(0, shown.getInt("minute"));
		// Picking 7:05 saves the unpadded string "7:5" along with the hour and minute as ints.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("7:5", pref.getString("time_string", ""));
		assertEquals(7, pref.getInt("mHour", -1));
		assertEquals(5, pref.getInt("mMinute", -1));

		// The test keeps the old picker reference, so the reopened dialog is that same object, now
		// set to 7:05.
		menu(a, 0);
		shown = picker.onSaveInstanceState();
		assertEquals(7, shown.getInt("hour"));
		assertEquals(5, shown.getInt("minute"));
	}

	@Test
	public void optionsMenuOpensEachScreen() {
		MainActivity a = launch();
		// Options items are Menu.FIRST plus an offset: +3 opens settings for a result, +4 related
		// links, +5 purchase, and +2 the time picker.
		shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 3);
		assertEquals(NextActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 4);
		assertEquals(link.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 5);
		assertEquals(Inapp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 2);
		assertTrue(shadowOf(a).getDialogById(0).isShowing());
	}

	@Test
	public void leavingAsksAndOnlyOkCancelsTheAlarm() {
		MainActivity a = launch();
		// Turning the alarm on from the settings screen schedules an alarm for the exit dialog to
		// cancel.
		Robolectric.buildActivity(NextActivity.class).setup().get().findViewById(R.id.alarm_set).performClick();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		// finish() first shows dialog 100 to ask for confirmation; the same dialog object answers
		// both finish() calls.
		a.finish();
		AlertDialog ask = (AlertDialog) shadowOf(a).getDialogById(100);
		assertEquals("終了確認", shadowOf(ask).getTitle());
		// The negative button keeps the screen open, leaves the alarm flag on and keeps the
		// scheduled alarm.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		assertEquals("on", pref.getString("alarm", ""));
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());

		a.finish();
		// The positive button finishes the screen, writes alarm as off, shows a toast and removes
		// the scheduled alarm.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals("off", pref.getString("alarm", ""));
		assertEquals("アラーム終了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}
}
