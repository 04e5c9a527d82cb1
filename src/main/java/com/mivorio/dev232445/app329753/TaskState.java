package com.mivorio.dev232445.app329753;

/** Possible states of a background task. */
enum TaskState {
    /** Task is waiting to be run. */
    PENDING,
    /** Task is currently running. */
    RUNNING,
    /** Task was cancelled. */
    CANCELLED,
    /** Task has finished. */
    DONE
}
