/*
 * Checks that a home news item and a row of the news list open NewsDetailsActivity with the right
 * title, text and cover. picture turns what the image loader put into a view into a
 * width-by-height string, so tests tell the server's pictures apart by size; OldCarListTest reuses
 * it.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.HomeTest.rows;
import static com.renroria.ChangeCar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renroria.ChangeCar.Home.NewsActivity;
import com.renroria.ChangeCar.Home.NewsDetailsActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NewsTest extends AppTest {

    /** The size of the picture Picasso has put into the view ("" before): tells the server's pictures apart. */
    static String picture(ImageView view) {
        // Each call moves the main looper forward 200 ms so the loader's posted callbacks run;
        // polling it inside waitFor keeps loading progressing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Drawable shown = view.getDrawable();
        // A 48 by 32 bitmap gives "48x32"; any drawable that is not a BitmapDrawable, or none,
        // gives the empty string.
        return shown instanceof BitmapDrawable ? shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() : "";
    }

    static NewsDetailsActivity details(android.app.Activity from, String title) {
        NewsDetailsActivity details = follow(from, NewsDetailsActivity.class);
        // The title and the cover are filled asynchronously, so each is polled until it matches.
        waitFor(() -> text(details, R.id.tv_title).equals(title));
        waitFor(() -> picture(details.findViewById(R.id.iv_cover)).equals("48x32")); // img/news.png
        return details;
    }

    @Test
    public void aHomeNewsItemOpensItsDetails() {
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.layout_news_1).performClick();
        NewsDetailsActivity details = details(main, "二手车估值看哪些因素");
        assertTrue(text(details, R.id.tv_content).startsWith("二手车价格主要取决于新车指导价"));
    }

    @Test
    public void moreOpensTheNewsListAndARowItsDetails() {
        MainActivity main = HomeTest.start();
        main.findViewById(R.id.layout_more_news).performClick();
        NewsActivity news = follow(main, NewsActivity.class);
        ListView list = news.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            // Each row is reduced to its title and read count so the whole list, in order, is
            // compared in one assertion.
            titles.add(text(row, R.id.tv_title) + " " + text(row, R.id.tv_read));
        }
        assertEquals("[旧车置换补贴政策解读 128次浏览, 二手车估值看哪些因素 256次浏览, 贷款买车前要算清的账 97次浏览, "
                + "家用轿车选购指南 64次浏览]", titles.toString());
        // Index 3 is the fourth row, whose title the details screen must then show.
        rows(list).get(3).performClick();
        NewsDetailsActivity details = details(news, "家用轿车选购指南");
        assertTrue(text(details, R.id.tv_content).startsWith("家用车重空间"));
    }
}
