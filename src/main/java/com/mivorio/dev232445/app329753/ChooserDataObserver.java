/*
 * Forwards change and invalidation events from an observed data set to the chooser view's adapter,
 * so its list redraws when the data changes or becomes invalid.
 */
package com.mivorio.dev232445.app329753;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver
{
	final ActivityChooserView chooserView;
	
	ChooserDataObserver(ActivityChooserView view)
	{
		chooserView = view;
	}
	
	@Override
	public final void onChanged()
	{
		super.onChanged();
		chooserView.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated()
	{
		super.onInvalidated();
		chooserView.adapter.notifyDataSetInvalidated();
	}
}
