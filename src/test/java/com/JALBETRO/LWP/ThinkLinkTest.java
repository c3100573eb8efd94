package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThinkLinkTest
{
	@Test
	public void shownWallpaperThinksAndBubbleTapOpensTheThoughtOnce() throws Exception
	{
		WallpaperHost host = WallpaperHost.showSwitchingOn("think_link_on_off");

		String line = WallpaperHost.waitFor("setThinkLink true .+");
		ThinkLink.Thought thought = host.mService.mThinkLink.mCurrentThought;
		assertEquals("setThinkLink true " + thought.TitleString, line);
		assertTrue(Files.readAllLines(Paths.get("stubs/web/gifs.tsv")).stream()
				.anyMatch(row -> row.endsWith("\t" + thought.URL + "\t" + thought.TitleString)));

		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(thought.URL, intent.getDataString());
		assertNull(host.mService.mThinkLink.mCurrentThought);

		Thread.sleep(60);
		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void switchedOffSendsFalseAndFetchesNothing() throws Exception
	{
		WallpaperHost.preferences().edit().putBoolean("think_link_on_off", false).commit();
		long requests = WallpaperHost.requests("/v1/gifs/random");

		WallpaperHost host = WallpaperHost.start(false);
		host.setVisibility(true);
		Thread.sleep(100);
		WallpaperHost.idle();

		assertEquals("setThinkLink false ", WallpaperHost.log().get(WallpaperHost.log().size() - 1));
		assertEquals(requests, WallpaperHost.requests("/v1/gifs/random"));
		assertNull(host.mService.mThinkLink.mCurrentThought);
	}
}
