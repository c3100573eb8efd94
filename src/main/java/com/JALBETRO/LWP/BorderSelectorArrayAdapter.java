/*
 * Shows border choices as rows, each with an image, a label and a radio button, in the border
 * preference's dialog. getView checks the row whose position equals index. A row tap goes to
 * onClick, which saves that position through the owning preference's SetPosition and moves the
 * check among the rows on screen.
 */
package com.JALBETRO.LWP;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class BorderSelectorArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener
{
	/**
	 * Position of the checked row, read from preferences by the owner and moved by each click.
	 */
	int index;
	/**
	 * This is the owner whose SetPosition writes each tapped row to shared preferences.
	 */
	BorderSelectorListPreference mBorderSelectorListPreference;


	public BorderSelectorArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects, int ind, BorderSelectorListPreference borderSelectorListPreference)
	{
		super(context, resource, textViewResourceId, objects);
		
		Log.d("BorderSelectorArrayAdapter()");
		
		index = ind;
		mBorderSelectorListPreference = borderSelectorListPreference;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context must be an Activity, since it is cast to one to get the inflater.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
	    
		View view = inflater.inflate(R.layout.border_selector, parent, false);
	    
	    // Store the position as the view's ID so onClick() knows which row was picked.
	    view.setId(position);
	    
	    view.setOnClickListener(this);
		
		ImageView iv = (ImageView)view.findViewById(R.id.image_view_border);
		
		// Only positions 0 to 2 get an image and a label, so any later row keeps what the layout
		// holds.
		if (position == 0)
		{
			iv.setImageResource(R.drawable.border_none);
		}
		else if (position == 1)
		{
			iv.setImageResource(R.drawable.border_1);
		}
		else if (position == 2)
		{
			iv.setImageResource(R.drawable.border_2);
		}
		
		TextView tv = (TextView)view.findViewById(R.id.text_view_border);
		
		if (position == 0)
		{
			tv.setText("None");
		}
		else if (position == 1)
		{
			tv.setText("Easter");
		}
		else if (position == 2)
		{
			tv.setText("St Patricks Day");
		}
		
		RadioButton tb = (RadioButton)view.findViewById(R.id.radio_button_border);
		
		if (position == index)
		{
			tb.setChecked(true);
		}
		
		// The button is not clickable, so a tap on it reaches the row's listener instead of
		// toggling the button alone.
		tb.setClickable(false);
		
		return (view);
	}
	
	public void onClick(View v)
	{
		Log.d("  onClick(): " + v.getId());
		
		// Save to preferences
		mBorderSelectorListPreference.SetPosition(v.getId());
		// This is kept so that rows drawn later by getView check the new pick.
		index = v.getId();
		
		ViewParent parentView = v.getParent();
		
		// Every row child of the list is cleared, then the tapped row is checked. For example,
		// tapping row 2 while row 0 is checked stores 2 and leaves only row 2 checked.
		for (int i=0; i<((ViewGroup)parentView).getChildCount(); i++)
		{
			View nextChild = ((ViewGroup)parentView).getChildAt(i);
			RadioButton tb = (RadioButton)nextChild.findViewById(R.id.radio_button_border);
			tb.setChecked(false);
		}
		
		RadioButton tb = (RadioButton)v.findViewById(R.id.radio_button_border);
		tb.setChecked(true);
	}
}
