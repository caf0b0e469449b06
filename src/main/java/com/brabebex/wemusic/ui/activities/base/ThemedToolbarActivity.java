/*
 * Base activity that, on creation, seeds default theme settings on first run and stores the
 * activity theme from CampaignTracker into the theme preferences before the superclass builds the
 * activity. It also offers helpers that color the status bar, navigation bar and task description
 * from colors passed in or read from ThemeStore. The apply methods read the stored color and hand
 * it to the matching set method.
 */
package com.brabebex.wemusic.ui.activities.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.kabouzeid.appthemehelper.common.ATHToolbarActivity;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.AppUtils;

public abstract class ThemedToolbarActivity extends ATHToolbarActivity {

   @Override protected void onCreate(Bundle savedInstanceState) {

      // Defaults (light theme, indigo primary, pink accent) are written only when ThemeStore
      // reports it is not yet configured for version 1, so user-chosen colors are not overwritten
      // later.
      if(!com.kabouzeid.appthemehelper.ThemeStore.isConfigured(this, 1)) {
         com.kabouzeid.appthemehelper.ThemeStore.editTheme(this)
             .activityTheme(R.style.Theme_Music_Downloader_Light)
             .primaryColorRes(R.color.md_indigo_500)
             .accentColorRes(R.color.md_pink_A400)
             .commit();
      }

      // The write uses commit(), which is synchronous, and happens before super.onCreate, so the
      // value is already stored when the superclass creation runs.
      int defaultTheme = CampaignTracker.getInstance(this).getActivityTheme();
      SharedPreferences prefs = getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE);
      prefs.edit()
          .putInt("activity_theme", defaultTheme)
          .commit();

      super.onCreate(savedInstanceState);
   }

   /**
    * On Lollipop and above, content may draw under the status bar; on KitKat the bar is made
    * translucent; on older versions nothing changes.
    */
   protected void applyWindowStatusBar(boolean isColored) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         AppUtils.setAllowDrawUnderStatusBar(getWindow());
      }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
         AppUtils.setStatusBarTranslucent(getWindow());
      }
   }

   /**
    * If the layout has a status_bar view, it gets the color, darkened on Lollipop and above.
    * Otherwise only Lollipop and above color the window's own status bar. Before KitKat nothing
    * happens.
    */
   public void setStatusBarColor(int color) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         View statusBar =  getWindow().getDecorView().getRootView().findViewById(R.id.status_bar);
         if(statusBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               statusBar.setBackgroundColor(
                   com.kabouzeid.appthemehelper.util.ColorUtil.darkenColor(color));
               // Icon contrast is chosen from the undarkened color passed in.
               this.applyColorScheme(color);
            }else {
               statusBar.setBackgroundColor(color);
            }
         }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               getWindow().setStatusBarColor(com.kabouzeid.appthemehelper.util.ColorUtil.darkenColor(color));
               this.applyColorScheme(color);
            }
         }
      }
   }

   /**
    * Empty hook for subclasses to override.
    */
   public void onThemeChanged() {
   }

   public void setTaskDescriptionColor(int color) {
      com.kabouzeid.appthemehelper.ATH.setTaskDescriptionColor(this, color);
   }

   /**
    * Only the task description uses the primary color here.
    */
   public void applyPrimaryColor() {
      int color = com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this);
      setTaskDescriptionColor(color);
   }

   public void setNavigationBarColor(int color) {
      // When this check fails, the navigation bar is black whatever color is passed.
      if(com.kabouzeid.appthemehelper.ThemeStore.coloredNavigationBar(this)) {
         com.kabouzeid.appthemehelper.ATH.setNavigationbarColor(this, color);
      }else {
         com.kabouzeid.appthemehelper.ATH.setNavigationbarColor(this, Color.BLACK);
      }
   }

   public void applyNavigationBarColor() {

      int color = com.kabouzeid.appthemehelper.ThemeStore.navigationBarColor(this);

      setNavigationBarColor(color);
   }

   public void setLightStatusBar(boolean useDarkIcons) {
      com.kabouzeid.appthemehelper.ATH.setLightStatusbar(this, useDarkIcons);
   }

   /**
    * A light color gives dark status bar icons, and a dark color gives light ones.
    */
   public void applyColorScheme(int color) {
      setLightStatusBar(com.kabouzeid.appthemehelper.util.ColorUtil.isColorLight(color));
   }
}
