/*
 * Listens for the ringtone service's two results, a tone set or an error, and tells them apart by
 * the intent's action; neither result changes the screen's state.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast8626$SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast8626 activity;

    public Podcast8626$SetRingtoneReceiver(Podcast8626 podcast) {
        activity = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
