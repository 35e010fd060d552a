/*
 * Runs the alarm settings screen. It shows the stored alarm time and two spinners that save the
 * chosen alarm color and screen page straight into the "pref" file, and it turns a repeating
 * wakeup alarm aimed at AlarmService_Service on or off. Voice buttons open list dialogs; picking
 * an entry previews the clip and stores its name under "alarm_set" and "imgname". The record and
 * play buttons toggle through flagb2 and flagb1 to record the microphone to external storage and
 * play it back. The player field is shared by previews, recording playback and completion
 * handling, and stopSound is the common routine that releases it.
 */
package tv.iam.ameirowatch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalreza.AdstirView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NextActivity extends Activity implements OnCompletionListener {
	/**
	 * Play toggle: 0 means idle, so the next press starts playback, and 1 means playing;
	 * onCompletion puts it back to 0 when the clip ends by itself.
	 */
	private int flagb1;
	/**
	 * Record toggle: 0 means the next press starts recording, 1 means the next press stops it and
	 * archives the take.
	 */
	private int flagb2;
	/**
	 * Label under the record button, looked up again on every press.
	 */
	private TextView d2;
	/**
	 * Label under the play button; onStartButton declares a local Button also named d3, which
	 * hides this field inside that method.
	 */
	private TextView d3;
	SharedPreferences sharedPreferences;
	/**
	 * Exists only between onStart_x and onStop_x; it is released in both the failure path and the
	 * stop path.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Guards both directions: onStart_x does nothing while it is true, and onStop_x does nothing
	 * while it is false, so repeated presses cannot start or stop twice.
	 */
	private boolean isRecording = false;
	/**
	 * Every preview, playback and onStop_x overwrites this field; stopSound stops it, releases it
	 * and sets it back to null.
	 */
	private MediaPlayer player;
	private TextView mTextView;
	private TextView mTextView2;
	private TextView mTextView3;
	private DigitalClock DigitalClock1;
	private Spinner s1;
	private Spinner s2;
	private Spinner s3;
	/**
	 * Built once in onCreate with flags 0; timeron and timeroff each build their own local
	 * PendingIntent and do not read this field.
	 */
	private PendingIntent mAlarmSender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starting from null lets the null checks in stopSound and the preview methods treat the
		// first clip as a fresh start.
		this.player = null;
		// ボリューム調整ボタンでメディアのボリュームを調整できるようにします。
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.next);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// BUY_FLAG2 lives in the default preferences, not in "pref"; a missing key reads as 0 and
		// shows the ad, and kakin_on1 sets it to 1, which takes effect the next time the screen is
		// created.
		int flg2 = sharedPreferences.getInt("BUY_FLAG2", 0);
		if (flg2 == 0) {
			admob();

		}

		// Both toggles start idle each time the activity is created.
		flagb1 = 0;
		flagb2 = 0;

		mTextView2 = (TextView) findViewById(R.id.TextView02);
		mTextView3 = (TextView) findViewById(R.id.TextView03);

		
		// アラーム時刻読み込み
		SharedPreferences sp1 = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		int mHour = sp1.getInt("mHour", 0);
		int mMinute = sp1.getInt("mMinute", 0);

		SharedPreferences sp_times = PreferenceManager.getDefaultSharedPreferences(this);
		Editor e_times = sp_times.edit();
		e_times.putInt("testMinute", mMinute);
		e_times.commit();

		Log.d("test", "Minute=" + mMinute); // 確認用デバッグ出力
		// pad keeps two digits, for example hour 7 and minute 5 show as "07:05".
		mTextView3.setText(pad(mHour) + ":" + pad(mMinute));

		// アラーム色を読み込み
		SharedPreferences sp2 = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// The stored value is the spinner's item text; the empty default matches no branch below,
		// so the selection stays on item 0.
		String alarm_color = sp2.getString("alarm_color", "");

		s1 = (Spinner) findViewById(R.id.spinner1);
		// リソースからリストのデータを取得
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.colors, android.R.layout.simple_spinner_item);
		// リストが選択された時のレイアウトを指定
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// s1に取得したデータをセットする
		s1.setAdapter(adapter);
		// These positions must follow the order of R.array.colors exactly, because the text is
		// saved and mapped back to an index here; for example "緑" selects position 3, and
		// reordering the array would restore the wrong color.
		int default_item = 0;
		if (alarm_color.equals("赤")) {
			default_item = 0;
		}
		if (alarm_color.equals("橙")) {
			default_item = 1;
		}
		if (alarm_color.equals("黄")) {
			default_item = 2;
		}
		if (alarm_color.equals("緑")) {
			default_item = 3;
		}
		if (alarm_color.equals("青")) {
			default_item = 4;
		}
		if (alarm_color.equals("桃")) {
			default_item = 5;
		}
		if (alarm_color.equals("水")) {
			default_item = 6;
		}
		if (alarm_color.equals("白")) {
			default_item = 7;
		}
		if (alarm_color.equals("黒")) {
			default_item = 8;
		}
		if (alarm_color.equals("透明")) {
			default_item = 9;
		}
		// リストを選択状態にする
		s1.setSelection(default_item);

		// リストの値が選択された場合
		s1.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Saves the visible item text, not the position, because onCreate compares text when
			// it restores the selection.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 選択したもののテキストを保存
				String item = (String) parent.getSelectedItem();

				Log.v("item", item);

				SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
				Editor e = sp.edit();
				e.putString("alarm_color", item);
				e.commit();

			}

			public void onNothingSelected(AdapterView<?> parent) {
				// 何も選択されなかった時
			}
		});

		// 画面設定読み込み
		SharedPreferences sp3 = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// Same text-based restore as the color spinner: an empty or unknown value leaves position
		// 0 selected.
		String gamen1 = sp3.getString("gamen", "");

		s2 = (Spinner) findViewById(R.id.spinner2);
		// リソースからリストのデータを取得
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.pages,
				android.R.layout.simple_spinner_item);
		// リストが選択された時のレイアウトを指定
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// s2に取得したデータをセットする
		s2.setAdapter(adapter1);
		int default_item1 = 0;
		// Full-width digits in these strings must match the R.array.pages entries character for
		// character, or the restore falls back to position 0.
		if (gamen1.equals("画面１")) {
			default_item1 = 0;
		}
		if (gamen1.equals("画面２")) {
			default_item1 = 1;
		}
		if (gamen1.equals("画面３")) {
			default_item1 = 2;
		}

		// リストを選択状態にする
		s2.setSelection(default_item1);

		// リストの値が選択された場合
		s2.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Stores the item text under "gamen", the key that onCreate reads to restore the
			// selection.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 選択したもののテキストを保存
				String item = (String) parent.getSelectedItem();

				Log.v("item", item);

				SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
				Editor e = sp.edit();
				e.putString("gamen", item);
				e.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// 何も選択されなかった時
			}
		});

		
			// ボタンの状態読み込み
			SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			// The two alarm buttons write "on" or "off"; empty means never set, and any other
			// value leaves the label as the layout defines it.
			String alflg = sp.getString("alarm", "");

			if (alflg.equals("off")) {
				mTextView2.setText("アラームＯＦＦ");
				
			}

			if (alflg.equals("on")) {
				mTextView2.setText("アラームＯＮ");
				

			}
			
			if (alflg.equals("")) {
				mTextView2.setText("アラーム未設定");
				

			}
		

		// Alarm機能用
		Intent intent = new Intent(NextActivity.this, AlarmService_Service.class);
		// Intent for the alarm service with request code 0, the same pairing that timeron and
		// timeroff use.
		mAlarmSender = PendingIntent.getService(NextActivity.this, 0, intent, 0);

		// ”Alarm ON” ボタンへの処理登録
		Button startAlarmButton = (Button) findViewById(R.id.alarm_set);
		// The click listeners are field initializers, so they already exist before onCreate
		// attaches them here.
		startAlarmButton.setOnClickListener(mStartAlarmListener);
		// ”Alarm OFF” ボタンへの処理登録
		Button stopAlarmButton = (Button) findViewById(R.id.alarm_stop);
		stopAlarmButton.setOnClickListener(mStopAlarmListener);

	}

	// Alarm機能用
	private static String pad(int c) {
		// For values 0 to 9 a leading zero is added, so 5 becomes "05"; 10 and above are returned
		// unchanged, so 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	
	// ALARM機能用　ここから
	// 二つの処理ルーチンを登録 ON ボタン
	private OnClickListener mStartAlarmListener = new OnClickListener() {
		public void onClick(View v) {
			// The label changes at once; the state saved below is what onCreate reads back on the
			// next visit.
			mTextView2.setText("アラームＯＮ");

			// Saves "alarm" as "on" and resets "pflg" to "off" in one commit before the repeating
			// alarm is scheduled.
			SharedPreferences sp_flg = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			Editor e_flg = sp_flg.edit();
			e_flg.putString("alarm", "on");
			e_flg.putString("pflg", "off");
			e_flg.commit();

			timeron();
		}
	};


	// OFF ボタン
	private OnClickListener mStopAlarmListener = new OnClickListener() {
		public void onClick(View v) {
			// Saves "off" first so the label shown after a restart matches, then cancels the
			// schedule.
			mTextView2.setText("アラームＯＦＦ");
			SharedPreferences sp_flg = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			Editor e_flg = sp_flg.edit();
			e_flg.putString("alarm", "off");
			e_flg.commit();

			timeroff();

		}
	};

	// 　ここまで

	// 録音開始
	public void onStartButton(View v) {

		// First press starts recording to mousou2/t.3gp, second press stops it and saves a
		// timestamped copy; the label and button drawable follow flagb2.
		d2 = (TextView) findViewById(R.id.ch3);
		Button d3 = (Button) findViewById(R.id.ch1);

		if (flagb2 == 0) {
			flagb2 = 1;

			onStart_x();
			d2.setText("録音開始");
			d3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rec_on_img2));
		} else if (flagb2 == 1) {
			flagb2 = 0;

			onStop_x();

			d2.setText("録音終了");
			d3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rec_off_img2));
		}

	}

	/**
	 * Records from the microphone as AMR narrowband in a 3GP file, overwriting the previous take
	 * at the same path. The setters run in the order MediaRecorder requires (source, format,
	 * encoder and file) before prepare. On failure the recorder is released and isRecording stays
	 * false, so a later onStop_x skips the stop.
	 */
	public void onStart_x() {
		if (!this.isRecording) {
			File path = Environment
					.getExternalStorageDirectory();
			// Creates the folder on external storage the first time it is needed; mkdir makes only
			// this one level.
			File path2 = new File(path, "mousou2");
			if (!path2.exists()) {
				path2.mkdir();
			}
			// データファイル
			String path3 = new File(path2, "t" + ".3gp").getAbsolutePath();
			this.mRecorder = new MediaRecorder();
			this.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			this.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			this.mRecorder.setOutputFile(path3);

			try {
				this.mRecorder.prepare();
				this.mRecorder.start();
				this.isRecording = true;
			}

			catch (IllegalStateException e) {
				e.printStackTrace();
				this.mRecorder.release();
			} catch (IOException e) {
				e.printStackTrace();
				this.mRecorder.release();
			}
		}

	}

	/**
	 * Stops any clip first, then offers one voice when BUY_FLAG is 0 and three when it is 1; any
	 * other value opens no dialog. Each entry calls the matching preview method, which also saves
	 * the choice.
	 */
	public void onSetbejita(View v) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 着信音を止める
		stopSound();

		int flg = sharedPreferences.getInt("BUY_FLAG", 0);
		if (flg == 0) {
			CharSequence[] items = { "ボイス１" };

			new AlertDialog.Builder(NextActivity.this).setTitle("都倉碧").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								aoi();
							}

						}
					}).show();
		} else if (flg == 1) {

			CharSequence[] items = { "ボイス１", "ボイス２", "ボイス３" };

			new AlertDialog.Builder(NextActivity.this).setTitle("都倉碧").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								aoi();
							} else if (item == 1) {
								aoi2();
							} else if (item == 2) {
								aoi3();
							}

						}
					}).show();
		}

	}

	/**
	 * Same dialog flow as onSetbejita, dispatching to sion, sion2 or sion3.
	 */
	public void ruta(View v) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 着信音を止める
		stopSound();

		int flg = sharedPreferences.getInt("BUY_FLAG", 0);
		if (flg == 0) {
			CharSequence[] items = { "ボイス１" };

			new AlertDialog.Builder(NextActivity.this).setTitle("古賀シオン").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								sion();
							}

						}
					}).show();
		} else if (flg == 1) {

			CharSequence[] items = { "ボイス１", "ボイス２", "ボイス３" };

			new AlertDialog.Builder(NextActivity.this).setTitle("古賀シオン").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								sion();
							} else if (item == 1) {
								sion2();
							} else if (item == 2) {
								sion3();
							}

						}
					}).show();
		}

	}

	// 天見
	public void horikawa(View v) {

		// Same dialog flow, dispatching to amami, amami2 or amami3.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 着信音を止める
		stopSound();

		int flg = sharedPreferences.getInt("BUY_FLAG", 0);
		if (flg == 0) {
			CharSequence[] items = { "ボイス１" };

			new AlertDialog.Builder(NextActivity.this).setTitle("天見 浩司").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								amami();
							}

						}
					}).show();
		} else if (flg == 1) {

			CharSequence[] items = { "ボイス１", "ボイス２", "ボイス３" };

			new AlertDialog.Builder(NextActivity.this).setTitle("天見 浩司").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								amami();
							} else if (item == 1) {
								amami2();
							} else if (item == 2) {
								amami3();
							}

						}
					}).show();
		}

	}

	/**
	 * Same dialog flow, dispatching to ryota, ryota2 or ryota3.
	 */
	public void volte(View v) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 着信音を止める
		stopSound();

		int flg = sharedPreferences.getInt("BUY_FLAG", 0);
		if (flg == 0) {
			CharSequence[] items = { "ボイス１" };

			new AlertDialog.Builder(NextActivity.this).setTitle("桜木涼太").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								ryota();
							}

						}
					}).show();
		} else if (flg == 1) {

			CharSequence[] items = { "ボイス１", "ボイス２", "ボイス３" };

			new AlertDialog.Builder(NextActivity.this).setTitle("桜木涼太").setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								ryota();
							} else if (item == 1) {
								ryota2();
							} else if (item == 2) {
								ryota3();
							}

						}
					}).show();
		}
	}

	// 課金ONボタン
	public void kakin_on(View v) {

		// Setting BUY_FLAG to 1 makes the next voice dialog list three entries; this local
		// variable hides the field of the same name.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor e = sharedPreferences.edit();
		e.putInt("BUY_FLAG", 1);
		e.commit();

	}

	// 課金OFFボタン
	public void kakin_off(View v) {

		// Setting BUY_FLAG back to 0 limits the next voice dialog to one entry.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor e = sharedPreferences.edit();
		e.putInt("BUY_FLAG", 0);
		e.commit();

	}

	// admobボタン
	public void kakin_on1(View v) {

		// BUY_FLAG2 is read only in onCreate, so hiding the ad takes effect the next time the
		// screen is created.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor e = sharedPreferences.edit();
		e.putInt("BUY_FLAG2", 1);
		e.commit();

	}

	// admobボタン
	public void kakin_off1(View v) {

		// Resetting BUY_FLAG2 to 0 brings the ad back the next time the screen is created.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor e = sharedPreferences.edit();
		e.putInt("BUY_FLAG2", 0);
		e.commit();

	}

	/**
	 * Saves this voice as the alarm choice: "alarm_set0" becomes "on", a value that onStop_x and
	 * onPlay_z set to "off", and "alarm_set" and "imgname" both get the same name. Then it
	 * previews the clip.
	 */
	public void aoi() {
		// 着信音を止める
		stopSound();

		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample1");
		e.putString("imgname", "sample1");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		// MediaPlayer.create returns a player that is already prepared, so start can follow
		// directly; seekTo(0) makes playback begin at the start.
		this.player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_01);
		this.player.seekTo(0);
		this.player.start();

	}

	/**
	 * Same as aoi with the second clip, saving the name sample1_2.
	 */
	public void aoi2() {
		// 着信音を止める
		stopSound();

		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample1_2");
		e.putString("imgname", "sample1_2");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_02);
		this.player.seekTo(0);
		this.player.start();

	}

	/**
	 * Same as aoi with the third clip, saving the name sample1_3.
	 */
	public void aoi3() {
		// 着信音を止める
		stopSound();

		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample1_3");
		e.putString("imgname", "sample1_3");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_03);
		this.player.seekTo(0);
		this.player.start();

	}

	/**
	 * Same save-and-preview steps as aoi, with the sample2 name family and the shion clips.
	 */
	public void sion() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample2");
		e.putString("imgname", "sample2");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_01);

		this.player.seekTo(0);
		this.player.start();

	}

	public void sion2() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample2_2");
		e.putString("imgname", "sample2_2");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_02);

		this.player.seekTo(0);
		this.player.start();

	}

	public void sion3() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample2_3");
		e.putString("imgname", "sample2_3");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_03);

		this.player.seekTo(0);
		this.player.start();

	}

	/**
	 * Same save-and-preview steps, with the sample3 name family and the amami clips.
	 */
	public void amami() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample3");
		e.putString("imgname", "sample3");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_01);

		this.player.seekTo(0);
		this.player.start();

	}

	public void amami2() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample3_2");
		e.putString("imgname", "sample3_2");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_02);

		this.player.seekTo(0);
		this.player.start();

	}

	public void amami3() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample3_3");
		e.putString("imgname", "sample3_3");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_03);

		this.player.seekTo(0);
		this.player.start();

	}

	/**
	 * Same save-and-preview steps, with the sample4 name family and the ryota clips.
	 */
	public void ryota() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample4");
		e.putString("imgname", "sample4");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.ryota_mezamashi_01);

		this.player.seekTo(0);
		this.player.start();

	}

	public void ryota2() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample4_2");
		e.putString("imgname", "sample4_2");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		// The second and third voices in this group use the resources with the _2 suffix.
		this.player = MediaPlayer.create(this, R.raw.ryota_mezamashi_02_2);

		this.player.seekTo(0);
		this.player.start();

	}

	public void ryota3() {
		// 着信音を止める
		stopSound();
		SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		Editor e = sp.edit();

		e.putString("alarm_set0", "on");
		e.putString("alarm_set", "sample4_3");
		e.putString("imgname", "sample4_3");
		e.commit();

		if (this.player != null) {
			this.player.stop();
		}

		this.player = MediaPlayer.create(this, R.raw.ryota_mezamashi_03_2);

		this.player.seekTo(0);
		this.player.start();

	}

	
	/**
	 * Shows a one-button information dialog saying a purchase is required; pressing OK only logs
	 * which button was pressed.
	 */
	public void alert1() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Information");
		alertDialog.setMessage("アイテムの購入が必要です");
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ボタンをクリックしたときの動作
				Log.d("AlertDialog", "Positive which :" + which);
			}
		});

		alertDialog.create();
		alertDialog.show();

	}

	// 録音停止と録音データのコピー保存
	public void onStop_x() {
		// A recorder that captured no valid data can throw from stop; catching it lets release and
		// the flag reset still run.
		if (this.isRecording) {
			try {
				this.mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			this.mRecorder.release();
			this.isRecording = false;

			File path = Environment
					.getExternalStorageDirectory();
			File path2 = new File(path, "mousou2");
			if (!path2.exists()) {
				path2.mkdir();
			}
			// データファイル
			String dataFilePath = path2 + "/" + "t.3gp";

			File file = new File(dataFilePath);

			// The archive name adds the current milliseconds, so each take gets its own file, for
			// example t12345.3gp, while t.3gp stays the working copy.
			String path3 = new File(path2, "t" + System.currentTimeMillis() + ".3gp")
					.getAbsolutePath();

			Uri uri3 = Uri.fromFile(file);
			stopSound();
			// Creates a player for the new take but does not start it; onPlay_z calls stopSound
			// first, which releases this player before making a new one.
			this.player = MediaPlayer.create(this, uri3);

			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(file.getPath());
				output = new FileOutputStream(path3);

				// Uses a 100 KB buffer and copies until read returns -1; only n bytes are written
				// each time, because the last read is usually shorter than the buffer.
				byte[] buffer = new byte[1024 * 100];
				for (;;) {
					int n = input.read(buffer);
					if (-1 == n)
						break;
					output.write(buffer, 0, n);
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed in finally, so the copy's file handles are freed even
				// when reading or writing throws.
				try {
					if (input != null) input.close();
					if (output != null) output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			SharedPreferences sp = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			Editor e = sp.edit();

			// Sets "alarm_set0" to "off", the value that onPlay_z also writes, while the voice
			// previews write "on".
			e.putString("alarm_set0", "off");
			e.commit();

		}

	}

	/**
	 * First press plays the recording, second press stops it; onCompletion also resets this toggle
	 * when the clip ends.
	 */
	public void onPlayButton(View v) {
		d3 = (TextView) findViewById(R.id.ch4);
		Button d33 = (Button) findViewById(R.id.ch2);
		if (flagb1 == 0) {
			flagb1 = 1;

			onPlay_z();
			d3.setText("録音再生");
			d33.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_stop2_img2));
		} else if (flagb1 == 1) {
			flagb1 = 0;
			onPlayStop_z();

			d3.setText("再生終了");
			d33.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play_img2));
		}

	}

	/**
	 * Plays mousou2/t.3gp only if it exists, and sets "alarm_set0" to "off" when it does. When the
	 * file is missing, stopSound is not called, so player still holds any earlier clip and the
	 * completion listener is attached to that one.
	 */
	public void onPlay_z() {

		File path = Environment
				.getExternalStorageDirectory();
		File path2 = new File(path, "mousou2");
		if (!path2.exists()) {
			path2.mkdir();
		}
		// データファイル
		String dataFilePath = path2 + "/" + "t.3gp";

		File file = new File(dataFilePath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			stopSound();
			this.player = MediaPlayer.create(this, uri);
			this.player.seekTo(0);
			this.player.start();

			SharedPreferences sp1 = getSharedPreferences("pref", Activity.MODE_PRIVATE);
			Editor e1 = sp1.edit();

			e1.putString("alarm_set0", "off");
			e1.commit();

		}

		// 録音データが無い場合はプレイヤーが無い
		if (this.player != null) {
			// The completion callback is what returns the play button to its idle state when
			// playback ends.
			this.player.setOnCompletionListener(this);
		}

	}

	public void onPlayStop_z() {

		stopSound();

	}

	/**
	 * Stops the clip, detaches the listener, releases it and clears the field, so the next create
	 * starts clean. Any exception is swallowed; if stop throws, the later steps are skipped for
	 * that call.
	 */
	public void stopSound() {
		try {
			if (player != null) {

				player.stop();
				player.setOnCompletionListener(null);
				player.release();
				player = null;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Playback ended by itself: releases the player and resets flagb1 and the button so the next
	 * press plays again. The onPlayStop_z call finds player already null and does nothing.
	 */
	public void onCompletion(MediaPlayer mediaPlayer) {

		stopSound();
		d3 = (TextView) findViewById(R.id.ch4);
		Button d33 = (Button) findViewById(R.id.ch2);
		flagb1 = 0;
		onPlayStop_z();

		d3.setText("再生終了");
		d33.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play_img2));

	}

	/**
	 * Adds an ad view, sized to its content, into the ad_layout container; onCreate calls this
	 * only when BUY_FLAG2 is 0.
	 */
	public void admob() {
		ViewGroup layout = (ViewGroup) findViewById(R.id.ad_layout);
		AdstirView adstirView = new AdstirView(this, "MEDIA-XXXXXXXX", 1);
		layout.addView(adstirView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	// 1秒毎の無限ループ
	public void timeron() {
		// The first trigger is the current elapsed time, so it fires at once and then every 1000
		// ms; ELAPSED_REALTIME_WAKEUP wakes the device to deliver it.
		long firstTime = SystemClock.elapsedRealtime();
		// Uses the same component and request code 0 as timeroff, so that cancel matches this
		// alarm; scheduling again with an equal intent replaces the earlier schedule.
		PendingIntent mAlarmSender = PendingIntent.getService(NextActivity.this, 0,
				new Intent(NextActivity.this, AlarmService_Service.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000,				
				mAlarmSender);

	}

	// 1秒毎の無限ループ off
	public void timeroff() {
		
		PendingIntent mAlarmSender = PendingIntent.getService(NextActivity.this, 0,				
				new Intent(NextActivity.this, AlarmService_Service.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// AlarmManager cancels any alarm whose intent matches this one, so a new PendingIntent
		// object can still cancel the alarm that timeron set.
		am.cancel(mAlarmSender);
		

	}

	// メニューを作成する。
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the id that onOptionsItemSelected matches to close the screen.
		menu.add(0, 0, 0, "TOPへ戻る");
		return super.onCreateOptionsMenu(menu);
	}

	// 戻るを選択した場合は終了する。
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			finish();
			break;
			

		}
		// Returns true for every item, so each selection counts as handled even when its id is not
		// 0.
		return true;
	}

}
