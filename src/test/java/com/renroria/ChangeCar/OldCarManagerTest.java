/*
 * Covers the seller's screen for appraising buyers' old cars: listing, the detail popup, storing
 * an appraisal, deleting, and refusing bad prices. open returns only once the list has exactly one
 * row, so each test first stores the buyer's old car with buyerOldCar. stored reads the car back
 * from the server with a direct post, so saved values are checked apart from the screen.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renroria.ChangeCar.Mine.Seller.OldCarManagerActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The seller appraises buyers' old cars. */
public class OldCarManagerTest extends SellerBase {

    JSONObject stored() throws Exception {
        // Posts the buyer's uid to Oldcar/select and returns its data object.
        return post("Oldcar/select", "uid", buyerId()).getJSONObject("data");
    }

    OldCarManagerActivity open() {
        OldCarManagerActivity screen = sellerScreen(R.id.layout_1, OldCarManagerActivity.class);
        // Here rows returns a count; exactly one row means the buyer's car has loaded.
        waitFor(() -> rows(screen.findViewById(R.id.list_view)) == 1);
        return screen;
    }

    /**
     * popup() is called once for the price field and again for the confirm button; both resolve to
     * the popup opened by the click on row 0.
     */
    void appraise(OldCarManagerActivity screen, String price) {
        row(screen.findViewById(R.id.list_view), 0).findViewById(R.id.layout_item).performClick();
        ((EditText) popup().findViewById(R.id.et_price)).setText(price);
        popup().findViewById(R.id.layout_confirm).performClick();
    }

    @Test
    public void appraiseABuyersOldCarThenDeleteIt() throws Exception {
        buyerOldCar();
        OldCarManagerActivity screen = open();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("北京市,朝阳区", "雅阁 2018款 230TURBO 舒适版", "B、良好")));

        row(list, 0).findViewById(R.id.layout_item).performClick();
        View popup = popup();
        // The expected popup lines are built from the server's own price fields for the first car,
        // so the test does not fix those values.
        JSONObject car = post("Agencyoldcar/index", "id", sellerId(), "page", "1").getJSONObject("data").getJSONArray("carlist").getJSONObject(0);
        assertTrue(texts(popup).containsAll(List.of("状态：未评估", "车况：B、良好（有过少量刮蹭和钣金）",
                "车况一般个人交易价：" + car.getString("low_price") + "万元",
                "车况良好个人交易价：" + car.getString("good_price") + "万元",
                "车况优秀个人交易价：" + car.getString("high_price") + "万元",
                "车商收购价（默认车况）：" + car.getString("dealer_buy_price") + "万元",
                "车商零售价（默认车况）：" + car.getString("dealer_price") + "万元",
                "个人交易价（默认车况）：" + car.getString("individual_price") + "万元")));
        popup.findViewById(R.id.iv_close).performClick();
        assertFalse(popupOpen());

        Object shown = list.getAdapter();
        // The popup closes as soon as the price is confirmed; the list gets a new adapter only
        // after the server has stored it.
        appraise(screen, "9.5");
        assertFalse(popupOpen());
        waitFor(() -> list.getAdapter() != shown); // stored, then reloaded
        assertEquals("评估成功", toast());
        // The typed 9.5 comes back from the server with two decimals as 9.50.
        assertEquals("9.50", stored().getString("appraisal"));
        // the buyer's swap price for car 1: guide price 12.09 − appraisal 9.50 − the seller's discount 1.50
        assertEquals("1.09", post("Appindex/detail", "id", "1", "uid", buyerId(), "address", "")
                .getJSONObject("data").getString("displacement_value"));

        // layout_top_3 deletes the car after confirmation; both the list and the server's carlist
        // must become empty.
        row(list, 0).findViewById(R.id.layout_top_3).performClick();
        confirm();
        waitFor(() -> rows(list) == 0);
        assertEquals(0, post("Agencyoldcar/index", "id", sellerId(), "page", "1").getJSONObject("data").getJSONArray("carlist").length());
    }

    @Test
    public void anAppraisalNeedsAPriceAboveZero() throws Exception {
        buyerOldCar();
        OldCarManagerActivity screen = open();
        // The empty-price toast is read right after the click, while the toast for 0 is waited
        // for; either way the stored appraisal must stay empty.
        appraise(screen, "");
        assertEquals("请输入价格", toast());
        appraise(screen, "0");
        waitFor(() -> "请输入正确的价格".equals(toast()));
        assertEquals("", stored().getString("appraisal"));
    }
}
