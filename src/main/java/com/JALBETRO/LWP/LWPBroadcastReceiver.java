package com.JALBETRO.LWP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** This class is to listen for alarm broadcasts from the system clock app in case the user sets an alarm.
*
*  You create a broadcast receiver by extending the BroadcastReceiver class and implementing the onReceive() callback method.
*  When the system receives the broadcast you declared, it calls your broadcast receiver's onReceive() method 
*  and passes it the Intent object containing the message.
*  Your broadcast receiver is considered valid only while it is executing the code in its onReceive() method. 
*  Once you return from this method, the system considers the BroadcastReceiver object to be no longer active.
*/

public class LWPBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * The action the clock app broadcasts when an alarm goes off.
	 */
	private final static String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("onReceive: " + intent.getAction());
		
		if (intent.getAction().equals(ALARM_ALERT_ACTION) ) // Alarm goes off
		{
			// Only the alarm action triggers anything. Every other action is logged and dropped.
			JNI.triggerAnimation(3);
		}
	}
}
