package com.renroria.ChangeCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renroria.ChangeCar.Estimate.ChooseCarActivity;
import com.renroria.ChangeCar.Mine.Seller.SellerHomeActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


/** The seller's start and the setup the seller jobs need (made by posting as the buyer app would). */
public abstract class SellerBase extends AppTest {

    /** Logs in as the seller, opens 我的 → the seller entry → SellerHome, then its entry `cell`. */
    static <T extends Activity> T sellerScreen(int cell, Class<T> screen) {
        login(SELLER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
        main.findViewById(R.id.layout_cell_4).performClick();
        SellerHomeActivity home = follow(main, SellerHomeActivity.class);
        home.findViewById(cell).performClick();
        return follow(home, screen);
    }

    String sellerId() throws Exception {
        return post("Login/login", "phone", SELLER, "pass", PASSWORD).getJSONObject("data").getString("agency");
    }

    /** The view of row i of a list, as the list shows it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Texts of all TextViews below a view, shown or not (list rows are not attached). */
    static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** In the ChooseCarActivity `from` started: brand 本田 → series 雅阁 → the first model; hands the result back. */
    static void pickModel(Activity from) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, from the list of all starts
        ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, asked.intent).setup().get();
        RecyclerView groups = choose.findViewById(R.id.recyclerView_0);
        waitFor(() -> groups.getChildCount() > 0);
        RecyclerView brands = groups.getChildAt(0).findViewById(R.id.recyclerView);
        brands.getChildAt(0).findViewById(R.id.layout_item).performClick();
        ListView series = choose.findViewById(R.id.list_view_1);
        waitFor(() -> rows(series) > 0);
        row(series, 0).findViewById(R.id.layout_item).performClick();
        ListView models = choose.findViewById(R.id.list_view);
        waitFor(() -> rows(models) > 0);
        row(models, 0).findViewById(R.id.layout_item).performClick();
        Intent result = shadowOf(choose).getResultIntent();
        shadowOf(from).receiveResult(asked.intent, shadowOf(choose).getResultCode(), result);
    }
}
