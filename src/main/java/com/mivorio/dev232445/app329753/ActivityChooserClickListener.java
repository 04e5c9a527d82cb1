/*
 * One listener object handles every input of an ActivityChooserView: taps on its default and
 * expand buttons, long presses on the default button, taps on popup list items, and the popup's
 * dismissal. Each handler works directly on the view's fields. The adapter's data model turns a
 * chosen index into an Intent, which is started on the view's context. The
 * isSelectingDefaultActivity flag is set by a long press and cleared by the expand button, and it
 * decides whether a later item tap launches an activity or makes it the default.
 */
package com.mivorio.dev232445.app329753;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ActivityChooserClickListener implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    final ActivityChooserView chooserView;

    private ActivityChooserClickListener(ActivityChooserView view) {
        this.chooserView = view;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ActivityChooserClickListener(ActivityChooserView view, byte marker) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        ResolveInfo defaultActivity;
        int defaultHistoricalRecordIndex;
        Intent launchIntent;

        ActivityChooserView chooserView;

        if (v == this.chooserView.defaultActivityButton) {
            this.chooserView.dismissPopup();
            // The default activity is mapped back to its data-model index, and chooseActivity
            // turns that index into the Intent to launch.
            defaultActivity = this.chooserView.adapter.getDefaultActivity();

            // Launch the most preferred activity.
            defaultHistoricalRecordIndex = this.chooserView.adapter.getDataModel()
                    .getActivityIndex(defaultActivity);
            launchIntent = this.chooserView.adapter.getDataModel().chooseActivity(defaultHistoricalRecordIndex);
            // A null Intent from the model means nothing is started.
            if (launchIntent != null) {
                this.chooserView.context.startActivity(launchIntent);
            }
        } else if (v == this.chooserView.expandActivitiesButton) {
            chooserView = this.chooserView;
            // Clearing the flag makes the next item tap launch an activity rather than set a
            // default.
            chooserView.isSelectingDefaultActivity = false;
            // Start with a default max activity count.
            ActivityChooserView.showPopup(chooserView, this.chooserView.initialActivityCount);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final void onDismiss() {
        ActivityChooserView chooserView;

        chooserView = this.chooserView;
        // The external listener is told first, then the action provider learns its sub-UI is
        // hidden; either may be absent.
        if (chooserView.onDismissListener != null) {
            chooserView.onDismissListener.onDismiss();
        }
        if (chooserView.provider != null) {
            chooserView.provider.subUiVisibilityChanged(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityChooserViewAdapter adapter = (ActivityChooserViewAdapter) parent.getAdapter();
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType) {
            // Type 1 re-opens the popup with Integer.MAX_VALUE rows, so every activity is listed.
            case 1:
                // Show all activities
                ActivityChooserView.showPopup(this.chooserView, Integer.MAX_VALUE);
                break;
            case 0:
                this.chooserView.dismissPopup();
                if (this.chooserView.isSelectingDefaultActivity) {
                    // Row 0 is skipped, so choosing it leaves the current default unchanged.
                    if (position > 0) {
                        this.chooserView.adapter.getDataModel().setDefaultActivity(position);
                    }
                } else {
                    if (!this.chooserView.adapter.getShowDefaultActivity()) {
                        // When the adapter hides the default activity, each row sits one below its
                        // data-model index, so row 0 launches index 1.
                        position++;
                    }
                    Intent intent = this.chooserView.adapter.getDataModel().chooseActivity(position);
                    if (intent != null) {
                        this.chooserView.context.startActivity(intent);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (v == this.chooserView.defaultActivityButton) {
            // Default-selection mode only starts when the adapter has entries, but the long press
            // is consumed either way.
            if (this.chooserView.adapter.getCount() > 0) {
                this.chooserView.isSelectingDefaultActivity = true;
                ActivityChooserView.showPopup(this.chooserView, this.chooserView.initialActivityCount);
            }
            return true;
        }
        // Any view other than the default button is rejected.
        throw new IllegalArgumentException();
    }
}
