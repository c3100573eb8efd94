// Stand-in for the GameAnalytics SDK (analytics service): each call is logged under tag GameAnalytics.
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public final class GameAnalytics
{
	private static final String TAG = "GameAnalytics";

	public static void initialise(Context context, String gameKey, String secretKey)
	{
		Log.i(TAG, "initialise " + gameKey);
	}

	public static void startSession(Context context)
	{
		Log.i(TAG, "startSession");
	}

	public static void newDesignEvent(String eventId, Float value)
	{
		Log.i(TAG, "newDesignEvent " + eventId + " " + value);
	}
}
