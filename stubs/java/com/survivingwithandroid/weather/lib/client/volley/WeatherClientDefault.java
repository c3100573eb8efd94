// Stand-in for weatherlib's volley client, which is not served: weatherlib's own StandardHttpClient
// does the work.
package com.survivingwithandroid.weather.lib.client.volley;

import com.survivingwithandroid.weather.lib.StandardHttpClient;

public class WeatherClientDefault extends StandardHttpClient
{
}
