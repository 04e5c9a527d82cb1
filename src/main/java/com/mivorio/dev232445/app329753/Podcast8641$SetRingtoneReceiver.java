/*
 * Receiver that the list activity registers in onStart for SetRingtoneService's RINGTONE_SET and
 * ERROR broadcasts, and unregisters in onStop; it holds the activity it was built with.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8641$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast8641 activity;

    public Podcast8641$SetRingtoneReceiver(Podcast8641 activity) {
        this.activity = activity;
    }

    public @Override
    void onReceive(Context context, Intent incomingIntent) {
        String action = incomingIntent.getAction();
        if ("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
