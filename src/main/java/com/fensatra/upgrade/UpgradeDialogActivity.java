/*
 * Shows an upgrade prompt for the app described by an UpgradeBean. The bean arrives through start
 * and is restored from saved state after recreation. The buttons open the market page for the
 * bean's package name and then close the screen. When force is 1, the close icon and the
 * two-button row are hidden, leaving a single call-to-action, and the back key does nothing.
 */
package com.fensatra.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class UpgradeDialogActivity extends Activity {

    private UpgradeBean bean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the one
     * UpgradeManager keeps; any failure is printed and dropped.
     */
    public static void start(final Context context,final UpgradeBean bean) {
        try {
            Intent intent = new Intent(context, UpgradeDialogActivity.class);
            intent.putExtra("upgradeBean", bean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
           e.printStackTrace();
        }
    }

    /**
     * From Lollipop on, the layout extends under a transparent status bar; on KitKat only the
     * translucent flag is available; older versions are left unchanged.
     */
    private static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            activity.getWindow().addFlags(WindowManager.LayoutParams.
                        FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onBackPressed() {
        // A null bean still allows back, so a screen that failed to load its data can be
        // dismissed.
        if (bean == null || bean.force != 1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            makeStatusBarTransparent(this);
            setContentView(R.layout.upgrade_dialog_activity);
            // onSaveInstanceState uses the same key, so after recreation the bean comes from the
            // saved bundle instead of the original Intent.
            if (savedInstanceState == null) {
                bean = getIntent().getParcelableExtra("upgradeBean");
            } else {
                bean = savedInstanceState.getParcelable("upgradeBean");
            }
            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView tv = findViewById(R.id.iv_app_name);
            // If bean is null, this throws a NullPointerException, and the catch below turns that
            // into finish.
            tv.setText(bean.name);
            TextView des = findViewById(R.id.update_app_desc);
            des.setText(bean.description);
            findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketHelper.openMarket(bean.packageName);
                    finish();
                }
            });
            findViewById(R.id.upgrade_cta_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketHelper.openMarket(bean.packageName);
                    finish();
                }
            });
            ImageView icon = findViewById(R.id.update_app_icon);
            // This uses the context stored by UpgradeManager.init, so init must have run first;
            // the placeholder shows until the icon URL loads.
            Glide.with(UpgradeManager.context).load(bean.icon).placeholder(R.drawable.recom_app_white_bg).into(icon);
            if (bean.force == 1) {
                findViewById(R.id.iv_close).setVisibility(View.GONE);
                findViewById(R.id.btn_linear).setVisibility(View.GONE);
                findViewById(R.id.upgrade_cta_tv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.upgrade_cta_tv).setVisibility(View.GONE);

            }

        } catch (Throwable e) {
            // Any failure while building the screen closes it instead of leaving a half-filled
            // dialog.
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bean != null) {
            outState.putParcelable("upgradeBean", bean);
        }
    }

}
