package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for asynchronous ringtone setting.
 */
public class Podcast7628$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Podcast7628 activity;

	public Podcast7628$SetRingtoneReceiver(Podcast7628 activity) {
		super();
		this.activity = activity;
    }
	
	// Results of setting a ringtone are not shown to the user.
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Neither the success nor the error action changes any state; the comparison result is
        // discarded.
        if(!"com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action)) {
        	"com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action);
        }
	}
}
