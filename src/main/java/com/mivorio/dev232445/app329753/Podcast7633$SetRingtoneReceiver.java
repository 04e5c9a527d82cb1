/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for the podcast list
 * activity; onReceive only compares the action with those two strings, changes no activity state
 * and shows nothing.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast7633$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast7633 podcast;

    public Podcast7633$SetRingtoneReceiver(Podcast7633 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action);
        }
    }
}
