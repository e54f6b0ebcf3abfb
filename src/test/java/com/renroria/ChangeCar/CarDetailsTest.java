/*
 * Opens a car's details from the new-car tab, from a home tile, or directly by id, and checks what
 * is shown and where the swap-price and buy buttons lead. openCar and loaded treat a filled title
 * as the sign that the details reply has arrived. backToMain hands the MainActivity intent that
 * details asked for to the controller already running, so the same main instance handles it.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.HomeTest.rows;
import static com.renroria.ChangeCar.HomeTest.tabList;
import static com.renroria.ChangeCar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.renroria.ChangeCar.Choose.CarDetailsActivity;
import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Estimate.EstimateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CarDetailsTest extends AppTest {

    /** Opens the car of that row of the new-car tab and waits for its details. */
    static CarDetailsActivity openCar(MainActivity main, int row) {
        // The new-car tab is switched to first so that tabList can find ChooseFragment's list.
        main.findViewById(R.id.tv_tab_1).performClick();
        rows(tabList(main, ChooseFragment.class)).get(row).findViewById(R.id.layout_item).performClick();
        return loaded(follow(main, CarDetailsActivity.class));
    }

    static CarDetailsActivity loaded(CarDetailsActivity details) {
        // tv_title stays empty until the details reply comes from the server.
        waitFor(() -> text(details, R.id.tv_title).length() > 0);
        return details;
    }

    /** Hands the MainActivity start that `from` asked for to the one running instance (singleTask). */
    static void backToMain(android.app.Activity from, ActivityController<MainActivity> app) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Going back to main must also finish the details screen.
        assertTrue(from.isFinishing());
        // newIntent delivers the intent to the existing instance instead of building a second
        // MainActivity.
        app.newIntent(intent);
    }

    @Test
    public void aCarShowsItsPicturesPricesSpecsAndHighlights() {
        MainActivity main = HomeTest.start();
        CarDetailsActivity details = openCar(main, 0);
        ConvenientBanner<?> banner = details.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; the car has three pictures.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("朗逸2023款 1.5L 自动满逸版", text(details, R.id.tv_title));
        // No old car is stored yet, so the swap price asks for an upload instead of showing an
        // amount.
        assertEquals("置换价：上传旧车获取", text(details, R.id.tv_new_price));
        assertEquals("指导价：12.09万", text(details, R.id.tv_old_price));
        assertEquals("品牌：大众|发动机：1.5L 113马力 L4|变速箱：6挡手自一体|长x宽x高(MM)：4678x1806x1474|车身结构：4门5座三厢车|上市年份：2023",
                String.join("|", text(details, R.id.tv_info_0), text(details, R.id.tv_info_1), text(details, R.id.tv_info_2),
                        text(details, R.id.tv_info_3), text(details, R.id.tv_info_4), text(details, R.id.tv_info_5)));
        // The highlights go into the WebView through loadDataWithBaseURL, so the last data loaded
        // is searched.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.layout_webview)).getLastLoadDataWithBaseURL().data.contains("空间宽敞，油耗低"));
    }

    @Test
    public void withoutAnOldCarTheSwapPriceOpensTheEstimateTab() {
        ActivityController<MainActivity> app = HomeTest.launch();
        CarDetailsActivity details = openCar(app.get(), 2);
        details.findViewById(R.id.tv_new_price).performClick();
        backToMain(details, app);
        assertEquals(EstimateFragment.class, MainActivityTest.shownTab(app.get()));
    }

    /** Location denied: the new 估价 tab's request is pending when the home page asks again, which is cancelled. */
    @Test
    public void withLocationDeniedTheSwapPriceOpensTheEstimateTabAfterRestart() {
        ActivityController<MainActivity> app = HomeTest.launch();
        HomeTest.answerLocation(app.get(), PackageManager.PERMISSION_DENIED);
        CarDetailsActivity details = openCar(app.get(), 2);
        details.findViewById(R.id.tv_new_price).performClick();
        // Stopping before the intent is delivered makes it arrive while main is in the background;
        // only after the restart is the shown tab checked.
        app.pause().stop();
        backToMain(details, app);
        app.restart().start().resume();
        assertEquals(EstimateFragment.class, MainActivityTest.shownTab(app.get()));
    }

    /** A logged-in buyer who confirms a buy button before the car's details came (here: a car no longer listed) stays. */
    @Test
    public void theBuyButtonsWaitForTheCarsDetails() {
        login(BUYER, PASSWORD);
        // The server knows no car 999, so its reply is the 车辆不存在 toast.
        CarDetailsActivity details = Robolectric.buildActivity(CarDetailsActivity.class, new Intent().putExtra("id", "999")).setup().get();
        waitFor(() -> "车辆不存在".equals(toast()));
        // Earlier starts are cleared so the null checks below see only what the buttons start.
        shadowOf(details).clearNextStartedActivities();
        for (int button : new int[]{R.id.layout_left, R.id.layout_right}) {
            details.findViewById(button).performClick();
            // Even after confirming, nothing starts, because the details never arrived.
            confirm();
            assertNull(shadowOf(details).getNextStartedActivity());
        }
    }

    @Test
    public void aHomeCarTileOpensThatCar() {
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.layout_car_1).performClick();
        // The home tile layout_car_1 leads to the 卡罗拉 car.
        assertEquals("卡罗拉2023款 1.2T 先锋版", text(loaded(follow(main, CarDetailsActivity.class)), R.id.tv_title));
    }
}
