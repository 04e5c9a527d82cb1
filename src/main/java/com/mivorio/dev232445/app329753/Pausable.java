package com.mivorio.dev232445.app329753;

/**
 * Interface for tasks that can be stopped and asked whether they
 * are running.
 */
public interface Pausable {
    /**
     *
     * @return true while running.
     */
    boolean isRunning();

    /**
     *  Stop running, when it is running.
     */
    void stop();

}
