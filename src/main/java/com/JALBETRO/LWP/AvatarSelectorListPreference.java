/*
 * Shows the avatar choice as a list preference whose dialog uses AvatarSelectorArrayAdapter. The
 * chosen position is kept as an int under AVATAR_INDEX_PREFERENCE in the shared preferences file,
 * separate from the ListPreference's own value. Each time the dialog is prepared, the stored index
 * is reread and handed to a new adapter. The adapter calls SetPosition on every row click, so the
 * choice is saved before the dialog closes.
 */
package com.JALBETRO.LWP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class AvatarSelectorListPreference extends ListPreference {

    public static final String AVATAR_INDEX_PREFERENCE = "com.JALBETRO.LWP.avatar_index";
    
    Context mContext = null;
    int mPosition = 0;
    private SharedPreferences mPreferences = null;

    public AvatarSelectorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("AvatarSelectorListPreference()");    
        mContext = context;

        mPreferences =  context.getSharedPreferences(SettingsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Rows save the choice as they are clicked, so this single button only dismisses the
        // dialog.
        setNegativeButtonText("Ok");
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With nothing saved yet, the row at position 4 is preselected.
        mPosition = mPreferences.getInt(AVATAR_INDEX_PREFERENCE, 4);
        Log.d("  onPrepareDialogBuilder() " + mPosition + " " + getEntryValues());

        ListAdapter listAdapter = new AvatarSelectorArrayAdapter(getContext(), R.layout.avatar_selector, 0, getEntryValues(), mPosition, this);

        builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {       
        Log.d("onCreateView");
        return super.onCreateView(parent);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        Log.d("  onDialogClosed(): " + positiveResult);
        // True is always passed on, whichever way the dialog closed.
        super.onDialogClosed(true);
    }

    protected void SetPosition(int pos) {
        Log.d("  SetPosition(): " + pos);
        mPosition = pos;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(AVATAR_INDEX_PREFERENCE, mPosition);
        // commit writes synchronously, so the value is on disk before SetPosition returns.
        editor.commit();
    }
}
