/*
 * Maps enum ordinals to case numbers 1 to 3 for switches over CacheEntryState and RepeatMode.
 * Constants that are not listed keep 0.
 */
package com.mivorio.dev232445.app329753;

/**
 * Ordinal lookup tables for switches over {@link ErrorType} and {@link RepeatMode}.
 */
final class PodcastEnumSwitchMap {
	static final int[] errorType = new int[CacheEntryState.values().length];
	static final int[] repeatMode;

	static {
		// Each assignment sits in its own try block. A constant missing at run time raises
		// NoSuchFieldError, which is swallowed; that slot stays 0 while the other slots still
		// fill.
		try {
			errorType[CacheEntryState.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ex1) {
		}

		try {
			errorType[CacheEntryState.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ex2) {
		}

		try {
			errorType[CacheEntryState.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ex3) {
		}

		repeatMode = new int[RepeatMode.values().length];

		try {
			repeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ex4) {
		}

		try {
			repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ex5) {
		}

		try {
			repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ex6) {
		}
	}
}
