/*
 * Lists three display modes, NONE, DOWN and UP, without attached behavior.
 */
package com.mivorio.dev232445.app329753;

public enum DisplayMode {
    NONE,
    DOWN,
    UP
}
