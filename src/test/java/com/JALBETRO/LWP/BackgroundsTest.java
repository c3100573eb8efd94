package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest
{
	private static final String XML_ID = "e82dcb60-beb9-11e4-8e6d-22000ae30829";

	@Rule
	public TemporaryFolder mCloud = new TemporaryFolder();

	private Backgrounds mBackgrounds;
	private File mRoot;

	@Before
	public void setUp() throws Exception
	{
		// The downloads run at once, in order, instead of on AsyncTask's thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		System.setProperty("kii.cloud.dir", mCloud.getRoot().getPath());
		mBackgrounds = WallpaperHost.start(false).mService.mBackgrounds;
		JNI.setIsPreview(false);
		mRoot = new File(mBackgrounds.mContext.getFilesDir(), "Backgrounds");
	}

	private static String day(int fromToday)
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
	}

	private static String xml(int start, int end, String... planes)
	{
		StringBuilder xml = new StringBuilder("<Backgrounds><DateStart>" + day(start) + "</DateStart><DateEnd>" + day(end) + "</DateEnd>");
		for (String plane : planes)
		{
			xml.append("<Plane><PNGBucket>JALBETRO_LWP</PNGBucket><PNGID>").append(plane).append("</PNGID>")
					.append("<Position><Left>-1</Left><Right>1</Right><Top>2</Top><Bottom>0.5</Bottom></Position><Animation>")
					.append("<Frame><Time>0</Time><X>0</X><Y>0</Y></Frame><Frame><Time>1</Time><X>0.5</X><Y>0</Y></Frame></Animation></Plane>");
		}
		return xml.append("</Backgrounds>").toString();
	}

	private static void write(File file, String text, long modified) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		file.setLastModified(modified);
	}

	private String plane(String id)
	{
		return "addBackgroundPlane " + mRoot + "/Images/" + id + ".png -1 1 2 0.5 2";
	}

	@Test
	public void planesShowWhileTodayIsInRange() throws Exception
	{
		write(new File(mRoot, "backgrounds.xml"), xml(-1, 1, "tree", "sun"), 0);
		mBackgrounds.init();
		int from = WallpaperHost.log().size();
		mBackgrounds.refresh();

		assertEquals(Arrays.asList("clearBackgroundPlanes", plane("tree"), plane("sun")), WallpaperHost.logFrom(from));
	}

	@Test
	public void pastRangeOrBrokenFileClearsPlanes() throws Exception
	{
		write(new File(mRoot, "backgrounds.xml"), xml(-9, -2, "tree"), 0);
		mBackgrounds.init();
		int from = WallpaperHost.log().size();
		mBackgrounds.refresh();
		assertEquals(Arrays.asList("clearBackgroundPlanes"), WallpaperHost.logFrom(from));

		write(new File(mRoot, "backgrounds.xml"), xml(-1, 1, "tree").replace("<Left>-1</Left>", "<Left></Left>"), 0);
		mBackgrounds.init();
		from = WallpaperHost.log().size();
		mBackgrounds.refresh();
		assertEquals(Arrays.asList("clearBackgroundPlanes"), WallpaperHost.logFrom(from));
	}

	@Test
	public void newerXmlIsDownloadedOnceADay() throws Exception
	{
		File cloudXml = new File(mCloud.getRoot(), "JALBETRO_LWP/" + XML_ID);
		write(cloudXml, xml(-1, 1, "tree"), 1700000000000L);
		mBackgrounds.init();
		mBackgrounds.refresh();

		assertEquals(xml(-1, 1, "tree"), new String(Files.readAllBytes(new File(mRoot, "backgrounds.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals(1700000000000L, WallpaperHost.preferences().getLong(Backgrounds.LAST_XML_MODIFIED_TIME_BACKGROUNDS, 0));

		// The same day, a newer file in the store is not asked for; the downloaded planes show.
		write(cloudXml, xml(-1, 1, "sun"), 1700000100000L);
		int from = WallpaperHost.log().size();
		mBackgrounds.refresh();
		assertEquals(Arrays.asList("clearBackgroundPlanes", plane("tree")), WallpaperHost.logFrom(from));
		assertEquals(1700000000000L, WallpaperHost.preferences().getLong(Backgrounds.LAST_XML_MODIFIED_TIME_BACKGROUNDS, 0));
	}

	@Test
	public void planeImageIsDownloadedOnce() throws Exception
	{
		write(new File(mRoot, "backgrounds.xml"), xml(-1, 1, "tree"), 0);
		File cloudPng = new File(mCloud.getRoot(), "JALBETRO_LWP/tree");
		write(cloudPng, "first", 0);
		mBackgrounds.init();
		File png = new File(mRoot, "Images/tree.png");
		assertTrue(png.exists());

		write(cloudPng, "second", 0);
		mBackgrounds.init();
		assertEquals("first", new String(Files.readAllBytes(png.toPath()), StandardCharsets.UTF_8));
	}
}
