/*
 * Drives the login flow: helpers open MainActivity on the tab owned by MineFragment, tap views
 * inside that fragment, fill LoginActivity's fields and return the intent LoginActivity starts
 * when it finishes. Robolectric only records started activities, so each test hands that intent
 * back to the existing MainActivity with newIntent between a pause and a resume, the order the
 * platform uses for onNewIntent. The tests check what the tab shows for a seller and a buyer, that
 * tabs built before the login reload with swap prices, and that missing fields or a refused
 * password keep LoginActivity open.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Mine.MineFragment;
import com.renroria.ChangeCar.Public.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Logging in from the 我的 tab. */
public class LoginTest extends AppTest {

    /** MainActivity as the app starts it, switched to its 我的 tab. */
    static ActivityController<MainActivity> mineTab() {
        // setup() runs the start-up sequence through resume, so the tab views exist and can be
        // clicked at once.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tv_tab_4).performClick();
        return controller;
    }

    /** Taps a view of the 我的 tab (the home page has views with the same ids). */
    static void tap(MainActivity main, int id) {
        // main.findViewById would return the first view with the id, which may be on the home
        // page; searching only MineFragment's view avoids that. If no MineFragment is attached,
        // nothing is clicked and no error is raised.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                fragment.getView().findViewById(id).performClick();
            }
        }
    }

    /**
     * Throws ClassCastException if the id does not belong to an EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 我的 → 登录 → phone and password → LoginActivity finishes; returns its start of MainActivity. */
    static Intent logInFromMine(MainActivity main, String phone) {
        tap(main, R.id.tv_user);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.layout_login).performClick();
        // The login answer arrives asynchronously, so the finished state is polled rather than
        // checked once.
        waitFor(login::isFinishing);
        // Robolectric queues the intent instead of starting the activity; it is taken from the
        // queue here and must target MainActivity.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    @Test
    public void sellerLogsInFromMineAndSeesNameAvatarAndSellerEntry() {
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        assertTrue(shows(main, "您好！请登录"));
        // Delivering the intent between pause and resume is how a running activity receives
        // onNewIntent.
        controller.pause().newIntent(logInFromMine(main, SELLER)).resume();

        assertTrue(shows(main, "李经理"));
        assertTrue(shows(main, "商家入口"));
        // the server's avatar (head.png, 32 px wide) replaces the placeholder icon
        ImageView icon = main.findViewById(R.id.iv_icon);
        // Each poll advances the main looper by 100 ms so the image loader's posted work runs; the
        // 32 px width tells the downloaded bitmap from the placeholder.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable drawable = icon.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 32;
        });
    }

    /** The tabs made before the login show the buyer's swap prices after it. */
    @Test
    public void afterLoginHomeAndNewCarsShowTheBuyersSwapPrice() throws Exception {
        buyerOldCar();
        ActivityController<MainActivity> app = HomeTest.launch();
        MainActivity main = app.get();
        main.findViewById(R.id.tv_tab_4).performClick();
        // The activity is stopped before the intent arrives, so it goes through restart, start and
        // resume, as when coming back from LoginActivity.
        app.pause().stop().newIntent(logInFromMine(main, BUYER)).restart().start().resume();

        main.findViewById(R.id.tv_tab_0).performClick();
        String swap = "置换价：[0-9.]+万";
        // Both lists were built before the login; the first row of each must match the swap-price
        // pattern, which shows they reloaded.
        waitFor(() -> {
            List<View> home = HomeTest.rows(main.findViewById(R.id.home_list_view));
            List<View> cars = HomeTest.rows(HomeTest.tabList(main, ChooseFragment.class));
            return !home.isEmpty() && HomeTest.text(home.get(0), R.id.tv_price).matches(swap)
                    && !cars.isEmpty() && HomeTest.text(cars.get(0), R.id.tv_price).matches(swap);
        });
    }

    @Test
    public void loginNeedsPhoneAndPasswordAndShowsTheServersRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.layout_login);
        button.performClick();
        // The empty-field checks need no server reply, so their toasts are read at once; the wrong
        // password is refused by the server, so that toast is waited for.
        assertEquals("手机号不能为空", toast());
        type(login, R.id.et_phone, BUYER);
        button.performClick();
        assertEquals("密码不能为空", toast());

        type(login, R.id.et_password, "654321");
        button.performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void buyerSeesNoSellerEntry() {
        // login runs before the activity is built, so no intent has to be delivered for the tab to
        // show the buyer.
        login(BUYER, PASSWORD);
        MainActivity main = mineTab().get();
        assertTrue(shows(main, "张先生"));
        assertFalse(shows(main, "商家入口"));
    }
}
