/*
 * Holds lookup tables that turn enum ordinals into small case numbers. One table maps
 * CacheEntryState's ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING to 1, 2 and 3. The other maps
 * RepeatMode's OFF, ONE_TRACK and ALL_TRACKS the same way. Each table has one slot per enum
 * constant, so any constant not listed reads 0.
 */
package com.mivorio.dev232445.app329753;

final class ErrorRepeatSwitchMap
{
    static final int[] $SwitchMap$com$mivorio$dev232445$app329753$PlaybackErrorReason = new int[CacheEntryState.values().length];
    static final int[] $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode;

    static
    {
        try
        {
            // Each slot is filled inside its own NoSuchFieldError catch. If a constant is missing
            // at run time, its slot stays 0 instead of failing class initialization.
            $SwitchMap$com$mivorio$dev232445$app329753$PlaybackErrorReason[CacheEntryState.ERROR_SAVING.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev232445$app329753$PlaybackErrorReason[CacheEntryState.ERROR_LOADING.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev232445$app329753$PlaybackErrorReason[CacheEntryState.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e) { }
        // This table is allocated in the static block, after the first one is filled. Both are
        // ready before any other code can read the class.
        $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (final NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (final NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (final NoSuchFieldError e) { }
    }
}
