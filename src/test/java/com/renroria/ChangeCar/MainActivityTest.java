/*
 * Checks that each bottom tab shows its fragment and that a price band tapped on the home page
 * switches to the new-car tab with that band in its header. shownTab reports the class of the
 * first visible fragment, or null when none is visible; MyCarTest reuses it.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Home.HomeFragment;
import com.renroria.ChangeCar.Mine.MineFragment;
import com.renroria.ChangeCar.OldCar.OldCarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    /**
     * Scans fragments in the manager's list order and stops at the first visible one, so with two
     * visible the later one is not reported.
     */
    static Class<?> shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsAndAPriceBandLandsOnNewCars() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, shownTab(main));

        // The two arrays are paired by index: tapping tabs[i] must show fragments[i].
        int[] tabs = {R.id.tv_tab_0, R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4};
        Class<?>[] fragments = {HomeFragment.class, ChooseFragment.class, OldCarFragment.class,
                EstimateFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shownTab(main));
        }

        main.findViewById(R.id.tv_tab_0).performClick();
        // This id is the home page's price band; the new-car header must then show the same band.
        main.findViewById(R.id.layout_price_1).performClick();
        assertEquals(ChooseFragment.class, shownTab(main));
        assertEquals("5万-10万 ▼", ((TextView) main.findViewById(R.id.tv_head_2)).getText().toString());
    }
}
