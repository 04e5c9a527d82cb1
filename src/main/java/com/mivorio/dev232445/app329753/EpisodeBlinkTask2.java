package com.mivorio.dev232445.app329753;

/**
 * Toggles the current-time view between VISIBLE (0) and INVISIBLE (4) on each run, so repeated
 * runs make it blink.
 */
final class EpisodeBlinkTask2 implements Runnable {

    final Podcast8618_Episode episode;

    EpisodeBlinkTask2(Podcast8618_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        if (episode.timeCurrent != null) {
            if (episode.stateFlag)
                episode.timeCurrent.setVisibility(0);
            else
                episode.timeCurrent.setVisibility(4);
            // These lines only invert stateFlag: a run that shows the view sets it false, so the
            // next run hides it.
            boolean flag = episode.stateFlag;
            boolean flag1 = false;
            if (!flag)
                flag1 = true;
            episode.stateFlag = flag1;
        }
    }
}
