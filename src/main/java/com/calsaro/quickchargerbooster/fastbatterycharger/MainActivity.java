/*
 * Shows the main screen: an on/off toggle stored in the "status" preference, the current battery
 * level with a low/mid/full image, and StartApp ads. A tap flips the preference and runs the
 * background TransitionDrawable forward or back. It then broadcasts the app-defined connect or
 * disconnect action that ChargeReceiver handles, and may show an ad.
 */
package com.calsaro.quickchargerbooster.fastbatterycharger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.Appnext;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity {

	private ImageView toggle;
	private LinearLayout topContainer;
	private SharedPreferences prefs;
	private TransitionDrawable transition;
	private ImageView batteryImg;
	private TextView batteryLevelTxt;
	
	Appnext appnext;

	/**
	 * Created in a field initializer, before onCreate, with the activity as its context.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		setContentView(R.layout.activity_main);

		StartAppAd.showSlider(this);

		toggle = (ImageView) findViewById(R.id.onoff);
		topContainer = (LinearLayout) findViewById(R.id.topcontainer);

		prefs = getSharedPreferences("fastCharger", Context.MODE_PRIVATE);

		// Assumes the container's background is a TransitionDrawable; setOn and setOff play it
		// forward or in reverse over 1000 ms.
		transition = (TransitionDrawable) topContainer.getBackground();
		batteryImg = (ImageView) findViewById(R.id.imgbattery);
		batteryLevelTxt = (TextView) findViewById(R.id.txtlevel);

		if (prefs.getBoolean("status", false)) {
			toggle.setImageResource(R.drawable.on);
		} else {
			toggle.setImageResource(R.drawable.off);
		}
		FontUtils.setCustomFont(topContainer, getAssets());		
		toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean status;
				String sAction;
				
				if(prefs.getBoolean("status", false)){
					status = false;
					setOff();
					sAction = "com.calsaro.quickchargerbooster.fastbatterycharger.ACTION_POWER_DISCONNECTED";
				} else {
					status = true;
					setOn();
					sAction = "com.calsaro.quickchargerbooster.fastbatterycharger.ACTION_POWER_CONNECTED";
				}
				
				// commit writes synchronously, so the new status is stored before the broadcast
				// goes out.
				prefs.edit().putBoolean("status", status).commit();
				sendBroadcast(sAction);

				showAd();
			}
		});
		// The text shows the raw float, e.g. "45.0%". Below 30 picks the low image, 30 up to under
		// 60 the mid image, and anything else the full image; so 45.0 gives bmid.
		float batteryLevel = getBatteryLevel();
		batteryLevelTxt.setText(batteryLevel + "%");
		if (batteryLevel < 30) {
			batteryImg.setImageResource(R.drawable.blow);
		} else if (batteryLevel >= 30 && batteryLevel < 60) {
			batteryImg.setImageResource(R.drawable.bmid);
		} else {
			batteryImg.setImageResource(R.drawable.bfull);
		}

		showAd();
	}
	
	/**
	 * Builds an intent carrying only the action, with no target component, so it reaches whatever
	 * receivers listen for that action.
	 */
	private void sendBroadcast(String action){
		Intent intent = new Intent();
	    intent.setAction(action);
	    sendBroadcast(intent);
	}

	private void setOn() {
		toggle.setImageResource(R.drawable.on);
		transition.startTransition(1000);
	}

	private void setOff() {
		toggle.setImageResource(R.drawable.off);
		transition.reverseTransition(1000);
	}

	public float getBatteryLevel() {
		// Passing a null receiver returns the last sticky battery intent without registering
		// anything.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {
			// When either extra is missing, the level is reported as 50, which shows the mid
			// image.
			return 50.0f;
		}

		// Scales to a percentage: level 90 with scale 200 gives 45.0.
		return level * 100.0f / scale;
	}
	
	// Randomly either shows the ad directly or loads it first when not ready
	private void showAd(){
		try {
			double rand = Math.random();
			// Math.round gives 1 for rand of 0.5 or more, so this branch runs about half the time.
			// The other half calls showAd without checking whether an ad is loaded.
			if(Math.round(rand)==1){
				if(startAppAd!=null){
					if(startAppAd.isReady()){
						startAppAd.showAd();
					} else {
						startAppAd.loadAd(new AdEventListener() {
							
							@Override
							public void onReceiveAd(Ad ad) {
								startAppAd.showAd();			
							}
							
							@Override
							public void onFailedToReceiveAd(Ad ad) {
								// This retry has no listener, so an ad loaded here is not shown by
								// this callback.
								startAppAd.loadAd();
							}
						});
					}
				} 
			} else {
				startAppAd.showAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
