/*
 * Covers SplashActivity. Its start button opens the main screen with three library tabs, and a
 * back press during its entry animation cancels that opening. Without storage permission, it asks
 * for the permission and shows a privacy-policy link in its terms text. Over two starts it
 * requests the launcher shortcut only once. Host.start runs before each test, and storage is
 * granted only where a test needs it.
 */
package com.brabebex.wemusic.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void servers() {
        app = Host.start();
    }

    @Test
    public void startLeadsToMainScreenWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Even without storage granted, the button starts MusicActivity; performClick returning
        // true shows a listener is set.
        assertTrue(splash.findViewById(R.id.start_btn).performClick());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());

        MusicActivity main = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        // The library fragment is added after setup, so the main thread is idled before it is
        // looked for.
        Host.idle(2000);
        LibraryFragment library = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LibraryFragment) {
                library = (LibraryFragment) fragment;
            }
        }
        assertNotNull(library);
        TabLayout tabs = library.getView().findViewById(R.id.lib_tab);
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void backDuringTheAnimationOpensNoMainScreen() {
        // With storage granted, the splash does not stop at the permission request and would open
        // the main screen when the animation ends.
        AndroidHost.grantStorage();
        // frames come as the clock moves, one a step, not all at once when the window shows
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(500);
        // Back is pressed at 500 ms, inside the animation.
        splash.onBackPressed();
        // a frame a step, past the animation's two seconds
        for (int i = 0; i < 30; i++) {
            Host.idle(100);
        }
        // No activity is started three seconds in, so the back press cancelled the pending
        // opening.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutStorageThePermissionIsAskedThePrivacyLinkOpensThePolicyAndTheShortcutIsAskedOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request goes out as soon as the splash is set up, under request code 143.
        assertEquals(143, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        TextView terms = splash.findViewById(R.id.pp_text_tv);
        Spanned text = (Spanned) terms.getText();
        // The one clickable span covers exactly the privacy_policy string within the terms text.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(splash.getString(R.string.privacy_policy), text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(terms);
        // The policy opens as an ACTION_VIEW started from the application, so it is read from the
        // application's shadow, not the splash's.
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app-policy.example/privacy-policy.html", policy.getDataString());

        // On a second splash start, exactly one install-shortcut broadcast has been sent across
        // both starts, and it points back at SplashActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        int shortcuts = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                assertEquals(SplashActivity.class.getName(), ((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }
}
