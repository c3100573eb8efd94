package com.JALBETRO.LWP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/** Opens one settings screen as its header does, and returns its fragment. */
	static PreferenceFragment open(String settings)
	{
		Bundle arguments = new Bundle();
		arguments.putString("settings", settings);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.SettingsFragment.class.getName())
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, arguments)
				.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		Activity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
	}

	/** The position of key's row in the screen's list. */
	private static int position(ListView list, PreferenceFragment fragment, String key)
	{
		for (int i = 0; i < list.getCount(); i++)
		{
			if (list.getItemAtPosition(i) == fragment.findPreference(key))
			{
				return i;
			}
		}
		throw new AssertionError(key);
	}

	/** Clicks the screen's row for key, as a finger would. */
	private static void click(PreferenceFragment fragment, String key)
	{
		ListView list = fragment.getView().findViewById(android.R.id.list);
		shadowOf(list).performItemClick(position(list, fragment, key));
		WallpaperHost.idle();
	}

	/** The row that the screen's list shows for key. */
	private static View row(PreferenceFragment fragment, String key)
	{
		ListView list = fragment.getView().findViewById(android.R.id.list);
		return list.getAdapter().getView(position(list, fragment, key), null, list);
	}

	@Test
	public void headersOpenEachScreen()
	{
		PreferenceActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		List<String> headers = new ArrayList<>();
		for (int i = 0; i < activity.getListAdapter().getCount(); i++)
		{
			PreferenceActivity.Header header = (PreferenceActivity.Header) activity.getListAdapter().getItem(i);
			assertEquals(SettingsActivity.SettingsFragment.class.getName(), header.fragment);
			headers.add(header.getTitle(activity.getResources()) + "=" + header.fragmentArguments.getString("settings"));
		}
		assertEquals(Arrays.asList("Options=options", "Weather=weather", "Avatar=avatar", "ThinkLink=thinklink", "Reset=reset", "Feedback=feedback"), headers);
	}

	@Test
	public void optionsSummariesFollowCheckboxesAndVolumeFollowsSound()
	{
		PreferenceFragment fragment = open("options");
		for (String key : new String[] { "accelerometer_on_off", "shadow_on_off", "sound_on_off" })
		{
			assertEquals("On", fragment.findPreference(key).getSummary());
			click(fragment, key);
			assertEquals("Off", fragment.findPreference(key).getSummary());
			assertFalse(WallpaperHost.preferences().getBoolean(key, true));
		}
		assertFalse(fragment.findPreference("sound_volume").isEnabled());
		click(fragment, "sound_on_off");
		assertTrue(fragment.findPreference("sound_volume").isEnabled());
		assertTrue(fragment.findPreference("list_view_color").isEnabled());

		View row = row(fragment, "sound_volume");
		SeekBar slider = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		assertEquals(50, slider.getProgress());
		slider.setProgress(80);
		assertEquals(80, WallpaperHost.preferences().getInt("sound_volume", 0));
		assertEquals("80", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
	}

	@Test
	public void colourAndAvatarPickersDisabledWhileBackgroundShows()
	{
		JNI.addBackgroundPlane("plane.png", 0, 1, 1, 0, 0, new float[0]);
		try
		{
			PreferenceFragment fragment = open("options");
			assertFalse(fragment.findPreference("list_view_color").isEnabled());
			assertFalse(fragment.findPreference("list_view_avatar").isEnabled());
		}
		finally
		{
			JNI.clearBackgroundPlanes();
		}
	}

	@Test
	public void weatherSummariesFollowCheckboxesAndStringRowsAreDisabled()
	{
		PreferenceFragment fragment = open("weather");
		for (String key : new String[] { "weather_on_off", "weather_fade" })
		{
			assertEquals("On", fragment.findPreference(key).getSummary());
			click(fragment, key);
			assertEquals("Off", fragment.findPreference(key).getSummary());
		}
		assertFalse(fragment.findPreference("weather_string_city").isEnabled());
		assertFalse(fragment.findPreference("weather_string_weather").isEnabled());
	}

	@Test
	public void avatarAndThinkLinkScreensOpen()
	{
		assertEquals("Border", open("avatar").findPreference("list_view_border").getTitle());
		assertEquals("Thought bubble", open("thinklink").findPreference("think_link_on_off").getTitle());
	}

	@Test
	public void resetYesClearsSettingsAndNoKeepsThem()
	{
		WallpaperHost.preferences().edit().putInt("sound_volume", 10).commit();
		PreferenceFragment fragment = open("reset");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		WallpaperHost.idle();
		assertTrue(fragment.getActivity().isFinishing());
		assertEquals(10, WallpaperHost.preferences().getInt("sound_volume", 50));

		fragment = open("reset");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WallpaperHost.idle();
		assertTrue(fragment.getActivity().isFinishing());
		assertTrue(WallpaperHost.preferences().getAll().isEmpty());
		assertEquals("Settings reset", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOpensEmailChooserAndCloses()
	{
		PreferenceFragment fragment = open("feedback");
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Product Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(fragment.getActivity().isFinishing());
	}

	/**
	 * Opens the picker behind key, checks its rows (their radio, and the picture and name where
	 * names are given), taps row 'pick' and checks what is stored and shown.
	 */
	private static void pick(String screen, String key, String stored, int checked, int pick, int radio, int image, int text, String... names)
	{
		PreferenceFragment fragment = open(screen);
		click(fragment, key);
		ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(names.length == 0 ? 7 : names.length, rows.getCount());
		assertTrue(rows.getChildCount() > Math.max(checked, pick));
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			assertEquals(i == checked, ((RadioButton) rows.getChildAt(i).findViewById(radio)).isChecked());
			if (names.length > 0)
			{
				assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(text)).getText().toString());
				assertTrue(((ImageView) rows.getChildAt(i).findViewById(image)).getDrawable() != null);
			}
		}

		rows.getChildAt(pick).performClick();
		assertEquals(pick, WallpaperHost.preferences().getInt(stored, -1));
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			assertEquals(i == pick, ((RadioButton) rows.getChildAt(i).findViewById(radio)).isChecked());
		}
	}

	@Test
	public void colourPickerChecksStoredRowAndStoresTap()
	{
		pick("options", "list_view_color", ColorSelectorListPreference.COLOR_INDEX_PREFERENCE, 1, 5, R.id.ckbox, 0, 0);
	}

	@Test
	public void borderPickerListsBordersAndStoresTap()
	{
		WallpaperHost.preferences().edit().putInt(BorderSelectorListPreference.BORDER_INDEX_PREFERENCE, 2).commit();
		pick("avatar", "list_view_border", BorderSelectorListPreference.BORDER_INDEX_PREFERENCE, 2, 1, R.id.radio_button_border, R.id.image_view_border, R.id.text_view_border,
				"None", "Easter", "St Patricks Day");
	}

	@Test
	public void avatarPickerListsAvatarsAndStoresTap()
	{
		pick("options", "list_view_avatar", AvatarSelectorListPreference.AVATAR_INDEX_PREFERENCE, 4, 0, R.id.radio_button_avatar, R.id.image_view_avatar, R.id.text_view_avatar,
				"Yui", "Mike", "Summer", "Hiro", "Amy", "Imran", "Akiko", "Josh");
	}
}
