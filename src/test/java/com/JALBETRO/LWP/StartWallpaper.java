package com.JALBETRO.LWP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Android binds LiveWallpaperService, attaches a home-screen engine and shows
 * it, as when the app is set as the wallpaper; then the renderer's log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper
{
	@Test
	public void start() throws Exception
	{
		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);
		WallpaperHost.waitFor("setThinkLink true .+");
		System.out.println(String.join("\n", WallpaperHost.log()));
	}
}
