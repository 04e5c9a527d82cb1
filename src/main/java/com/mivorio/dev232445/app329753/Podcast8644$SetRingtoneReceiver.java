/*
 * Receives the ringtone service's success and error broadcasts for the list activity between its
 * onStart and onStop; both actions are matched and neither alters the activity or shows anything.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8644$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast8644 activity;

    public Podcast8644$SetRingtoneReceiver(Podcast8644 activity) {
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
