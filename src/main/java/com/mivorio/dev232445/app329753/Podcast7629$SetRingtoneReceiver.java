/*
 * Listens for the success and error broadcasts of the ringtone service that setAsRingtone in the
 * activity starts. Both branches are empty, so a received broadcast has no effect.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7629$SetRingtoneReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		
		else if ("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action))
		{
		}
	}

    public Podcast7629$SetRingtoneReceiver(Podcast7629 activity)
    {
        super();
        this.activity = activity;
    }

	final Podcast7629 activity;
}
