// Stands in for the R class that the Android build generates for weatherlib from its R.txt (the aar's
// classes.jar has none, and WeatherCode reads it): the same ids as the app's own R, as a merged build gives them.
package com.survivingwithandroid.weather.lib;

public final class R
{
	public static final class string
	{
		public static final int app_name = com.JALBETRO.LWP.R.string.app_name;
		public static final int weather_text_000 = com.JALBETRO.LWP.R.string.weather_text_000;
		public static final int weather_text_001 = com.JALBETRO.LWP.R.string.weather_text_001;
		public static final int weather_text_002 = com.JALBETRO.LWP.R.string.weather_text_002;
		public static final int weather_text_003 = com.JALBETRO.LWP.R.string.weather_text_003;
		public static final int weather_text_004 = com.JALBETRO.LWP.R.string.weather_text_004;
		public static final int weather_text_005 = com.JALBETRO.LWP.R.string.weather_text_005;
		public static final int weather_text_006 = com.JALBETRO.LWP.R.string.weather_text_006;
		public static final int weather_text_007 = com.JALBETRO.LWP.R.string.weather_text_007;
		public static final int weather_text_008 = com.JALBETRO.LWP.R.string.weather_text_008;
		public static final int weather_text_009 = com.JALBETRO.LWP.R.string.weather_text_009;
		public static final int weather_text_010 = com.JALBETRO.LWP.R.string.weather_text_010;
		public static final int weather_text_011 = com.JALBETRO.LWP.R.string.weather_text_011;
		public static final int weather_text_012 = com.JALBETRO.LWP.R.string.weather_text_012;
		public static final int weather_text_013 = com.JALBETRO.LWP.R.string.weather_text_013;
		public static final int weather_text_014 = com.JALBETRO.LWP.R.string.weather_text_014;
		public static final int weather_text_015 = com.JALBETRO.LWP.R.string.weather_text_015;
		public static final int weather_text_016 = com.JALBETRO.LWP.R.string.weather_text_016;
		public static final int weather_text_017 = com.JALBETRO.LWP.R.string.weather_text_017;
		public static final int weather_text_018 = com.JALBETRO.LWP.R.string.weather_text_018;
		public static final int weather_text_019 = com.JALBETRO.LWP.R.string.weather_text_019;
		public static final int weather_text_020 = com.JALBETRO.LWP.R.string.weather_text_020;
		public static final int weather_text_021 = com.JALBETRO.LWP.R.string.weather_text_021;
		public static final int weather_text_022 = com.JALBETRO.LWP.R.string.weather_text_022;
		public static final int weather_text_023 = com.JALBETRO.LWP.R.string.weather_text_023;
		public static final int weather_text_024 = com.JALBETRO.LWP.R.string.weather_text_024;
		public static final int weather_text_025 = com.JALBETRO.LWP.R.string.weather_text_025;
		public static final int weather_text_026 = com.JALBETRO.LWP.R.string.weather_text_026;
		public static final int weather_text_027 = com.JALBETRO.LWP.R.string.weather_text_027;
		public static final int weather_text_028 = com.JALBETRO.LWP.R.string.weather_text_028;
		public static final int weather_text_029 = com.JALBETRO.LWP.R.string.weather_text_029;
		public static final int weather_text_030 = com.JALBETRO.LWP.R.string.weather_text_030;
		public static final int weather_text_031 = com.JALBETRO.LWP.R.string.weather_text_031;
		public static final int weather_text_032 = com.JALBETRO.LWP.R.string.weather_text_032;
		public static final int weather_text_033 = com.JALBETRO.LWP.R.string.weather_text_033;
		public static final int weather_text_034 = com.JALBETRO.LWP.R.string.weather_text_034;
		public static final int weather_text_035 = com.JALBETRO.LWP.R.string.weather_text_035;
		public static final int weather_text_036 = com.JALBETRO.LWP.R.string.weather_text_036;
		public static final int weather_text_037 = com.JALBETRO.LWP.R.string.weather_text_037;
		public static final int weather_text_038 = com.JALBETRO.LWP.R.string.weather_text_038;
		public static final int weather_text_039 = com.JALBETRO.LWP.R.string.weather_text_039;
		public static final int weather_text_040 = com.JALBETRO.LWP.R.string.weather_text_040;
		public static final int weather_text_041 = com.JALBETRO.LWP.R.string.weather_text_041;
		public static final int weather_text_042 = com.JALBETRO.LWP.R.string.weather_text_042;
		public static final int weather_text_044 = com.JALBETRO.LWP.R.string.weather_text_044;
		public static final int weather_text_045 = com.JALBETRO.LWP.R.string.weather_text_045;
		public static final int weather_text_046 = com.JALBETRO.LWP.R.string.weather_text_046;
		public static final int weather_text_047 = com.JALBETRO.LWP.R.string.weather_text_047;
		public static final int weather_text_1000 = com.JALBETRO.LWP.R.string.weather_text_1000;
	}
}
