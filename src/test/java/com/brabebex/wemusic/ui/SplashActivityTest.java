package com.brabebex.wemusic.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void servers() {
        Host.start();
    }

    @Test
    public void startLeadsToMainScreenWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.start_btn).performClick());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());

        MusicActivity main = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        Host.idle(2000);
        LibraryFragment library = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LibraryFragment) library = (LibraryFragment) fragment;
        }
        assertNotNull(library);
        TabLayout tabs = library.getView().findViewById(R.id.lib_tab);
        assertEquals(3, tabs.getTabCount());
    }
}
