/*
 * Listens for SetRingtoneService results while the Podcast7632 screen is started. onReceive
 * compares the action with the set and error actions but changes no state and shows nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7632$SetRingtoneReceiver extends BroadcastReceiver
{
    final Podcast7632 activity;
    
    public Podcast7632$SetRingtoneReceiver(Podcast7632 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action);
        }
    }
}
