/*
 * Drives the estimate tab of MainActivity under Robolectric against the stub server. Each test
 * opens the tab, usually after logging in as BUYER, and fills in or skips the model, registration
 * date, mileage and condition. It then checks the toasts, the labels on the tab and the car record
 * read back through storedCar(). The location tests enable the GPS provider on the shadow
 * LocationManager and feed a fix. They check the district that is shown and sent, and the
 * listeners that are registered and then removed over the activity's lifecycle.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Public.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The 估价 tab: describing the old car, submitting it, and the location it sends. */
public class EstimateTest extends EstimateBase {

    /**
     * Tapping the car row while logged out leads to LoginActivity; the describe step must then run
     * on the same MainActivity, not a fresh one.
     */
    @Test
    public void describeTheCarAfterLoggingIn() {
        grantLocation();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.tv_tab_3).performClick();
        click(main, R.id.layout_car);
        LoginActivity login = follow(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(BUYER);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.layout_login).performClick();
        // isFinishing only turns true once the login reply has been handled, so the next started
        // activity is read only after this wait.
        waitFor(login::isFinishing);
        // Delivering the intent the login screen started through newIntent hands it back to the
        // existing MainActivity instance that the test keeps using.
        app.newIntent(shadowOf(login).getNextStartedActivity());

        describe(main);
        assertEquals(MODEL, text(tab(main), R.id.tv_car));
        // The label reads 2019年3月 while the same choice is stored as year "2019-3", as the submit
        // test checks.
        assertEquals("2019年3月", text(tab(main), R.id.tv_time));
        assertEquals("B、良好（有过少量刮蹭和钣金）", text(tab(main), R.id.tv_status));
    }

    /** The new-car list reloads because the flag is written before the switch. */
    @Test
    public void submitStoresTheCarAndNewCarsShowSwapPrices() throws Exception {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        describe(main);
        submit(main);

        // A successful submit switches to the new-car tab.
        assertEquals(ChooseFragment.class, MainActivityTest.shownTab(main));
        // The pattern accepts an optional minus sign and decimals, so a row reading 置换价：-1.5万 or
        // 置换价：3万 both count as a computed swap price.
        waitFor(() -> texts(tab(main)).stream().anyMatch(t -> t.matches("置换价：-?[0-9.]+万")));
        // No row may still show the placeholder, which proves the list reloaded with the stored
        // old car.
        assertTrue(texts(tab(main)).stream().noneMatch(t -> t.equals("置换价：上传旧车获取")));
        JSONObject car = storedCar();
        assertEquals(MODEL, car.getString("brand"));
        assertEquals("2019-3", car.getString("year"));
        assertEquals("3", car.getString("kil"));
        assertEquals("2", car.getString("vehicle"));
        // No fix was simulated here, so the area sent is the tab's default address label, the same
        // text the location test asserts before its fix.
        assertEquals("车行助手", car.getString("area"));
    }

    @Test
    public void dateNeedsAModelThenAYearAndAMonth() {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        // A date tap before any model is chosen is refused with a toast, and no year popup is
        // opened.
        click(main, R.id.layout_time);
        assertEquals("请先选择车型", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        chooseModel(main);
        click(main, R.id.layout_time);
        List<String> offered = texts(popup().findViewById(R.id.list_view_year));
        // The year list depends on the chosen model; this one offers exactly three years, in
        // ascending order.
        assertEquals(List.of("2018", "2019", "2020"), offered);
        tap(popup(), "2019");
        // Confirming with only a year picked is refused, and the date label stays empty.
        tap(popup(), "确定");
        assertEquals("请选择上牌时间年月", toast());
        assertEquals("", text(tab(main), R.id.tv_time));
    }

    @Test
    public void anotherModelClearsTheDatePickedBefore() {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        chooseModel(main);
        chooseDate(main);
        click(main, R.id.layout_car);
        // The model picker's result is fed back with request code 2001 and a different model;
        // receiving it must clear the earlier date.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2001, SellerToolTest.otherModel());
        assertEquals("", text(tab(main), R.id.tv_time));
        click(main, R.id.layout_submit);
        assertEquals("上牌年份不能为空", toast());
    }

    @Test
    public void eachMissingFieldIsToastedInTurnAndNothingIsStored() throws Exception {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        // Validation stops at the first missing field, in this order: model, year, mileage,
        // condition. Each submit therefore reports only the next gap.
        click(main, R.id.layout_submit);
        assertEquals("车型不能为空", toast());
        chooseModel(main);
        click(main, R.id.layout_submit);
        assertEquals("上牌年份不能为空", toast());
        chooseDate(main);
        click(main, R.id.layout_submit);
        assertEquals("行驶公里不能为空", toast());
        ((EditText) tab(main).findViewById(R.id.et_distance)).setText("3");
        click(main, R.id.layout_submit);
        assertEquals("车况不能为空", toast());
        // Even with three of four fields set, nothing reaches the server.
        assertNull(storedCar());
    }

    /** The first fix arrives after the tab was created; the located area is sent. */
    @Test
    @Config(shadows = ChaoyangGeocoder.class)
    public void theAreaSentIsTheOneLocatedAfterTheTabOpened() throws Exception {
        login(BUYER, PASSWORD);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the tab opens, so the tab can start listening as soon as
        // it is created.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = openEstimate();
        // The default label is shown until a fix has been geocoded.
        assertEquals("车行助手", text(tab(main), R.id.tv_address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.44);
        // The shadowed geocoder set in @Config resolves this point to the district asserted below.
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertEquals("朝阳区", text(tab(main), R.id.tv_address));

        describe(main);
        submit(main);
        // The label shows only the district, but the area sent joins city and district with a
        // comma.
        assertEquals("北京市,朝阳区", storedCar().getString("area"));
    }

    /** Closed before any district was found: the tab stops listening for fixes. */
    @Test
    public void closingTheAppStopsTheTabsLocationUpdates() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        answer(app.get(), false); // the home page asked first
        // The grant comes only after the home page's request has been refused, so the tab's own
        // location check is the one that sees it.
        grantLocation();
        app.get().findViewById(R.id.tv_tab_3).performClick();
        // Opening the tab registers exactly one update listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Destroying the activity must unregister it, because no district was found that would
        // have stopped it earlier.
        app.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** The answer to the tab's own location request reaches it. */
    @Test
    public void aDeniedLocationIsToasted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main, false); // the home page asked first
        // Clearing toasts from the home page's denial means the toast asserted below can only come
        // from the tab's own request.
        ShadowToast.reset();
        main.findViewById(R.id.tv_tab_3).performClick();
        answer(main, false);
        // After the denial the tab stays shown; the app does not switch away from it.
        assertEquals(EstimateFragment.class, MainActivityTest.shownTab(main));
        assertEquals("请开启定位权限，否则影响您的使用", toast());
    }
}
