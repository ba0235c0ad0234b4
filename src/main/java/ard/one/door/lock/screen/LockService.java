/*
 * Runs in the background while the lock toggle is on: when the screen turns off it disables or
 * re-enables the system keyguard according to the saved "lock" preference, then launches
 * MainActivity. onCreate registers both receivers and builds the keyguard lock and the intent they
 * use; onDestroy unregisters them and restores the keyguard.
 */
package ard.one.door.lock.screen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class LockService extends Service {

	private Intent mIntent = null;
	
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private KeyguardManager mKeyguardManager = null;
	private SharedPreferences mPreferences;
	
	
	/**
	 * Registered only with the SCREEN_OFF filter. A missing preference counts as true, so the
	 * keyguard is disabled unless the toggle was saved as off.
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(Intent.ACTION_SCREEN_OFF)
					|| action.equals(Intent.ACTION_SCREEN_ON)) {
				if(!mPreferences.getBoolean(HomeActivity.LOCK, true)){
					mKeyguardLock.reenableKeyguard();
				}else{
					mKeyguardLock.disableKeyguard();
				}
				
				// A service is not an activity, so the intent carries FLAG_ACTIVITY_NEW_TASK,
				// added in onCreate.
				startActivity(mIntent);
			}
		}
	};

	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				
			}
		}
	};

	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Log.e("1", "oncreate");
		mPreferences = getSharedPreferences(Setting.SET, MODE_PRIVATE);
		
		mIntent = new Intent(this, MainActivity.class);
		
		mIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		
		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnReceiver, screenOnFilter);
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, screenOffFilter);
		
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Created once here and reused by the receiver and by onDestroy.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("zdLock 1");
		Log.e("2", "oncreate");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenOffReceiver);
		unregisterReceiver(mScreenOnReceiver);
		mKeyguardLock.reenableKeyguard();
		Log.e("5", "stop service");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("0.0", "onstart");
		
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the receivers again.
		return START_STICKY;
	}
	
}
