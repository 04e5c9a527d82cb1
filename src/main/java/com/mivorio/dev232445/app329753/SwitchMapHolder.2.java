/*
 * Builds two int arrays indexed by enum ordinal that give each listed constant a case number from
 * 1 to 3. Ordinals not listed stay 0. Each assignment catches NoSuchFieldError, so a constant
 * missing at run time leaves its slot at 0 and does not fail class loading.
 */
package com.mivorio.dev232445.app329753;

/**
 * Ordinal lookup tables for switches over StorageError and RepeatMode.
 */
final class SwitchMapHolder
{
    /**
     * The size matches the enum's constant count, so every ordinal is a valid index.
     */
    static final int[] storageErrorMap = new int[StorageError.values().length];
    static final int[] repeatModeMap;
    
    static
    {
        try
        {
            storageErrorMap[StorageError.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            storageErrorMap[StorageError.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            storageErrorMap[StorageError.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
        
        // For example, ONE_TRACK's ordinal maps to 2, and any constant not listed here maps to 0.
        repeatModeMap = new int[RepeatMode.values().length];
        try
        {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }
    }
}
