/*
 * Robolectric tests drive MainActivity and the charger broadcasts, then check what they leave
 * behind: the "status" and "init" flags in the "fastCharger" preferences, the drawables on screen,
 * which package was asked to be killed, and notification 1. Each test opens the activity through a
 * sticky battery broadcast, flips the toggle with tap, or fakes a plug event with send, which
 * first writes the "status" flag the receiver reads. ChargeReceiver keeps its charging state in a
 * static field, so setUp clears it before every test.
 */
package com.calsaro.quickchargerbooster.fastbatterycharger;

import static com.calsaro.quickchargerbooster.fastbatterycharger.Launcher.image;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastChargerTest {

	private static final String OTHER_APP = "org.example.game";
	private Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = app.getSharedPreferences("fastCharger", Context.MODE_PRIVATE);
	private ShadowActivityManager activities = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
	private ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ChargeReceiver.class, "isCharging", false);
		PackageInfo other = new PackageInfo();
		other.packageName = OTHER_APP;
		// A second installed package gives the kill step something besides this app to target;
		// getBackgroundPackage reports the last package passed to killBackgroundProcesses.
		shadowOf(app.getPackageManager()).installPackage(other);
	}

	private MainActivity open(Intent battery) {
		// Sent sticky before the activity exists, so its battery receiver gets this intent as soon
		// as it registers; a later sticky send with the same action replaces this one.
		app.sendStickyBroadcast(battery);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private MainActivity open(int level, int scale) {
		return open(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	private void tap(MainActivity activity) {
		activity.findViewById(R.id.onoff).performClick();
		// Idling the main looper lets anything the click posted to the main thread run before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(String action, boolean status) {
		prefs.edit().putBoolean("status", status).commit();
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView level(MainActivity activity) {
		return activity.findViewById(R.id.txtlevel);
	}

	private int transitionTarget(MainActivity activity) {
		// Reads the background drawable's private mTo field, the end value of its transition: 255
		// after the toggle turns on and 0 after it turns off, as the tests below expect.
		return ReflectionHelpers.getField(activity.findViewById(R.id.topcontainer).getBackground(), "mTo");
	}

	private void assertModeShown() {
		assertEquals(OTHER_APP, activities.getBackgroundPackage());
		Notification notification = notifications.getNotification(1);
		assertEquals("Fast Charging Mode Activated!", notification.tickerText);
		// Masking with both flags checks that the notification is ongoing and can't be cleared,
		// whatever other flags it carries.
		int sticky = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		assertEquals(sticky, notification.flags & sticky);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void openShowsLevelBatteryToggleAndFont() {
		MainActivity activity = open(45, 100);

		assertEquals("45.0%", level(activity).getText().toString());
		assertEquals("bmid", image(activity, R.id.imgbattery));
		assertEquals("off", image(activity, R.id.onoff));
		// A plain TextView's default typeface differing from the level text's shows that FontUtils
		// ran over the layout.
		assertNotEquals(new TextView(activity).getTypeface(), level(activity).getTypeface());
	}

	@Test
	public void openRules() {
		assertEquals("blow", image(open(29, 100), R.id.imgbattery));
		MainActivity threeOfFive = open(3, 5);
		assertEquals("60.0%", level(threeOfFive).getText().toString());
		assertEquals("bfull", image(threeOfFive, R.id.imgbattery));

		prefs.edit().putBoolean("status", true).commit();
		// With no scale extra, level 10 must still show as 50.0%; the status flag written just
		// above makes the toggle open as on.
		MainActivity noScale = open(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
		assertEquals("50.0%", level(noScale).getText().toString());
		assertEquals("on", image(noScale, R.id.onoff));
	}

	@Test
	public void firstToggleOnKillsOtherAppsAndNotifies() {
		MainActivity activity = open(80, 100);
		// No "init" flag has been written, so this first toggle kills and notifies without any
		// charger event.
		tap(activity);

		assertTrue(prefs.getBoolean("status", false));
		assertEquals("on", image(activity, R.id.onoff));
		assertEquals(255, transitionTarget(activity));
		assertModeShown();
	}

	@Test
	public void laterToggleOnKillsOnlyWhileCharging() {
		prefs.edit().putBoolean("init", true).commit();
		MainActivity activity = open(80, 100);
		tap(activity);
		assertNull(activities.getBackgroundPackage());
		assertEquals(0, notifications.size());

		// With "init" set, killing depends on the charging state: after connecting with status
		// true, toggling off and on again shows the mode; reset clears the recorded package so
		// each later check sees only the latest tap.
		send(Intent.ACTION_POWER_CONNECTED, true);
		tap(activity);
		ShadowActivityManager.reset();
		tap(activity);
		assertModeShown();

		tap(activity);
		// Unplugging clears the charging state even with status false, so the next toggle-on kills
		// nothing; plugging in with status false sets it again without showing anything, and the
		// toggle-on after it shows the mode.
		send(Intent.ACTION_POWER_DISCONNECTED, false);
		ShadowActivityManager.reset();
		tap(activity);
		assertNull(activities.getBackgroundPackage());
		tap(activity);
		send(Intent.ACTION_POWER_CONNECTED, false);
		tap(activity);
		assertModeShown();
	}

	@Test
	public void toggleNeverKillsOwnApp() {
		// Only this app stays installed, so nothing is killed, yet the notification is still
		// posted.
		shadowOf(app.getPackageManager()).deletePackage(OTHER_APP);
		tap(open(80, 100));

		assertNull(activities.getBackgroundPackage());
		assertEquals(1, notifications.size());
	}

	@Test
	public void toggleOffCancelsNotification() {
		MainActivity activity = open(80, 100);
		tap(activity);
		tap(activity);

		assertFalse(prefs.getBoolean("status", true));
		assertEquals("off", image(activity, R.id.onoff));
		assertEquals(0, transitionTarget(activity));
		assertEquals(0, notifications.size());
	}

	@Test
	public void chargerPluggedInActsOnlyInMode() {
		send(Intent.ACTION_POWER_CONNECTED, false);
		assertNull(activities.getBackgroundPackage());
		assertEquals(0, notifications.size());

		send(Intent.ACTION_POWER_CONNECTED, true);
		assertModeShown();
	}

	@Test
	public void chargerUnpluggedCancelsOnlyInMode() {
		send(Intent.ACTION_POWER_CONNECTED, true);
		// With status false the unplug is ignored and notification 1 stays; only with status true
		// is it cancelled.
		send(Intent.ACTION_POWER_DISCONNECTED, false);
		assertEquals(1, notifications.size());

		send(Intent.ACTION_POWER_DISCONNECTED, true);
		assertEquals(0, notifications.size());
	}

	@Test
	public void adsShownAtStartAndAfterEachTap() {
		MainActivity activity = open(80, 100);
		tap(activity);

		// Expected order of the stub SDK's log lines: init with the app id, then the slider and an
		// interstitial at start, then one more interstitial after the tap.
		assertEquals(List.of("init YOUR_APP_ID", "showSlider", "showAd", "showAd"),
				ShadowLog.getLogsForTag("StartApp").stream().map(log -> log.msg).toList());
	}
}
