/*
 * Holds two lookup tables, indexed by enum ordinal, that map CacheEntryState and RepeatMode values
 * to case numbers 1 to 3 for switch statements. Each assignment sits in its own try, so a constant
 * missing at run time throws NoSuchFieldError into an empty catch and leaves that slot 0 instead
 * of failing class initialization.
 */
package com.mivorio.dev232445.app329753;

final class ErrorAndModeSwitchMap {
	static final int[] $SwitchMap$com$mivorio$dev232445$app329753$ErrorType = new int[CacheEntryState.values().length];
	static final int[] $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode;

	static {
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$ErrorType[CacheEntryState.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$ErrorType[CacheEntryState.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$ErrorType[CacheEntryState.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
