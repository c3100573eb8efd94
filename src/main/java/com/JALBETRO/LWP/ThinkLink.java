package com.JALBETRO.LWP;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The avatar's thought bubble. While the think_link_on_off setting is on, each refresh fetches one
 * random thought from the GIF service in the background and shows its title in the bubble; a tap
 * on the bubble opens its link.
 */
public final class ThinkLink
{
	private static final String RANDOM_THOUGHT_URL = "http://api.giphy.com/v1/gifs/random?api_key=YOUR_GIPHY_KEY";

	/**
	 * The caller must set mContext and mPreferences before init().
	 */
	public Context mContext = null;
	public SharedPreferences mPreferences = null;

	/**
	 * The thought in the bubble, null when none is showing.
	 */
	public Thought mCurrentThought = null;

	public static class Thought
	{
		public String URL;
		public String TitleString;
	}

	public void init()
	{
		JNI.setThinkLink(isOn(), "");
	}

	public void refresh()
	{
		if (isOn())
		{
			new AsyncTaskFetchThought().execute(RANDOM_THOUGHT_URL);
		}
		else
		{
			mCurrentThought = null;
			JNI.setThinkLink(false, "");
		}
	}

	private boolean isOn()
	{
		return mPreferences.getBoolean("think_link_on_off", true);
	}

	class AsyncTaskFetchThought extends AsyncTask<String, Void, Thought>
	{
		/**
		 * Returns null on any error, so a failed fetch changes nothing.
		 */
		@Override
		protected Thought doInBackground(String... params)
		{
			try (InputStream inputStream = new URL(params[0]).openStream())
			{
				String body = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();

				JSONObject data = new JSONObject(body).getJSONObject("data");

				Thought thought = new Thought();
				thought.URL = data.getString("url");
				thought.TitleString = data.getString("title");
				return thought;
			}
			catch (Exception e)
			{
				Log.e(e.toString(), false);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Thought thought)
		{
			if (thought != null)
			{
				Log.d("Thought: " + thought.TitleString + " " + thought.URL);

				mCurrentThought = thought;
				JNI.setThinkLink(true, thought.TitleString);
			}
		}
	}
}
