// Stand-in for app-theme-helper's ATHToolbarActivity: applies the stored activity theme before creation.
package com.kabouzeid.appthemehelper.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.kabouzeid.appthemehelper.ThemeStore;

/**
 * Unlike the library's class, this one overrides no options-menu callback to tint the toolbar.
 */
public class ATHToolbarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = ThemeStore.activityTheme(this);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    public static int getToolbarBackgroundColor(Toolbar toolbar) {
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) toolbar.getBackground()).getColor();
        }
        return 0;
    }
}
