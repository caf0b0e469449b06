/*
 * Checks that SongSearchLoader for search type 9 returns an empty list instead of throwing when
 * its request cannot be made. The query is set directly on the fragment rather than through a
 * screen.
 */
package com.brabebex.wemusic.ui.activities.search;

import com.brabebex.wemusic.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SongSearchFragmentTest {

    /** Type 9 is made by no screen; its base address is hidden in a native library that is absent. */
    @Test
    public void share4SearchFailsThroughItsOwnCatch() {
        // newInstance returns the base type, so the cast relies on type 9 producing a
        // SongSearchFragment.
        SongSearchFragment fragment = (SongSearchFragment) BaseSearchFragment.newInstance(9);
        fragment.query = "carousel";
        assertTrue(new SongSearchFragment.SongSearchLoader(Host.start(), fragment).loadResults().isEmpty());
    }
}
