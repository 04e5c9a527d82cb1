/*
 * Refreshes the owning ActivityChooserView's appearance whenever the observed data set reports a
 * change, after the default handling.
 */
package com.mivorio.dev232445.app329753;

import android.database.DataSetObserver;

final class ChooserObserver extends DataSetObserver {
    final ActivityChooserView owner;

    ChooserObserver(final ActivityChooserView owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        super.onChanged();

        owner.updateAppearance();
    }
}
