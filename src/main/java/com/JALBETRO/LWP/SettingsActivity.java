/*
 * Hosts the wallpaper's settings. The activity builds a header list from XML, and each header
 * opens SettingsFragment, whose "settings" argument picks one sub-screen to inflate and wire up.
 * Every screen stores into the private preference file named by SHARED_PREFS_NAME, and
 * setSharedPreferences reads that file back and hands the values to native code through JNI. The
 * native library loads when the class initializes, and onCreate gives JNI its debug flag and files
 * directory. The sound checkbox and the volume slider share state through a static field.
 */
package com.JALBETRO.LWP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import java.util.List;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * The activity, every fragment and setSharedPreferences all use this file name; values saved
	 * under a different name would not be read.
	 */
	public static final String SHARED_PREFS_NAME = "veemeewallpaper_pref";
	/**
	 * Static so the sound checkbox listener can reach the slider; null until the options screen has
	 * been built and again once it is destroyed.
	 */
	static SeekBarPreference mSeekBarVolume  = null;
	static SeekBarPreference mSeekBarLandscapeOffset  = null;

    /**
     * Runs once, when the class initializes; if the library is missing, an UnsatisfiedLinkError is
     * thrown and the class can't be used.
     */
    static 
    {
        System.loadLibrary("JalbetroWallpaper");
     }

	/**
	 * Reads the stored options and sends them to native code in one call. Keys that were never
	 * written fall back to defaults: color 1, border 0, avatar 4, shadow and sound on, volume 50.
	 * Volume is divided by 100, so 50 becomes 0.5f. The landscape offset is fixed at 50 here and
	 * is passed both as 50 and as 0.5f.
	 */
	public static void setSharedPreferences(SharedPreferences sp) 
	{
			int color = sp.getInt(ColorSelectorListPreference.COLOR_INDEX_PREFERENCE, 1);
			int border = sp.getInt(BorderSelectorListPreference.BORDER_INDEX_PREFERENCE, 0);
			int avatar = sp.getInt(AvatarSelectorListPreference.AVATAR_INDEX_PREFERENCE, 4);
			boolean shadow_on = sp.getBoolean("shadow_on_off", true);
			int sound_volume = sp.getInt("sound_volume", 50);
			boolean sound_on = sp.getBoolean("sound_on_off", true);
			int landscape_offset = 50;
			JNI.setPreferencesOptions (false, landscape_offset, color, border, avatar, shadow_on, sound_on, sound_volume / 100.0f, landscape_offset / 100.0f);
	}
	
	@Override
	protected boolean isValidFragment(String fragmentName) 
	{
		// Accepts any fragment class whose name contains the package string, such as
		// "com.JALBETRO.LWP.SettingsActivity$SettingsFragment"; a header naming a fragment outside
		// this package is refused.
		return fragmentName.contains("com.JALBETRO.LWP");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be set before any other JNI function is used.
		JNI.mDebugBuild = JNI.isDebugBuild();
		JNI.setFilesDirs(getFilesDir().getAbsolutePath());

        // Points the activity's preference manager at the same private file that the fragments and
        // setSharedPreferences use.
        if (getPreferenceManager() != null)
        {
        	getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
        	getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		}
	}

	@Override
	public void onBuildHeaders(List<Header> target) 
	{
		// SettingsFragment expects each header to supply a "settings" argument that names its
		// sub-screen.
		loadHeadersFromResource(R.xml.preference_headers, target);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	}


	/**
	 * One fragment class serves every sub-screen. A "settings" value that matches no branch leaves
	 * an empty screen, and a null arguments bundle throws at getArguments().getString.
	 */
	public static class SettingsFragment extends PreferenceFragment
	{
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			// This must come before addPreferencesFromResource in the handlers; otherwise the
			// inflated preferences would bind to the default preference file instead.
			getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
			getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
			String subPrefName = getArguments().getString("settings");

			if("options".equals(subPrefName)) 
			{
				HandleOptions();
			}
			else if("weather".equals(subPrefName)) 
			{
				HandleWeather();
			}
			else if("reset".equals(subPrefName)) 
			{
				HandleReset();
			}
			else if("feedback".equals(subPrefName)) 
			{
				HandleFeedback();
			}
			else if("avatar".equals(subPrefName)) 
			{
				HandleAvatar();
			}
			else if("thinklink".equals(subPrefName)) 
			{
				HandleThinkLink();
			}
		}
		
		@Override
		public void onDestroy()
		{
			// The options screen lets its slider go, so the closed activity can be freed.
			if (mSeekBarVolume == findPreference("sound_volume"))
			{
				mSeekBarVolume = null;
			}
			super.onDestroy();
		}
		
		
		private void HandleThinkLink()
		{
			addPreferencesFromResource(R.xml.settings_thinklink);
		}
	
		private void HandleAvatar() 
		{
			addPreferencesFromResource(R.xml.settings_avatar);
		}

		/**
		 * The casts assume settings_options defines these keys with these types. A missing key
		 * causes a NullPointerException, and a different type causes a ClassCastException.
		 */
		private void HandleOptions() 
		{
			addPreferencesFromResource(R.xml.settings_options);
			
			ColorSelectorListPreference colorsSelectorPref = (ColorSelectorListPreference) findPreference("list_view_color");
			// Color and avatar selection stay disabled while native code reports a custom
			// background.
			colorsSelectorPref.setEnabled(!JNI.isCustomBackgroundSet());

			AvatarSelectorListPreference avatarsSelectorPref = (AvatarSelectorListPreference) findPreference("list_view_avatar");
			avatarsSelectorPref.setEnabled(!JNI.isCustomBackgroundSet());
			
			CheckBoxPreference cb_accelerometer = (CheckBoxPreference) findPreference("accelerometer_on_off");
			// The summary is set once from the stored state and then kept in step by the listener.
			// The listener runs before the new value is saved, which is why it reads arg rather
			// than isChecked().
			if (cb_accelerometer.isChecked())
			{
				cb_accelerometer.setSummary(getString(R.string.on));
			}
			else
			{
				cb_accelerometer.setSummary(getString(R.string.off));
			}
			
			cb_accelerometer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object arg) 
				{
					final CheckBoxPreference cb_accelerometer = (CheckBoxPreference) preference;
					if ((Boolean)arg) 
					{
						cb_accelerometer.setSummary(getString(R.string.on));
					}
					else
					{
						cb_accelerometer.setSummary(getString(R.string.off));
					}
					return true; // return true to update the state of the checkbox
				}
			});

			CheckBoxPreference cb_shadow = (CheckBoxPreference) findPreference("shadow_on_off");
			if (cb_shadow.isChecked())
			{
				cb_shadow.setSummary(getString(R.string.on));
			}
			else
			{
				cb_shadow.setSummary(getString(R.string.off));
			}
			
			cb_shadow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object arg) 
				{
					final CheckBoxPreference cb_shadow = (CheckBoxPreference) preference;
					if ((Boolean)arg) 
					{
						cb_shadow.setSummary(getString(R.string.on));
					}
					else
					{
						cb_shadow.setSummary(getString(R.string.off));
					}
					return true; // return true to update the state of the checkbox
				}
			});
			
			// Kept in the static field so the sound listener below and the fragment's onDestroy
			// can reach it; the slider is enabled only while sound is on.
			mSeekBarVolume = (SeekBarPreference) findPreference("sound_volume");
			CheckBoxPreference cb_sound = (CheckBoxPreference) findPreference("sound_on_off");
			if (cb_sound.isChecked())
			{
				cb_sound.setSummary(getString(R.string.on));
				mSeekBarVolume.setEnabled(true);
			}
			else
			{
				cb_sound.setSummary(getString(R.string.off));
				mSeekBarVolume.setEnabled(false);
			}
			
			cb_sound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object arg) 
				{
					final CheckBoxPreference cb_sound = (CheckBoxPreference) preference;
					if ((Boolean)arg) 
					{
						cb_sound.setSummary(getString(R.string.on));
						mSeekBarVolume.setEnabled(true);
					}
					else
					{
						cb_sound.setSummary(getString(R.string.off));
						mSeekBarVolume.setEnabled(false);
					}
					return true; // return true to update the state of the checkbox
				}
			});
		}
		
		private void HandleWeather() 
		{
			addPreferencesFromResource(R.xml.settings_weather);
			
			CheckBoxPreference cb_weather = (CheckBoxPreference) findPreference("weather_on_off");
			if (cb_weather.isChecked())
			{
				cb_weather.setSummary(getString(R.string.on));
			}
			else
			{
				cb_weather.setSummary(getString(R.string.off));
			}
			
			cb_weather.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object arg) 
				{
					final CheckBoxPreference cb_weather = (CheckBoxPreference) preference;
					if ((Boolean)arg) 
					{
						cb_weather.setSummary(getString(R.string.on));
					}
					else
					{
						cb_weather.setSummary(getString(R.string.off));
					}
					return true; // return true to update the state of the checkbox
				}
			});
			
			CheckBoxPreference cb_weather_fade = (CheckBoxPreference) findPreference("weather_fade");
			if (cb_weather_fade.isChecked())
			{
				cb_weather_fade.setSummary(getString(R.string.on));
			}
			else
			{
				cb_weather_fade.setSummary(getString(R.string.off));
			}
			
			cb_weather_fade.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object arg) 
				{
					final CheckBoxPreference cb_weather_fade = (CheckBoxPreference) preference;
					if ((Boolean)arg) 
					{
						cb_weather_fade.setSummary(getString(R.string.on));
					}
					else
					{
						cb_weather_fade.setSummary(getString(R.string.off));
					}
					return true; // return true to update the state of the checkbox
				}
			});
			
			// The city and weather rows are checkboxes used as read-only labels. Their summary is
			// the JNI text at the moment the screen is built, and disabling them keeps taps from
			// toggling a stored value.
			CheckBoxPreference cb_weather_string_city = (CheckBoxPreference) findPreference("weather_string_city");
			cb_weather_string_city.setSummary(JNI.getCityString());
			cb_weather_string_city.setEnabled(false);
			
			CheckBoxPreference cb_weather_string_weather = (CheckBoxPreference) findPreference("weather_string_weather");
			cb_weather_string_weather.setSummary(JNI.getWeatherString());
			cb_weather_string_weather.setEnabled(false);
		}
		
		private void HandleReset()
		{
			// Opening this screen shows the confirmation at once, and either button then finishes
			// the whole activity.
			new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.reset_preferences_title))
					.setMessage(getString(R.string.reset_preferences_confirm))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
			
							// clear() removes every key in the shared file, and commit() writes
							// synchronously before the toast and finish. Later readers then get
							// defaults, such as those in setSharedPreferences.
							editor.clear().commit();
			
							Toast.makeText(getActivity(), getString(R.string.reset_preferences_done), Toast.LENGTH_SHORT).show();
			
							getActivity().finish();
			
							return;
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							getActivity().finish();
							return;
						}
					}).show();
		}

		private void HandleFeedback() 
		{
			// Sends a plain-text email through a chooser. The activity finishes straight away, but
			// the chooser is a separate activity, so it stays open.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@vendor.example" });
			 
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Product Feedback");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
	
			getActivity().finish();
	
			return;
		}
	}
}
