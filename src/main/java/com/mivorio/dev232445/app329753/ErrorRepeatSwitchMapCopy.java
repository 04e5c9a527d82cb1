/*
 * Holds the same two ordinal-to-case tables as ErrorRepeatSwitchMap. The three CacheEntryState
 * error constants and the three RepeatMode constants each map to 1, 2 and 3 in order. Slots for
 * constants not listed stay 0.
 */
package com.mivorio.dev232445.app329753;

final class ErrorRepeatSwitchMapCopy
{
  static final int[] $SwitchMap$com$mivorio$dev232445$app329753$PlaybackErrorReason = new int[CacheEntryState.values().length];
  static final int[] $SwitchMap$com$mivorio$dev232445$app329753$RepeatMode;

  static
  {
    try
    {
      // If a constant is missing at run time, the catch leaves its slot at 0 and class
      // initialization still succeeds.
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
    // The RepeatMode table is sized from values().length, so constants added later read 0.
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
