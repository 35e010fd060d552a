/*
 * Runs a full-screen clock screen whose text colour and background animation come from the "pref"
 * SharedPreferences file, with a menu for setting the alarm time and opening other screens. Other
 * screens write keys such as "alarm_color" and "gamen" to "pref", and onActivityResult re-reads
 * them through Color_set and Page_set on every return. The time picker writes the chosen hour and
 * minute back to "pref", and onPrepareDialog reads them again each time the picker opens. Leaving
 * the app goes through an overridden finish(), which asks for confirmation before cancelling the
 * alarm PendingIntent and really finishing through appEnd.
 */
package tv.iam.ameirowatch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalreza.AdstirView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Also registered as its own accelerometer listener in onCreate, so sensor callbacks arrive here
 * for as long as the activity holds the registration.
 */
public class MainActivity extends Activity implements SensorEventListener{

	//アラームダイアログ用のID
	private static final int DIALOG_YES_NO_MESSAGE = 100;

	/**
	 * Request code for the image-selection screen started from MENU_ID_MENU1.
	 */
	private static final int  REQUEST_CODE1 = 11;  //画像表示用アクティビティ起動実行用定数
	/**
	 * Request code for NextActivity; its result carries no data, but returning still reapplies
	 * colour and page settings in onActivityResult.
	 */
	private static final int  REQUEST_CODE2 = 2;  //アラーム設定後のアクティビティ起動実行用定数
	private static final int  REQUEST_CODE3 = 3;

	private MediaPlayer  player;
	private static final int REQUEST_CODE = 1;  //画像選択用アクティビティ起動実行用定数
	private               Bitmap mBitmap = null;
	private               int cx=0;
	private               int cx2=0;
	private               MediaRecorder mRecorder;
	private               boolean isRecording = false;

	// 時刻設定用変数定義
	private int mYear,mMonth,mDay,mHour,mMinute;
	private TextView mDateDisplay ,mTimeDisplay;
	private static final int MENU_ID_MENU1 = Menu.FIRST+1;
	private static final int MENU_ID_MENU2 = Menu.FIRST+2;
	private static final int MENU_ID_MENU3 = Menu.FIRST+3;
	private static final int MENU_ID_MENU4 = Menu.FIRST+4;
	private static final int MENU_ID_MENU5 = Menu.FIRST+5;

	//画像選択用変数定義
	private ImageView mImageView;
	//時刻表示用
	private DigitalClock DigitalClock1;
	private TextView mTextView;
	//サービス起動用変数定義
	private PendingIntent mAlarmSender;
	// 共通設定の読み出し
	private SharedPreferences sp;				// タイトルのSharedPreferences用

	//プレミアム対応分
	SharedPreferences sharedPreferences;

	//アニメーション
	private ImageView ImageViewb;
	private AnimationDrawable frameAnimation;

	private SensorManager  mSensorManager;
	private boolean 	   visible = true;
	private int val=0;


