/*
 * Runs the native renderer as a fullscreen, non-interactive daydream. onCreate registers a random
 * ID with the native library, and every later native call passes that ID. The SurfaceView made in
 * onAttachedToWindow forwards its surface and size through the holder callbacks. Dreaming start
 * and stop unpause and pause drawing, and onDestroy unregisters the ID.
 */
package com.JALBETRO.LWP;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.dreams.DreamService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class DayDreamService extends DreamService implements SurfaceHolder.Callback
{
	private SurfaceView mSurfaceView = null;
	
	private SharedPreferences mPreferences = null;

	private int mID = 0;
	
    /**
     * The library loads before any native method of JNI is called from this class.
     */
    static // This is loaded when this class is first used.
    {
        System.loadLibrary("JalbetroWallpaper");
    }
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		// This is set first so that Log output from the following steps follows the build type.
		JNI.mDebugBuild = JNI.isDebugBuild();

		JNI.setFilesDirs(getFilesDir().getAbsolutePath());
		
		Random rand = new Random();
		// The random ID identifies this daydream to the native side, as each wallpaper engine does
		// with its own ID.
		mID = rand.nextInt();
		
		Log.d(mID + ": onCreate() DayDreamService");
		
		JNI.registerID(mID, getApplicationContext(), getAssets());

		mPreferences = getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	@Override
	public void onDestroy()
	{
		JNI.unregisterID(mID);
		
		mPreferences = null;
		super.onDestroy();
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		Log.d(mID + ": onAttachedToWindow()");
		
		setInteractive(false);
		setFullscreen(true);
		mSurfaceView = new SurfaceView(this);
		mSurfaceView.getHolder().addCallback(this);
		setContentView(mSurfaceView);
	}
	
    public void surfaceCreated(SurfaceHolder holder) 
    {
    	Log.d(mID + ": surfaceCreated()");
    	
		JNI.setSurface(mID, holder.getSurface());
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	Log.d(mID + ": surfaceChanged()");

    	JNI.setSurfaceSize(mID, width, height);
    }
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Log.d(mID + ": surfaceDestroyed()");

    	// Passing null clears this ID's surface once the holder's surface is gone.
    	JNI.setSurface(mID, null);
    }
	
	@Override
	public void onDreamingStarted()
	{
		Log.d(mID + ": onDreamingStarted()");
		
		// The stored settings are pushed before drawing is unpaused.
		SettingsActivity.setSharedPreferences(mPreferences);
		
		JNI.setUnpaused(mID);
	}
	
	@Override
	public void onDreamingStopped()
	{
		Log.d(mID + ": onDreamingStopped()");
		
		JNI.setPaused(mID);
	}
}
