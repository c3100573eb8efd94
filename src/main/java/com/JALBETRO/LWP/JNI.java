package com.JALBETRO.LWP;

import android.view.Surface;

/** This class allows the JNI to be used in other classes through methods. */

public final class JNI
{
	/**
	 * Cached result of isDebugBuild(). Log reads it, so debug logging stays off until an onCreate
	 * of the wallpaper, the daydream or the settings sets it. Every method below is native and
	 * needs the library loaded first.
	 */
	public static boolean mDebugBuild = false;

	static native void setFilesDirs(String filesDir);
	static native boolean isDebugBuild(); // Called in onCreate and stored in mDebugBuild
	
	static native void setParallax(boolean parallaxOn);
	/**
	 * Each wallpaper engine and daydream passes its random ID here. The same ID is later passed to
	 * setSurface, setSurfaceSize, setPaused, setUnpaused and finally unregisterID.
	 */
	static native void registerID(int id, Object context, Object assetManager);
	static native void unregisterID(int id);
    
    /**
     * An engine or daydream passes null here when its surface is destroyed.
     */
    static native void setSurface(int id, Surface surface);
	static native void setSurfaceSize(int id, int width, int height);

	static native void setSurfaceAndSurfaceSize(int id, Surface surface, int width, int height);

	static native void setPaused(int id);
	static native void setUnpaused(int id);

	static native void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
	static native void onTouchDown(float x, float y);
	static native void onTouchMove(float x, float y);
	static native void onTouchUp(float x, float y);
	static native int onTap(int x, int y);
	static native void moveX(float x);
	static native void onDrop();
	static native void onBackPressed();
	static native void onCreateOptionsMenu();
	
	static native void setIsPreview(boolean isPreview);
	static native boolean isPreview();
	
	/**
	 * LWPBroadcastReceiver calls this with 3 when the alarm action arrives.
	 */
	static native void triggerAnimation(int index);
	
	static native void setThinkLink(boolean useThinkLink, String thinkToken);
	
	static native void setCityString(String city);
	static native String getCityString();
	
	static native void setWeather(boolean fadeIn, float windSpeed, boolean snow, float snowIntensity, boolean rain, float rainIntensity, boolean lightning, boolean fog);

	static native void setTestActivity(boolean disableThreads);
	
	static native void clearBackgroundPlanes();
	static native void addBackgroundPlane(String path, float left, float right, float top, float bottom, int frameCount, float[] frames);

	static native void setPreferencesOptions(boolean installationRequired,
    										 int landscapeOffset,
    										 int colorIndex,
    										 int borderIndex,
    										 int avatarIndex,
    										 boolean shadowOn,
    										 boolean soundOn,
    										 float soundVolume,
    										 float landscapeOffsetFraction);

	static native void updateGyroscope(float value);
	
	static native void setLocale(int localeCode, boolean senseUI, boolean pageSnappingScroller);
	
	static native String getWeatherString();
	static native void setWeatherString(String value);

	static native void setDebug(boolean debug);
	
	static native boolean isCustomBackgroundSet();
	
	/**
	 * BorderSelectorListPreference disables itself when this returns true.
	 */
	static native boolean isAppNotFound();

	// This method prevents the constructor in this class from being called – which is used only for utilities, etc.
    private JNI()
    {
    	// Throwing also blocks creation through reflection.
    	throw new AssertionError();
    }
}
