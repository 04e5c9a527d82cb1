/*
 * Shows the stored message as a short Toast using the RssService as context; run it on a thread
 * with a Looper, which Toast needs.
 */
package com.mivorio.dev232445.app329753;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    String message;
    final RssService service;

    public ToastRunnable(final RssService service, String message) {
        super();
        this.service = service;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
    }

}
