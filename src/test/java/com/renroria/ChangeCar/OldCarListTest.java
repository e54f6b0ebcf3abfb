/*
 * Checks that once the buyer is logged in and has an old car, the used-car tab lists exactly that
 * one car with its fields, an appraisal with two decimals and its photo.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.HomeTest.rows;
import static com.renroria.ChangeCar.HomeTest.tabList;
import static com.renroria.ChangeCar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.renroria.ChangeCar.OldCar.OldCarFragment;

import org.junit.Test;

public class OldCarListTest extends AppTest {

    @Test
    public void theUsedCarTabListsTheBuyersOldCars() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.tv_tab_2).performClick();
        ListView list = tabList(main, OldCarFragment.class);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, rows(list).size());
        View row = rows(list).get(0);
        // Joining four fields with | compares them in one assertion, and a mismatch shows all four
        // at once.
        assertEquals("雅阁 2018款 230TURBO 舒适版|北京市,朝阳区|2019-5|3.5万公里", String.join("|", text(row, R.id.tv_brand),
                text(row, R.id.tv_area), text(row, R.id.tv_year), text(row, R.id.tv_kil)));
        assertTrue(text(row, R.id.tv_appraisal), text(row, R.id.tv_appraisal).matches("估价：\\d+\\.\\d\\d万"));
        // Polling picture until the size matches waits out the image loader and tells the server's
        // car photo from any placeholder.
        waitFor(() -> NewsTest.picture(row.findViewById(R.id.iv_picture)).equals("48x36")); // img/photo.png
    }
}
