/*
 * Drives the seller's listed-cars screen: editing a car's discount and recommend switch, deleting
 * a car, adding a car picked in AddBrandActivity, applying for a model, and the refusals of bad
 * input. open waits until the list shows its four cars. Each step is then checked twice: on
 * screen, through toasts, rows and popup texts, and on the replacement server, through listed().
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renroria.ChangeCar.Mine.Seller.AddBrandActivity;
import com.renroria.ChangeCar.Mine.Seller.BrandManagerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The seller's listed new cars. */
public class BrandManagerTest extends SellerBase {

    /**
     * Reads page 1 from the server, so the assertions see what was saved rather than what the
     * screen shows.
     */
    JSONArray listed() throws Exception {
        return post("Runbrand/index", "id", sellerId(), "page", "1").getJSONObject("data").getJSONArray("runbrandlist");
    }

    BrandManagerActivity open() {
        BrandManagerActivity screen = sellerScreen(R.id.layout_0, BrandManagerActivity.class);
        // The seller starts with four listed cars. Waiting for them means the rows exist before
        // any click.
        waitFor(() -> rows(screen.findViewById(R.id.list_view)) == 4);
        return screen;
    }

    @Test
    public void editADiscountAndTheRecommendSwitchThenDelete() throws Exception {
        BrandManagerActivity screen = open();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(shows(screen, "2023款 1.5L 自动满逸版"));

        row(list, 0).findViewById(R.id.layout_item).performClick();
        View popup = popup();
        assertTrue(texts(popup).containsAll(List.of("编号：11", "车系：朗逸", "指导价：12.09", "官方优惠价：11.29", "1.50")));
        ((EditText) popup.findViewById(R.id.et_price)).setText("2.5");
        popup.findViewById(R.id.iv_recommond).performClick(); // on → off
        Object shown = list.getAdapter();
        popup.findViewById(R.id.layout_confirm).performClick();
        assertFalse(popupOpen());
        waitFor(() -> list.getAdapter() != shown); // saved, then reloaded
        assertEquals("修改成功", toast());
        // The entered "2.5" comes back with two decimals as "2.50".
        assertEquals("2.50", listed().getJSONObject(0).getString("discounts"));
        assertEquals("1", listed().getJSONObject(0).getString("recommend"));

        // layout_top_3 on a row deletes it after the confirmation dialog, so the list goes from 4
        // rows to 3.
        row(list, 0).findViewById(R.id.layout_top_3).performClick();
        confirm();
        waitFor(() -> rows(list) == 3);
        assertFalse(shows(screen, "朗逸"));
        assertEquals(3, listed().length());
    }

    @Test
    public void addACarWithItsDiscountAndApplyForAModel() throws Exception {
        BrandManagerActivity screen = open();
        screen.findViewById(R.id.layout_add).performClick();
        popup().findViewById(R.id.layout_brand_add).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        AddBrandActivity add = Robolectric.buildActivity(AddBrandActivity.class, asked.intent).setup().get();
        ListView cars = add.findViewById(R.id.list_view);
        waitFor(() -> rows(cars) > 0);
        // The picker leaves out cars the seller already lists.
        assertFalse(shows(add, "朗逸")); // already listed
        row(cars, 0).findViewById(R.id.layout_item).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        View popup = popup();
        // The popup shows brand, series and model run together.
        assertEquals("大众速腾2023款 300TSI 超越版", ((TextView) popup.findViewById(R.id.tv_brand_add)).getText().toString());
        ((EditText) popup.findViewById(R.id.et_price_add)).setText("0.8");
        popup.findViewById(R.id.layout_confirm).performClick();
        assertFalse(popupOpen());
        waitFor(() -> "添加成功".equals(toast()));
        // The added car is appended after the existing four, at index 4.
        assertEquals(5, listed().length());
        assertEquals("速腾", listed().getJSONObject(4).getString("series"));
        assertEquals("0.80", listed().getJSONObject(4).getString("discounts"));

        screen.findViewById(R.id.layout_apply).performClick();
        popup().findViewById(R.id.layout_brand_apply).performClick();
        pickModel(screen);
        assertTrue(texts(popup()).contains("雅阁 2018款 230TURBO 舒适版"));
        popup().findViewById(R.id.layout_confirm).performClick();
        assertFalse(popupOpen());
        waitFor(() -> "申请已提交，请等待审核".equals(toast()));
    }

    @Test
    public void nothingPickedOrADiscountAboveThePriceIsRefused() throws Exception {
        BrandManagerActivity screen = open();
        for (int button : new int[]{R.id.layout_add, R.id.layout_apply}) {
            // Resetting before each button means the assertion sees this popup's toast, not the
            // one left by the previous loop pass.
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            popup().findViewById(R.id.layout_confirm).performClick();
            assertEquals("请选择申请车系", toast());
        }

        row(screen.findViewById(R.id.list_view), 0).findViewById(R.id.layout_item).performClick();
        ((EditText) popup().findViewById(R.id.et_price)).setText("20"); // guide price 12.09
        popup().findViewById(R.id.layout_confirm).performClick();
        waitFor(() -> "优惠金额不正确".equals(toast()));
        assertEquals("1.50", listed().getJSONObject(0).getString("discounts"));

        // The close icon and the popup's background layout must each dismiss the popup.
        for (int close : new int[]{R.id.iv_close, R.id.layout_dialog}) {
            row(screen.findViewById(R.id.list_view), 0).findViewById(R.id.layout_item).performClick();
            popup().findViewById(close).performClick();
            assertFalse(popupOpen());
        }
    }
}
