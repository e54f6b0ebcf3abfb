/*
 * Tests the home tab and app start-up against a stub server; launch waits until the home news and
 * the hidden new-car list have loaded before any assertion. Static helpers read text, list rows
 * and series names, answer the location permission request and feed a fixed GPS point; LoanTest
 * calls several of them. serveSeed restarts the stub server from an edited copy of
 * stubs/server/seed.json and repoints the system properties at it, so it must run before the
 * activity is built. Other tests cover the version prompt, an unknown stored user id, trimmed seed
 * lists, and the home shortcuts that switch to the new-car tab with a filter applied.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Home.HomeFragment;
import com.renroria.ChangeCar.Home.NewsDetailsActivity;
import com.renroria.ChangeCar.OldCar.OldCarFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class HomeTest extends AppTest {
    /**
     * Both location permissions, in the same order as the result codes that answerLocation sends
     * back.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Starts the app; returns once the home page and the (hidden) new-car list have loaded. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // Both conditions are needed, because the news and the new-car list load separately; news
        // title 2 filling in means all three news tiles are populated.
        waitFor(() -> text(main, R.id.tv_news_title_2).length() > 0 && tabList(main, ChooseFragment.class).getAdapter() != null);
        return app;
    }

    static MainActivity start() {
        return launch().get();
    }

    static String text(Object screen, int id) {
        // Accepts either a View or an Activity; any other object fails the cast, and the found
        // view must be a TextView.
        View v = screen instanceof View ? ((View) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the list_view of the first added fragment of the given class, or null when no such
     * fragment is attached.
     */
    static ListView tabList(MainActivity main, Class<?> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The row views of a list (headers left out), as its adapter makes them. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With headers added, the adapter's first positions are the header rows, so the loop
        // starts after them; a null adapter yields an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    /** The series of the car rows: each row's name is series + model year ("2023款 …"). */
    static String series(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Everything from the first 20xx款 onward is dropped, so a name such as 朗逸2019款 1.5L
            // becomes 朗逸; the results are then joined with commas and no spaces.
            out.add(text(row, R.id.tv_name).replaceAll("20\\d\\d款.*", ""));
        }
        return String.join(",", out);
    }

    /**
     * A fresh folder per test; serveSeed creates img inside it, so serveSeed can run at most once
     * per test, because a second createDirectory call would throw.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Declared with throws Exception so lambdas can call org.json methods that throw checked
     * exceptions.
     */
    interface SeedEdit {
        void apply(JSONObject seed) throws Exception;
    }

    void serveVersion(String android) throws Exception {
        // Changes only the Android entry of the seed's version object; the version check compares
        // it with the installed one.
        serveSeed(json -> json.getJSONObject("version").put("Android", android));
    }

    /** Replaces the server by one started from an edited copy of the seed. */
    void serveSeed(SeedEdit edit) throws Exception {
        // Resolved against the working directory, so tests must run from the project root that
        // holds the stubs folder.
        Path seed = Paths.get("stubs/server/seed.json").toAbsolutePath();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        edit.apply(json);
        Path dir = tmp.getRoot().toPath(), img = Files.createDirectory(dir.resolve("img"));
        // The pictures are copied into img beside the new seed, mirroring the original seed
        // directory.
        try (DirectoryStream<Path> pictures = Files.newDirectoryStream(seed.resolveSibling("img"))) {
            for (Path picture : pictures) {
                Files.copy(picture, img.resolve(picture.getFileName()));
            }
        }
        Files.write(dir.resolve("seed.json"), json.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Port 0 lets the system choose a free port; the new base URL and port are then published
        // through the properties the app and its HTTP proxy setting read.
        server = StubServer.start(0, dir.resolve("seed.json").toString());
        System.setProperty("changecar.server", server.base());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Test
    public void homePageShowsBannersBrandsCarsNewsAndTheCarList() {
        MainActivity main = start();
        ConvenientBanner<?> banner = main.findViewById(R.id.banner_top);
        // The banner's first child is its ViewPager, and the seed supplies two banner pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("大众 丰田 本田 日产", text(main, R.id.tv_brand_0) + " " + text(main, R.id.tv_brand_1) + " "
                + text(main, R.id.tv_brand_2) + " " + text(main, R.id.tv_brand_3));
        // cars flagged recommended by a seller come first (朗逸, 卡罗拉), then the catalogue
        assertEquals("朗逸 卡罗拉 速腾 雅阁", text(main, R.id.tv_car_name_0) + " " + text(main, R.id.tv_car_name_1) + " "
                + text(main, R.id.tv_car_name_2) + " " + text(main, R.id.tv_car_name_3));
        assertEquals("旧车置换补贴政策解读", text(main, R.id.tv_news_title_0));
        assertEquals("车友汇 256次浏览", text(main, R.id.tv_news_read_1));
        assertEquals("贷款买车前要算清的账", text(main, R.id.tv_news_title_2));
        // the pictures of img/brand.png and img/car.png
        waitFor(() -> NewsTest.picture(main.findViewById(R.id.iv_brand_3)).equals("32x32")
                && NewsTest.picture(main.findViewById(R.id.iv_car_3)).equals("64x40"));
        ListView list = main.findViewById(R.id.home_list_view);
        // The list below the tiles uses its own order, which differs from the recommended-first
        // order of the car tiles above.
        assertEquals("朗逸,速腾,卡罗拉,雅阁,天籁,英朗", series(list));
        View row = rows(list).get(0);
        assertEquals("置换价：上传旧车获取", text(row, R.id.tv_price));
        assertEquals("指导价：12.09万", text(row, R.id.tv_old_price));
        assertEquals("发动机：1.5L 113马力 L4", text(row, R.id.tv_info_0));
    }

    @Test
    public void aUserIdTheServerDoesNotKnowGetsItsMessage() {
        // An id the seed has no user for is stored before the activity is built, so the very first
        // requests already carry it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfoFile", 0).edit().putString("userid", "999").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "用户不存在，请重新登录".equals(toast()));
        // The server's error leaves the home tiles unfilled; the taps below check that empty tiles
        // do nothing.
        assertEquals("", text(main, R.id.tv_news_title_0));
        tapTiles(main, R.id.layout_brand_0, R.id.layout_car_0, R.id.layout_news_0);
    }

    /** Taps home tiles that have nothing to open: none opens a screen or a tab. */
    static void tapTiles(MainActivity main, int... tiles) {
        // Clears earlier starts, so only a start caused by these taps would be found below.
        shadowOf(main).clearNextStartedActivities();
        for (int tile : tiles) {
            main.findViewById(tile).performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(HomeFragment.class, MainActivityTest.shownTab(main));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheDownload() throws Exception {
        serveVersion("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check replies asynchronously, so the test waits for the dialog rather than
        // asserting at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("版本更新提醒") && shown.contains("修复已知问题，提升稳定性。"));
        confirm();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming opens the download URL under the stub server's base in a viewer via
        // ACTION_VIEW.
        assertEquals(server.base() + "/download/app.apk", view.getDataString());
    }

    @Test
    public void theSameVersionAsInstalledShowsNoPrompt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // This log line appears once the version reply has been handled, so the absent dialog
        // afterwards is meaningful rather than just early.
        waitFor(() -> ShadowLog.getLogsForTag("+++++++++++++++++").stream().anyMatch(l -> l.msg.contains("Androidurl")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(shadows = ChaoyangGeocoder.class)
    public void aGrantedLocationIsStoredAndTheHomePageReloadsForIt() {
        MainActivity main = start();
        answerLocation(main, PackageManager.PERMISSION_GRANTED);
        // The shadowed geocoder turns this fix into a city and district, which are stored in prefs
        // and narrow the home list.
        locate(main);
        ListView list = main.findViewById(R.id.home_list_view);
        // only the cars a seller in 朝阳区 offers
        waitFor(() -> series(list).equals("朗逸,卡罗拉,雅阁,天籁"));
        assertEquals("北京市", prefs("city"));
        assertEquals("朝阳区", prefs("address"));
    }

    /**
     * Feeds the same point used by the estimate tests and returns the manager, so callers can
     * inspect its listeners.
     */
    static LocationManager locate(MainActivity main) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.44);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        return manager;
    }

    @Test
    public void aLocationWithNoDistrictIsListenedForOnlyWhileTheHomePageLives() {
        ActivityController<MainActivity> app = launch();
        answerLocation(app.get(), PackageManager.PERMISSION_GRANTED);
        // Without the shadowed geocoder this fix gives no district, so the home page keeps its
        // listener registered.
        LocationManager manager = locate(app.get());
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        app.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fewerBrandsCarsAndNewsFillTheirTilesAndLeaveTheRestEmpty() throws Exception {
        serveSeed(seed -> {
            String[] lists = {"brands", "newcars", "listings", "news"};
            int[] keep = {2, 3, 2, 2};
            for (int i = 0; i < lists.length; i++) {
                // Removing index keep over and over drops the tail, since the later items shift
                // down; for example, four brands with keep 2 lose index 2 twice.
                while (seed.getJSONArray(lists[i]).length() > keep[i]) {
                    seed.getJSONArray(lists[i]).remove(keep[i]);
                }
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.tv_news_title_1).length() > 0);
        // Empty brand tiles show empty text, hence the run of separating spaces at the end.
        assertEquals("大众 丰田  ", text(main, R.id.tv_brand_0) + " " + text(main, R.id.tv_brand_1) + " " + text(main, R.id.tv_brand_2) + " ");
        assertEquals("", text(main, R.id.tv_car_name_0) + text(main, R.id.tv_news_title_2));
        tapTiles(main, R.id.layout_brand_2, R.id.layout_car_0, R.id.layout_news_2);
        // News tile 1 still has an item, so it opens the detail screen, unlike the empty tiles
        // tapped just before.
        main.findViewById(R.id.layout_news_1).performClick();
        assertEquals(NewsDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static String prefs(String key) {
        // Gives null when the key was never written, which differs from an empty string stored by
        // the app.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfoFile", 0).getString(key, null);
    }

    /** Answers the location request the app made, as the system's permission dialog would. */
    static void answerLocation(MainActivity main, int result) {
        // Picks up the pending permission request that the activity started; the shadow app is
        // granted the permissions only for a granted answer.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The extras use the framework's permission-result keys, with one result per entry of
        // LOCATION.
        shadowOf(main).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", LOCATION)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void aDeniedLocationIsToldAndNothingStored() {
        MainActivity main = start();
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        assertEquals("请开启定位权限，否则影响您的使用", toast());
        assertEquals("", prefs("address"));
    }

    @Test
    public void homeShortcutsLandOnTheirTabWithTheFilteredCars() {
        MainActivity main = start();
        // The home page's pending location request is answered before any shortcut is tapped.
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        ListView cars = tabList(main, ChooseFragment.class);
        Object[][] shortcuts = {
                {R.id.layout_price_0, R.id.tv_head_2, "5万以下 ▼", ""},
                {R.id.layout_price_1, R.id.tv_head_2, "5万-10万 ▼", "英朗"},
                {R.id.layout_price_2, R.id.tv_head_2, "10万-20万 ▼", "朗逸,速腾,卡罗拉,雅阁"},
                {R.id.layout_price_3, R.id.tv_head_2, "20万以上 ▼", "天籁"},
                {R.id.iv_pic_0, R.id.tv_head_1, "高价 ▼", "天籁,雅阁,速腾,朗逸,卡罗拉,英朗"},
                {R.id.iv_pic_1, R.id.tv_head_1, "原价 ▼", "英朗,卡罗拉,朗逸,速腾,雅阁,天籁"},
                {R.id.iv_pic_2, R.id.tv_head_1, "超值 ▼", "雅阁,朗逸,卡罗拉,速腾,天籁,英朗"},
                {R.id.layout_btn_2, R.id.tv_head_1, "原价 ▼", "英朗,卡罗拉,朗逸,速腾,雅阁,天籁"},
                {R.id.layout_brand_0, R.id.tv_head_3, "大众 ▼", "朗逸,速腾"},
                {R.id.layout_brand_1, R.id.tv_head_3, "丰田 ▼", "卡罗拉"},
                {R.id.layout_brand_2, R.id.tv_head_3, "本田 ▼", "雅阁"},
                {R.id.layout_brand_3, R.id.tv_head_3, "日产 ▼", "天籁"},
        };
        // Each pass returns to the home tab and keeps the current adapter; a replaced adapter
        // shows that the tapped shortcut reloaded the list.
        for (Object[] s : shortcuts) {
            main.findViewById(R.id.tv_tab_0).performClick();
            Object before = cars.getAdapter();
            main.findViewById((int) s[0]).performClick();
            waitFor(() -> cars.getAdapter() != before);
            assertEquals(ChooseFragment.class, MainActivityTest.shownTab(main));
            // The header label names the filter or sort applied, and the series order shows how
            // the list was sorted.
            assertEquals(s[2], text(main, (int) s[1]));
            assertEquals(s[2].toString(), s[3], series(cars));
        }
        int[] plain = {R.id.layout_price_4, R.id.layout_btn_3, R.id.layout_more_car, R.id.layout_btn_0, R.id.layout_btn_1};
        Class<?>[] tabs = {ChooseFragment.class, ChooseFragment.class, ChooseFragment.class, OldCarFragment.class, EstimateFragment.class};
        // These shortcuts only switch tabs, so only the tab that ends up shown is checked.
        for (int i = 0; i < plain.length; i++) {
            main.findViewById(R.id.tv_tab_0).performClick();
            main.findViewById(plain[i]).performClick();
            assertEquals(tabs[i], MainActivityTest.shownTab(main));
        }
    }
}
