/*
 * Builds the rows of a single-choice avatar list, and records which row the user picks. Each row
 * gets one of eight fixed pictures and names by its position. Its radio button is checked when the
 * position equals index. Clicks are taken on whole rows. A click saves the position through the
 * owning preference's SetPosition, moves index, then unchecks every visible sibling and checks the
 * clicked row. The preference builds the adapter with the saved position, so the first check shown
 * matches what was stored.
 */
package com.JALBETRO.LWP;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class AvatarSelectorArrayAdapter extends ArrayAdapter< CharSequence > 
                                        implements OnClickListener 
{       
    /**
     * Position whose radio button is checked. It starts from the stored preference, and each click
     * moves it.
     */
    int index = 0;
    /**
     * Owning preference that persists each clicked position. It is set only in the constructor and
     * must be non-null before any row is clicked.
     */
    AvatarSelectorListPreference mAvatarSelectorListPreference = null;

    public AvatarSelectorArrayAdapter(Context context, int resource, int textViewResourceId, 
       CharSequence[] objects, int selected, AvatarSelectorListPreference avatarSelectorListPreference) {
        super(context, resource, textViewResourceId, objects);
        Log.d("AvatarSelectorArrayAdapter()"); 
        // A selected value outside 0 to 7 matches no row, so every radio button starts unchecked.
        index = selected;
        mAvatarSelectorListPreference = avatarSelectorListPreference;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {		        
        // Each row is its own click target so the selection can be stored directly
        LayoutInflater inflater=((Activity)getContext()).getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored. Because a radio button
        // is only ever checked below and never cleared, a reused row could otherwise carry a stale
        // check.
        View view=inflater.inflate(R.layout.avatar_selector, parent, false);
        // The id equals the position, and onClick reads it back as the chosen index.
        view.setId(position);
        view.setOnClickListener(this);

        ImageView imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
        // Positions above 7 keep the layout's default image, and likewise the default text below.
        if (position == 0)
        {
            imageViewAvatar.setImageResource(R.drawable.female_avatar_anime);               
        }
        else if (position == 1)
        {
            imageViewAvatar.setImageResource(R.drawable.male_avatar_urban);               
        }
        else if (position == 2)
        {
            imageViewAvatar.setImageResource(R.drawable.female_avatar_boho);               
        }
        else if (position == 3)
        {
            imageViewAvatar.setImageResource(R.drawable.male_avatar_skater);               
        }
        else if (position == 4)
        {
            imageViewAvatar.setImageResource(R.drawable.female_avatar_surfer);               
        }
        else if (position == 5)
        {
            imageViewAvatar.setImageResource(R.drawable.male_avatar_smart);               
        }
        else if (position == 6)
        {
            imageViewAvatar.setImageResource(R.drawable.female_avatar_emo);               
        }
        else if (position == 7)
        {
            imageViewAvatar.setImageResource(R.drawable.male_avatar_preppy);               
        }

        TextView textViewAvatar = (TextView) view.findViewById(R.id.text_view_avatar);
        if (position == 0)
        {
            textViewAvatar.setText("Yui");              
        }
        else if (position == 1)
        {
            textViewAvatar.setText("Mike");              
        }
        else if (position == 2)
        {
            textViewAvatar.setText("Summer");              
        }
        else if (position == 3)
        {
            textViewAvatar.setText("Hiro");              
        }
        else if (position == 4)
        {
            textViewAvatar.setText("Amy");              
        }
        else if (position == 5)
        {
            textViewAvatar.setText("Imran");              
        }
        else if (position == 6)
        {
            textViewAvatar.setText("Akiko");              
        }
        else if (position == 7)
        {
            textViewAvatar.setText("Josh");              
        }

        RadioButton radioButtonAvatar = (RadioButton)view.findViewById(R.id.radio_button_avatar);
        if (position == index)
        {
            radioButtonAvatar.setChecked(true);                
        }

        // The row handles clicks, not the radio button itself
        radioButtonAvatar.setClickable(false);
        return view;
    }        

    // This gets called for row selection
    @Override
    public void onClick(View v)
    {   
        Log.d("  onClick(): " + v.getId());
        // The choice is written to preferences before the display is touched, so it is kept even
        // if the loop below fails.
        mAvatarSelectorListPreference.SetPosition(v.getId()); 
        index = v.getId();

        // Only rows currently attached to the list are unchecked here. Rows built later by getView
        // take their state from the updated index.
        ViewParent viewParent = v.getParent();         
        // If more than one row selected by user, turn off all but the new selection
        for (int i = 0; i < ((ViewGroup) viewParent).getChildCount(); i++)
        {
            View view = ((ViewGroup) viewParent).getChildAt(i);
            // Each child of the parent is assumed to be a row inflated from avatar_selector; a
            // child without this radio button makes findViewById return null.
            RadioButton radioButtonAvatar = (RadioButton)view.findViewById(R.id.radio_button_avatar);
            radioButtonAvatar.setChecked(false);
        }

        // Turn on Selected radio button
        RadioButton radioButtonAvatar = (RadioButton)v.findViewById(R.id.radio_button_avatar);
        radioButtonAvatar.setChecked(true); 
    }
}
