/*
 * A short-lived service that, each time it is created, checks whether the current hour:minute
 * equals the alarm time saved in the "pref" preferences. If it does and no clip is flagged as
 * playing, it plays one alarm sound. Depending on alarm_set0, that sound is a recording on
 * external storage, the bundled clip chosen in alarm_set, or the clip matching imgname. The "pflg"
 * preference is "on" while a clip plays and returns to "off" on completion. A background thread
 * then waits about two seconds and stops the service.
 */
package tv.iam.ameirowatch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class AlarmService_Service extends Service {
    /**
     * Fetched in onCreate, and used by onDestroy to cancel the notification.
     */
    NotificationManager mNM;
    /**
     * Player for the current alarm clip. It stays null until a clip is created and is reset to
     * null only by stopSound.
     */
    private MediaPlayer player = null;


    @Override
	public void onCreate() {
    	Log.d("test", "AlarmService");

        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
		long currentTime = System.currentTimeMillis();
		//カレンダーを生成
		Calendar calendar = Calendar.getInstance();
		// カレンダーに時間をセット
		calendar.setTimeInMillis(currentTime);
		String time;
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			// Calendar.HOUR runs 0–11, so 12 is added for PM: 2:05 PM gives "14:5" and 12:30 PM
			// (HOUR 0) gives "12:30". Nothing is zero-padded, so this matches time_string only
			// when that was saved in the same form.
			time = (calendar.get(Calendar.HOUR)+12) + ":" + calendar.get(Calendar.MINUTE);
		} else {
			time = calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE);
		}
		Log.d("test", "time="+time);
        SharedPreferences sp = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		// mHour, mMinute and testMinute are only logged; the match uses time_string alone.
		int mHour = sp.getInt("mHour", 0);
		int mMinute = sp.getInt("mMinute", 0);
		String set_time = sp.getString("time_string","");
		
		 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	        //テスト用の分のみ指定
	     int test = sharedPref.getInt("testMinute", 0);
	     
	     Log.d("test", "testMinute="+test);
	     
		String plflg = sp.getString("pflg", "");
		Log.d("test", "set_time="+set_time);
		Log.d("test", "mHour="+mHour);
		Log.d("test", "mMinute="+mMinute);
		if(time.equals(set_time)){
			Log.d("test", "アラーム時刻");
			// When pflg is "on", a clip from an earlier start is still playing, so a later start
			// in the same minute plays nothing.
			if(!plflg.equals("on")){
		      if(player!=null){
		          player.stop();
		       }
    	File sdcard = Environment.getExternalStorageDirectory();
		File wavDir = new File(sdcard,"mousou2");
		// The folder is created if absent, but the recording is played only when the file already
		// exists.
		if (!wavDir.exists()) {
		    wavDir.mkdir();
		}
		String wavName = "t.3gp";
		File wavFile = new File(wavDir + "/" + wavName);

       Uri uri = Uri.fromFile(wavFile);

		  
		  sp = getSharedPreferences("pref",
					Context.MODE_PRIVATE);  
				String alarm_set0 = sp.getString("alarm_set0", "");
				 // alarm_set0 selects the source: "off" plays the recording, "on" plays the
				 // bundled clip named by alarm_set, and an empty value uses imgname. Any other
				 // value plays nothing.
				 if(alarm_set0.equals("off")){
					 Log.d("test", "声を録音済み");
					 String filename = wavName; // 知らずに拡張子変えてんなよ
			         File file = new File(wavDir, filename);
			         String absFilename = file.getAbsolutePath();
			         File tmpfile = new File(
			                 absFilename);
			         // Without the recording file, nothing plays and pflg stays unchanged.
			         if (tmpfile.exists()) {
			        	  SharedPreferences pref = getSharedPreferences("pref",
									Context.MODE_PRIVATE);
							Editor e = pref.edit();
							e.putString("pflg", "on");
							e.commit();
			 // pflg is committed before playback starts, so an overlapping service start already
			 // sees a clip as playing.
			 player = MediaPlayer.create(this, uri);
			 player.setOnCompletionListener(new OnCompletionListener() {
		            @Override
		            public void onCompletion(MediaPlayer player) {
		                           // On completion, the player is stopped and released and pflg is
		                           // set back to "off", so the next matching start can play again.
		                           player.stop();
		                           player.release();
		                           
		                           SharedPreferences pref = getSharedPreferences("pref",
												Context.MODE_PRIVATE);
										Editor e = pref.edit();
										e.putString("pflg", "off");
										e.commit();

		            }
        });
            player.seekTo(0);
		    player.start();	        
			    
			           }

				 }  
				 if(alarm_set0.equals("on")){
					 Log.d("test", "アラーム音は選択済み");
      	           
	      	        sp = getSharedPreferences("pref",
	      					Context.MODE_PRIVATE);
	      	              String alarm_set = sp.getString("alarm_set", "");
						// Each known key matches exactly one line and selects one raw clip. The
						// empty string falls back to the same clip as "sample1".
						if(alarm_set.equals("sample1"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_01);
						if(alarm_set.equals("sample2"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_01);
						if(alarm_set.equals("sample3"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_01);
						if(alarm_set.equals("sample4"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_01);
						if(alarm_set.equals("sample1_2"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_02);
						if(alarm_set.equals("sample2_2"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_02);
						if(alarm_set.equals("sample3_2"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_02);
						if(alarm_set.equals("sample4_2"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_02_2);
						if(alarm_set.equals("sample1_3"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_03);
						if(alarm_set.equals("sample2_3"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_03);
						if(alarm_set.equals("sample3_3"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_03);
						if(alarm_set.equals("sample4_3"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_03_2);
						if(alarm_set.equals(""))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_01);
						SharedPreferences pref = getSharedPreferences("pref",
								Context.MODE_PRIVATE);
								Editor e = pref.edit();
								e.putString("pflg", "on");
								e.commit();
					 // Same completion handling as for the recording: release the player, then
					 // clear pflg.
					 player.setOnCompletionListener(new OnCompletionListener() {
			            @Override
			            public void onCompletion(MediaPlayer player) {
			                           player.stop();
			                           player.release();

			                           SharedPreferences pref = getSharedPreferences("pref",
														Context.MODE_PRIVATE);
												Editor e = pref.edit();
												e.putString("pflg", "off");
												e.commit();

			            }
	        });
			    player.seekTo(0);
			    player.start();
				 }  
				 if(alarm_set0.equals("")){
					 Log.d("test", "アラーム選択なし、録音なし");  
      	           
	      	        sp = getSharedPreferences("pref",
	      					Context.MODE_PRIVATE);
	      	              String imgname = sp.getString("imgname", "");
						// Same key-to-clip table as above, looked up by imgname instead of
						// alarm_set.
						if(imgname.equals("sample1"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_01);
						if(imgname.equals("sample2"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_01);
						if(imgname.equals("sample3"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_01);
						if(imgname.equals("sample4"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_01);
						if(imgname.equals("sample1_2"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_02);
						if(imgname.equals("sample2_2"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_02);
						if(imgname.equals("sample3_2"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_02);
						if(imgname.equals("sample4_2"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_02_2);
						if(imgname.equals("sample1_3"))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_03);
						if(imgname.equals("sample2_3"))player = MediaPlayer.create(this, R.raw.shion_mezamashi_edit_03);
						if(imgname.equals("sample3_3"))player = MediaPlayer.create(this, R.raw.amami_mezamashi_edit_03);
						if(imgname.equals("sample4_3"))player = MediaPlayer.create(this, R.raw.ryota_mezamashi_03_2);
						if(imgname.equals(""))player = MediaPlayer.create(this, R.raw.aoi_mezamashi_edit_01);
						SharedPreferences pref = getSharedPreferences("pref",
								Context.MODE_PRIVATE);
								Editor e = pref.edit();
								e.putString("pflg", "on");
								e.commit();
					 player.setOnCompletionListener(new OnCompletionListener() {
			            @Override
			            public void onCompletion(MediaPlayer player) {
			                           player.stop();
			                           player.release();

			                           SharedPreferences pref = getSharedPreferences("pref",
														Context.MODE_PRIVATE);
												Editor e = pref.edit();
												e.putString("pflg", "off");
												e.commit();

			            }
	        });
			    player.seekTo(0);
			    player.start();
				 }  
			}
		}
        
        // Started after every onCreate, whether or not a clip began, so the service always ends
        // itself about two seconds later.
        Thread thr = new Thread(null, mTask, "AlarmService_Service");
        thr.start();
    }

    @Override
	public void onDestroy() {
    	// Cancel the persistent notification.
        mNM.cancel(R.string.alarm_service_started);
    }

    Runnable mTask = new Runnable() {
    	public void run() {
    		// Waits on mBinder in a loop, so an early wakeup or an interrupt (its exception is
    		// swallowed) just recomputes the time left until 2000 ms have passed.
    		int delay = 1 * 2000; // 2 seconds.
    		long endTime = System.currentTimeMillis() + delay;
    		while (System.currentTimeMillis() < endTime) {
    			synchronized (mBinder) {
    				try {
    					mBinder.wait(endTime - System.currentTimeMillis());
    				} catch (Exception e) {
    				}
    			}
    		}
    		// Calling stopSelf ends the service, which leads to onDestroy.
    		stopSelf();
    	}
    };
    
    public void stopSound() 
    { 
        // Any exception from stop or release is swallowed, and a null player makes the call do
        // nothing.
        try 
        { 
          if (player != null) 
          { 
            //再生終了 
            player.stop(); 
            // The completion listener is cleared before release, so it cannot run against the
            // released player.
            player.setOnCompletionListener(null); 
            player.release(); // リソースの開放はココで 
            player = null; 
          } 
        } 
        catch (Exception e) 
        {} 
    } 
    
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returned to binding clients and also used as the lock object that mTask waits on. Its
	 * onTransact adds nothing to the default.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	/**
	 * Posts under the id R.string.alarm_service_started, the same id onDestroy cancels.
	 */
	private void showNotification() {
		CharSequence text = getText(R.string.alarm_service_started);
		Notification notification = new Notification(R.drawable.stat_sample, text, System.currentTimeMillis());
		mNM.notify(R.string.alarm_service_started, notification);
	}
}
