/*
 * Kills other apps' background processes and shows a persistent notification when charging starts,
 * and removes the notification when it stops. It reacts both to the system's power
 * connect/disconnect broadcasts and to the app-defined actions that MainActivity sends from its
 * toggle. It reads the "fastCharger" preferences that MainActivity writes. The static isCharging
 * flag carries the plug state from one broadcast to the next.
 */
package com.calsaro.quickchargerbooster.fastbatterycharger;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ChargeReceiver extends BroadcastReceiver {
	
	private NotificationManager mNotificationManager;
	private final int NOTIFICATION_ID=1;
	/**
	 * Static, so the plug state is kept across receiver instances; only the system power events
	 * change it.
	 */
	private static boolean isCharging = false;
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Both fields are set again on every broadcast, so the notification helpers work only
		// after onReceive has assigned them.
		prefs = context.getSharedPreferences("fastCharger", Context.MODE_PRIVATE);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// System power events always update isCharging, but act only while the user's "status"
		// toggle is on. The app's own actions below are checked separately.
		if(intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")){
			isCharging = true;
			if(!prefs.getBoolean("status", false)) return;
			killApps(context);
		} else if(intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")){
			isCharging = false;
			if(!prefs.getBoolean("status", false)) return;
			
			cancelNotification();
		}
		
		// The app's connect action does not check "status". It kills apps while plugged in, or on
		// the very first toggle-on ever when "init" is still unset. After that first time, "init"
		// stays true, so later toggles while unplugged do nothing.
		if(intent.getAction().equals("com.calsaro.quickchargerbooster.fastbatterycharger.ACTION_POWER_CONNECTED")){
			if(isCharging || !prefs.getBoolean("init", false)){
				prefs.edit().putBoolean("init", true).commit();
				killApps(context);
			}
		} else if(intent.getAction().equals("com.calsaro.quickchargerbooster.fastbatterycharger.ACTION_POWER_DISCONNECTED")){
			// Any failure while cancelling is swallowed, so a toggle-off never crashes the
			// receiver.
			try{
				cancelNotification();
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Walks every installed application except this app's own package, asks the system to kill its
	 * background processes, then posts the notification.
	 */
	private void killApps(Context context){
		final PackageManager pm = context.getPackageManager();
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	      
	    for (ApplicationInfo packageInfo : packages) {
	    	if(!packageInfo.packageName.equals(context.getPackageName())){
	        mActivityManager.killBackgroundProcesses(packageInfo.packageName);
	    	}
	    }
	    
	    showNotification(context);
	}
	
	private void showNotification(Context context){
		int icon =R.drawable.ic_launcher;
		CharSequence tickerText = "Fast Charging Mode Activated!";
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(icon,tickerText, when);
		CharSequence contentTitle = "Fast Charging Mode Activated!";
		CharSequence contentText ="";
		Intent notificationIntent = new Intent(context,MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,0,notificationIntent, 0);
		notification.setLatestEventInfo(context,contentTitle, contentText, contentIntent);
		// With these flags the notification survives a clear-all and stays until
		// cancelNotification removes it by the same id.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	

	private void cancelNotification() {
		// Uses the same id as showNotification, so it removes exactly that one notification.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
