/*
 * Checks the 我的车辆 entry: a car uploaded through the estimate tab appears on MyCarActivity with its
 * details and photo, and the entry leads to LoginActivity before login and to the estimate tab
 * after it. Native graphics mode gives bitmaps real pixel content, so Bitmap.sameAs can compare
 * the uploaded photo with the one loaded back.
 */
package com.renroria.ChangeCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Mine.MyCarActivity;
import com.renroria.ChangeCar.Public.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** 我的 → 我的车辆. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCarTest extends EstimateBase {

    /**
     * Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable, so
     * callers wait for the picture first.
     */
    static Bitmap picture(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void myCarShowsTheUploadedCarWithItsPhoto() {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        addAlbumPhoto(main, R.id.layout_phone_0);
        PhotoTest.waitForPicture(tab(main), R.id.iv_phone_0);
        // The bitmap shown before submitting is kept to compare with what MyCarActivity loads
        // back.
        Bitmap uploaded = picture(tab(main), R.id.iv_phone_0);
        describe(main);
        submit(main);

        main.findViewById(R.id.tv_tab_4).performClick();
        click(main, R.id.layout_btn_1);
        // The decor view spans the whole screen, so text and picture look-ups search every view
        // MyCarActivity shows.
        View car = follow(main, MyCarActivity.class).getWindow().getDecorView();
        waitFor(() -> text(car, R.id.tv_car).length() > 0);
        assertEquals(MODEL, text(car, R.id.tv_car));
        assertEquals("车行助手", text(car, R.id.tv_address));
        assertEquals("2019-3", text(car, R.id.tv_time));
        assertEquals("3万公里", text(car, R.id.tv_distance));
        assertEquals("2", text(car, R.id.tv_status));
        PhotoTest.waitForPicture(car, R.id.iv_phone_0);
        PhotoTest.waitForPicture(car, R.id.iv_phone_1);
        // The first slot must hold the uploaded photo and the second a different picture, so the
        // two slots are not filled with the same image.
        assertTrue(picture(car, R.id.iv_phone_0).sameAs(uploaded));
        assertFalse(picture(car, R.id.iv_phone_1).sameAs(uploaded));
    }

    @Test
    public void myCarAsksForLoginThenForAnUpload() {
        grantLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
        click(main, R.id.layout_btn_1);
        follow(main, LoginActivity.class);

        login(BUYER, PASSWORD);
        // A new MainActivity is built after login, and the same entry now opens the estimate tab
        // instead of LoginActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_4).performClick();
        click(main, R.id.layout_btn_1);
        assertEquals(EstimateFragment.class, MainActivityTest.shownTab(main));
    }
}
