/*
 * Shows the border setting as a dialog of BorderSelectorArrayAdapter rows and stores the picked
 * index under its own key in the app's shared preferences. Each opening reads the saved index into
 * a fresh adapter, and the adapter calls SetPosition on every tap, so the choice is saved before
 * the dialog closes.
 */
package com.JALBETRO.LWP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BorderSelectorListPreference extends ListPreference
{
	public final static String BORDER_INDEX_PREFERENCE = "com.JALBETRO.LWP.border_index";
	
	Context mContext = null;
	int mPosition;
	
	private SharedPreferences mPreferences = null;
	
	
	public BorderSelectorListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		Log.d("BorderSelectorListPreference()");

		mPosition = 0;
		mContext = context;

		mPreferences = context.getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		setNegativeButtonText("Ok");
		
		// This is a native call, so the library must already be loaded; when it returns true the
		// preference is disabled.
		if (JNI.isAppNotFound())
		{
			setEnabled(false);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Row 0 is used when nothing has been saved yet.
		mPosition = mPreferences.getInt(BORDER_INDEX_PREFERENCE, 0);
		
		Log.d("  onPrepareDialogBuilder() " + mPosition + " " + getEntryValues());
		
		BorderSelectorArrayAdapter listAdapter = new BorderSelectorArrayAdapter(getContext(), R.layout.border_selector, 0, getEntryValues(), mPosition, this);
		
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
		
		// This passes true whatever button was pressed, so the base class handles every close as
		// confirmed; the pick itself was already saved by SetPosition.
		super.onDialogClosed(true);
	}
	
	protected void SetPosition(int pos)
	{
		Log.d("  SetPosition(): " + pos);
		
		mPosition = pos;
		
		SharedPreferences.Editor editor = mPreferences.edit();
		// commit writes synchronously, so the value is stored by the time the tap handler returns.
		editor.putInt(BORDER_INDEX_PREFERENCE, mPosition);
		editor.commit();
	}
}
