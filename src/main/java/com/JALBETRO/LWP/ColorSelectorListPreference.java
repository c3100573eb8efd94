/*
 * Shows the colour setting as a dialog of ColorSelectorArrayAdapter rows and stores the picked
 * index under COLOR_INDEX_PREFERENCE in the app's shared preferences. Each opening builds a fresh
 * adapter from the saved index. The adapter's click handler calls SetPosition, which writes the
 * value at once.
 */
package com.JALBETRO.LWP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ColorSelectorListPreference extends ListPreference
{
	public final static String COLOR_INDEX_PREFERENCE = "com.JALBETRO.LWP.color_index";
	
	Context mContext = null;
	int mPosition;
	
	private SharedPreferences mPreferences = null;
	
	
	public ColorSelectorListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		Log.d("ColorSelectorListPreference()");
		
		mPosition = 0;
		mContext = context;
		
		mPreferences = context.getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		setNegativeButtonText("Ok");
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Re-read on every opening so the dialog checks the last saved pick. It defaults to row 1,
		// the colour SettingsActivity.setSharedPreferences sends before anything is saved.
		mPosition = mPreferences.getInt(COLOR_INDEX_PREFERENCE, 1);
		
		Log.d("  onPrepareDialogBuilder() " + mPosition + " " + getEntryValues());
		
		// This preference is passed as the owner so that row taps can reach SetPosition.
		ColorSelectorArrayAdapter listAdapter = new ColorSelectorArrayAdapter(getContext(), R.layout.color_selector, 0, getEntryValues(), mPosition, this);
		
		builder.setAdapter(listAdapter,this);
		
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		Log.d("onCreateView");
		
		return super.onCreateView(parent);
	}

	@Override
	public void onDialogClosed(boolean positiveResult)
	{
		Log.d("  onDialogClosed(): " + positiveResult);
		
		// This reports a positive close regardless of the button pressed; the pick is already
		// stored by then.
		super.onDialogClosed(true);
	}
	
	protected void SetPosition(int pos)
	{
		Log.d("  SetPosition(): " + pos);
		
		mPosition = pos;
		
		// The pick is saved on each tap. For example, tapping row 4 stores 4 under
		// COLOR_INDEX_PREFERENCE and commits it synchronously.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(COLOR_INDEX_PREFERENCE, mPosition);
		editor.commit();
	}
}
