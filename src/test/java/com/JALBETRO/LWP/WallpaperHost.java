package com.JALBETRO.LWP;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.JALBETRO.LWP.web.WebStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManagerGlobal;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the system's part: binds LiveWallpaperService, attaches an engine and drives it. */
final class WallpaperHost extends IWallpaperConnection.Stub
{
	static final int WIDTH = 1080;
	static final int HEIGHT = 1920;

	LiveWallpaperService mService;
	IWallpaperEngine mEngine;

	static WallpaperHost start(boolean preview) throws Exception
	{
		return start(preview, "com.android.launcher3.Launcher", "Launcher3");
	}

	/** Installs the device's home launcher, then starts the wallpaper and attaches an engine. */
	static WallpaperHost start(boolean preview, String launcherActivity, String launcherLabel) throws Exception
	{
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName home = new ComponentName("com.example.launcher", launcherActivity);
		packageManager.addActivityIfNotPresent(home).applicationInfo.nonLocalizedLabel = launcherLabel;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(home, filter);

		// The engine reports visibility only while the display is on.
		DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		info.committedState = Display.STATE_ON;
		Method changeDisplay = ShadowDisplayManagerGlobal.class.getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
		changeDisplay.setAccessible(true);
		changeDisplay.invoke(Shadow.extract(DisplayManagerGlobal.getInstance()), Display.DEFAULT_DISPLAY, info);

		WebStandIn.start();
		WallpaperHost host = new WallpaperHost();
		host.mService = Robolectric.buildService(LiveWallpaperService.class).create().get();
		IWallpaperService wallpaper = IWallpaperService.Stub.asInterface(host.mService.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		wallpaper.attach(host, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, WIDTH, HEIGHT, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		idle();
		return host;
	}

	/**
	 * Attaching shows the engine once and hides it again; the setting is switched on only for the
	 * showing that follows, so its background work starts once, while the wallpaper is shown.
	 */
	static WallpaperHost showSwitchingOn(String setting) throws Exception
	{
		preferences().edit().putBoolean(setting, false).commit();
		WallpaperHost host = start(false);
		preferences().edit().putBoolean(setting, true).commit();
		host.setVisibility(true);
		return host;
	}

	/** How many requests the web stand-in has had whose path starts with prefix. */
	static long requests(String prefix)
	{
		synchronized (WebStandIn.mRequests)
		{
			return WebStandIn.mRequests.stream().filter(request -> request.startsWith(prefix)).count();
		}
	}

	/** Shows or hides the engine, as the system does when the wallpaper's window is shown or hidden. */
	void setVisibility(boolean visible) throws Exception
	{
		mEngine.setVisibility(visible);
		idle();
	}

	void touch(int action, float x, float y) throws Exception
	{
		mEngine.dispatchPointer(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		idle();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences preferences()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Lines the renderer logged from line 'from' on. */
	static List<String> logFrom(int from) throws Exception
	{
		List<String> log = log();
		return log.subList(Math.min(from, log.size()), log.size());
	}

	/** Waits up to ten seconds for background work to log a line that matches regex. */
	static String waitFor(String regex) throws Exception
	{
		for (int i = 0; i < 500; i++)
		{
			idle();
			for (String line : log())
			{
				if (line.matches(regex))
				{
					return line;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + regex + " in " + log());
	}

	/** The renderer stand-in's log, a line a call. */
	static List<String> log() throws Exception
	{
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "renderer.log");
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
	}

	@Override
	public void attachEngine(IWallpaperEngine engine, int displayId)
	{
		mEngine = engine;
	}

	@Override
	public void engineShown(IWallpaperEngine engine)
	{
	}

	@Override
	public ParcelFileDescriptor setWallpaper(String name)
	{
		return null;
	}

	@Override
	public void onWallpaperColorsChanged(WallpaperColors colors, int displayId)
	{
	}

	@Override
	public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId)
	{
	}
}
