/*
 * Robolectric tests that fix the device's network location, start the wallpaper through
 * WallpaperHost with weather on or off, then check the logged calls, the settings summaries, the
 * count of requests under /data/2.5/ and whether the weather timer thread ends. Each test sets its
 * preferences and location before the host starts.
 */
package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceFragment;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest
{
	/**
	 * Turns the network provider on and gives it these coordinates as its last known fix;
	 * noLocationAsksNothing never calls this.
	 */
	private static void locate(double latitude, double longitude)
	{
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	@Test
	public void rainyCityGivesRainAndSettingsShowIt() throws Exception
	{
		locate(51.4, 0.1);
		WallpaperHost.showSwitchingOn("weather_on_off");

		WallpaperHost.waitFor("setWeather true 0.5 false 1 true 0.75 false false");
		assertTrue(WallpaperHost.log().contains("setCityString London"));
		assertTrue(WallpaperHost.log().contains("setWeatherString SHOWERS"));

		PreferenceFragment fragment = SettingsTest.open("weather");
		assertEquals("London", fragment.findPreference("weather_string_city").getSummary());
		assertEquals("SHOWERS", fragment.findPreference("weather_string_weather").getSummary());
	}

	@Test
	public void destroyedEngineStopsItsWeatherTimer() throws Exception
	{
		locate(51.4, 0.1);
		// The live threads are captured before the host starts, so the filter below picks only a
		// thread started after that; java.util.Timer names its threads "Timer-" followed by a
		// number.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		WallpaperHost host = WallpaperHost.showSwitchingOn("weather_on_off");
		WallpaperHost.waitFor("setCityString London");
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).findFirst().get();

		// idle runs the pending main-thread work after destroy, and join then waits at most 2000
		// ms, so the assert fails only if the thread is still running after that.
		host.mEngine.destroy();
		WallpaperHost.idle();
		timer.join(2000);

		assertFalse(timer.isAlive());
	}

	@Test
	public void snowyCityGivesSnow() throws Exception
	{
		// This is committed before the host starts, so the setWeather line expected below is the
		// one logged with weather_fade off.
		WallpaperHost.preferences().edit().putBoolean("weather_fade", false).commit();
		locate(35.0, 139.0);
		WallpaperHost.showSwitchingOn("weather_on_off");

		WallpaperHost.waitFor("setWeather false 0.2 true 0.75 false 1 false false");
		assertTrue(WallpaperHost.log().contains("setCityString Tokyo"));
	}

	@Test
	public void weatherOffSendsAllOffAndAsksNothing() throws Exception
	{
		WallpaperHost.preferences().edit().putBoolean("weather_on_off", false).commit();
		locate(51.4, 0.1);
		// The request count is taken before start, so an equal count afterwards means no
		// /data/2.5/ request was sent.
		long requests = WallpaperHost.requests("/data/2.5/");
		WallpaperHost.start(false).setVisibility(true);

		assertTrue(WallpaperHost.log().contains("setWeather true 1 false 1 false 1 false false"));
		assertEquals(requests, WallpaperHost.requests("/data/2.5/"));
	}

	@Test
	public void noLocationAsksNothing() throws Exception
	{
		long requests = WallpaperHost.requests("/data/2.5/");
		WallpaperHost.start(false).setVisibility(true);
		// This gives a background request time to be sent before the counts are compared.
		Thread.sleep(100);

		assertEquals(requests, WallpaperHost.requests("/data/2.5/"));
		assertFalse(WallpaperHost.log().stream().anyMatch(line -> line.startsWith("setCityString") || line.startsWith("setWeather")));
	}
}
