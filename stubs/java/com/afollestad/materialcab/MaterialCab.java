// Stand-in for afollestad's material-cab: a contextual action bar (a Toolbar put in place of a ViewStub).
package com.afollestad.materialcab;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class MaterialCab implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private final int attacherId;
    private Toolbar toolbar;
    private Callback callback;
    private int menuRes;
    /**
     * Stays 0 until setCloseDrawableRes is called, and then start sets no navigation icon, so the
     * bar shows no button that reaches onClick and finish; material-cab falls back to a close icon
     * of its own.
     */
    private int closeDrawableRes;
    /**
     * Stays 0, a fully transparent colour, until setBackgroundColor is called, and start applies
     * it as is; material-cab instead starts from a colour read from the theme.
     */
    private int backgroundColor;
    private CharSequence title;
    private boolean active;

    public MaterialCab(AppCompatActivity activity, int attacherId) {
        this.activity = activity;
        this.attacherId = attacherId;
    }

    public MaterialCab setMenu(int menuRes) {
        this.menuRes = menuRes;
        if (toolbar != null) {
            toolbar.getMenu().clear();
            if (menuRes != 0) {
                toolbar.inflateMenu(menuRes);
            }
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        if (toolbar != null) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        return this;
    }

    public MaterialCab setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        return this;
    }

    public MaterialCab setTitle(String title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        View attacher = activity.findViewById(attacherId);
        if (attacher instanceof ViewStub) {
            ViewStub stub = (ViewStub) attacher;
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeViewInLayout(stub);
            toolbar = new Toolbar(activity);
            toolbar.setId(attacherId);
            parent.addView(toolbar, index, stub.getLayoutParams());
        } else {
            toolbar = (Toolbar) attacher;
        }
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(backgroundColor);
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        setMenu(menuRes);
        active = callback == null || callback.onCabCreated(this, toolbar.getMenu());
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public void finish() {
        if (callback != null && !callback.onCabFinished(this)) {
            return;
        }
        active = false;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback != null && callback.onCabItemClicked(item);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
