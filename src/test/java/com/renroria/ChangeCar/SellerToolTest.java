/*
 * Drives the seller's tools screen for price lookup and quick valuation, choosing the car through
 * pickModel and the registration date through the popup that pickDate fills. Data the screens need
 * is posted to the server first, and expected prices are read back from the same server, so the
 * tests check what the screens show rather than how prices are computed. The valuation tests also
 * check the order in which missing fields are reported and that a new model empties the chosen
 * date.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.ChangeCar.Mine.CarPriceActivity;
import com.renroria.ChangeCar.Mine.Seller.EstimateShowActivity;
import com.renroria.ChangeCar.Mine.Seller.OldCarEstimateActivity;
import com.renroria.ChangeCar.Mine.Seller.SellerToolActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Price lookup and quick valuation, the seller's tools. */
public class SellerToolTest extends SellerBase {

    static OldCarEstimateActivity valuation() {
        SellerToolActivity tools = sellerScreen(R.id.layout_3, SellerToolActivity.class);
        tools.findViewById(R.id.layout_tool_1).performClick();
        return follow(tools, OldCarEstimateActivity.class);
    }

    /** Picks year row `year` and month row `month` in the date popup, then confirms. */
    static void pickDate(OldCarEstimateActivity screen, int year, int month) {
        // Rows count from 0: year row 0 is the model's first year and month row 4 is 5月, so
        // pickDate(screen, 1, 4) on a 2018–2020 model gives 2019年5月.
        screen.findViewById(R.id.layout_time).performClick();
        row(popup().findViewById(R.id.list_view_year), year).findViewById(R.id.layout_item).performClick();
        row(popup().findViewById(R.id.list_view_month), month).findViewById(R.id.layout_item).performClick();
        // layout_left confirms the picked year and month; confirming with no row picked gives the
        // 请选择上牌时间年月 toast instead.
        popup().findViewById(R.id.layout_left).performClick();
    }

    @Test
    public void priceLookupShowsTheDealersAppraisalsOfAModel() throws Exception {
        // setup: a buyer's old car of the model, appraised by this seller at 9.5万
        post("Agencyoldcar/evaluate", "uid", sellerId(), "id", buyerOldCar(), "appraisal", "9.5");
        SellerToolActivity tools = sellerScreen(R.id.layout_3, SellerToolActivity.class);
        tools.findViewById(R.id.layout_tool_0).performClick();
        CarPriceActivity prices = follow(tools, CarPriceActivity.class);
        prices.findViewById(R.id.layout_car).performClick();
        pickModel(prices);
        waitFor(() -> rows(prices.findViewById(R.id.list_view)) == 1);
        // One appraisal of 9.5 makes both the quote and the average 9.50万; the date is today's,
        // formatted with Locale.ROOT so its digits do not depend on the machine's locale.
        assertTrue(texts(prices.getWindow().getDecorView()).containsAll(List.of("雅阁 2018款 230TURBO 舒适版",
                "顺达汽车置换中心", "报价：9.50万", "均价：9.50万", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()))));
    }

    @Test
    public void quickValuationShowsSevenPrices() throws Exception {
        OldCarEstimateActivity screen = valuation();
        screen.findViewById(R.id.layout_car).performClick();
        pickModel(screen);
        pickDate(screen, 1, 4); // 2019年5月: the model's years are 2018–2020
        assertTrue(shows(screen, "2019年5月"));
        ((EditText) screen.findViewById(R.id.et_distance)).setText("3.5");
        shadowOf(screen).clearNextStartedActivities(); // earlier starts (login, permissions) must not pass for the reply
        screen.findViewById(R.id.layout_submit).performClick();
        // The valuation request answers asynchronously and the result screen starts only after the
        // reply, so the start is awaited before following it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        EstimateShowActivity show = follow(screen, EstimateShowActivity.class);

        // Repeats the query for 2019-5 and 3.5 directly, so the expected prices come from the same
        // server as the shown ones.
        JSONObject v = post("Runbrand/evaluate", "id", sellerId(), "modelId", "30101", "year", "2019-5", "kil", "3.5").getJSONObject("data");
        String[] tiers = {"eval", "low", "good", "high", "dealer_buy", "individual", "dealer"};
        int[] views = {R.id.tv_result_0, R.id.tv_result_1, R.id.tv_result_2, R.id.tv_result_3, R.id.tv_result_4,
                R.id.tv_result_5, R.id.tv_result_6};
        for (int i = 0; i < 7; i++) {
            // Each reply value goes through Double.parseDouble and back to text, so "9.50" is
            // expected as 9.5万元 and "12" as 12.0万元.
            assertEquals(Double.parseDouble(v.getString(tiers[i] + "_price")) + "万元",
                    ((TextView) show.findViewById(views[i])).getText().toString());
        }
    }

    @Test
    public void quickValuationNeedsModelDateAndMileage() {
        OldCarEstimateActivity screen = valuation();
        screen.findViewById(R.id.layout_submit).performClick();
        // Checks come in the order model, date, mileage, and the date popup itself refuses to open
        // before a model is chosen.
        assertEquals("车型不能为空", toast());
        screen.findViewById(R.id.layout_time).performClick();
        assertEquals("请先选择车型", toast());

        screen.findViewById(R.id.layout_car).performClick();
        pickModel(screen);
        screen.findViewById(R.id.layout_submit).performClick();
        assertEquals("上牌年份不能为空", toast());
        screen.findViewById(R.id.layout_time).performClick();
        popup().findViewById(R.id.layout_left).performClick();
        assertEquals("请选择上牌时间年月", toast());

        pickDate(screen, 0, 0);
        screen.findViewById(R.id.layout_submit).performClick();
        assertEquals("行驶公里不能为空", toast());
    }

    /** What ChooseCarActivity hands back for 雅阁 2020款 (registered 2020–2022). */
    static Intent otherModel() {
        return new Intent().putExtra("content", "雅阁 2020款 260TURBO 精英版").putExtra("carid", "30102")
                .putExtra("minYear", "2020").putExtra("maxYear", "2022");
    }

    @Test
    public void anotherModelClearsTheDatePickedBefore() {
        OldCarEstimateActivity screen = valuation();
        screen.findViewById(R.id.layout_car).performClick();
        pickModel(screen);
        pickDate(screen, 0, 4); // 2018年5月
        screen.findViewById(R.id.layout_car).performClick();
        // Answers the new car request with otherModel under result code 2001 instead of running
        // ChooseCarActivity again.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 2001, otherModel());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_distance)).setText("3.5");
        // With mileage filled, submit can fail only on the date, which shows the clear reached the
        // form's state and not just the label.
        screen.findViewById(R.id.layout_submit).performClick();
        assertEquals("上牌年份不能为空", toast());
    }
}
