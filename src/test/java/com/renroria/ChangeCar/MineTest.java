/*
 * Exercises the screens reached from the 我的 tab: profile editing, feedback, partner application,
 * the support call, cache clearing and logout. Views are tapped through LoginTest.tap so ids
 * shared with the home page resolve inside MineFragment, and each new screen is obtained with
 * follow. What reaches the stub server is checked by reading Stored for server; local validation
 * is checked from the toast right after the click, and server replies are waited for.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.LoginTest.mineTab;
import static com.renroria.ChangeCar.LoginTest.tap;
import static com.renroria.ChangeCar.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renroria.ChangeCar.Mine.AboutUsActivity;
import com.renroria.ChangeCar.Mine.JoinActivity;
import com.renroria.ChangeCar.Mine.MyInfoActivity;
import com.renroria.ChangeCar.Mine.SuggestionActivity;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import stubserver.Stored;

/** The screens and actions of the 我的 tab. */
public class MineTest extends AppTest {

    /**
     * The phone field fills only once the profile data has arrived, so waiting on it keeps later
     * reads from seeing empty fields.
     */
    private static MyInfoActivity openProfile(MainActivity main) {
        tap(main, R.id.tv_user);
        MyInfoActivity info = follow(main, MyInfoActivity.class);
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_phone)).length() > 0);
        return info;
    }

    @Test
    public void profileShowsTheServersDataAndSavesNameAndSex() {
        login(BUYER, PASSWORD);
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        MyInfoActivity info = openProfile(main);
        assertTrue(shows(info, BUYER));
        assertEquals("张先生", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        assertTrue(((RadioButton) info.findViewById(R.id.rb_man)).isChecked());

        type(info, R.id.et_name, "王女士");
        info.findViewById(R.id.rb_woman).performClick();
        info.findViewById(R.id.layout_save).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        info.findViewById(R.id.layout_back).performClick();
        // The new name is expected on the tab only after MainActivity goes through this pause and
        // resume.
        controller.pause().resume();
        assertTrue(shows(main, "王女士"));

        // Opening the profile again loads it anew, so the saved name and the woman button must
        // come back.
        MyInfoActivity again = openProfile(main);
        assertEquals("王女士", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
    }

    @Test
    public void profileWithoutNameIsRefusedAndMineKeepsTheName() {
        login(BUYER, PASSWORD);
        ActivityController<MainActivity> controller = mineTab();
        MyInfoActivity info = openProfile(controller.get());
        // An empty name must be refused; after resume the tab still shows the earlier name.
        type(info, R.id.et_name, "");
        info.findViewById(R.id.layout_save).performClick();
        waitFor(() -> "姓名不能为空".equals(toast()));
        controller.pause().resume();
        assertTrue(shows(controller.get(), "张先生"));
    }

    @Test
    public void feedbackReachesTheServerAndAboutOpens() {
        login(BUYER, PASSWORD);
        MainActivity main = mineTab().get();
        tap(main, R.id.layout_btn_2);
        SuggestionActivity suggestion = follow(main, SuggestionActivity.class);
        type(suggestion, R.id.et_content, "希望增加更多车型");
        suggestion.findViewById(R.id.layout_submit).performClick();
        waitFor(suggestion::isFinishing);
        assertEquals("提交成功", toast());
        // Reads the first feedback entry the stub server stored and checks the uid and text that
        // were sent.
        JSONObject stored = Stored.feedback(server).get(0);
        assertEquals("101", stored.optString("uid"));
        assertEquals("希望增加更多车型", stored.optString("content"));

        tap(main, R.id.layout_btn_3);
        assertTrue(shows(follow(main, AboutUsActivity.class), "关于我们"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // Without text the submit is refused, so the toast is read right after the click and the
        // screen stays open.
        MainActivity main = mineTab().get();
        tap(main, R.id.layout_btn_2);
        SuggestionActivity suggestion = follow(main, SuggestionActivity.class);
        suggestion.findViewById(R.id.layout_submit).performClick();
        assertEquals("请输入反馈内容", toast());
        assertFalse(suggestion.isFinishing());
    }

    @Test
    public void partnerApplicationWithATypeIsStored() {
        MainActivity main = mineTab().get();
        tap(main, R.id.layout_cell_0);
        JoinActivity join = follow(main, JoinActivity.class);
        type(join, R.id.et_name, "赵先生");
        type(join, R.id.et_phone, "13912345678");
        type(join, R.id.et_address, "北京市朝阳区");
        join.findViewById(R.id.layout_type).performClick();
        // popup() is the type chooser opened by the tap above; btn_b sets the label shown in
        // tv_type.
        popup().findViewById(R.id.btn_b).performClick();
        assertEquals("B、二手车商合作", ((TextView) join.findViewById(R.id.tv_type)).getText().toString());
        join.findViewById(R.id.layout_submit).performClick();
        waitFor(join::isFinishing);
        assertEquals("提交成功", toast());

        // The first cooperation the stub server stored must carry the three typed fields and the
        // status value.
        JSONObject stored = Stored.cooperations(server).get(0);
        assertEquals("赵先生", stored.optString("name"));
        assertEquals("13912345678", stored.optString("phone"));
        assertEquals("北京市朝阳区", stored.optString("address"));
        assertEquals("3", stored.optString("status"));
    }

    @Test
    public void partnerApplicationNeedsPhoneNameAddressAndType() {
        MainActivity main = mineTab().get();
        tap(main, R.id.layout_cell_0);
        JoinActivity join = follow(main, JoinActivity.class);
        // Fields are checked in a fixed order (phone, name, address, type); each submit fills one
        // more so the next message appears.
        join.findViewById(R.id.layout_submit).performClick();
        assertEquals("手机号不能为空", toast());
        type(join, R.id.et_phone, "13912345678");
        join.findViewById(R.id.layout_submit).performClick();
        assertEquals("姓名不能为空", toast());
        type(join, R.id.et_name, "赵先生");
        join.findViewById(R.id.layout_submit).performClick();
        assertEquals("地址不能为空", toast());
        type(join, R.id.et_address, "北京市朝阳区");
        join.findViewById(R.id.layout_submit).performClick();
        waitFor(() -> "请选择合作类型".equals(toast()));
        // Nothing may reach the server while any field is missing.
        assertTrue(Stored.cooperations(server).isEmpty());
    }

    @Test
    public void loggedInWithoutAHeadImageShowsTheDefaultIcon() {
        // Marks the user as logged in directly in preferences with no profile or avatar, so the
        // icon must come from the mine_icon resource.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putBoolean("userInfoFile", "isLogin", true);
        MainActivity main = mineTab().get();
        ImageView icon = EstimateBase.tab(main).findViewById(R.id.iv_icon);
        assertEquals(R.drawable.mine_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Confirms 联系客服; returns the permission request it made. */
    private static PermissionsRequest askToCall(MainActivity main) {
        tap(main, R.id.layout_cell_1);
        confirm();
        // Exactly one permission, CALL_PHONE, may be requested.
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Taking this intent off the queue lets callers see only what starts after the permission
        // result.
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        return request;
    }

    @Test
    public void callSupportDialsTheNumberOnceAllowed() {
        MainActivity main = mineTab().get();
        PermissionsRequest request = askToCall(main);
        // The permission is granted in the shadow application before the result is delivered, so a
        // permission check made while handling it passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the permission screen, the next started activity must be a direct call to the
        // support number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    @Test
    public void callSupportRefusedPermissionSaysSo() {
        MainActivity main = mineTab().get();
        PermissionsRequest request = askToCall(main);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拨打电话权限", toast());
        // Null means no call was started; this works because askToCall already consumed the
        // permission screen intent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        MainActivity main = mineTab().get();
        // One file sits in a subfolder of the internal cache and one directly in the external
        // cache; clearing must remove the subfolder itself, not only its file.
        File inner = new File(main.getCacheDir(), "images/a.png");
        inner.getParentFile().mkdirs();
        inner.createNewFile();
        File outer = new File(main.getExternalCacheDir(), "b.png");
        outer.createNewFile();
        tap(main, R.id.layout_cell_2);
        confirm();
        assertEquals("缓存已清理", toast());
        assertFalse(inner.getParentFile().exists());
        assertFalse(outer.exists());
    }

    @Test
    public void logOutAfterConfirmShowsTheLoginPrompt() {
        login(SELLER, PASSWORD);
        MainActivity main = mineTab().get();
        assertTrue(shows(main, "李经理"));
        // Logout asks for confirmation first; after confirm the login prompt returns and the
        // seller entry is gone.
        tap(main, R.id.layout_cell_3);
        confirm();
        assertTrue(shows(main, "您好！请登录"));
        assertFalse(shows(main, "商家入口"));
    }

    @Test
    public void logOutWhenLoggedOutAsksToLogIn() {
        MainActivity main = mineTab().get();
        // When logged out, only the toast appears and no confirmation dialog is shown.
        tap(main, R.id.layout_cell_3);
        assertEquals("请先登录", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
