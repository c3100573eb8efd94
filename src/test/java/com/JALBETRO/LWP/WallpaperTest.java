package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.IWallpaperEngine;
import android.telephony.TelephonyManager;
import android.view.IWindow;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private ShadowSensorManager mSensors;

	@Before
	public void setUp()
	{
		// The thought bubble fetches in the background; these tests keep it off so the log is
		// only what they drive.
		WallpaperHost.preferences().edit().putBoolean("think_link_on_off", false).commit();
		mSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	private static String first(String prefix) throws Exception
	{
		for (String line : WallpaperHost.log())
		{
			if (line.startsWith(prefix))
			{
				return line;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "fr")
	public void startSendsFrenchLocaleAndSenseLauncherFlags() throws Exception
	{
		WallpaperHost.start(false, "com.htc.launcher.Launcher", "HTC Sense");

		assertEquals("setLocale 3 true true", first("setLocale"));
		assertTrue(first("setFilesDirs").endsWith("/files"));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void startSendsTraditionalChineseCode() throws Exception
	{
		WallpaperHost.start(false);

		assertEquals("setLocale 11 false false", first("setLocale"));
	}

	@Test
	public void engineRegistersPassesItsSurfaceAndUnregisters() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		String id = first("registerID").split(" ")[1];
		assertEquals("setSurface " + id + " surface", first("setSurface "));
		assertEquals("setSurfaceSize " + id + " 320 470", first("setSurfaceSize"));

		int from = WallpaperHost.log().size();
		host.mEngine.destroy();
		WallpaperHost.idle();

		List<String> log = WallpaperHost.logFrom(from);
		assertTrue(log.toString(), log.indexOf("setSurface " + id + " null") < log.indexOf("unregisterID " + id));
		assertTrue(log.contains("setSurface " + id + " null"));
	}

	@Test
	public void showingPushesSettingsAndHidingPausesOncePerChange() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(true);
		String id = first("registerID").split(" ")[1];

		int from = WallpaperHost.log().size();
		host.setVisibility(true);
		assertEquals(Arrays.asList("setIsPreview true", "setPreferencesOptions false 50 1 0 4 true true 0.5 0.5",
				"setSurfaceAndSurfaceSize " + id + " surface 320 470", "setUnpaused " + id, "setThinkLink false "), WallpaperHost.logFrom(from));

		from = WallpaperHost.log().size();
		host.setVisibility(true);
		assertEquals(0, WallpaperHost.logFrom(from).size());

		host.setVisibility(false);
		host.setVisibility(false);
		assertEquals(Arrays.asList("setPaused " + id), WallpaperHost.logFrom(from));
	}

	private void sensor(Sensor sensor, double seconds, float x, float y, float z)
	{
		mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp((long) (seconds * 1e9)).build(), sensor);
	}

	private static List<String> animations() throws Exception
	{
		return Arrays.asList(WallpaperHost.log().stream().filter(line -> line.startsWith("triggerAnimation")
				|| line.startsWith("setParallax") || line.startsWith("updateGyroscope")).toArray(String[]::new));
	}

	@Test
	public void gravityTriggersFallsFlickAndUpright() throws Exception
	{
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		mSensors.addSensor(gravity);
		mSensors.addSensor(gyroscope);
		WallpaperHost.start(false).setVisibility(true);

		sensor(gravity, 1, -9.5f, 0, 0);
		sensor(gravity, 2, 0.5f, 0, 0);
		sensor(gravity, 3, 9.5f, 0, 0);
		sensor(gravity, 4, 0, -9.5f, 0);
		for (int i = 0; i < 22; i++)
		{
			sensor(gravity, 5 + i, 0, 0, -9.8f);
		}
		assertEquals(Arrays.asList("triggerAnimation 5", "triggerAnimation 6", "triggerAnimation 7", "triggerAnimation 0"), animations());

		// Upright, then a quick pitch back within 0.15 s: a flick; the gyroscope runs only while upright.
		sensor(gravity, 30, 0, 9.5f, 0);
		sensor(gyroscope, 30.05, 0, 0.75f, 0);
		sensor(gravity, 30.1, 0, 2, 0);
		sensor(gyroscope, 30.2, 0, 0.5f, 0);
		assertEquals(Arrays.asList("setParallax true", "updateGyroscope 0.75", "setParallax false", "triggerAnimation 1"),
				animations().subList(4, animations().size()));
	}

	@Test
	public void accelerometerShakeWithinATenthOfASecondStumbles() throws Exception
	{
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		mSensors.addSensor(accelerometer);
		WallpaperHost.start(false).setVisibility(true);

		sensor(accelerometer, 1, 20, 0, 0);
		sensor(accelerometer, 1.08, -20, 0, 0);
		sensor(accelerometer, 5, -20, 0, 0);
		sensor(accelerometer, 5.12, 20, 0, 0);

		assertEquals(Arrays.asList("triggerAnimation 2"), animations());
	}

	@Test
	public void ringingCallTriggersAnimationFour() throws Exception
	{
		WallpaperHost.start(false);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		WallpaperHost.idle();

		assertEquals(Arrays.asList("triggerAnimation 4"), animations());
	}

	@Test
	public void tapOnStoreBadgeOpensStorePageAndRepeatIsDropped() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);

		host.touch(MotionEvent.ACTION_DOWN, 100, 460);
		host.touch(MotionEvent.ACTION_UP, 110, 455);
		host.touch(MotionEvent.ACTION_DOWN, 100, 460);
		host.touch(MotionEvent.ACTION_UP, 100, 460);

		assertEquals(Arrays.asList("onTap 110 455"), Arrays.asList(WallpaperHost.log().stream().filter(line -> line.startsWith("onTap")).toArray()));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.JALBETRO.VME", intent.getDataString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void dragMovesAvatarAndIsNoTap() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);
		int from = WallpaperHost.log().size();

		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		host.touch(MotionEvent.ACTION_MOVE, 130, 100);
		host.touch(MotionEvent.ACTION_MOVE, 150, 100);
		host.touch(MotionEvent.ACTION_UP, 150, 100);

		assertEquals(Arrays.asList("moveX 30", "moveX 20"), WallpaperHost.logFrom(from));
	}

	@Test
	public void launcherCommandsAndPageOffsetsReachRenderer() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);
		int from = WallpaperHost.log().size();

		host.mEngine.dispatchWallpaperCommand("android.wallpaper.tap", 40, 200, 0, null);
		host.mEngine.dispatchWallpaperCommand("android.home.drop", 40, 200, 0, null);
		IWindow window = ReflectionHelpers.getField(ReflectionHelpers.getField(host.mEngine, "mEngine"), "mWindow");
		window.dispatchWallpaperOffsets(0.5f, 0, 0.25f, 0, 1, false);
		WallpaperHost.idle();

		assertEquals(Arrays.asList("onTap 40 200", "onDrop", "onOffsetsChanged 0.5 0 0.25 0 -380 0"), WallpaperHost.logFrom(from));
	}

	@Test
	public void settingsChangeReachesRendererOnlyWhileShown() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);
		int from = WallpaperHost.log().size();

		WallpaperHost.preferences().edit().putInt("sound_volume", 20).commit();
		WallpaperHost.idle();
		assertEquals(Arrays.asList("setPreferencesOptions false 50 1 0 4 true true 0.2 0.5"), WallpaperHost.logFrom(from));

		host.setVisibility(false);
		from = WallpaperHost.log().size();
		WallpaperHost.preferences().edit().putBoolean("shadow_on_off", false).commit();
		WallpaperHost.idle();
		assertEquals(0, WallpaperHost.logFrom(from).size());
	}
}
