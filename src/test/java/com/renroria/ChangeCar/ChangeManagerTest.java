/*
 * Takes one swap order through the seller's order screen. A buyer's old car and an order are set
 * up by direct posts. The test then checks the row and its popup, changes the status twice through
 * setStatus, switches to the finished list and deletes the order. orders() reads page 1 of a route
 * from the server, so every UI step is also checked against what the server saved.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renroria.ChangeCar.Mine.Seller.ChangeManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The seller handles the swap orders buyers submitted. */
public class ChangeManagerTest extends SellerBase {

    /**
     * Order/index gives the open orders and Order/achieve the finished ones.
     */
    JSONArray orders(String route) throws Exception {
        return post(route, "id", sellerId(), "page", "1").getJSONObject("data").getJSONArray("orderlist");
    }

    /** Sets the first order's status and remark in its popup; returns once saved and reloaded. */
    void setStatus(ListView list, int option, String remark) {
        row(list, 0).findViewById(R.id.layout_item).performClick();
        View popup = popup();
        popup.findViewById(option).performClick();
        ((EditText) popup.findViewById(R.id.et_mark)).setText(remark);
        Object shown = list.getAdapter();
        popup.findViewById(R.id.layout_confirm).performClick();
        assertFalse(popupOpen());
        waitFor(() -> list.getAdapter() != shown);
        assertEquals("修改成功", toast());
    }

    @Test
    public void anOrderIsUpdatedFinishedAndDeleted() throws Exception {
        // An order needs the buyer's old car, so one is created first.
        buyerOldCar();
        // setup: the buyer orders car 1 (朗逸, listed by this seller) outright
        post("Order1/permutation", "uid", buyerId(), "buytype", "1", "newcarid", "1");
        ChangeManagerActivity screen = sellerScreen(R.id.layout_2, ChangeManagerActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("北京市,朝阳区", "雅阁 2018款 230TURBO 舒适版")));
        row(list, 0).findViewById(R.id.layout_item).performClick();
        JSONObject order = orders("Order/index").getJSONObject(0); // 置换价: asking price-deal price
        // The popup joins the two price fields of the server's order with a hyphen.
        assertTrue(allTexts(popup()).contains("置换价：" + order.getString("displacement_value1") + "-" + order.getString("displacement_value2")));
        popup().findViewById(R.id.iv_close).performClick();
        assertFalse(popupOpen());

        setStatus(list, R.id.layout_status_1, "已电话联系");
        assertTrue(allTexts(popup()).containsAll(List.of("旧车车型：雅阁 2018款 230TURBO 舒适版", "新车车型：2023款 1.5L 自动满逸版")));
        // After layout_status_1, the server is expected to store status "2" and the remark.
        assertEquals("2", orders("Order/index").getJSONObject(0).getString("status"));
        assertEquals("已电话联系", orders("Order/index").getJSONObject(0).getString("remark"));

        // The finishing status moves the order out of the open list; layout_right then shows it
        // under the finished list.
        setStatus(list, R.id.layout_status_3, "已成交"); // 已完成
        assertEquals(0, rows(list));
        screen.findViewById(R.id.layout_right).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("已成交", orders("Order/achieve").getJSONObject(0).getString("remark"));

        // layout_top_2 deletes the finished order once confirmed, emptying both the screen and the
        // server's list.
        row(list, 0).findViewById(R.id.layout_top_2).performClick();
        confirm();
        waitFor(() -> rows(list) == 0);
        assertEquals(0, orders("Order/achieve").length());
    }
}
