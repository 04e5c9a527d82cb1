package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone service's results; neither action changes anything here.
 */
public class Podcast8633$SetRingtoneReceiver extends BroadcastReceiver {

		final Podcast8633 activity;

		public Podcast8633$SetRingtoneReceiver(Podcast8633 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the two actions registered in onStart reach this receiver, and any other action
			// matches neither test, so a received broadcast never changes anything here.
			final String action = intent.getAction();
			if ("com.mivorio.dev232445.app329753.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// Nothing to do once the ringtone has been set.
			} else if ("com.mivorio.dev232445.app329753.SetRingtoneService.ERROR".equals(action)) {
				// Errors from the ringtone service are ignored here.
			}
		}

	}
