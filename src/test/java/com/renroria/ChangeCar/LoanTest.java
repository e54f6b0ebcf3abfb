/*
 * Covers buying a new car from its details screen, either on a loan (LoanActivity) or by full
 * payment (LoanAllActivity), against the stub server. buy taps a details button, confirms the
 * dialog and waits for a fee field; tap and submit wait for the text or toast each action
 * produces, because amounts come back asynchronously. Orders are read back from the server for the
 * offering seller, id 7. Two tests check that stale amounts never win: one cuts the network during
 * an option change, and the other puts HoldFirst, an HttpServer proxy that delays the first
 * request, between app and server.
 */
package com.renroria.ChangeCar;

import static com.renroria.ChangeCar.CarDetailsTest.backToMain;
import static com.renroria.ChangeCar.CarDetailsTest.openCar;
import static com.renroria.ChangeCar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renroria.ChangeCar.Choose.CarDetailsActivity;
import com.renroria.ChangeCar.Choose.LoanActivity;
import com.renroria.ChangeCar.Choose.LoanAllActivity;
import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Public.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


public class LoanTest extends AppTest {

    /** The swap orders the offering seller (id 7) sees. */
    JSONArray orders() throws Exception {
        // Arguments are key/value pairs; only the first page of that seller's orders is read.
        return post("Order/index", "id", "7", "page", "1").getJSONObject("data").getJSONArray("orderlist");
    }

    /** Taps the view and waits until the amount shown in `shows` becomes `expected` (or, if null, changes). */
    static void tap(Activity screen, int view, int shows, String expected) {
        String before = text(screen, shows);
        screen.findViewById(view).performClick();
        // With a null expectation any change satisfies the wait, so the tap must alter the shown
        // value or the wait cannot end.
        waitFor(() -> expected == null ? !text(screen, shows).equals(before) : text(screen, shows).equals(expected));
    }

    static void submit(Activity screen, String message) {
        screen.findViewById(R.id.layout_submit).performClick();
        // The submit asks for confirmation, and the outcome is known only from the toast that
        // follows.
        confirm();
        waitFor(() -> message.equals(toast()));
    }

    static <T extends Activity> T buy(CarDetailsActivity details, int button, Class<T> screen) {
        details.findViewById(button).performClick();
        confirm();
        T buy = follow(details, screen);
        // An empty fee field means the screen's first amounts have not yet arrived.
        waitFor(() -> text(buy, R.id.tv_must_3).length() > 0);
        return buy;
    }

