package com.mivorio.dev232445.app329753;

/**
 * Toggles the current-time view between VISIBLE (0) and INVISIBLE (4) on each run, so repeated
 * runs make it blink.
 */
final class PodcastBlinkTask2 implements Runnable {

    final Podcast8626 podcast;

    PodcastBlinkTask2(Podcast8626 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (podcast.currentTimeView != null) {
            if (podcast.blinkHidden)
                podcast.currentTimeView.setVisibility(0);
            else
                podcast.currentTimeView.setVisibility(4);
            // These lines only invert blinkHidden: a run that shows the view sets it false, so the
            // next run hides it.
            boolean flag = podcast.blinkHidden;
            boolean flag1 = false;
            if (!flag)
                flag1 = true;
            podcast.blinkHidden = flag1;
        }
    }
}
