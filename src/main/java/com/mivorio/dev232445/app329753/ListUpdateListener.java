/*
 * Callback interface that hands implementers two raw Lists, named selected and all.
 */
package com.mivorio.dev232445.app329753;

import java.util.List;

public interface ListUpdateListener {
    public void updateLists(List selected, List all);
}
