/*
 * Is the ListView inside a PullToRefreshListView. Its setEmptyView calls go to that owner, while
 * setEmptyViewDirect reaches ListView's own implementation. getContextMenuInfo is overridden only
 * to make ListView's protected method public.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class PullToRefreshInnerListView extends ListView implements EmptyViewHandler {
    final PullToRefreshListView owner;

    public PullToRefreshInnerListView(PullToRefreshListView outer, Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = outer;
    }

    @Override
    public final void setEmptyViewDirect(View emptyView) {
        super.setEmptyView(emptyView);
    }

    @Override
    public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    @Override
    public final void setEmptyView(View emptyView) {
        owner.setEmptyView(emptyView);
    }
}
