/*
 * Declares a single yes-or-no readiness check for implementers.
 */
package com.mivorio.dev232445.app329753;

public interface Readiness
{
	public boolean isReady();
}
