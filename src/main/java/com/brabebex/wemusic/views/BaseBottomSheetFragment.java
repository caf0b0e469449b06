/*
 * Bottom-sheet dialog base that keeps one inflated content view across dialog re-creations.
 * onCreateDialog inflates the subclass layout and calls initViews only the first time, calls
 * onBindViews every time, then moves the view into the new dialog and sets up the sheet behavior.
 * onStart then expands the sheet. onAttach must run before onCreateDialog because the stored
 * context is used for inflation, and onDestroy detaches the view so a later dialog can adopt it.
 */
package com.brabebex.wemusic.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    public Context context;
    protected View contentView;
    protected Dialog dialog;
    protected BottomSheetBehavior behavior;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // behavior is set only in onCreateDialog; any throwable here, including one from
            // super.onStart, is swallowed, so the sheet is left in its default state.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes contentView was inflated and still has a parent; removing it lets the kept view
        // be attached to the next dialog.
        final ViewGroup parent = (ViewGroup) contentView.getParent();
        parent.removeView(contentView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (null == contentView) {
            contentView = View.inflate(context, getLayoutRes(), null);
            initViews();
        }
        // Runs on every dialog creation, unlike initViews, so subclasses refresh per-show data
        // here.
        onBindViews();
        // Still in the last dialog when this one is shown again before onDestroy.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);

        // The parent is the sheet container the dialog wrapped the view in; the behavior has to
        // come from that container, not from the content view.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setSkipCollapsed(true);
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // Posted so the height is read after the view has been laid out; before that getHeight
        // would be 0.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                behavior.setPeekHeight(contentView.getHeight());
            }
        });
        return dialog;
    }

    public abstract int getLayoutRes();

    public abstract void initViews();

    public void onBindViews() {

    }



}
