/*
 * Opens the launcher activity under Robolectric and prints its level text and both image names;
 * image is also used by FastChargerTest to name the drawable resource that an ImageView shows.
 */
package com.calsaro.quickchargerbooster.fastbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Robolectric is the device; the battery comes from
 * -Dlevel and -Dscale, the manifest's launcher activity opens and its screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Integer.getInteger reads the -Dlevel and -Dscale system properties and falls back to 45
		// and 100 when they are unset or not numbers.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45))
				.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100)));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent rather than a fixed name, and the
		// activity is built with that intent, so getIntent inside it returns the launch intent.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("level text: " + ((TextView) activity.findViewById(R.id.txtlevel)).getText()
				+ "\nbattery image: " + image(activity, R.id.imgbattery) + "\ntoggle image: " + image(activity, R.id.onoff));
	}

	static String image(Activity activity, int id) {
		// Robolectric's shadow records the resource id the drawable was inflated from, which is
		// turned into its entry name, such as "bmid".
		int res = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
		return activity.getResources().getResourceEntryName(res);
	}
}
