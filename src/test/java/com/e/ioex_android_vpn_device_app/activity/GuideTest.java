/*
 * Sets up GuideActivity and takes its ViewPager and its fragment list as the guide's pages. It
 * then clicks each page's next button in turn and checks where that leads.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.e.ioex_android_vpn_device_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page 1's next turns the page; page 2 shows the QR codes and its next opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void nextTurnsThePageThenOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = guide.findViewById(R.id.GuideViewPager);
        // The fragment manager's list order is taken as page order, index 0 being page 1.
        List<Fragment> pages = guide.getSupportFragmentManager().getFragments();
        assertEquals(0, pager.getCurrentItem());

        // performClick runs the listener at once, so the pager is on item 1 without idling.
        pages.get(0).getView().findViewById(R.id.next_button).performClick();
        assertEquals(1, pager.getCurrentItem());

        View page2 = pages.get(1).getView();
        // Each of the three QR ImageViews on page 2 must have a drawable set.
        for (int id : new int[]{R.id.qrcode_AndroidGP, R.id.qrcode_AndroidCN, R.id.qrcode_iOS}) {
            assertNotNull(((ImageView) page2.findViewById(id)).getDrawable());
        }
        page2.findViewById(R.id.next_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Defaults to true, so this passes only if the guide wrote false to IS_FIRST_USE, which
        // sends later launches to the main screen.
        assertFalse(guide.getSharedPreferences("SP_APP_INFO", Context.MODE_PRIVATE).getBoolean("IS_FIRST_USE", true));
    }
}
