/*
 * Robolectric tests of the settings screen, NextActivity. The saved time, colour and page show
 * when it opens. Spinner choices are written to the pref file, and the clock screen applies them
 * when it gets the result. The alarm buttons save the alarm state, update the status text, and
 * schedule or cancel a repeating alarm for AlarmService_Service.
 */
package tv.iam.ameirowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalreza.AdstirView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Opened only when asked for, so that the screen under test may be the first to open the file. */
	private SharedPreferences pref() {
		return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensSettingsWhoseChoicesTheClockAppliesOnReturn() {
		pref().edit().putInt("mHour", 7).putInt("mMinute", 5).putString("alarm_color", "黄")
				.putString("gamen", "画面３").commit();
		MainActivity main = ClockScreenTest.launch();
		ClockScreenTest.menu(main, 1);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		NextActivity next = Robolectric.buildActivity(NextActivity.class, opened).setup().get();
		// The saved hour and minute are shown zero-padded, as 07:05.
		assertEquals("07:05", text(next, R.id.TextView03));
		assertEquals("アラームＯＦＦ", text(next, R.id.TextView02));
		assertTrue(((ViewGroup) next.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdstirView);
		Spinner colours = (Spinner) next.findViewById(R.id.spinner1);
		Spinner pages = (Spinner) next.findViewById(R.id.spinner2);
		// 黄 and 画面３ both sit at index 2 of their spinners.
		assertEquals(2, colours.getSelectedItemPosition());
		assertEquals(2, pages.getSelectedItemPosition());

		// Index 4 is 青 and index 1 is 画面２. The selection callbacks run from the main looper, so it
		// is idled before the saved values are read.
		colours.setSelection(4);
		pages.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("青", pref().getString("alarm_color", ""));
		assertEquals("画面２", pref().getString("gamen", ""));

		// Menu item 0 finishes the settings screen. The clock screen then gets RESULT_CANCELED and
		// shows the new colour and page.
		assertTrue(shadowOf(next).clickMenuItem(0));
		assertTrue(next.isFinishing());
		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals(Color.BLUE, ((DigitalClock) main.findViewById(R.id.DigitalClock)).getCurrentTextColor());
		ImageView image = (ImageView) main.findViewById(R.id.choice_image);
		assertEquals(R.anim.anime01, shadowOf(image.getBackground()).getCreatedFromResId());
	}

	@Test
	public void settingsOpenAndSaveWhereWorldReadableFilesAreRefused() {
		// From this target on, opening a file as world-readable throws.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Opening the screen and tapping alarm on still work under this target, and alarm is saved
		// as on.
		NextActivity next = Robolectric.buildActivity(NextActivity.class).setup().get();
		next.findViewById(R.id.alarm_set).performClick();
		assertEquals("on", pref().getString("alarm", ""));
	}

	@Test
	public void alarmStateTextFollowsTheSavedState() {
		// With no alarm key saved, the status reads アラーム未設定, and a saved "on" gives アラームＯＮ.
		assertEquals("アラーム未設定", text(Robolectric.buildActivity(NextActivity.class).setup().get(), R.id.TextView02));
		pref().edit().putString("alarm", "on").commit();
		assertEquals("アラームＯＮ", text(Robolectric.buildActivity(NextActivity.class).setup().get(), R.id.TextView02));
	}

	@Test
	public void alarmOnSchedulesTheServiceEverySecondAndOffCancelsIt() {
		NextActivity next = Robolectric.buildActivity(NextActivity.class).setup().get();
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		next.findViewById(R.id.alarm_set).performClick();
		assertEquals("on", pref().getString("alarm", ""));
		assertEquals("アラームＯＮ", text(next, R.id.TextView02));
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		// The alarm repeats every 1000 ms, and its intent names the alarm service.
		assertEquals(1000, alarm.getIntervalMs());
		assertEquals(AlarmService_Service.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// alarm_stop writes alarm as off, updates the text and cancels the alarm, so none remains
		// scheduled.
		next.findViewById(R.id.alarm_stop).performClick();
		assertEquals("off", pref().getString("alarm", ""));
		assertEquals("アラームＯＦＦ", text(next, R.id.TextView02));
		assertNull(am.getNextScheduledAlarm());
	}
}