    @Test
    public void aLoanShowsItsAmountsRecomputesOnEveryOptionAndOrders() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        CarDetailsActivity details = openCar(HomeTest.start(), 0);
        LoanActivity loan = buy(details, R.id.layout_left, LoanActivity.class);
        assertEquals("4门5座三厢车 1.5L 113马力 L4", text(loan, R.id.tv_size) + " " + text(loan, R.id.tv_ma));
        // guide price 12.09万: down payment share × 120900, the rest is the loan
        assertEquals("12090.00 108810.00", text(loan, R.id.tv_price_0) + " " + text(loan, R.id.tv_price_1));
        tap(loan, R.id.layout_first_fee_1, R.id.tv_price_0, "24180.00");
        tap(loan, R.id.layout_first_fee_2, R.id.tv_price_1, "84630.00");
        tap(loan, R.id.layout_first_fee_0, R.id.tv_price_0, "12090.00");
        String threeYears = text(loan, R.id.tv_price_2);
        // Options 0 and 1 change this amount; option 2 brings back the starting value, so that
        // term is the preselected one.
        tap(loan, R.id.layout_loan_fee_0, R.id.tv_price_2, null);
        tap(loan, R.id.layout_loan_fee_1, R.id.tv_price_2, null);
        assertTrue(Double.parseDouble(text(loan, R.id.tv_price_2)) > Double.parseDouble(threeYears));
        tap(loan, R.id.layout_loan_fee_2, R.id.tv_price_2, threeYears);
        // These orders ensure that no tap picks the option already selected, which a
        // null-expectation tap needs in order to see a change.
        int[] third = {R.id.layout_other_fee_0, R.id.layout_other_fee_2, R.id.layout_other_fee_1};
        int[] cover = {R.id.layout_cup_fee_1, R.id.layout_cup_fee_2, R.id.layout_cup_fee_0};
        for (int i = 0; i < 3; i++) {
            tap(loan, third[i], R.id.tv_choose_0, null);
            tap(loan, cover[i], R.id.tv_choose_8, null);
        }
        // every insurance item is chosen at first; unchosen, its premium is 0
        int[] items = {R.id.layout_choose_8, R.id.layout_choose_7, R.id.layout_choose_6, R.id.layout_choose_5, R.id.layout_choose_4,
                R.id.layout_choose_3, R.id.layout_choose_2, R.id.layout_choose_1, R.id.layout_choose_0};
        int[] premiums = {R.id.tv_choose_8, R.id.tv_choose_7, R.id.tv_choose_6, R.id.tv_choose_5, R.id.tv_choose_4,
                R.id.tv_choose_3, R.id.tv_choose_2, R.id.tv_choose_1, R.id.tv_choose_0};
        for (int i = 0; i < items.length; i++) {
            tap(loan, items[i], premiums[i], "0.00");
        }
        submit(loan, "提交成功，经销商会尽快与您联系");
        assertTrue(loan.isFinishing());
        JSONObject order = orders().getJSONObject(0);
        // The order records the new car's series, the buyer's phone and the buyer's old car as
        // brand.
        assertEquals("朗逸 13800000001 雅阁 2018款 230TURBO 舒适版", order.getString("series") + " " + order.getString("phone")
                + " " + order.getString("brand"));
    }

    @Test
    public void fullPaymentShowsFeesAndChosenPremiumsAndOrders() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        // Position 3 on the home list is 雅阁, the series checked in the order below.
        CarDetailsActivity details = openCar(HomeTest.start(), 3);
        LoanAllActivity all = buy(details, R.id.layout_right, LoanAllActivity.class);
        assertEquals("4门5座三厢车", text(all, R.id.tv_size));
        // Fixed fees are filled in before any option is touched.
        assertEquals("950.00", text(all, R.id.tv_must_3));
        // no insurance item is chosen at first
        int[] items = {R.id.layout_choose_0, R.id.layout_choose_1, R.id.layout_choose_2, R.id.layout_choose_3, R.id.layout_choose_4,
                R.id.layout_choose_5, R.id.layout_choose_6, R.id.layout_choose_7, R.id.layout_choose_8};
        int[] premiums = {R.id.tv_choose_0, R.id.tv_choose_1, R.id.tv_choose_2, R.id.tv_choose_3, R.id.tv_choose_4,
                R.id.tv_choose_5, R.id.tv_choose_6, R.id.tv_choose_7, R.id.tv_choose_8};
        for (int i = 0; i < items.length; i++) {
            assertEquals("0.00", text(all, premiums[i]));
            // Choosing an item must give it a non-zero premium.
            tap(all, items[i], premiums[i], null);
        }
        tap(all, R.id.layout_other_fee_2, R.id.tv_choose_0, null);
        tap(all, R.id.layout_cup_fee_2, R.id.tv_choose_8, null);
        submit(all, "提交成功，经销商会尽快与您联系");
        assertTrue(all.isFinishing());
        assertEquals("雅阁", orders().getJSONObject(0).getString("series"));
    }

    /** An option changed while the network is down: confirming then sends no order with the old option's amounts. */
    @Test
    public void noOrderGoesWithTheAmountsOfAnEarlierChoice() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        CarDetailsActivity details = openCar(HomeTest.start(), 0);
        // Both purchase screens are opened from the same details screen before the loop, and each
        // is checked in turn.
        for (Activity screen : new Activity[]{buy(details, R.id.layout_left, LoanActivity.class), buy(details, R.id.layout_right, LoanAllActivity.class)}) {
            ShadowToast.reset();
            // Port 1 refuses connections, so the recalculation for this option fails.
            System.setProperty("changecar.server", "http://127.0.0.1:1");
            screen.findViewById(R.id.layout_choose_7).performClick();
            waitFor(() -> "网络错误，请稍后再试".equals(toast()));
            System.setProperty("changecar.server", server.base());
            // The confirm comes after the failed recalculation, while the screen still shows the
            // amounts of the earlier choice.
            screen.findViewById(R.id.layout_submit).performClick();
            confirm();
            // A later tap that does recalculate shows that the server is reachable again; the
            // order count is read only after it.
            tap(screen, R.id.layout_choose_1, R.id.tv_choose_1, null);
            assertFalse(screen.isFinishing());
            assertEquals(0, orders().length());
        }
    }

    /** Stands between the app and the server and holds the first request it gets until released. */
    static class HoldFirst implements HttpHandler {
        final String target;
        /**
         * Counted down once by the test to let the held request through.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger seen = new AtomicInteger();

        HoldFirst(String target) {
            this.target = target;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // The body is read before blocking, so it can be forwarded later as it arrived.
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (seen.incrementAndGet() == 1) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            Request forward = new Request.Builder().url(target + exchange.getRequestURI())
                    .post(RequestBody.create(MediaType.parse(exchange.getRequestHeaders().getFirst("Content-Type")), body)).build();
            try (Response reply = new OkHttpClient().newCall(forward).execute()) {
                byte[] bytes = reply.body().bytes();
                // The status is always 200 with the server's body, whatever status the server
                // returned.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        }
    }

    /** Two options tapped in a row, the reply for the first arriving last: the screen keeps the second's amounts. */
    @Test
    public void aLateReplyForAnEarlierChoiceIsNotShown() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        CarDetailsActivity details = openCar(HomeTest.start(), 0);
        for (Activity screen : new Activity[]{buy(details, R.id.layout_left, LoanActivity.class), buy(details, R.id.layout_right, LoanAllActivity.class)}) {
            HoldFirst hold = new HoldFirst(server.base());
            HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            proxy.createContext("/", hold);
            // A thread pool lets the second request pass while the first blocks on the latch; with
            // a single thread, the second would wait behind it.
            proxy.setExecutor(Executors.newCachedThreadPool());
            proxy.start();
            System.setProperty("changecar.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
            screen.findViewById(R.id.layout_choose_7).performClick();
            // The second option is tapped only once the first request is known to be held in the
            // proxy.
            waitFor(() -> hold.seen.get() == 1);
            tap(screen, R.id.layout_choose_1, R.id.tv_choose_1, null);
            String shown = text(screen, R.id.tv_choose_1);
            // Each handled reply writes a line under this log tag, so counting the lines shows
            // when the late reply has arrived.
            int replies = ShadowLog.getLogsForTag("+++++++++++++++++").size();
            hold.release.countDown();
            waitFor(() -> ShadowLog.getLogsForTag("+++++++++++++++++").size() > replies);
            // The late reply for the first option must not overwrite what the second option's
            // reply put on screen.
            assertEquals(shown, text(screen, R.id.tv_choose_1));
            proxy.stop(0);
            // The app is pointed back at the real server, so the next screen in the loop starts
            // clean.
            System.setProperty("changecar.server", server.base());
        }
    }

    @Test
    public void loggedOutBuyersAreSentToLogin() {
        CarDetailsActivity details = openCar(HomeTest.start(), 0);
        for (int button : new int[]{R.id.layout_left, R.id.layout_right}) {
            details.findViewById(button).performClick();
            confirm();
            // Either purchase button leads a logged-out buyer to LoginActivity, with no purchase
            // screen opened.
            assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void buyersWithoutAnOldCarAreSentToTheEstimateTab() {
        login(BUYER, PASSWORD);
        ActivityController<MainActivity> app = HomeTest.launch();
        for (int button : new int[]{R.id.layout_left, R.id.layout_right}) {
            app.get().findViewById(R.id.tv_tab_0).performClick();
            CarDetailsActivity details = openCar(app.get(), 0);
            details.findViewById(button).performClick();
            confirm();
            // With no old car on record, the details screen closes back to MainActivity on the
            // estimate tab.
            backToMain(details, app);
            assertEquals(EstimateFragment.class, MainActivityTest.shownTab(app.get()));
        }
    }

    @Test
    public void anOrderNoSellerCanTakeIsRefusedAndTheScreenStays() throws Exception {
        login(BUYER, PASSWORD);
        buyerOldCar();
        // 速腾 is offered by no seller
        LoanActivity loan = buy(openCar(HomeTest.start(), 1), R.id.layout_left, LoanActivity.class);
        submit(loan, "该车暂无经销商报价");
        assertFalse(loan.isFinishing());
        // The refused order leaves the seller's order list empty.
        assertEquals(0, orders().length());
    }
}
