/*
 * Drives the NextActivity screen under Robolectric by clicking its buttons, then checks saved
 * preferences, button texts and backgrounds, and which source the tracked media players are
 * playing. Each test starts in setUp, which resets the player list and gives every media source a
 * 200 ms length before the activity is built. Recording runs through the Microphone shadow, and a
 * test writes the output file itself to act as captured sound. Playback ends when the main looper
 * is advanced past those 200 ms.
 */
package tv.iam.ameirowatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Naming Microphone in Config makes every MediaRecorder built in these tests use it instead of the
 * default shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceTest.Microphone.class)
public class VoiceTest {

	/** The device's recorder: stopping before any sound was captured throws, as the platform's does. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// File.length gives 0 for a missing file as well as an empty one, so stopping right
			// after starting always throws here.
			if (new File(getOutputPath()).length() == 0) {
				throw new RuntimeException("stop failed.");
			}
			// Only a non-empty output file reaches the usual shadow stop.
			super.stop();
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The voice choice and the record button are checked against this preference file.
	 */
	private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
	/**
	 * The path the recording is expected at; tests write or create this file themselves.
	 */
	private final File rec = new File(Environment.getExternalStorageDirectory(), "mousou2/t.3gp");
	private NextActivity next;

	@Before
	public void setUp() {
		// Must run before the activity is built, so that players it creates during setup are
		// recorded and get the 200 ms length.
		Sound.install();
		next = Robolectric.buildActivity(NextActivity.class).setup().get();
	}

	/** Taps the character button with this name and shows its voice list. */
	private ShadowAlertDialog character(String name) {
		ArrayList<View> found = new ArrayList<>();
		// Matches views by their visible text; get(0) throws if no view shows the name.
		next.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title check shows the dialog is this character's, not one left over from an earlier
		// tap.
		assertEquals(name, shadowOf(dialog).getTitle());
		return shadowOf(dialog);
	}

	private String text(int id) {
		return ((TextView) next.findViewById(id)).getText().toString();
	}

	private int background(int id) {
		// Maps the background back to the resource id it was created from, so button states
		// compare as ids.
		return shadowOf(next.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void unpaidVoiceChoiceSavesAndPlaysTheFirstVoice() {
		ShadowAlertDialog voices = character("都倉碧");
		// Without the paid flag, only one voice is listed.
		assertArrayEquals(new CharSequence[] {"ボイス１"}, voices.getItems());
		voices.clickOnItem(0);
		assertEquals("on", pref.getString("alarm_set0", ""));
		assertEquals("sample1", pref.getString("alarm_set", ""));
		assertEquals("sample1", pref.getString("imgname", ""));
		assertEquals(Sound.raw(R.raw.aoi_mezamashi_edit_01), Sound.playing());
	}

	@Test
	public void paidListsThreeVoicesForEachCharacter() {
		// The paid flag lives in the default preferences, not in "pref", and is set before any
		// tap.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BUY_FLAG", 1).commit();
		String[] names = {"都倉碧", "古賀シオン", "天見 浩司", "桜木涼太"};
		int[] thirds = {R.raw.aoi_mezamashi_edit_03, R.raw.shion_mezamashi_edit_03,
				R.raw.amami_mezamashi_edit_03, R.raw.ryota_mezamashi_03_2};
		for (int i = 0; i < names.length; i++) {
			ShadowAlertDialog voices = character(names[i]);
			assertEquals(3, voices.getItems().length);
			voices.clickOnItem(2);
			// For index i and item 2 this expects sample1_3 for the first name through sample4_3
			// for the fourth.
			assertEquals("sample" + (i + 1) + "_3", pref.getString("alarm_set", ""));
			assertEquals(Sound.raw(thirds[i]), Sound.playing());
		}
	}

	@Test
	public void recordButtonStartsAndStopsRecordingAndKeepsACopy() throws Exception {
		next.findViewById(R.id.ch1).performClick();
		assertEquals("録音開始", text(R.id.ch3));
		assertEquals(R.drawable.btn_rec_on_img2, background(R.id.ch1));
		// The microphone's part: what it recorded.
		Files.write(rec.toPath(), new byte[] {1, 2, 3});

		next.findViewById(R.id.ch1).performClick();
		assertEquals("録音終了", text(R.id.ch3));
		assertEquals(R.drawable.btn_rec_off_img2, background(R.id.ch1));
		assertEquals("off", pref.getString("alarm_set0", ""));
		// The pattern needs digits after t, so the t.3gp recording itself is not counted.
		File[] copies = rec.getParentFile().listFiles((dir, name) -> name.matches("t\\d+\\.3gp"));
		assertEquals(1, copies.length);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copies[0].toPath()));
	}

	@Test
	public void recordingStoppedAtOnceEndsWithoutACrash() {
		next.findViewById(R.id.ch1).performClick();
		// The second tap stops with the file still empty, so Microphone throws; the activity must
		// survive this and show 録音終了.
		next.findViewById(R.id.ch1).performClick();
		assertEquals("録音終了", text(R.id.ch3));
		next.findViewById(R.id.ch1).performClick();
		assertEquals("録音開始", text(R.id.ch3));
	}

	@Test
	public void playButtonPlaysTheRecordingUntilItEndsOrIsPressedAgain() throws Exception {
		next.findViewById(R.id.ch2).performClick();
		assertNull(Sound.playing());
		next.findViewById(R.id.ch2).performClick();

		rec.getParentFile().mkdirs();
		// createNewFile must return true, so the file did not exist before; an empty file is
		// enough because every source lasts 200 ms.
		assertTrue(rec.createNewFile());
		next.findViewById(R.id.ch2).performClick();
		assertEquals("録音再生", text(R.id.ch4));
		assertEquals(R.drawable.btn_stop2_img2, background(R.id.ch2));
		assertEquals(DataSource.toDataSource(app, Uri.fromFile(rec)), Sound.playing());
		// Advancing 200 ms, the length Sound gives, lets the player complete.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNull(Sound.playing());
		assertEquals("再生終了", text(R.id.ch4));
		assertEquals(R.drawable.btn_play_img2, background(R.id.ch2));

		next.findViewById(R.id.ch2).performClick();
		assertEquals(DataSource.toDataSource(app, Uri.fromFile(rec)), Sound.playing());
		// A tap during playback stops it and resets the label, just as completion does.
		next.findViewById(R.id.ch2).performClick();
		assertNull(Sound.playing());
		assertEquals("再生終了", text(R.id.ch4));
	}
}
