package com.mivorio.dev232445.app329753;

/**
 * A task that can be canceled.
 */
public interface CancelableTask extends Cancelable {
}
