/*
 * Drives the new-car tab's filters through their popups and checks the list by its series and the
 * header labels. A list counts as reloaded when its adapter object changes, so each filter step
 * keeps the old adapter and waits for a different one. Further tests check that popups close after
 * a choice or a tap on their shade, that a district stored in preferences narrows cars and brands,
 * and that a buyer with an old car sees swap prices below guide prices.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.HomeTest.rows;
import static com.renroria.ChangeCar.HomeTest.series;
import static com.renroria.ChangeCar.HomeTest.tabList;
import static com.renroria.ChangeCar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renroria.ChangeCar.Choose.ChooseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NewCarsTest extends AppTest {

    /** Taps the view, then the popup's option (if any), and waits for the list to be replaced. */
    static void pick(MainActivity main, ListView cars, int head, int option) {
        // Reload is detected by adapter identity: a screen that refreshed its existing adapter in
        // place would never satisfy the wait.
        Object before = cars.getAdapter();
        main.findViewById(head).performClick();
        // Option 0 means the header has no popup; pick(main, cars, R.id.layout_head_0, 0) below
        // only taps the reset header.
        if (option != 0) {
            popup().findViewById(option).performClick();
        }
        waitFor(() -> cars.getAdapter() != before);
    }

    /**
     * Brands load after the popup opens, so the list's adapter is awaited before each row's
     * tv_brand text is collected in order.
     */
    static List<String> brands(View popup) {
        ListView list = popup.findViewById(R.id.brand_list_view);
        waitFor(() -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(text(row, R.id.tv_brand));
        }
        return out;
    }

    /**
     * The three labels are joined with no separator, so the expected strings run them together.
     */
    static String heads(MainActivity main) {
        return text(main, R.id.tv_head_1) + text(main, R.id.tv_head_2) + text(main, R.id.tv_head_3);
    }

    @Test
    public void eachFilterReloadsTheListAndTheHeaderShowsIt() {
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.tv_tab_1).performClick();
        ListView cars = tabList(main, ChooseFragment.class);
        assertEquals("朗逸,速腾,卡罗拉,雅阁,天籁,英朗", series(cars));

        // Filters accumulate: the sort from layout_choose_1, then the price band from
        // layout_price_3, then the first brand leave two series.
        pick(main, cars, R.id.layout_head_1, R.id.layout_choose_1);
        assertEquals("天籁,雅阁,速腾,朗逸,卡罗拉,英朗", series(cars));
        pick(main, cars, R.id.layout_head_2, R.id.layout_price_3);
        assertEquals("雅阁,速腾,朗逸,卡罗拉", series(cars));
        main.findViewById(R.id.layout_head_3).performClick();
        ListView brandList = popup().findViewById(R.id.brand_list_view);
        assertEquals("[大众, 丰田, 本田, 日产, 别克]", brands(popup()).toString());
        Object before = cars.getAdapter();
        rows(brandList).get(0).findViewById(R.id.layout_item).performClick();
        waitFor(() -> cars.getAdapter() != before);
        assertEquals("高价 ▼10万-20万 ▼大众 ▼", heads(main));
        assertEquals("速腾,朗逸", series(cars));

        pick(main, cars, R.id.layout_head_2, R.id.layout_price_1);
        assertEquals("5万以下 ▼", text(main, R.id.tv_head_2));
        // Changing the price band while the brand stays selected leaves no series, yet a new empty
        // adapter is still installed, which pick waited for.
        assertEquals("", series(cars));

        // The reset header clears sort, price and brand together, restoring the initial order and
        // labels.
        pick(main, cars, R.id.layout_head_0, 0);
        assertEquals("筛选 ▼价格 ▼品牌 ▼", heads(main));
        assertEquals("朗逸,速腾,卡罗拉,雅阁,天籁,英朗", series(cars));
    }

    /**
     * Returns the most recently shown popup window, whether or not it is still showing.
     */
    static PopupWindow window() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A filter popup goes away when an option or its shade is tapped, also when the brands come after it closed. */
    @Test
    public void filterPopupsCloseWhenDone() {
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.tv_tab_1).performClick();
        ListView cars = tabList(main, ChooseFragment.class);
        main.findViewById(R.id.layout_head_3).performClick();
        PopupWindow brand = window();
        ListView brandList = brand.getContentView().findViewById(R.id.brand_list_view);
        // The shade is tapped before the brands have loaded, so their later arrival must not bring
        // the popup back.
        brand.getContentView().findViewById(R.id.layout_dialog).performClick();
        pick(main, cars, R.id.layout_head_2, R.id.layout_price_3);
        // Waiting for the adapter ensures the brand request has finished before isShowing is
        // checked.
        waitFor(() -> brandList.getAdapter() != null);
        assertFalse(brand.isShowing());
        // After pick, the latest window is the price popup, which must also have closed once its
        // option was tapped.
        assertFalse(window().isShowing());
        pick(main, cars, R.id.layout_head_1, R.id.layout_choose_1);
        assertFalse(window().isShowing());
        assertEquals("雅阁,速腾,朗逸,卡罗拉", series(cars));
    }

    @Test
    public void theStoredDistrictLimitsCarsAndBrandsToItsSellers() {
        // commit writes the district synchronously before the activity starts, so the first load
        // already uses it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfoFile", 0).edit().putString("address", "朝阳区").commit();
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.tv_tab_1).performClick();
        ListView cars = tabList(main, ChooseFragment.class);
        assertEquals("朗逸,卡罗拉,雅阁,天籁", series(cars));
        main.findViewById(R.id.layout_head_3).performClick();
        assertEquals("[大众, 丰田, 本田, 日产]", brands(popup()).toString());
    }

    @Test
    public void aBuyerWithAnOldCarSeesSwapPricesBelowTheGuidePrice() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.tv_tab_1).performClick();
        for (View row : rows(tabList(main, ChooseFragment.class))) {
            String swap = text(row, R.id.tv_price), guide = text(row, R.id.tv_old_price);
            // The swap price must have exactly two decimals; the row's text serves as the failure
            // message.
            assertTrue(swap, swap.matches("置换价：\\d+\\.\\d\\d万"));
            // Every character other than digits and the dot is stripped before parsing, so
            // 置换价：9.50万 becomes 9.50.
            assertTrue(swap + guide, Double.parseDouble(swap.replaceAll("[^\\d.]", ""))
                    < Double.parseDouble(guide.replaceAll("[^\\d.]", "")));
        }
    }
}
