/*
 * Maps enum ordinals to small case numbers for two enums, cache entry error states and repeat
 * modes, so code can branch on fixed ints.
 */
package com.mivorio.dev232445.app329753;

final class SwitchMapHolder {
	static final int[] cacheErrorSwitch = new int[CacheEntryState.values().length];
	static final int[] repeatModeSwitch;

	static {
		// Each assignment is wrapped so that a constant missing from the enum at run time is
		// skipped and its slot stays 0.
		try {
			cacheErrorSwitch[CacheEntryState.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			cacheErrorSwitch[CacheEntryState.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			cacheErrorSwitch[CacheEntryState.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		// The array is sized from values() so every ordinal has a slot; constants not listed stay
		// 0.
		repeatModeSwitch = new int[RepeatMode.values().length];
		try {
			repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
