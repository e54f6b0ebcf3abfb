/*
 * Exercises registration and password reset from the login screen, filling each screen's phone,
 * code and password fields and reading the code to type from the test server's lastCode. Checks
 * made on the screen alone give their toast at once and are asserted directly, while answers that
 * need the server are awaited with waitFor. Each screen whose countdown askCode starts is kept in
 * counting so that stopCountdowns cancels its timer after the test; a refused code request starts
 * no countdown and is not recorded.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.LoginTest.mineTab;
import static com.renroria.ChangeCar.LoginTest.tap;
import static com.renroria.ChangeCar.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;

import com.renroria.ChangeCar.Public.ForgetActivity;
import com.renroria.ChangeCar.Public.LoginActivity;
import com.renroria.ChangeCar.Public.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Registering and resetting the password, both reached from the login screen. */
public class RegisterTest extends AppTest {
    static final String NEW_PHONE = "13900000009";

    private static LoginActivity loginFromMine() {
        MainActivity main = mineTab().get();
        tap(main, R.id.tv_user);
        return follow(main, LoginActivity.class);
    }

    /**
     * Screens whose countdown was started in this test; JUnit builds a new test instance for each
     * test method, so the list starts empty every time.
     */
    private final List<Activity> counting = new ArrayList<>();

    /** The app's countdown outlives its screen: stop it so that it posts nothing into later tests. */
    @After
    public void stopCountdowns() throws Exception {
        for (Activity screen : counting) {
            // getDeclaredField searches only the screen's own class, so RegisterActivity and
            // ForgetActivity must each declare a field named timer, or this throws
            // NoSuchFieldException in teardown.
            Field timer = screen.getClass().getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(screen)).cancel();
        }
    }

    /** Taps 获取验证码 and waits for its countdown. */
    private void askCode(Activity screen) {
        counting.add(screen);
        Button button = screen.findViewById(R.id.bt_code);
        button.performClick();
        // The label ends with 秒 only once the request was accepted and the countdown ticks; a
        // refused phone leaves it at 获取验证码.
        waitFor(() -> button.getText().toString().endsWith("秒"));
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.layout_login).performClick();
    }

    @Test
    public void newPhoneRegistersWithTheCodeAndCanLogIn() {
        LoginActivity login = loginFromMine();
        login.findViewById(R.id.layout_register).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);

        type(register, R.id.et_phone, NEW_PHONE);
        askCode(register);
        type(register, R.id.et_code, server.lastCode(NEW_PHONE));
        type(register, R.id.et_password, "654321");
        register.findViewById(R.id.layout_register).performClick();
        // Success closes the register screen, and the login screen below it is then used to log in
        // with the new account.
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());

        logIn(login, NEW_PHONE, "654321");
        waitFor(login::isFinishing);
    }

    @Test
    public void registerChecksItsFieldsAndRefusesARegisteredPhoneAndAWrongCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button code = register.findViewById(R.id.bt_code);
        code.performClick();
        assertEquals("手机号不能为空", toast());
        type(register, R.id.et_phone, BUYER);
        code.performClick();
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertEquals("获取验证码", code.getText().toString());

        type(register, R.id.et_phone, NEW_PHONE);
        askCode(register);
        register.findViewById(R.id.layout_register).performClick();
        assertEquals("验证码不能为空", toast());
        // Appending a digit makes the code one character longer, so it cannot match; the password
        // is still empty, so the next tap stops at the password check before any request.
        type(register, R.id.et_code, server.lastCode(NEW_PHONE) + "1");
        register.findViewById(R.id.layout_register).performClick();
        assertEquals("密码不能为空", toast());
        type(register, R.id.et_password, "654321");
        register.findViewById(R.id.layout_register).performClick();
        // The wrong code is caught only by the server, so its toast is awaited, and the screen
        // stays open.
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordIsResetWithTheCodeAndOnlyTheNewOneLogsIn() {
        LoginActivity login = loginFromMine();
        login.findViewById(R.id.layout_forget).performClick();
        ForgetActivity forget = follow(login, ForgetActivity.class);

        type(forget, R.id.et_phone, BUYER);
        askCode(forget);
        type(forget, R.id.et_code, server.lastCode(BUYER));
        type(forget, R.id.et_password, "abcdef");
        forget.findViewById(R.id.layout_register).performClick();
        waitFor(() -> "修改密码成功".equals(toast()));

        // The old password must now fail and only abcdef succeed, which shows the reset reached
        // the server's account.
        logIn(login, BUYER, PASSWORD);
        waitFor(() -> "密码错误".equals(toast()));
        logIn(login, BUYER, "abcdef");
        waitFor(login::isFinishing);
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_phone, NEW_PHONE);
        forget.findViewById(R.id.bt_code).performClick();
        waitFor(() -> "该手机号尚未注册".equals(toast()));

        type(forget, R.id.et_phone, BUYER);
        askCode(forget);
        type(forget, R.id.et_code, server.lastCode(BUYER) + "1");
        type(forget, R.id.et_password, "abcdef");
        forget.findViewById(R.id.layout_register).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // The closing login uses the old password, which the refused reset must not have changed.
        login(BUYER, PASSWORD);
    }
}
