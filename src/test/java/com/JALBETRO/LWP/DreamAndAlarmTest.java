package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DreamAndAlarmTest
{
	@Test
	public void alarmAlertTriggersAnimationThree() throws Exception
	{
		WallpaperHost.start(false);
		int from = WallpaperHost.log().size();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.deskclock.ALARM_DISMISS"));
		WallpaperHost.idle();

		assertEquals(Arrays.asList("triggerAnimation 3"), WallpaperHost.logFrom(from));
	}

	@Test
	public void daydreamHandsItsSurfaceToRendererWhileDreaming() throws Exception
	{
		ServiceController<DayDreamService> controller = Robolectric.buildService(DayDreamService.class).create();
		DayDreamService dream = controller.get();
		String id = WallpaperHost.log().get(1).split(" ")[1];

		// The system's part, which Robolectric cannot do on SDK 35: the dream's activity and its window, then its callbacks.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Window window = activity.getWindow();
		ReflectionHelpers.setField(dream, "mActivity", activity);
		ReflectionHelpers.setField(dream, "mWindow", window);
		dream.onAttachedToWindow();
		assertFalse(dream.isInteractive());
		assertTrue(dream.isFullscreen());
		SurfaceView view = (SurfaceView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		// The callbacks the dream added, called with the view's own holder, which holds its surface.
		SurfaceHolder holder = ReflectionHelpers.getField(view, "mSurfaceHolder");
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		}
		dream.onDreamingStarted();
		dream.onDreamingStopped();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceDestroyed(holder);
		}
		controller.destroy();

		assertTrue(activity.isFinishing());

		assertEquals(Arrays.asList("registerID " + id, "setSurface " + id + " surface", "setSurfaceSize " + id + " 480 800",
				"setPreferencesOptions false 50 1 0 4 true true 0.5 0.5", "setUnpaused " + id, "setPaused " + id,
				"setSurface " + id + " null", "unregisterID " + id), WallpaperHost.logFrom(1));
	}
}
