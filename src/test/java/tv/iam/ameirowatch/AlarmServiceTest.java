/*
 * Robolectric tests of the alarm service. setUp installs Sound and saves the intent that the
 * settings screen schedules. setForNow saves the current minute as the alarm time, and ring()
 * creates the service from the saved intent. Each test then checks, through Sound, which sound
 * plays, and how the pflg flag changes.
 */
package tv.iam.ameirowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
	private Intent alarm;

	@Before
	public void setUp() {
		Sound.install();
		// The alarm as the settings screen sets it.
		Robolectric.buildActivity(NextActivity.class).setup().get().findViewById(R.id.alarm_set).performClick();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The saved intent of the PendingIntent is what the service would receive, so ring()
		// replays the alarm as it was scheduled.
		alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
	}

	/** The alarm time set to this minute, as the time picker saves it ("7:5"). */
	private void setForNow() throws InterruptedException {
		Calendar c = Calendar.getInstance();
		// Close to the end of a minute, the time is read again after 2.5 s. At 7:04:59, for
		// example, it waits and saves "7:5", so the minute still matches when the service checks
		// it.
		if (c.get(Calendar.SECOND) >= 58) {
			Thread.sleep(2500);
			c = Calendar.getInstance();
		}
		pref.edit().putString("time_string", c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE)).commit();
	}

	private AlarmService_Service ring() {
		return Robolectric.buildService(AlarmService_Service.class, alarm).create().get();
	}

	@Test
	public void alarmPlaysTheChosenVoiceOnceAtTheSavedMinuteAndStopsItself() throws Exception {
		pref.edit().putString("alarm_set0", "on").putString("alarm_set", "sample2_2").commit();
		setForNow();
		AlarmService_Service service = ring();
		// The sample2_2 choice plays this resource, and pflg turns on while it plays.
		assertEquals(Sound.raw(R.raw.shion_mezamashi_edit_02), Sound.playing());
		assertEquals("on", pref.getString("pflg", ""));

		// A second ring in the same minute, while pflg is on, starts no second player.
		ring();
		assertEquals(1, Sound.players.size());

		// After 200 ms of main-looper time the sound has ended and pflg is off; the test then
		// waits 2.5 s in real time before it checks that the service stopped itself.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNull(Sound.playing());
		assertEquals("off", pref.getString("pflg", ""));
		Thread.sleep(2500);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void anotherMinutePlaysNothing() throws Exception {
		pref.edit().putString("alarm_set0", "on").putString("alarm_set", "sample1").commit();
		setForNow();
		String[] now = pref.getString("time_string", "").split(":");
		// The minute is moved on by 30, wrapping at 60, so 45 becomes 15 and the saved time never
		// matches now.
		pref.edit().putString("time_string", now[0] + ":" + (Integer.parseInt(now[1]) + 30) % 60).commit();
		ring();
		assertTrue(Sound.players.isEmpty());
		assertEquals("off", pref.getString("pflg", ""));
	}

	@Test
	public void recordingPlaysWhenItExistsAndImgnameWhenNothingIsChosen() throws Exception {
		setForNow();
		// alarm_set0 off, with no recording file, plays nothing.
		pref.edit().putString("alarm_set0", "off").commit();
		ring();
		assertTrue(Sound.players.isEmpty());

		// Once the file mousou2/t.3gp exists on external storage, it is played by its file URI.
		File rec = new File(Environment.getExternalStorageDirectory(), "mousou2/t.3gp");
		assertTrue(rec.createNewFile());
		ring();
		assertEquals(DataSource.toDataSource(app, Uri.fromFile(rec)), Sound.playing());

		// An empty alarm_set0 falls back to imgname. pflg is reset to off so this ring may play,
		// and its player is the second one, at index 1.
		pref.edit().putString("alarm_set0", "").putString("imgname", "sample4_3").putString("pflg", "off").commit();
		ring();
		assertEquals(Sound.raw(R.raw.ryota_mezamashi_03_2), Sound.players.get(1).getDataSource());
	}
}
