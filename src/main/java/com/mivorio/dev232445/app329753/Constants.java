/*
 * Declares a final class that has no members at all.
 */
package com.mivorio.dev232445.app329753;

public final class Constants {
}
