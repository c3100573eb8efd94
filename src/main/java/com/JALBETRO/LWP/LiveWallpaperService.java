/*
 * Runs a live wallpaper whose drawing, animation and weather effects live in a native library
 * reached through JNI. The service's onCreate wires up telephony, audio and motion sensors, builds
 * one shared sensor listener and sends locale and launcher details to native code. Each
 * WallpaperEngine registers a random ID with the native side, forwards surface, offset, touch and
 * command events, and pauses or resumes that ID as visibility changes. Becoming visible registers
 * sensors, applies the weather preference and, on the first pass with a known location, starts a
 * city search that leads to a timer polling current conditions every ten minutes.
 */
package com.JALBETRO.LWP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.gameanalytics.android.GameAnalytics;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherCode;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.City;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.provider.IProviderType;
import com.survivingwithandroid.weather.lib.provider.forecastio.ForecastIOProviderType;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;
import com.survivingwithandroid.weather.lib.provider.wunderground.WeatherUndergroundProviderType;
import com.survivingwithandroid.weather.lib.provider.yahooweather.YahooProviderType;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.survivingwithandroid.weather.lib.util.LogUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared service state: the sensor listener and gesture flags below belong to the service, so
 * every engine it creates feeds and reads the same fields.
 */
final public class LiveWallpaperService extends WallpaperService
{	
	/**
	 * When true, ThinkLink is neither initialised nor refreshed and tap result 2 is ignored.
	 */
	private static final boolean mDisableThinkLink = false;
	/**
	 * While true, Backgrounds.init and Backgrounds.refresh are skipped; the object is still
	 * created and given a context and preferences.
	 */
	private static final boolean mDisableBackgrounds = true;
	
    
    /**
     * Handed to the weather client builder as its context; holds the same reference as this.
     */
    LiveWallpaperService mContext = this;
    /**
     * Static so isMusicActive can be called without a service instance; it stays null until
     * onCreate runs.
     */
    private static AudioManager mAudioManager = null;
	private SensorManager mSensorManager = null;
	private Sensor         mGravitySensor = null;
	/**
	 * Counts gravity samples with Z below -9 while the face-down gesture is armed; reset to 0 only
	 * when that gesture fires or re-arms.
	 */
	private long           mFramesUpsideDown = 0;
	/**
	 * Each mReset flag arms one gravity gesture; firing clears it and the device must pass back
	 * through 0 on that axis before it can fire again.
	 */
	private boolean        mResetUpsideDown  = true;
	private boolean        mResetLeft        = true;
	private boolean        mResetRight       = true;
	private boolean        mResetUp          = true;
	/**
	 * Flick state: armed when the flip axis goes past ±9, with mFlickStart holding the sensor
	 * timestamp in nanoseconds.
	 */
	private boolean        mFlickReady = false;
	private long           mFlickStart = 0;
	private Sensor         mAccelerationSensor = null;
	/**
	 * Shake state: a strong acceleration in one direction arms it, remembering the sign in
	 * mShakeXPositive and the time in mShakeXStart.
	 */
	private boolean        mShakeXReady = false;
	private boolean        mShakeXPositive = false;
	private long           mShakeXStart = 0;
	private Sensor         mGyroscopeSensor = null;
	/**
	 * True while gravity on the vertical axis exceeds 9; it decides whether the gyroscope is
	 * registered, both in the listener and when an engine becomes visible.
	 */
	private boolean        mHeldVertically = false;
	private SensorEventListener mSensorListener;
	private TelephonyManager        mTelephonyManager = null;
	private PhoneStateListener      mPhoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
	    {
	        super.onCallStateChanged(state, incomingNumber);
	        
	        // Only the ringing state triggers native animation 4 and a matching analytics event;
	        // answered and idle states are ignored.
	        if( state == TelephonyManager.CALL_STATE_RINGING )
	        {
	        	Log.d("CALL_STATE_RINGING");
				JNI.triggerAnimation(4);
				GameAnalytics.newDesignEvent("Phone Text", Float.valueOf(4));
	        }
	    }
	};
	ThinkLink mThinkLink = new ThinkLink();
	private boolean mTouchDown = false;
	private float   mTouchDownX = 0.0f;
	private float   mTouchDownY = 0.0f;
	/**
	 * Time of the last accepted tap, used to drop any tap arriving within 50 ms of it.
	 */
	private long    mLastTapTime = 0; // milliseconds
	/**
	 * Replaced on every surface create or change and set to null on destroy; onTouchEvent skips
	 * tap detection while it is null.
	 */
	private Rect    mSurfaceRect = null;
	Backgrounds mBackgrounds = new Backgrounds();
	
    private static final String SENSE_UI_LAUNCHER_NAME = "com.htc.launcher.Launcher";
    
	/**
	 * Returns false until onCreate has set the audio manager, otherwise the platform's report of
	 * whether music is playing.
	 */
	static boolean isMusicActive()
    {
    	boolean musicActive = false;
    	if( null != mAudioManager )
    	{
    		musicActive = mAudioManager.isMusicActive();
    		Log.d("musicActive: " + musicActive);
    	}  	
    	return musicActive;
    }

    @Override
    public void onCreate()
    {
    	super.onCreate();
    	
    	// Analytics must be initialised and a session started before any design event below is
    	// sent.
    	GameAnalytics.initialise(this, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
    	GameAnalytics.startSession(this);
    	
    	// Caches the build type in JNI before native code is given the files directory.
    	JNI.mDebugBuild = JNI.isDebugBuild();
    	JNI.setFilesDirs(this.getFilesDir().getAbsolutePath());
    	
    	// ThinkLink needs its context and preferences assigned before init, which is gated by the
    	// disable flag.
    	mThinkLink.mContext = this;
    	mThinkLink.mPreferences = this.getSharedPreferences( SettingsActivity.SHARED_PREFS_NAME, MODE_PRIVATE );
    	if( !mDisableThinkLink )
            mThinkLink.init();
    	
    	// Backgrounds reuses the same SharedPreferences object that ThinkLink was given.
    	mBackgrounds.mContext = this;
    	mBackgrounds.mPreferences = mThinkLink.mPreferences;
    	if( !mDisableBackgrounds )
    		mBackgrounds.init();
    	
    	// Call-state listening begins here and is undone in onDestroy; with no telephony service
    	// nothing is registered.
    	mTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        if( null != mTelephonyManager )
            mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        // Sensors left null here are checked before each registration in onVisibilityChanged.
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		if( null != mSensorManager )
		{
			mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    		mAccelerationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    		mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		}
		else
	    	Log.e("SensorManager is NULL", false);
		
		// Indices into SensorEvent.values; which axis each gesture reads is swapped when the
		// display is rotated sideways.
		final int AXIS_X = 0;
		final int AXIS_Y = 1;
		final int AXIS_Z = 2;
		
		// One listener serves gravity, accelerometer and gyroscope, telling them apart by
		// event.sensor type; registering is left to onVisibilityChanged and the gravity branch.
		mSensorListener = new SensorEventListener()
	    {
			// The display is captured once per listener and its rotation is read on every event.
			private Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
			
            @Override
			public void onSensorChanged(SensorEvent event)
			{
    			int rotation = display.getRotation();
    			boolean heldUpsideDown =   rotation == Surface.ROTATION_180
    		             				|| rotation == Surface.ROTATION_270;
    			
    			// Rotations 90 and 270 swap the X and Y axes so gestures follow the screen rather
    			// than the device body.
    			boolean heldSideways =   rotation == Surface.ROTATION_90
				 				      || rotation == Surface.ROTATION_270;

    			switch( event.sensor.getType() )
    			{
    		        case Sensor.TYPE_GYROSCOPE:
    		        {
    		        	// Only the gyroscope's Y-axis rate is forwarded to native code, which is
    		        	// used while parallax is on.
    		        	JNI.updateGyroscope(event.values[AXIS_Y]);
    		            break;
    		        }
    		        case Sensor.TYPE_ACCELEROMETER:
    		        {
    		        	// A shake is measured along the screen's horizontal axis: device X
    		        	// normally, device Y when rotated sideways.
    		        	final int axisToUse = heldSideways ? AXIS_Y : AXIS_X;
    		        	
    	            	// Sensor timestamps are in nanoseconds, so dividing by 1e9 gives seconds
    	            	// since the shake was armed.
    	            	long   deltaT      = (event.timestamp - mShakeXStart);
    	            	double deltaTInSec = (double)deltaT / 1000000000;
    					
    	    			// An armed shake expires 0.1 s after it was armed, so the opposite swing
    	    			// must come within that window.
    	    			if( mShakeXReady && deltaTInSec > 0.1 )
    	    				mShakeXReady = false;
    	    				
    					// Example: +20 at t=0 arms a positive swing; -20 at t=0.05 s fires
    					// stumble, but -20 at t=0.12 s finds the arm expired and instead arms a
    					// negative swing.
    					if( event.values[axisToUse] > 19.0f )
    					{
    						if( mShakeXReady && !mShakeXPositive )
    						{
    							mShakeXReady = false;
								JNI.triggerAnimation(2); // stumble
								GameAnalytics.newDesignEvent("Stumble", Float.valueOf(2));
    						}
    						else
    						{
    							mShakeXReady = true;
    							mShakeXPositive = true;
    			            	mShakeXStart = event.timestamp;
    						}
    					}
    					// Mirror of the branch above: a strong negative swing either completes an
    					// armed positive swing or arms a negative one.
    					if( event.values[axisToUse] < -19.0f )
    					{
    						if( mShakeXReady && mShakeXPositive )
    						{
    							mShakeXReady = false;
								JNI.triggerAnimation(2); // stumble
								GameAnalytics.newDesignEvent("Stumble", Float.valueOf(2));
    						}
    						else
    						{
    							mShakeXReady = true;
    							mShakeXPositive = false;
    							mShakeXStart = event.timestamp;
    						}
    					}
    					break;
    		        }
    		        case Sensor.TYPE_GRAVITY:
    		        {
    		        	// All three axes are picked from the rotation; flipAxisToUse uses the same
    		        	// expression as axisToUse, so both read one axis.
    		        	final int axisToUse =  heldSideways ?   AXIS_X : AXIS_Y;
    		        	final int reverseAxisToUse =  heldSideways ?   AXIS_Y : AXIS_X;
    		        	final int flipAxisToUse =  heldSideways ?   AXIS_X : AXIS_Y;
    
    		        	
    					// Gravity above 9 on the screen's vertical axis means the device is
    					// upright; only the transitions in and out register or drop the gyroscope
    					// and toggle parallax.
    					if( event.values[axisToUse] > 9.0f )
    					{
    						if( !mHeldVertically )
    						{
    							mSensorManager.registerListener( mSensorListener, 	
    															 mGyroscopeSensor, 
    															 SensorManager.SENSOR_DELAY_GAME );
    							JNI.setParallax(true);
    						}
    						
    						mHeldVertically = true;
    					}
    					else
    					{
    						if( mHeldVertically )
    						{
    							mSensorManager.unregisterListener( mSensorListener, mGyroscopeSensor );
    							JNI.setParallax(false);
    						}
    						
    						mHeldVertically = false;
    					}
    		        	
    	            	// The chain is if/else-if, so each sample fires or re-arms at most one of
    	            	// left, right and up; left is tested first.
    	            	if( mResetLeft && event.values[reverseAxisToUse] < -9.0f )
    	            	{
    	            		mResetLeft = false;
							JNI.triggerAnimation(5); // fall left
							GameAnalytics.newDesignEvent("Fall Left", Float.valueOf(5));
    	            	}
    	            	else if( !mResetLeft && event.values[reverseAxisToUse] > 0.0f )
    	            		mResetLeft = true;
    					// Rolling left
    	            	else if( mResetRight && event.values[reverseAxisToUse] > 9.0f )
    	            	{
    	            		// Gravity above 9 on the reverse axis fires fall right; it re-arms
    	            		// once that axis goes below 0.
    	            		mResetRight = false;
							JNI.triggerAnimation(6); // fall right
							GameAnalytics.newDesignEvent("Fall Right", Float.valueOf(6));
    	            	}
    	            	else if( !mResetRight && event.values[reverseAxisToUse] < 0.0f )
    	            		mResetRight = true;
    					// Rolling right
    	            	else if( mResetUp && event.values[axisToUse] < -9.0f )
    	            	{
    	            		// Fall up fires when the vertical axis drops below -9, that is the
    	            		// screen upside down, and re-arms once it goes positive.
    	            		mResetUp = false;
							JNI.triggerAnimation(7); // fall up
							GameAnalytics.newDesignEvent("Fall Up", Float.valueOf(7));
    	            	}
    	            	else if( !mResetUp && event.values[axisToUse] > 0.0f )
    	            		mResetUp = true;
    	            	
    	            	// Held face down for more than 20 samples
    	            	if( mResetUpsideDown && event.values[AXIS_Z] < -9.0f && mFramesUpsideDown++ > 20 )
    	            	{
    	            		// The counter is compared before it increments and only while Z is
    	            		// below -9, so the gesture fires on the 22nd such sample, which need
    	            		// not be consecutive.
    	            		mResetUpsideDown = false;
    	            		mFramesUpsideDown = 0;
    	            		
							JNI.triggerAnimation(0); // fall forward
							GameAnalytics.newDesignEvent("Fall Forward", Float.valueOf(0));
    	            	}
    	            	else if( !mResetUpsideDown && event.values[AXIS_Z] > 0.0f )
    	            	{
    	            		// Facing up again re-arms face-down detection and clears the count.
    	            		mResetUpsideDown = true;
    	            		mFramesUpsideDown = 0;
    	            	}
    	            	
    	        		
    	        		// Sudden change in pitch
    					if( event.values[flipAxisToUse] > 9.0f || event.values[flipAxisToUse] < -9.0f )
    					{
    						// Every sample past ±9 on the flip axis re-arms and restamps, so the
    						// 0.15 s window counts from the last strong sample.
    						mFlickReady = true;
							mFlickStart = event.timestamp;
    					}
    					
    					long   deltaT      = (event.timestamp - mFlickStart);
    					double deltaTInSec = (double)deltaT / 1000000000;
    					
    					// Example: flip axis 9.5 at t=0 arms; 2.0 at t=0.1 s with Z at -1 and
    					// reverse axis at 0.5 fires flick back, while the same reading at t=0.2 s
    					// does nothing.
    					if( mFlickReady && deltaTInSec > 0.15 )
    						mFlickReady = false;
    					
    					// Any noticeable face-down tilt or sideways tilt cancels a pending flick
    					// so only pitch changes count.
    					if( event.values[AXIS_Z] < -3 || event.values[reverseAxisToUse] < -3 || event.values[reverseAxisToUse] > 3 )
    	            		mFlickReady = false;
    					
    					if( mFlickReady && event.values[flipAxisToUse] < 4.0f && event.values[flipAxisToUse] > -4.0f )
    					{
    						mFlickReady = false;
							JNI.triggerAnimation(1); // flick back
							GameAnalytics.newDesignEvent("Fall Back", Float.valueOf(1));
    					}
    		            	
    	            	break;
    		        }
    		        
    			}
            }
	    };
	    
	    // Determine Locale
	    Locale locale = Locale.getDefault();
	    
	    // The launcher checks below set two flags that are passed to native code with the locale
	    // code.
	    PackageManager pm = getPackageManager();
	    
	    // Is the home launcher SenseUI?
	    boolean senseUI = false;
	    
	    // Scans every activity able to act as home, not only the default, for the class name in
	    // SENSE_UI_LAUNCHER_NAME.
	    final Intent HOME = new Intent( Intent.ACTION_MAIN );
	    HOME.addCategory( Intent.CATEGORY_HOME );
	    final List<ResolveInfo> homeActivities = pm.queryIntentActivities( HOME, PackageManager.MATCH_DEFAULT_ONLY );
	    for( ResolveInfo homeActivity : homeActivities )
	    {
	    	if( ( null != homeActivity.activityInfo ) && SENSE_UI_LAUNCHER_NAME.equals( homeActivity.activityInfo.name ) )
	    	{
	    		senseUI = true;
	    		Log.d("SenseUI detected\n");
	    		break;
	    	}
	    }
	   
	    // Does the default home launcher (TouchWiz or Sense) snap between pages?
	    boolean pageSnappingScroller = false;
	    
	    // Resolves the default home activity and matches its application label against two
	    // launcher names to set pageSnappingScroller.
	    final Intent defaultHomeIntent = new Intent( Intent.ACTION_MAIN );
	    defaultHomeIntent.addCategory( Intent.CATEGORY_HOME );
	    defaultHomeIntent.addCategory( Intent.CATEGORY_DEFAULT );
	    ResolveInfo homeActivityInfo = pm.resolveActivity( defaultHomeIntent, 0 );
	    String launcherName = pm.getApplicationLabel(homeActivityInfo.activityInfo.applicationInfo).toString();
	    if( launcherName.contains("TouchWiz") || launcherName.contains("Sense") )
	    	pageSnappingScroller = true;

	    String lang = locale.getLanguage();
	    String country = locale.getCountry();
	    Log.d("locale: " + lang + " country: " + country);
	    
	    // Any language not matched below keeps code 0; the codes are values native code expects.
	    int localeCode = 0; // english
	    
	    // Only the language part is compared, so every country variant of a language gets the same
	    // code except Chinese.
	    if( lang.equals("fr") )
	    {
	    	localeCode = 3;
	    }
	    else if( lang.equals("ja") )
	    {
	    	localeCode = 5;
	    }
	    else if( lang.equals("ko") )
	    {
	    	localeCode = 6;
	    }
	    else if( lang.equals("ru") )
	    {
	    	localeCode = 8;
	    }
	    else if( lang.equals("tr") )
	    {
	    	localeCode = 9;
	    }
	    else if( lang.equals("zh") )
	    {
	    	// Simplified Chinese
    		if( country.equals("CN") || country.equals("SG") )
    		{
    			// Chinese in CN or SG gets 10; every other country, for example zh_TW or zh_HK,
    			// gets 11.
    			localeCode = 10;
    		}
    		else
    		{
    			localeCode = 11;
    		}
	    }
	    
	    // Locale and launcher flags are sent once per service creation, not per engine.
	    JNI.setLocale(localeCode, senseUI, pageSnappingScroller);
    }
    
    
    @Override
    public void onDestroy()
    {
    	// Stops call-state callbacks before the service is torn down so the listener no longer
    	// fires.
    	if( null != mTelephonyManager )
    		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    	super.onDestroy();
    }
    
    @Override
    public Engine onCreateEngine()
    {		
        // Each call builds a new engine with its own native ID, so more than one can be alive at
        // once.
        return new WallpaperEngine();
    }

    //***************************************************************************//
    //                             WallpaperEngine                               //
    //***************************************************************************//

    private final class WallpaperEngine extends Engine implements WeatherClient.WeatherEventListener, WeatherClient.CityEventListener, SharedPreferences.OnSharedPreferenceChangeListener
    {
    	/**
    	 * Random ID under which this engine registers with native code; every surface, size, pause
    	 * and tap call for this engine passes it.
    	 */
    	private int     mID = 0;
    	private int     mWidth;
    	private int     mHeight;
    	private SharedPreferences mPreferences = null;
    	
    	@Override
    	public void onCreate(SurfaceHolder surfaceHolder)
    	{
    		super.onCreate(surfaceHolder);
    		
    		// Touch events are enabled here so onTouchEvent receives them for tap and drag
    		// handling.
    		mSurfaceRect = surfaceHolder.getSurfaceFrame();
    		setTouchEventsEnabled(true);
    		
    		Random random = new Random();
    		mID = random.nextInt();
    		
    		Log.d( mID + ": onCreate() WallpaperEngine" );
    		
    		// The engine registers with native code before any surface callback can pass mID.
    		JNI.registerID( mID, 
    						getApplicationContext(), 
    						getAssets() );
    		
    		// Preferences are read when the engine becomes visible and cleared in onDestroy.
    		mPreferences = getSharedPreferences( SettingsActivity.SHARED_PREFS_NAME, MODE_PRIVATE );
    	}
    	
    	@Override
    	public void onDestroy()
    	{
    		// Unregisters from native code, then cancels the weather timer so no refresh task runs
    		// afterwards.
    		JNI.unregisterID(mID);
    		mTimer.cancel();
    		super.onDestroy();
    		
    		// Nulling preferences signals late weather callbacks that this engine is gone; both
    		// onCityListRetrieved and onWeatherRetrieved check it.
    		mPreferences = null;
    	}
    	
    	@Override
    	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    	{
    		// Any preference change is pushed to SettingsActivity's static copy; the listener is
    		// registered only while visible.
    		SettingsActivity.setSharedPreferences(sharedPreferences);
    	}

    	/**
    	 * Last visibility seen, so onVisibilityChanged acts only on a real change between hidden
    	 * and visible.
    	 */
    	private boolean mIsVisible = false;
    	
        @Override
        public void onSurfaceChanged( SurfaceHolder holder,
        							  int           format,
        							  int           width,
        							  int           height )
        {
        	mSurfaceRect = holder.getSurfaceFrame();
        	
        	Surface surface = holder.getSurface();
        	
        	Log.d( mID + ": onSurfaceChanged" + " " + format + " " + width + " " + height + " " + holder.toString() + " " + surface.describeContents() + " " + surface.toString() );
        	
        	// Size is cached because onVisibilityChanged sends surface and size together on each
        	// show.
        	mWidth  = width;
        	mHeight = height;
        	
        	JNI.setSurfaceSize(mID, width, height);
        }
    	
        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
        	mSurfaceRect = holder.getSurfaceFrame();
        	
        	Surface surface = holder.getSurface();
        	
        	Log.d( mID + ": onSurfaceCreated " + holder.toString() + " " + surface.describeContents() + " " + surface.toString() );
        	
            // Hands the new surface to native code under this engine's ID; onSurfaceDestroyed
            // sends null for the same ID.
            JNI.setSurface( mID, surface );
        }
    	
        @Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
        {
        	mSurfaceRect = null;
        	
        	Log.d( mID + ": onSurfaceDestroyed" );
        	
            JNI.setSurface( mID, null );
        }
        
        @Override
		public void onVisibilityChanged(boolean visible)
        {
	        Log.d( mID + ": onVisibilityChanged " + visible );
        	
        	super.onVisibilityChanged(visible);
        	
        	// Repeated calls with the same visibility fall through both branches and only update
        	// mIsVisible.
        	if( visible && !mIsVisible )
			{
				Log.d( mID + ":   Became visible" );
				
				// The native side is told whether this engine is the preview before it is
				// unpaused.
				JNI.setIsPreview( isPreview() );
				
				// When the accelerometer preference is off no sensor is registered, so no motion
				// gesture fires.
				boolean asGlobal = mPreferences.getBoolean("accelerometer_on_off", true);
				if( asGlobal )
				{
					if( null != mSensorManager )
					{
						if( null != mGravitySensor )
							mSensorManager.registerListener( mSensorListener, mGravitySensor, SensorManager.SENSOR_DELAY_GAME );
						else
					    	Log.e("GravitySensor is NULL", false);
						
						if( null != mAccelerationSensor )
							mSensorManager.registerListener( mSensorListener, mAccelerationSensor, SensorManager.SENSOR_DELAY_GAME );
						else
					    	Log.e("AccelerationSensor is NULL", false);

						if( null != mGyroscopeSensor )
						{
							// The gyroscope is registered here only when already held upright;
							// otherwise the gravity branch of the listener adds it once the device
							// is raised.
							if( mHeldVertically )
								mSensorManager.registerListener( mSensorListener, 	
																 mGyroscopeSensor, 
																 SensorManager.SENSOR_DELAY_GAME );
						}
						else
					    	Log.e("GravitySensor is NULL", false);
					}
				}
				
				// The weather preference is re-read on every show, so a change in settings applies
				// the next time the wallpaper appears.
				mIsWeatherOn = mPreferences.getBoolean("weather_on_off", true);
				if( mIsWeatherOn )
				{
					RefreshWeather();
				}
				else
				{
					// Turning weather off clears the active flag so a later show with weather on
					// will run RefreshWeather again.
					mIsWeatherActive = false;
					mWeatherClient = null;
					// Sends neutral weather: fade on, wind 1.0, no snow, rain, lightning or fog,
					// with intensities at 1.0.
					JNI.setWeather(true, 1.0f, false, 1.0f, false, 1.0f, false, false);
				}
				
		    	// The change listener lives only while visible and is removed in the hidden
		    	// branch.
		    	mPreferences.registerOnSharedPreferenceChangeListener(this);
		    	SettingsActivity.setSharedPreferences(mPreferences);
				
				SurfaceHolder holder = getSurfaceHolder();
				
				Surface surface = holder.getSurface();
				
				Log.d( mID + ": onVisibilityChanged " + mWidth + " " + mHeight + " " + holder.toString() + " " + surface.describeContents() + " " + surface.toString() );
	        	
			
				// Surface and size are re-sent together so native drawing matches the current
				// surface when resuming.
				JNI.setSurfaceAndSurfaceSize( mID, 
					                          surface, 
					                          mWidth, 
				                              mHeight );
				
				// Unpausing comes after the surface is set, and ThinkLink and Backgrounds refresh
				// only after that.
				JNI.setUnpaused(mID);
				
				if( !mDisableThinkLink )
				    mThinkLink.refresh();
				
				if( !mDisableBackgrounds )
					mBackgrounds.refresh();
			}
			else if( !visible && mIsVisible )
			{
				Log.d( mID + ":   Became hidden" );
				
				// Native rendering pauses first, then the preference listener and every present
				// sensor are dropped, including the gyroscope even if it was never added.
				JNI.setPaused(mID);
				
		    	mPreferences.unregisterOnSharedPreferenceChangeListener(this);
		    	
				if( null != mGravitySensor )
					mSensorManager.unregisterListener( mSensorListener, mGravitySensor );
				
				if( null != mAccelerationSensor )
					mSensorManager.unregisterListener( mSensorListener, mAccelerationSensor );
				
				if( null != mGyroscopeSensor )
					mSensorManager.unregisterListener( mSensorListener, mGyroscopeSensor );
			}
			
	    	// Updated after both branches so the next call compares against this one.
	    	mIsVisible = visible;
		}
        
        
        
        @Override
        public void onOffsetsChanged( float xOffset, 
        		                      float yOffset,
                                      float xOffsetStep, 
                                      float yOffsetStep,
                                      int   xPixelOffset, 
                                      int   yPixelOffset )
        {
        	super.onOffsetsChanged( xOffset, 
        			                yOffset, 
        			                xOffsetStep, 
        			                yOffsetStep,
        			                xPixelOffset, 
        			                yPixelOffset );
        	
            // Home-screen scroll offsets go to native code unchanged, after the base class has
            // seen them.
            JNI.onOffsetsChanged( xOffset, 
            	                  yOffset, 
                                  xOffsetStep, 
                                  yOffsetStep,
                                  xPixelOffset, 
                                  yPixelOffset );
        }
        
        
		private void handleTap( int x,
				                int y )
		{
			// Taps within 50 ms of the last accepted one are dropped; touch and the tap command
			// share this check.
			if( System.currentTimeMillis() - mLastTapTime >= 50 )
			{
                mLastTapTime = System.currentTimeMillis();
				
                // Native code decides what was hit: 1 opens a store listing, 2 opens the current
                // ThinkLink URL, anything else does nothing here.
                int tapResult = JNI.onTap(x, y);
                if( tapResult == 1 )
                {
                	Log.d("  tapResult == 1");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.JALBETRO.VME"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(intent);
                }
                else if( tapResult == 2 &&
                		 !mDisableThinkLink )
                {
                	Log.d("  tapResult == 2");
                	
                	Log.d("  !mDisableThinkLink");
                    // The thought is cleared after opening, so a second tap does nothing until
                    // ThinkLink supplies another.
                    if( null != mThinkLink.mCurrentThought )
                    {
                    	Log.d("  mThinkLink.mCurrentThought != null  " + mThinkLink.mCurrentThought.URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mThinkLink.mCurrentThought.URL));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        
                        GameAnalytics.newDesignEvent(mThinkLink.mCurrentThought.TitleString, Float.valueOf(1));
                        
                        mThinkLink.mCurrentThought = null;
                    }
                }
			}
		}
		
        /**
         * X position of the previous down or move event, used to send horizontal drag deltas.
         */
        private float mLastX = 0.0f;
        
        @Override
        public void onTouchEvent(MotionEvent event)
        {
        	if( event.getAction() == MotionEvent.ACTION_DOWN )
        	{
        		Log.d("ACTION_DOWN " + event.getX() + " " + event.getY() );
        		mTouchDown = true;
        		mTouchDownX = event.getX();
        		mTouchDownY = event.getY();
        	}
        	else if( event.getAction() == MotionEvent.ACTION_UP &&
        			 mTouchDown )
        	{
        		mTouchDown = false;
        		
        		// With no surface there is no size to normalise movement against, so no tap is
        		// reported.
        		if( null != mSurfaceRect )
        		{
            		// Movement is a fraction of surface size: on a 1080-pixel-wide surface a
            		// 40-pixel slide gives 0.037, still a tap, while 60 pixels gives 0.056 and is
            		// not.
            		float xMovement = (mTouchDownX - event.getX()) / mSurfaceRect.width();
            		float yMovement = (mTouchDownY - event.getY()) / mSurfaceRect.height();
            		
            		Log.d("  ACTION_UP " + event.getX() + " " + event.getY() + " -> " + xMovement + " " + yMovement);
            		// Only treat it as a tap if the finger barely moved in either direction
            		if( Math.abs(xMovement) < 0.05f && 
            			Math.abs(yMovement) < 0.05f )
            		{
            			handleTap( (int)event.getX(),
             					   (int)event.getY() );
                    }
        		}
        	}
        	
        	// Drag tracking runs after tap detection and for every event, so moves are forwarded
        	// even during a gesture that later ends as a tap.
        	if( event.getAction() == MotionEvent.ACTION_DOWN )
        		mLastX = event.getX();
        	if( event.getAction() == MotionEvent.ACTION_MOVE )
        	{
        		// Only the horizontal change since the previous event is sent, for example 300
        		// then 280 sends -20.
        		JNI.moveX(event.getX() - mLastX);
        		mLastX = event.getX();
        	}
        	
        	super.onTouchEvent(event);
        }

        @Override
        public Bundle onCommand( String action, 
        						 int x, 
        						 int y, 
        						 int z, 
        						 Bundle extras, 
        						 boolean resultRequested  )
        {
        	Log.d("onCommand " + action + " " + x + " " + y);

        	// Launcher tap commands use the same handler and debounce as direct touches.
        	if( action.equals("android.wallpaper.tap") )
        	{
        		handleTap(x, y);
        	}
        	// A drop on the home screen is forwarded with no coordinates.
        	if( action.equals("android.home.drop") )
        	{
        		JNI.onDrop();
        	}
        	
        	// Every command, handled or not, is passed on to the base class and its result
        	// returned.
        	return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDesiredSizeChanged( int desiredWidth, 
        								  int desiredHeight )
    	{
            super.onDesiredSizeChanged(desiredWidth, desiredHeight);
            
            Log.d( mID + ": onDesiredSizeChanged " + desiredWidth + " " + desiredHeight );
    	}
    	
    	@Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder)
    	{
    		super.onSurfaceRedrawNeeded(holder);
    		
    		Log.d( mID + ": onSurfaceRedrawNeeded" );
    	}
    	
        // Weather
        private boolean mIsWeatherActive = false;
        private boolean mIsWeatherOn = true;
    	
        private Location mLocation = null;
        private City mCity = null;
        private WeatherClient mWeatherClient = null;
        private WeatherClient.ClientBuilder mWeatherClientBuilder = new WeatherClient.ClientBuilder();
        private WeatherConfig mWeatherConfig = new WeatherConfig();
        private WallpaperEngine mEngine = this;
        
        /**
         * Runs at most once while mIsWeatherActive is true; it needs a last known location and
         * ends by starting an asynchronous city search.
         */
        private void RefreshWeather()
        {
			if( !mIsWeatherActive )
			{
				// Get Location if it isn't already found
				if( mLocation == null )
				{
					Log.d("Getting location manager");
					
				    LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				    
				    if( lm != null )
				    {						    	
				    	Log.d("  Getting location");
				    	
						try
						{
							// With the network provider enabled it is tried first, then GPS;
							// otherwise GPS first and then network, taking the first non-null
							// last-known fix.
							if( lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) )
							{
								mLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								if( null == mLocation )
									mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							}
							else
							{
								mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if( null == mLocation )
									mLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							}
						} catch (Exception exception)
						{
							// Any exception from the location calls, such as a missing permission,
							// is logged and leaves mLocation null, so weather stays inactive.
							Log.e(exception.toString(), false);
						}
				    	
				    	if( mLocation != null )
				    	{
				    		Log.d("    Location: " + mLocation.getLongitude() + " " + mLocation.getLatitude() );
				    	}
						else
							Log.e("    Unable to get location", true);
				    }
				    else
				    	Log.e("  LocationManager is null", false);
				}
				
				if( null != mLocation )
				{
					// Set before the client is built, so later visibility changes do not start
					// another search while this one is in use.
					mIsWeatherActive = true;
					
					// Requests metric units, English text and a single result for one day.
					mWeatherConfig.unitSystem = WeatherConfig.UNIT_SYSTEM.M;
			    	mWeatherConfig.lang = "en";
			    	mWeatherConfig.maxResult = 1;
			    	mWeatherConfig.numDays = 1;
			    	
			        LogUtils.DEBUG = true;
				    
			        try
					{
				    	// The provider index is fixed at "0", so parsing always selects
				    	// OpenWeatherMap; 1 to 3 would pick Yahoo, Forecast.io or Weather
				    	// Underground.
				    	String weatherProvider = "0";
				    	
				    	Log.d("weatherProvider: " + weatherProvider);
				    	
				    	int weatherProviderInt = Integer.parseInt(weatherProvider);
				    	
				    	IProviderType provider = null;
				    	if( weatherProviderInt == 0 )
				    		provider = new OpenweathermapProviderType();
				    	else if( weatherProviderInt == 1 )
				    		provider = new YahooProviderType();
				    	else if( weatherProviderInt == 2 )
				    		provider = new ForecastIOProviderType();
				    	else if( weatherProviderInt == 3 )
				    		provider = new WeatherUndergroundProviderType();
				    	
						// The builder is a field reused for each build; the client is attached to
						// the service context and reports to this engine.
						mWeatherClient = mWeatherClientBuilder
						        .attach(mContext)
						        .provider(provider)
						        .httpClient(WeatherClientDefault.class)
						        .config(mWeatherConfig)
						        .build();
					} catch (WeatherProviderInstantiationException exception)
					{
						Log.e(exception.toString(), false);
					}
			        
			        try
					{
						// The city search reports back through onCityListRetrieved or the error
						// callbacks on this engine.
						mWeatherClient.searchCity( mLocation.getLatitude(),
								    		       mLocation.getLongitude(),
								    		       mEngine );
					}
					catch (ApiKeyRequiredException exception)
					{
						Log.e(exception.toString(), false);
					}
				}
			}
        }
        
		@Override
		public void onConnectionError(Throwable t)
		{
			Log.e("onConnectionError: " + t, true );
		}
		
		@Override
		public void onWeatherError(WeatherLibException wle)
		{
			Log.e("onWeatherError: " + wle, true );
		}
		
		/**
		 * One timer per engine; onDestroy cancels it and nothing schedules on it afterwards.
		 */
		private Timer mTimer = new Timer();
		
		class RefreshWeatherTimerTask extends TimerTask
		{
            @Override
            public void run()
            {
            	// Runs on the timer's thread; while hidden or with weather off it skips the
            	// request but stays scheduled.
            	if( mIsVisible &&
            		mIsWeatherOn )
            	{
            		Log.d("RefreshWeatherTimerTask");
            		
            		try
					{
	            		// Requests current conditions for the first city from the search; results
	            		// arrive in onWeatherRetrieved.
	            		WeatherRequest weatherRequest = new WeatherRequest(mCity.getId());
						mWeatherClient.getCurrentCondition(weatherRequest, mEngine);
					}
					catch (ApiKeyRequiredException exception)
					{
						Log.e(exception.toString(), false);
					}
            	}
            }
		}
		
		@Override
		public void onCityListRetrieved(java.util.List<City> cityList)
		{
			// An empty city list, or one that arrives after onDestroy has cancelled the timer, sets
			// no city and starts no refresh timer.
			if( cityList.size() != 0 && null != mPreferences )
			{
				Log.d("onCityListRetrieved: " + cityList.get(0).getName() + " (" + cityList.get(0).getId() + ")");
				
				// Only the first city in the list is used and its name is sent to native code.
				mCity = cityList.get(0);
				
				JNI.setCityString( mCity.getName() );
				
				// Check every 10 minutes
				TimerTask refreshWeatherTimerTask = new RefreshWeatherTimerTask();
				// Delay 0 fetches immediately, then every 600000 ms, that is 1000 × 60 × 10, ten
				// minutes.
				mTimer.scheduleAtFixedRate(refreshWeatherTimerTask, 0, 1000 * 60 * 10);
			}
		}

		
		/**
		 * Mixed rain-snow counts as both snow and rain, so both effects are shown for it.
		 */
		public boolean isSnow( WeatherCode weatherCode )
		{
			return weatherCode == WeatherCode.MIXED_RAIN_SNOW ||
				   weatherCode == WeatherCode.MIXED_SNOW_SLEET ||
				   weatherCode == WeatherCode.SNOW_FLURRIES ||
				   weatherCode == WeatherCode.LIGHT_SNOW_SHOWERS ||
				   weatherCode == WeatherCode.BLOWING_SNOW ||
				   weatherCode == WeatherCode.SNOW ||
				   weatherCode == WeatherCode.HEAVY_SNOW ||
				   weatherCode == WeatherCode.SCATTERED_SNOW_SHOWERS ||
				   weatherCode == WeatherCode.SNOW_SHOWERS;
		}
		
		/**
		 * Unlisted codes keep 1.0, but the value is only sent with isSnow, so non-snow codes do
		 * not use it.
		 */
		public float getSnowIntensity( WeatherCode weatherCode )
		{
			// Example: SNOW gives 0.75, SNOW_SHOWERS 0.4, SNOW_FLURRIES 0.2 and HEAVY_SNOW 1.0.
			float snowIntensity = 1.0f;
			switch( weatherCode )
			{
			case MIXED_RAIN_SNOW:
			case MIXED_SNOW_SLEET:
			case SNOW_SHOWERS:
				snowIntensity = 0.4f;
				break;
			case SNOW_FLURRIES:
			case LIGHT_SNOW_SHOWERS:
			case BLOWING_SNOW:
			case SCATTERED_SNOW_SHOWERS:
				snowIntensity = 0.2f;
				break;
				
			case SNOW:
				snowIntensity = 0.75f;
				break;
				
			case HEAVY_SNOW:
				snowIntensity = 1.0f;
				break;
			}
			
			return snowIntensity;
		}
		
		/**
		 * Storms, hurricanes, showers and freezing rain or drizzle all count as rain.
		 */
		public boolean isRain( WeatherCode weatherCode )
		{
			return weatherCode == WeatherCode.TROPICAL_STORM ||
				   weatherCode == WeatherCode.HURRICANE ||
				   weatherCode == WeatherCode.SEVERE_THUNDERSTORMS ||
				   weatherCode == WeatherCode.THUNDERSTORMS ||
				   weatherCode == WeatherCode.MIXED_RAIN_SNOW ||
				   weatherCode == WeatherCode.MIXED_RAIN_SLEET ||
				   weatherCode == WeatherCode.FREEZING_DRIZZLE ||
				   weatherCode == WeatherCode.FREEZING_RAIN ||
				   weatherCode == WeatherCode.SHOWERS ||
				   weatherCode == WeatherCode.HEAVY_SHOWERS ||
				   weatherCode == WeatherCode.MIXED_RAIN_AND_HAIL ||
				   weatherCode == WeatherCode.ISOLATED_THUNDERSTORMS ||
				   weatherCode == WeatherCode.SCATTERED_THUNDERSTORMS ||
				   weatherCode == WeatherCode.SCATTERED_THUNDERSTORMS_1 ||
				   weatherCode == WeatherCode.SCATTERED_SHOWERS ||
				   weatherCode == WeatherCode.THUNDERSHOWERS ||
				   weatherCode == WeatherCode.ISOLATED_THUDERSHOWERS;
		}
		
		/**
		 * Rain codes absent from the switch keep 1.0: THUNDERSTORMS, HEAVY_SHOWERS and
		 * TROPICAL_STORM give full intensity, while SHOWERS gives 0.75.
		 */
		public float getRainIntensity( WeatherCode weatherCode )
		{
			float rainIntensity = 1.0f;
			switch( weatherCode )
			{
			case MIXED_RAIN_SNOW:
			case MIXED_RAIN_SLEET:
			case MIXED_RAIN_AND_HAIL:
			case SCATTERED_THUNDERSTORMS:
			case SCATTERED_THUNDERSTORMS_1:
			case SCATTERED_SHOWERS:
				rainIntensity = 0.5f;
				break;
				
			case FREEZING_DRIZZLE:
			case ISOLATED_THUNDERSTORMS:
			case ISOLATED_THUDERSHOWERS:
				rainIntensity = 0.25f;
				break;
				
			case FREEZING_RAIN:
			case SHOWERS:
				rainIntensity = 0.75f;
				break;
			}
			
			return rainIntensity;
		}
		
		/**
		 * Every code here is also in isRain, so lightning always comes with rain.
		 */
		public boolean isLightning( WeatherCode weatherCode )
		{
			return weatherCode == WeatherCode.SEVERE_THUNDERSTORMS ||
				   weatherCode == WeatherCode.THUNDERSTORMS ||
				   weatherCode == WeatherCode.ISOLATED_THUNDERSTORMS ||
				   weatherCode == WeatherCode.SCATTERED_THUNDERSTORMS||
				   weatherCode == WeatherCode.SCATTERED_THUNDERSTORMS_1||
				   weatherCode == WeatherCode.THUNDERSHOWERS ||
				   weatherCode == WeatherCode.ISOLATED_THUDERSHOWERS;
		}
		
		/**
		 * Fog is the single FOGGY code; hazy or smoky codes do not turn it on.
		 */
		public boolean isFog( WeatherCode weatherCode )
		{
			return weatherCode == WeatherCode.FOGGY;
		}
		
		@Override
		public void onWeatherRetrieved(CurrentWeather currentWeather)
		{
			Log.d("onWeatherRetrieved: " + currentWeather.weather.currentCondition.getWeatherCode() +
					                       " (" + currentWeather.weather.currentCondition.getWeatherCode().getCode() + ")" );
			
			// The code's enum name goes to native code as text, and the same code drives every
			// effect flag below.
			WeatherCode weatherCode = currentWeather.weather.currentCondition.getWeatherCode();
			
			JNI.setWeatherString( weatherCode.toString() );
 
			// Fading defaults to on, both when the preference is missing and when onDestroy has
			// already cleared preferences.
			boolean fadeIn = mPreferences != null ? mPreferences.getBoolean("weather_fade", true) : true;
			// Wind speed is scaled by one tenth, so a reported 5.0 becomes 0.5; each effect flag
			// is paired with its intensity.
			JNI.setWeather( fadeIn,
					        currentWeather.weather.wind.getSpeed() / 10.0f,
					       isSnow(weatherCode), getSnowIntensity(weatherCode),
					       isRain(weatherCode), getRainIntensity(weatherCode),
					       isLightning(weatherCode),
					       isFog(weatherCode) );
		}
    }
    
    /**
     * Loads the native library when the class is initialised, before any engine or listener calls
     * into JNI.
     */
    static
    {
        System.loadLibrary("JalbetroWallpaper");
    }
}
