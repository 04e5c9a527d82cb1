package com.mivorio.dev232445.app329753;

/**
 * Generic task, that can be canceled. Starting the task isn't
 * mandated by this interface.
 */
public interface Cancelable {

    /**
     * Tries to cancel a task.
     * @param binterrupt Interrupt the task.
     * @return true when successful.
     */
    boolean cancel(boolean binterrupt);
}