	//時刻設定リスナ
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {

        // Called when the user confirms the TimePickerDialog built in onCreateDialog case 0.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            //時刻データ保存
			SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// The time string is not zero-padded, so picking 7:05 stores "7:5", while the separate
			// int keys keep exact values for onPrepareDialog.
			e.putString("time_string",mHour+":"+ mMinute);
			e.putInt("mHour", mHour);
			e.putInt("mMinute", mMinute);
			e.commit();
			Log.d("test","アラーム時刻設定、保存");
			Log.d("test","mHour="+ mHour);
			Log.d("test","mMinute="+ mMinute);
			Log.d("test","time_string="+ mHour+":"+ mMinute);
        }
    };



	/**
	 * Screen setup, startup reset of the alarm flags, ads, saved appearance, the alarm
	 * PendingIntent and the accelerometer listener, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//音量ボタンで音楽の音量を調整
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//タイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全画面モードに
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//画面消灯を抑制する
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// The no-title feature must be requested before setContentView, or Android throws when it
		// is requested afterwards.
		setContentView(R.layout.activity_main);





		//メニューボタン用
		final Button b1 = (Button)findViewById(R.id.menubtn);
		// The on-screen menu button offers the same actions as the options menu, chosen by the
		// index of the tapped entry.
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Index order matters: 0 opens the time picker, 1 opens NextActivity, 2 opens
				// Inapp and 3 opens link, matching the branches below.
				CharSequence[] items = {"アラーム時刻設定","アラーム設定","アイテム購入","関連リンク"};
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("MENU")
				.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							//アイテムが選択された時の処理
							if(item == 0){
								Log.d("AlertDialog", "1を選択");
								// Dialog id 0 is the time picker; onPrepareDialog then loads the
								// saved hour and minute into it, so the current-time fields set
								// below do not change what it shows.
								showDialog(0);
								// 現在時刻の取得

								final Calendar c = Calendar.getInstance();
								mYear = c.get(Calendar.YEAR);
								mMonth = c.get(Calendar.MONTH);
								mDay = c.get(Calendar.DAY_OF_MONTH);
								mHour = c.get(Calendar.HOUR_OF_DAY);
								mMinute = c.get(Calendar.MINUTE);
								SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
								SharedPreferences.Editor e = pref.edit();
								//アラーム終了
								e.putString("pflg","off");
								//データ保存
								e.commit();
							}else if(item==1){
								Log.d("AlertDialog", "2を選択");
								//遷移先の画面をNextActivityとする
								Intent intent3 = new Intent();
								// Started for a result with REQUEST_CODE2 so that onActivityResult
								// runs on return and applies any new colour or page choice.
								intent3.setClassName("tv.iam.ameirowatch", "tv.iam.ameirowatch.NextActivity");
								startActivityForResult(intent3, REQUEST_CODE2);
								}else if(item==2){
									Log.d("AlertDialog", "3を選択");
									Intent intent5 = new Intent(MainActivity.this, Inapp.class);
									startActivity(intent5);
							}else if(item==3){
									Log.d("AlertDialog", "4を選択");
									Intent intent4 = new Intent(MainActivity.this, link.class);
									startActivity(intent4);
								}

						}
					}).show();
			}
		});

		//アラーム復帰時の処理分
		SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
		// Each launch resets both flags to "off" before anything else reads them.
		SharedPreferences.Editor e = pref.edit();
		e.putString("pflg", "off");
		e.putString("alarm", "off");
		e.commit();
		//プレミアム対応分
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		// "BUY_FLAG2" lives in the default preferences, not in "pref"; a missing key counts as 0
		// and the ad is added.
		int flg2=sharedPreferences.getInt("BUY_FLAG2", 0);//デフォルトは０
		if(flg2==0){
			admob();
		}
		//時刻設定
		DigitalClock1 = (DigitalClock) findViewById(R.id.DigitalClock);
		//初期の文字色は赤
		DigitalClock1.setTextColor(Color.RED);
		//色設定の再現
		Color_set();
		//画像の選択時に利用
		mImageView = (ImageView) findViewById(R.id.choice_image);
		//ページ設定
		Page_set();
		//ここからサービス起動（アラーム時間になればヒットするよ）
		mAlarmSender = PendingIntent.getService(MainActivity.this,0, new Intent(MainActivity.this, AlarmService_Service.class), 0);
		// センサーマネージャの取得
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		//加速度センサーシェイクの時に必要
		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Devices without an accelerometer skip registration, and onSensorChanged is then never
		// called.
		if(0 < sensors.size()) {
		    Sensor sensor = sensors.get(0);
		    // センサーのイベントリスナーの登録
		    mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	//センサーの値が変化したときに呼び出される部分
	public void onSensorChanged(SensorEvent event) {
	        // Only accelerometer events reach the shake check.
	        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	        	ShakeDiterm(event);
	        }
	}

	/**
	 * Adds the absolute values of the three axes instead of taking the vector length, which makes
	 * the number larger; for example (3, -4, 9) gives 16.
	 */
	private float orientSenVal(SensorEvent event){
		float x = event.values[0];// X軸
		float y = event.values[1]; // Y軸
		float z = event.values[2]; // Z軸
		float targetVal = Math.abs(x) + Math.abs(y) + Math.abs(z);

		return targetVal;
		}

	//シェイク値
	public boolean ShakeDiterm(final SensorEvent event) {
		boolean ret = false;
		float mShakeLevel=5;
		// With mShakeLevel 5 the threshold is 30 + 8 * 5 = 70, summed over the three axes.
		float shakeLev = 30 + 8 * mShakeLevel;

		float targetValue = orientSenVal(event);
		// Each reading above 70 adds one to val, and val is not reset by calmer readings; on the
		// 11th such reading val passes 10, goes back to 0 and true is returned once.
		if(targetValue > shakeLev){
			val++;
			if(val>10){
				val=0;
				ret = true;
			}
		}
		return ret;
	}

	//ページ設定（同じ画面が呼び出されたときアニメーションの再チェック）
	public void Page_set(){
		// Maps the saved "gamen" value to one of three background animations; a missing key gives
		// "" and the first animation, and any other value leaves the background as it was.
		sp = getSharedPreferences("pref",MODE_PRIVATE);       // 設定の読出にはgetSharedPreferencesを利用する
		String gamen1 = sp.getString("gamen","");							// 保存データ呼び出し
		if(gamen1.equals("画面１")){
			mImageView.setBackgroundResource(R.anim.anime0);
		}
		if(gamen1.equals("画面２")){
			mImageView.setBackgroundResource(R.anim.anime01);
			}
		if(gamen1.equals("画面３")){
			mImageView.setBackgroundResource(R.anim.anime02);
			}

		if(gamen1.equals("")){
			mImageView.setBackgroundResource(R.anim.anime0);
			}
		frameAnimation = (AnimationDrawable) mImageView.getBackground();
		if(frameAnimation != null){
			frameAnimation.start();
		}
	}

	public void Color_set(){
		//色読み出し
		sp = getSharedPreferences("pref",MODE_PRIVATE);       // 設定の読出には
		// Each matching colour name sets the clock text colour; an unmatched name keeps whatever
		// colour was set before.
		String alarm_color = sp.getString("alarm_color","");							// 保存データ呼び出し

		if(alarm_color.equals("赤")){
			DigitalClock1.setTextColor(Color.RED);
		}
		if(alarm_color.equals("橙")){
			// Written as an opaque ARGB literal because Color has no constant for this entry.
			DigitalClock1.setTextColor(0xFFFF5500);
		}
		if(alarm_color.equals("黄")){
			DigitalClock1.setTextColor(Color.YELLOW);
		}
		if(alarm_color.equals("緑")){
			DigitalClock1.setTextColor(Color.GREEN);
		}
		if(alarm_color.equals("青")){
			DigitalClock1.setTextColor(Color.BLUE);
		}
		if(alarm_color.equals("桃")){
			DigitalClock1.setTextColor(Color.MAGENTA);
		}
		if(alarm_color.equals("水")){
			DigitalClock1.setTextColor(Color.CYAN);
		}
		if(alarm_color.equals("白")){
			DigitalClock1.setTextColor(Color.WHITE);
		}
		if(alarm_color.equals("黒")){
			DigitalClock1.setTextColor(Color.BLACK);
		}
		if(alarm_color.equals("透明")){
			DigitalClock1.setTextColor(Color.TRANSPARENT);
		}



		// A missing "alarm_color" key reads as "" and falls back to red, the same as the default
		// set in onCreate.
		if(alarm_color.equals("")){
			DigitalClock1.setTextColor(Color.RED);
			}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//メニュー作成
		menu.add(Menu.NONE, MENU_ID_MENU2, Menu.NONE, "アラーム時刻設定"); // タイトルだけ指定
		// Only menus 2 to 5 are added here, so MENU_ID_MENU1 is never offered by this method.
		menu.add(Menu.NONE, MENU_ID_MENU3, Menu.NONE, "アラーム設定"); // タイトルのみ
		menu.add(Menu.NONE, MENU_ID_MENU4, Menu.NONE, "おすすめアプリ"); // タイトルだけ指定
		menu.add(Menu.NONE, MENU_ID_MENU5, Menu.NONE, "アイテム購入"); // タイトルだけ指定
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 各メニュー項目が選択された時の処理
		boolean ret = true;
		// Cases with the same meaning as the button menu repeat its actions so that both routes
		// leave "pref" in the same state.
		switch(item.getItemId()) {
			case MENU_ID_MENU1: {
				Intent intent1 = new Intent();
				intent1.setClassName("tv.iam.ameirowatch","tv.iam.ameirowatch.Selimg");
				startActivityForResult(intent1,REQUEST_CODE1);	//選択画像開く
				ret = true;
				break;
			}
		// Clears "pflg" just as the button menu's first entry does before the new time is picked.
		case MENU_ID_MENU2: {
				 showDialog(0);

				// 現在時刻の取得

				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);


				SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				//アラーム終了
				e.putString("pflg","off");
				//データ保存
				e.commit();

					ret = true;
					break;


		}
		case MENU_ID_MENU3: {

			//遷移先の画面をNextActivityとする
			Intent intent3 = new Intent();
			intent3.setClassName("tv.iam.ameirowatch", "tv.iam.ameirowatch.NextActivity");
			startActivityForResult(intent3, REQUEST_CODE2);
			ret = true;
			break;
	}
		case MENU_ID_MENU4: {
			Intent intent1 = new Intent(MainActivity.this, link.class);
			startActivity(intent1);
			ret = true;
			break;
	}
			case MENU_ID_MENU5: {
			Intent intent4 = new Intent(MainActivity.this, Inapp.class);
			startActivity(intent4);
			ret = true;
			break;
	}
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	/**
	 * Overrides finish() so that Back and any other finish request show a confirmation dialog
	 * instead of closing; "pflg" is set to "off" even if the user then cancels.
	 */
	@Override
	public void finish(){
		showDialog(DIALOG_YES_NO_MESSAGE);
		//pflgをoffに
		SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putString("pflg","off");
		//データ保存
		e.commit();
	}

	/**
	 * The only route to the real Activity.finish(), reached from the dialog's OK button, because
	 * finish() itself is overridden.
	 */
	public void appEnd() {
		super.finish();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Built once per id by the managed-dialog mechanism; id 0 gives a 12-hour time picker and
		// DIALOG_YES_NO_MESSAGE gives the exit confirmation.
		Dialog dialog = null;
		switch (id) {
		case 0:  // 時刻設定ダイアログ
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
			break;
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setTitle("終了確認")
					.setMessage("アプリを終了しますか？").setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                        	//アラームを解除
                                			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                			// Cancels any alarm scheduled with an equal
                                			// PendingIntent to AlarmService_Service before the app
                                			// closes.
                                			am.cancel(mAlarmSender);
                                			Toast.makeText(MainActivity.this, "アラーム終了", Toast.LENGTH_LONG).show();
                                			//アラーム終了キーとしてalarmをoffに
                                			SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
                                			SharedPreferences.Editor e = pref.edit();
                                			e.putString("alarm","off");
                                			e.commit();
                                			appEnd();
                                }
                            })
                            .setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                	//なにもせずdialogをとじる。
                                }
                                })
                            .create();
                            break;
		}

		return dialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// Runs each time dialog 0 is shown, so the picker always starts at the saved time, or 0:00
		// if none is stored; the local mHour and mMinute hide the fields and leave them unchanged.
		switch (id) {
		case 0:  // タイマーの設定画面を開く
            // 設定SharedPreferencesの呼び出し
            SharedPreferences sp = getSharedPreferences("pref",MODE_PRIVATE);
            // 設定の読み込み
            int mHour = sp.getInt("mHour", 0);
            int mMinute = sp.getInt("mMinute", 0);

            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);

		}


	}

	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every returning activity, whatever its request code or result, so colour and
		// page changes made elsewhere show at once.
		Color_set();
		Page_set();
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE) {			//選択画像処理部分

			// The old bitmap is recycled before the new one is decoded, so mImageView must not go
			// on drawing it.
			if (mBitmap != null) {			//前の画像を解放する
				mBitmap.recycle();
			}
			InputStream in = null;
			try {
				Uri uri = data.getData();								//getData()で選択された画像のuriが取得できる。
				in = getContentResolver().openInputStream(uri);

				mBitmap = BitmapFactory.decodeStream(in);
				mImageView.setImageBitmap(mBitmap);						//ImageViewにセット


				//ここで画像のuriを取得し、そのまま記録する。
				String uri2 = uri.toString();
				// getPreferences uses this activity's own preference file, not "pref", so
				// "ex_string" is stored apart from the other settings.
				sp = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("ex_string", uri2);			//ex_stringに画像のuriを保存
				editor.commit();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try { in.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
		}
	}





	//広告表示
	public void admob(){
        // Adds the ad view to the ad_layout container; it is called only when the purchase flag is
        // 0.
        ViewGroup layout = ( ViewGroup )findViewById( R.id.ad_layout );

        AdstirView adstirView = new AdstirView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
        layout.addView(adstirView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Copies the hour and minute saved in "pref" into "time_string" in the default preferences, in
	 * the same unpadded form, so 9 and 0 become "9:0".
	 */
	public void timehozon(){
		SharedPreferences sp = getSharedPreferences("pref",MODE_PRIVATE);
		int mHour = sp.getInt("mHour", 0);
		int mMinute = sp.getInt("mMinute", 0);
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();//Editorを使わないと書き込みできない
		editor.putString("time_string",mHour+":"+ mMinute);
		editor.commit();//ここで保存.commitしないとデータ保存されないみたい。
		Log.d("test","time_string="+ mHour+":"+ mMinute);
	}
}
