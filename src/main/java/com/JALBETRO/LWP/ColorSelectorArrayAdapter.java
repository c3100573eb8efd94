/*
 * Shows colour choices as rows, each with a colour swatch and a radio button, in the colour
 * preference's dialog. getView checks the row whose position equals index. A row tap goes to
 * onClick, which saves that position through ColorSelectorListPreference.SetPosition and moves the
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
import android.widget.RadioButton;

public class ColorSelectorArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener
{
	/**
	 * This is the checked row; it starts as the saved index and follows each click.
	 */
	int index;
	ColorSelectorListPreference mColorSelectorListPreference;


	public ColorSelectorArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects, int ind, ColorSelectorListPreference colorSelectorListPreference)
	{
		super(context, resource, textViewResourceId, objects);
		
		Log.d("ColorSelectorArrayAdapter()");
		
		index = ind;
		mColorSelectorListPreference = colorSelectorListPreference;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    // The context must be an Activity, since it is cast to one to get the inflater.
	    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
	    
		View view = inflater.inflate(R.layout.color_selector, parent, false);
	    
	    // Store the position as the view's ID so onClick() knows which row was picked.
	    view.setId(position);
	    
	    view.setOnClickListener(this);
	    
		RadioButton tb = (RadioButton)view.findViewById(R.id.ckbox);
		
		if (position == index)
		{
			tb.setChecked(true);
		}
		
		// The button is not clickable, so taps land on the row listener set above.
		tb.setClickable(false);
		
		View v = view.findViewById(R.id.color_in_list);

		// Positions 0 to 6 each get a fixed ARGB swatch colour, and any later row keeps the
		// layout's background.
		if (position == 0)
		{
			v.setBackgroundColor(0xff00f0ff);
		}
		else if (position == 1)
		{
			v.setBackgroundColor(0xff2eb3ff);
		}
		else if (position == 2)
		{
			v.setBackgroundColor(0xff2756a2);
		}
		else if (position == 3)
		{
			v.setBackgroundColor(0xffeb63ff);
		}
		else if (position == 4)
		{
			v.setBackgroundColor(0xffff0096);
		}
		else if (position == 5)
		{
			v.setBackgroundColor(0xffef1e1f);
		}
		else if (position == 6)
		{
			v.setBackgroundColor(0xff29c334);
		}

		return (view);
	}
	
	public void onClick(View v)
	{
		Log.d("  onClick(): " + v.getId());
		
		// Save to preferences
		mColorSelectorListPreference.SetPosition(v.getId());
		index = v.getId();
		
		ViewParent parentView = v.getParent();
		
		// The button in every row child of the list is unchecked, then the tapped row is checked,
		// so only one shown row stays checked.
		for (int i=0; i<((ViewGroup)parentView).getChildCount(); i++)
		{
			View nextChild = ((ViewGroup)parentView).getChildAt(i);
			RadioButton tb = (RadioButton)nextChild.findViewById(R.id.ckbox);
			tb.setChecked(false);
		}
		
		RadioButton tb = (RadioButton)v.findViewById(R.id.ckbox);
		tb.setChecked(true);
	}
}
