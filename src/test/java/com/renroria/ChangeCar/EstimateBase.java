package com.renroria.ChangeCar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.ChangeCar.Estimate.ChooseCarActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Steps of the 估价 tab as a person takes them, shared by the old-car tests. */
abstract class EstimateBase extends AppTest {
    static final String MODEL = "雅阁 2018款 230TURBO 舒适版"; // seed: registered 2018–2020

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location allowed, as after the answer on the first start. */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    static MainActivity openEstimate() {
        grantLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_3).performClick();
        return main;
    }

    /** The view of the showing tab (the tabs share ids, so views are looked up in it). */
    static View tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        throw new AssertionError("no tab shows");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(MainActivity main, int id) {
        tab(main).findViewById(id).performClick();
        idle();
    }

    /** Clicks the shown view with exactly this text (or its nearest ancestor that takes clicks). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** 车型: brand 本田 → series 雅阁 → MODEL in ChooseCarActivity, handed back to the tab. */
    static void chooseModel(MainActivity main) {
        click(main, R.id.layout_car);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, started).setup().get();
        View screen = choose.getWindow().getDecorView();
        for (String row : new String[]{"本田", "雅阁", MODEL + "\n指导价：17.98万元"}) {
            waitFor(() -> find(screen, row) != null);
            tap(screen, row);
        }
        shadowOf(main).receiveResult(started, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
    }

    /** 上牌时间 2019年3月 in the popup, after a model was chosen. */
    static void chooseDate(MainActivity main) {
        click(main, R.id.layout_time);
        tap(popup(), "2019");
        tap(popup(), "3");
        tap(popup(), "确定");
    }

    /** The whole form: model, date, condition B, 3 (万公里). */
    static void describe(MainActivity main) {
        chooseModel(main);
        chooseDate(main);
        click(main, R.id.layout_status);
        tap(popup(), "B、良好（有过少量刮蹭和钣金）");
        ((EditText) tab(main).findViewById(R.id.et_distance)).setText("3");
    }

    static void submit(MainActivity main) {
        click(main, R.id.layout_submit);
        waitFor(() -> "提交成功".equals(toast()));
    }

    /** Answers the permission dialog the app showed last, as the person would. */
    static void answer(Activity activity, boolean grant) {
        Intent asked = shadowOf(activity).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /** What the album hands back; Robolectric's MediaStore turns any picture into a blank 100x100 one. */
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /** Slot → 相册选取 → (permissions granted if asked) → a picture from the album. */
    static void addAlbumPhoto(MainActivity main, int slot) {
        click(main, slot);
        tap(popup(), "相册选取");
        if (!Intent.ACTION_PICK.equals(shadowOf(main).peekNextStartedActivityForResult().intent.getAction())) {
            answer(main, true);
        }
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /** The old car the server keeps for BUYER (seed id 101; null when none), asked as My car asks. */
    JSONObject storedCar() throws Exception {
        return post("Oldcar/select", "uid", "101").optJSONObject("data");
    }
}
