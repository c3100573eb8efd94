package com.JALBETRO.LWP;

/** This class is for debugging using LogCat. */

public final class Log
{
	// These constants designate the relative order of importance of the various logging values. 

	public static final int VERBOSE = 2; // Log something

	/**
	 * Same values as the android.util.Log priorities, 2 to 7. None of the methods below take a
	 * level.
	 */
	public static final int DEBUG = 3; // Debugging information.

	public static final int INFO = 4; // Important information.

	public static final int WARN = 5; // Something has gone bad

	public static final int ERROR = 6; // Something has gone terrible bad

	public static final int ASSERT = 7; // Boom! Nuclear warhead activated.

	/**
	 * Writes only when JNI.mDebugBuild is true and returns 0 otherwise. When it writes, it returns
	 * android.util.Log's result.
	 */
	public static int v(String msg)
	{
		int value = 0;
		
		if (JNI.mDebugBuild)
		{
			// Every method uses the tag "JAVA_DEBUGGING", so one LogCat filter catches all Java
			// output.
			value = android.util.Log.v("JAVA_DEBUGGING", msg);
		}

		return (value);
	}

	public static int v(String msg, Throwable tr)
    {
    	int value = 0;

    	if (JNI.mDebugBuild)
    	{
    		value = android.util.Log.v("JAVA_DEBUGGING", msg, tr);
    	}

    	return (value);
    }
	
	public static int d(String msg)
	{
		int value = 0;

		if (JNI.mDebugBuild)
		{
			value = android.util.Log.d("JAVA_DEBUGGING", msg);
		}

		return (value);
	}
	
	public static int i(String msg)
	{
		int value = 0;

		if (JNI.mDebugBuild)
		{
			value = android.util.Log.i("JAVA_DEBUGGING", msg);
		}

		return (value);
	}
	
	public static int w(String msg)
	{
		int value = 0;

		if (JNI.mDebugBuild)
		{
			value = android.util.Log.w("JAVA_DEBUGGING", msg);
		}

		return (value);
	}
	
	// Logs in release builds too when alwaysLog is set.
	public static int e(String msg, boolean alwaysLog)
	{
		int value = 0;

		if (JNI.mDebugBuild || alwaysLog)
		{
			value = android.util.Log.e("JAVA_DEBUGGING", msg);
		}

		return (value);
	}
	
	public static int wtf(String msg)
	{
		int value = 0;

		if (JNI.mDebugBuild)
		{
			value = android.util.Log.wtf("JAVA_DEBUGGING", msg);
		}

		return (value);
	}
}
