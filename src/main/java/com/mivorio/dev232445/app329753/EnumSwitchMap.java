/*
 * Holds two lookup tables, indexed by enum ordinal, that map CacheEntryState and RepeatMode
 * constants to case numbers 1 to 3. Any slot that is not assigned stays 0.
 */
package com.mivorio.dev232445.app329753;

final class EnumSwitchMap {
	
	/**
	 * Indexed by CacheEntryState ordinals even though the field name mentions CacheFileResult; for
	 * example, ERROR_LOADING's slot holds 2.
	 */
	static final int[] $SwitchMap$com$mivorio$dev232445$app329753$CacheFileResult = new int[CacheEntryState.values().length];
	static final int[] $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode;
	
	static {
		// Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError)
		// leaves only its own slot at 0 and the later assignments still run.
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$CacheFileResult[CacheEntryState.ERROR_SAVING.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {
		}
		
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$CacheFileResult[CacheEntryState.ERROR_LOADING.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {
		}
		
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$CacheFileResult[CacheEntryState.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {
		}
		
		// Sized by RepeatMode.values().length, so every RepeatMode ordinal is a valid index.
		$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) {
		}
		
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) {
		}
		
		try {
			$SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) {
		}
	}
}
