// Stand-in for weatherlib's volley client, which is not served: weatherlib's own StandardHttpClient
// does the work.
package com.survivingwithandroid.weather.lib.client.volley;

import android.os.Handler;
import android.os.Looper;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class WeatherClientDefault extends StandardHttpClient
{
	/**
	 * As the volley client does, asks in the background and answers on the main thread, where the
	 * caller may still be at work; StandardHttpClient would ask and answer at once on the caller's
	 * thread. It also hands its provider latitude and longitude in swapped order, put right here.
	 */
	@Override
	public void searchCity(final double lat, final double lon, final CityEventListener listener)
	{
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(() -> WeatherClientDefault.super.searchCity(lon, lat, new CityEventListener()
		{
			@Override
			public void onCityListRetrieved(List<City> cities)
			{
				mainThread.post(() -> listener.onCityListRetrieved(cities));
			}

			@Override
			public void onWeatherError(WeatherLibException exception)
			{
				mainThread.post(() -> listener.onWeatherError(exception));
			}

			@Override
			public void onConnectionError(Throwable throwable)
			{
				mainThread.post(() -> listener.onConnectionError(throwable));
			}
		})).start();
	}
}
