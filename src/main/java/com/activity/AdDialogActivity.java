/*
 * Hosts an ad in a dialog-style activity: start launches it, onCreate wires both close targets to
 * finish and asks the shared AdManager loader to load with this activity as its listener, and
 * onLoadSuccess puts the delivered view into the container. onDestroy removes the listener so the
 * loader stops calling back into a destroyed activity.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalmetec.AdLoader;
import com.dalmetec.AdManager;
import com.dalmetec.R;

/**
 * Shows the ad view the loader hands on; the close button and a tap outside it close it.
 */
public class AdDialogActivity extends Activity implements AdLoader.AdListener {

    private AdLoader loader;
    private ViewGroup container;

    public static void start(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, AdDialogActivity.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_activity);
        container = findViewById(R.id.ad_dialog_container);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.ad_dialog_root).setOnClickListener(close);
        findViewById(R.id.ad_dialog_close).setOnClickListener(close);
        loader = AdManager.getInstance().getLoader();
        // Without a loader there is nothing to show, so the activity closes at once; the null
        // check in onDestroy covers this path.
        if (loader == null) {
            finish();
            return;
        }
        loader.setListener(this);
        loader.load();
    }

    @Override
    public void onLoadSuccess(View view) {
        if (isFinishing()) {
            return;
        }
        // addView throws for a view that already has a parent, so the view is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        findViewById(R.id.ad_dialog_close).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.removeListener(this);
        }
    }
}
