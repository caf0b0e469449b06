/*
 * Shows the launch screen, starts ad preloading and, only on the first run, requests a home screen
 * shortcut. With storage write permission already granted, it plays a two-second logo animation on
 * a simple layout and then opens MusicActivity. Without that permission, it requests it and shows
 * a layout with a terms text, a clickable privacy link and a start button. The same animation
 * plays there, but navigation waits for the start button. Every route into MusicActivity goes
 * through openMainActivity, which also finishes the splash.
 */
package com.brabebex.wemusic.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.internal.O0000OOo;
import com.seldelio.AdManager;
import com.mintergalsdk.AdViewFactory;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.SpecialOpenUtil;

public class SplashActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so any message it receives opens the main screen on the UI thread,
     * whatever the message holds.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            openMainActivity();
        }
    };

    private void setupViews() {
        TextView textView = findViewById(R.id.pp_text_tv);
        String termService = getString(R.string.ts_service);
        String privacy = getString(R.string.privacy_policy);
        setClickableLink(termService, textView, privacy);
        // The start button writes the isAppFirst preference before navigating; the preference is
        // read again in onCreate's permission-missing path.
        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicApp.defaultPrefs.edit().putBoolean("isAppFirst", false).apply();
                openMainActivity();
            }
        });
    }

    @Override
    public void finish() {
        overridePendingTransition(0, R.anim.mi_fade_out);
        super.finish();
    }

    /**
     * Reached from the start button, the handler, and the end of the animation in the
     * permission-granted path; finishing keeps the splash out of the back stack.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MusicActivity.class));
        overridePendingTransition(0, R.anim.mi_fade_in);
        finish();
    }

    /**
     * The privacy text must occur inside termService; the span covers its first occurrence, and if
     * it is absent indexOf gives -1, which is not a valid span range.
     */
    private void setClickableLink(final String termService, TextView textView, final String privacy) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(termService);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Starting the view intent throws when no activity can handle it; the error is
                // printed and the tap has no effect.
                try {

                    Uri uri = Uri.parse("https://app-policy.example/privacy-policy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the accent colour with an underline, overriding the default
                // link styling set by super.
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(true);
            }
        };
        int start = termService.indexOf(privacy);
        int end = start + privacy.length();
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash, and LinkMovementMethod is what dispatches
        // taps to the ClickableSpan at all.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void playSplashAnimation(final Runnable finishTask) {
        final ImageView logoImageView = findViewById(R.id.app_logo);
        // Kept invisible until the animator set starts, so the logo does not show at full opacity
        // before the alpha animation applies 0.
        logoImageView.setVisibility(View.INVISIBLE);
        TextView appNameTextView = findViewById(R.id.splash_app_name_tv);

        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(logoImageView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(1000);

        ObjectAnimator appNameAlphaAnimator = null;
        // The app-name view exists in only some layouts; findViewById returns null when it is
        // absent, and the set is then built without it.
        if (appNameTextView != null) {
            appNameAlphaAnimator = ObjectAnimator.ofFloat(appNameTextView, "alpha", 0f, 1f);
            appNameAlphaAnimator.setDuration(1000);
        }
        // Starts a third of the logo's height above rest, in integer division (300 px gives -100).
        // The height is 0 until layout, hence the posted start.
        ValueAnimator tranYAnimator = ObjectAnimator.ofFloat(logoImageView, "translationY", -logoImageView.getHeight() / 3, 0);
        tranYAnimator.setDuration(1000);
        // Animates 0 to 100 with no target, so it only adds a 1000 ms pause after the fade-in. The
        // whole set therefore lasts about 2000 ms before onAnimationEnd, and this animator's own
        // listener does nothing.
        ValueAnimator waitingAnimator = ObjectAnimator.ofInt(0, 100);
        waitingAnimator.setDuration(1000);
        waitingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // A linear interpolator is applied to every child animator in the set.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logoImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Not once the user has left the splash, e.g. by pressing back.
                if (finishTask != null && !isFinishing()) {
                    finishTask.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (appNameAlphaAnimator != null) {
            // Logo fade, logo slide and, when present, name fade start together; the waiting
            // animator runs only after they finish.
            animatorSet.play(alphaAnimator).with(tranYAnimator).with(appNameAlphaAnimator).before(waitingAnimator);
        } else {
            animatorSet.play(alphaAnimator).with(tranYAnimator).before(waitingAnimator);
        }

        animatorSet.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the superclass creation throws, the activity prints the error, requests a garbage
        // collection and finishes without setting any layout.
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            System.gc();
            finish();
            return;
        }

        DebugLog.logVerboseDebug("Splash", "onCreate start >>>>");
        boolean isGranted = true;

        int permissionCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
        }

        // Ad loading failures are caught, so the splash continues even when an ad call throws.
        try {
            AdManager.loadInterstitial("YOUR_FB_PLACEMENT_ID_1");
            AdManager.loadBanner("YOUR_FB_PLACEMENT_ID_2");
            AdManager.loadNativeAds("YOUR_FB_PLACEMENT_ID_3");
            AdManager.loadSecondaryNativeAds("YOUR_FB_PLACEMENT_ID_4");
            AdViewFactory.init();
            AdViewFactory.preload();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (isGranted) {
            setContentView(R.layout.splash_layout2);
            // Posting to the logo defers the animation until after layout, when the logo's height,
            // used by the slide, is no longer 0.
            findViewById(R.id.app_logo).post(new Runnable() {
                @Override
                public void run() {
                    playSplashAnimation(new Runnable() {
                        @Override
                        public void run() {
                            openMainActivity();
                        }
                    });
                }
            });
        } else {
            O0000OOo.O000000o(MusicApp.appContext);
            // The permission request is asynchronous: onCreate keeps going and sets up this layout
            // without waiting for the answer.
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    143);
            setContentView(R.layout.splash_activity);
            View bottomInfoView = findViewById(R.id.splash_bottom_linear);

            // Centres a 200 dp block and then lifts it by 70 px. For example, with a screen height
            // of 1920 and dp2px returning 600, top is (1920 - 600) / 2 - 70 = 590. The cast
            // requires the logo's parent to be a FrameLayout.
            int top = (AppUtils.getScreenHeight() - AppUtils.dp2px(this, 200f)) / 2 - 70;

            ((FrameLayout.LayoutParams) findViewById(R.id.app_logo).
                    getLayoutParams()).setMargins(0, top, 0, 0);

            boolean isAppFirst = MusicApp.defaultPrefs.getBoolean("isAppFirst", false);
            if (!isAppFirst) {
                bottomInfoView.setVisibility(View.VISIBLE);
            } else {
                bottomInfoView.setVisibility(View.GONE);
            }
            setupViews();
            findViewById(R.id.app_logo).post(new Runnable() {
                @Override
                public void run() {
                    // With a null finishTask the animation ends without navigating; the user
                    // continues through the start button.
                    playSplashAnimation(null);
                }
            });
        }

        // The flag is stored before the attempt, so a shortcut request that throws is not retried
        // on later launches.
        if (!MusicApp.defaultPrefs.getBoolean("addShortcut", false)) {
            MusicApp.defaultPrefs.edit().putBoolean("addShortcut", true).apply();
            try {
                createShortcut(this, SplashActivity.class, getPackageName(), R.mipmap.ic_launcher);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        DebugLog.logVerboseDebug("Splash", "onCreate end >>>>");

        SpecialOpenUtil.requestInstallReferrer();
    }

    /**
     * Asks the launcher to install a home screen shortcut that opens the given activity.
     */
    public static void createShortcut(Context ctx, Class cls, String name, int icon) {
        // Uses the launcher's install-shortcut broadcast with duplicates disallowed. The visible
        // label comes from music_app_name, while the passed name travels only as extras on the
        // launch intent, and the icon is resolved from ctx's own package.
        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.putExtra("tName", name);
        launchIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        launchIntent.setClassName(ctx, cls.getName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                ctx.getResources().getString(R.string.music_app_name));
        installIntent.putExtra("duplicate", false);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                launchIntent);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(ctx,
                icon);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconRes);
        ctx.sendBroadcast(installIntent);
    }
}
