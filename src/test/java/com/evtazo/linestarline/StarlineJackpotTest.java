/*
 * Drives the Starline and Jackpot screens against the backend from TestApp.backend(), signed in as
 * user "1". setUp takes the first Starline slot and Jackpot time rows, copies them, moves their
 * close times two hours ahead and clears the user's carts and bids. tearDown stops the screens'
 * watcher threads and writes the copies back. Every screen is opened through open() so that
 * tearDown can reach it, then worked with add, ready, checks and playThroughCart. The intents
 * built by starline() and jackpot() join today's date with a time from at(), so a screen can be
 * opened before or after its close.
 */
package com.evtazo.linestarline;

import static com.evtazo.linestarline.TestApp.dialogMessage;
import static com.evtazo.linestarline.TestApp.row;
import static com.evtazo.linestarline.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtazo.linestarline.Activitys.Jackpot.JackpotPlayActivity;
import com.evtazo.linestarline.Activitys.Jackpot.JackpotPlaySingleDigitActivity;
import com.evtazo.linestarline.Activitys.Jackpot.JackpotTimeListActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineDoublePannaActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineMarketListActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineSingleDigitActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineSinglePannaActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineTermsAndConditionActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineTriplePannaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The Starline bid screens and terms, and the Jackpot times and play screens, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class StarlineJackpotTest {
    /**
     * The exact message both kinds of screen show once the close time has passed. Tests wait for
     * it and compare it with equals.
     */
    static final String CLOSED = "Sorry ! Market Time Close For Today..";
    /**
     * One backend is shared by every test. The test holds its monitor whenever it reads or edits
     * the backend's rows.
     */
    final BackendServer server = TestApp.backend();
    /**
     * Every screen opened through open() is kept here so tearDown can stop the Thread fields of
     * each one.
     */
    final List<Activity> opened = new ArrayList<>();
    /**
     * slot and time are the live backend rows, and tests edit them in place. The seeds are copies
     * taken in setUp and written back in tearDown.
     */
    Map<String, String> slot, time, slotSeed, timeSeed;

    @Before
    public void setUp() {
        synchronized (server) {
            slot = server.starlines().get(0);
            time = server.jackpots().get(0);
            slotSeed = new LinkedHashMap<>(slot);
            timeSeed = new LinkedHashMap<>(time);
            // at(120) puts the close two hours ahead, clamped to 23:59:59 late in the day, so the
            // screens open while still open for bids.
            slot.put("close_time", at(120));
            time.put("close_time", at(120));
            // Only user "1"'s rows are removed. The later checks that a cart is empty depend on
            // this cleanup.
            server.starlineCarts().removeIf(r -> "1".equals(r.get("uid")));
            server.jackpotCarts().removeIf(r -> "1".equals(r.get("uid")));
            server.bids().removeIf(r -> "1".equals(r.get("uid")));
        }
        server.setBalance("1", 1000);
        // Signs user "1" in, so the screens send that uid; placed() and the cart cleanup match on
        // it.
        TestApp.signIn(RuntimeEnvironment.getApplication(), "1");
    }

    @After
    public void tearDown() throws Exception {
        for (Activity a : opened) { // stops the screens' close-time watchers, which would run on
            // Any field declared with type Thread in the activity's own class is treated as a
            // watcher. Each one is interrupted and joined for at most 3 seconds.
            for (Field f : a.getClass().getDeclaredFields()) {
                if (f.getType() == Thread.class) {
                    f.setAccessible(true);
                    ((Thread) f.get(a)).interrupt();
                    ((Thread) f.get(a)).join(3000);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle(); // what the stopped watchers posted runs in this test
        synchronized (server) {
            // putAll writes every seeded key back, which undoes close_time and any result edits
            // made by the test.
            slot.putAll(slotSeed);
            time.putAll(timeSeed);
        }
    }

    @Test
    public void starlineBidsGoThroughTheCartFromTheSlotList() throws Exception {
        String[] games = {"SingleDigit", "SinglePanna", "DoublePanna", "TriplePanna"};
        String[][] plays = {{"5", "7"}, {"128", "137"}, {"112", "223"}, {"777", "000"}};
        // Game g is chosen by picking item g in the dialog that the first slot row opens. The
        // title carries the game in upper case, e.g. g = 1 gives STAR 10 AM (SINGLEPANNA).
        for (int g = 0; g < 4; g++) {
            server.setBalance("1", 1000);
            Activity s = open(tapRow(new Intent(app(), StarLineMarketListActivity.class), R.id.starline_recycler_view, g));
            assertEquals("STAR 10 AM (" + games[g].toUpperCase() + ")", title(s));
            // Only the single digit screen uses the single_digit view. The three panna screens
            // take their number in single_panna.
            int number = g == 0 ? R.id.single_digit : R.id.single_panna;
            playThroughCart(s, number, plays[g], "Congratulation ! Game Successfully Play");
            // Of the two bids, only the first one at 20 points reaches the backend. placed() also
            // clears the bids, so each round sees exactly one.
            assertEquals(List.of(List.of(plays[g][0], games[g], "20", "1", "1")),
                    placed("starline", "digit", "game", "point", "st_id", "st_mrk_id"));
        }
    }

    @Test
    public void starlineTermsShowTheSlotAndTheBackendRates() throws Exception {
        // Item 4, the fifth entry in the dialog, opens the terms screen instead of a bid screen.
        Activity t = open(tapRow(new Intent(app(), StarLineMarketListActivity.class), R.id.starline_recycler_view, 4));
        assertTrue(t instanceof StarLineTermsAndConditionActivity);
        int[] views = {R.id.single_digit, R.id.single_panna, R.id.double_panna, R.id.triple_panna};
        String[] games = {"SingleDigit", "SinglePanna", "DoublePanna", "TriplePanna"};
        // Rates arrive after the screen opens, so the test waits for the 1- prefix in all four
        // views before comparing. A compared value looks like "*SingleDigit:- 1-" followed by the
        // backend's SingleDigit rate.
        TestApp.waitFor(() -> Arrays.stream(views).allMatch(v -> text(t, v).contains("1-")));
        for (int i = 0; i < 4; i++) {
            assertEquals("*" + games[i] + ":- 1-" + server.rates().get(games[i]), text(t, views[i]));
        }
        assertEquals("STAR 10 AM STARLINE TERMS AND CONDITION", text(t, R.id.title));
        assertTrue(text(t, R.id.title_desc).startsWith("STAR 10 AM Starline will Run Every Day"));
        assertTrue(text(t, R.id.notice).contains("my STAR 10 AM starline bid history"));
        // While the rate method answers status 500, a terms screen opened directly must never show
        // the 1- prefix. The finally block ends the outage even if an assert fails.
        server.outage("getGameRateByName", 500);
        try {
            Activity e = open(new Intent(app(), StarLineTermsAndConditionActivity.class).putExtra("market_name", "Star 10 AM"));
            // waitFor serves only as a 1.5 second pause here, giving the refused request time to
            // come back.
            long answered = System.currentTimeMillis() + 1500;
            TestApp.waitFor(() -> System.currentTimeMillis() > answered);
            assertFalse(text(e, R.id.single_digit).contains("1-"));
        } finally {
            server.outage("getGameRateByName", 0);
        }
    }

    @Test
    public void starlineChecksAnswerAsWritten() throws Exception {
        // The columns are: screen, game, number view, message for an empty number, a valid number,
        // an invalid number or null, its message, and the empty-cart message. Messages are
        // compared exactly as each screen writes them, letter case included.
        Object[][] screens = {
                {StarLineSingleDigitActivity.class, "SingleDigit", R.id.single_digit, "Single Digits Required !", "5", null, null, "Please Play Games !"},
                {StarLineSinglePannaActivity.class, "SinglePanna", R.id.single_panna, "Single Panna Required ! !", "128", "112", "Invalid Single Panna !", "please Play Games !"},
                {StarLineDoublePannaActivity.class, "DoublePanna", R.id.single_panna, "Double Panna Required ! !", "112", "128", "Invalid Double Panna !", "Please Play Games !"},
                {StarLineTriplePannaActivity.class, "TriplePanna", R.id.single_panna, "Triple Panna Required ! !", "777", "778", "Invalid Triple Panna !", "Please Play Games !"}};
        for (Object[] c : screens) {
            // Each screen starts with a balance of 100. Against it, the 100-point stake in checks
            // is refused.
            server.setBalance("1", 100);
            Activity s = open(starline((Class<?>) c[0], (String) c[1], at(120)));
            int number = (int) c[2];
            ready(s, number, "100/-");
            RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
            TestApp.waitFor(() -> cart.getAdapter() != null); // the opening cart load, which resets the hold, is in
            // The first submit goes in with an empty cart and must show only the empty-cart
            // message.
            s.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[7], dialogMessage());
            checks(s, number, (String) c[3], (String) c[4]);
            if (c[5] != null) {
                assertEquals(c[6], add(s, number, (String) c[5], "20"));
            }
            // None of the refused adds may have reached the backend cart.
            assertTrue(server.starlineCarts().isEmpty());
            starlineFaults(s, c);
        }
    }

    /**
     * After the checks (balance 100): failed requests close the loader (a network failure shows its error), and
     * refused or failed bids hold no points, so 95 of the 100 can still be bid; a placed cart whose rows were not
     * removed is not submitted again; the poll ends with the screen. Opened after the close time, with balance,
     * cart and numbers answering an error status, OK on the close dialog leaves the screen.
     */
    void starlineFaults(Activity s, Object[] c) throws Exception {
        ((EditText) s.findViewById((int) c[2])).setText((String) c[4]);
        ((EditText) s.findViewById(R.id.point)).setText("95");
        // TestApp.offline runs the click with the connection cut, and the dialog then reports the
        // missing connection.
        TestApp.offline(() -> s.findViewById(R.id.btn_add).performClick());
        assertEquals("No Internet Connection ! Please Check Your Connection", dialogMessage());
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_add), "playStarLineGameTmp", -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_add), "playStarLineGameTmp", 500);
        s.findViewById(R.id.btn_add).performClick();
        TestApp.waitFor(() -> text(s, R.id.btn_submit).equals("SUBMIT BID (95)"));
        RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
        // A delete whose request fails must leave the row in place, because the submit below still
        // charges its 95 points.
        TestApp.clickWhileFailing(row(cart, 0).findViewById(R.id.cart_delete), "removeStarlinePlayTmpByID", -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), "updateStarLineGamePlayFinal", 500);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), "updateStarLineGamePlayFinal", -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), "removeStarLineAllTmpPlayData", -1);
        // 5 is 100 less the single 95-point bid. The failing final updates charged nothing, and
        // the one that went through charged once even though removing the rows then failed.
        assertEquals(5, server.balance("1"));
        s.findViewById(R.id.btn_submit).performClick();
        assertEquals(c[7], dialogMessage());
        TestApp.destroyEndsPoll();
        // The balance, cart and number requests all answer 500 on the second screen. The close
        // dialog must therefore come without any of them succeeding.
        String[] failing = {"getWalletAmount", "getTmpStarlinePointtable", "getAllNumbers"};
        for (String m : failing) server.outage(m, 500);
        try {
            // at(-1) is one minute ago, or midnight just after midnight, so the screen opens
            // already closed.
            Activity closed = open(starline((Class<?>) c[0], (String) c[1], at(-1)));
            TestApp.waitFor(() -> CLOSED.equals(dialogMessage()));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // isFinishing shows that tapping OK ended the activity.
            assertTrue(closed.isFinishing());
        } finally {
            for (String m : failing) server.outage(m, 0);
        }
    }

    @Test
    public void jackpotTimesLoadOnResumeAndOnSwipe() throws Exception {
        // This screen is built through Robolectric directly rather than open(), so tearDown never
        // looks at its fields.
        ActivityController<JackpotTimeListActivity> list = Robolectric.buildActivity(JackpotTimeListActivity.class,
                new Intent(app(), JackpotTimeListActivity.class).putExtra("option", "right_digit")).setup();
        RecyclerView rv = list.get().findViewById(R.id.jackpot_times_recycler_view);
        // Waits for the whole list, one row per backend Jackpot time, before reading the first
        // row.
        TestApp.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == server.jackpots().size());
        assertEquals(List.of("11:00 AM", "45"), List.of(text(row(rv, 0), R.id.jackpot_time), text(row(rv, 0), R.id.jackpot_result)));
        // The result is changed in the live row under the lock, so only a new load can show it.
        synchronized (server) {
            time.put("result", "77");
        }
        // Pausing and resuming must start a fresh load, which then shows 77.
        list.pause().resume();
        TestApp.waitFor(() -> text(row(rv, 0), R.id.jackpot_result).equals("77"));
        synchronized (server) {
            time.put("result", "88");
        }
        SwipeRefreshLayout swipe = list.get().findViewById(R.id.swipe_refresh);
        // Reads the SwipeRefreshLayout's private mListener by reflection. The test calls it
        // directly in place of a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        refresh.onRefresh();
        TestApp.waitFor(() -> text(row(rv, 0), R.id.jackpot_result).equals("88"));
        // Once the load is done, the refreshing spinner must be off again.
        assertFalse(swipe.isRefreshing());
        View swipeDown = new View(app()); // a failed or refused load closes the loader, a failure shows its error
        // A plain View whose click calls the listener lets clickWhileFailing, which takes a View,
        // drive the refresh.
        swipeDown.setOnClickListener(v -> refresh.onRefresh());
        TestApp.clickWhileFailing(swipeDown, "getJackpotTimeHistory", 500);
        TestApp.clickWhileFailing(swipeDown, "getJackpotTimeHistory", -1);
    }

    @Test
    public void jackpotBidsGoThroughTheCartFromTheTimeList() throws Exception {
        // Each row holds the option passed to the time list, the two numbers played, and the title
        // the play screen shows.
        String[][] plays = {{"JODI", "45", "46", "Jackpot Jodi (11:00 AM)"}, {"left_digit", "4", "6", "Jackpot Left Digit (11:00 AM)"}};
        Class<?>[] screens = {JackpotPlayActivity.class, JackpotPlaySingleDigitActivity.class};
        for (int g = 0; g < 2; g++) {
            server.setBalance("1", 1000);
            // Item -1 means no dialog is picked; the time list starts the play screen straight
            // away. The option alone chooses the screen: JODI leads to JackpotPlayActivity and
            // left_digit to JackpotPlaySingleDigitActivity.
            Intent in = tapRow(new Intent(app(), JackpotTimeListActivity.class).putExtra("option", plays[g][0]),
                    R.id.jackpot_times_recycler_view, -1);
            assertEquals(screens[g].getName(), in.getComponent().getClassName());
            Activity s = open(in);
            assertEquals(plays[g][3], title(s));
            s.findViewById(R.id.play_date).performClick();
            // Item 1 of the date dialog is tomorrow, so the field must show day(1) in dd-MM-yyyy.
            pick(1);
            assertEquals(day(1), text(s, R.id.play_date));
            playThroughCart(s, R.id.single_digit, new String[]{plays[g][1], plays[g][2]}, "Congratulation ! Jackpot Successfully Play");
            // The bid's game is the option itself, and play_date is the picked date for tomorrow.
            assertEquals(List.of(List.of(plays[g][1], plays[g][0], "20", "1", day(1))),
                    placed("jackpot", "digit", "game", "point", "jt_id", "play_date"));
        }
    }

    @Test
    public void jackpotChecksAnswerAsWritten() throws Exception {
        // The balance is set once, because no check below places anything; both screens therefore
        // see 100.
        server.setBalance("1", 100);
        Object[][] screens = {{JackpotPlayActivity.class, "JODI", "Jodi Digits Required !", "45", "Jackpot Jodi (11:00 AM)"},
                {JackpotPlaySingleDigitActivity.class, "right_digit", "Digits Required !", "4", "Jackpot Right Digit (11:00 AM)"}};
        for (Object[] c : screens) {
            Activity s = open(jackpot((Class<?>) c[0], (String) c[1], at(120)));
            assertEquals(c[4], title(s));
            ready(s, R.id.single_digit, "100/-");
            s.findViewById(R.id.btn_submit).performClick();
            assertEquals("Please Play Games !", dialogMessage());
            // With no date picked, an otherwise valid bid is stopped by the date dialog.
            add(s, R.id.single_digit, (String) c[3], "20");
            assertEquals("Please Select Date", dialogMessage());
            s.findViewById(R.id.play_date).performClick();
            // Item 0 of the date dialog is today, which lets checks reach the stake rules.
            pick(0);
            checks(s, R.id.single_digit, (String) c[2], (String) c[3]);
            if (c[1].equals("JODI")) {
                // JODI takes two digits, so a lone 4 is refused on the number field.
                assertEquals("Invalid Digit! Please Correct It !", add(s, R.id.single_digit, "4", "20"));
            }
            assertTrue(server.jackpotCarts().isEmpty());
        }
    }

    @Test
    public void jackpotFailuresHoldNoPoints() throws Exception {
        jackpotFaults(JackpotPlayActivity.class, "JODI", "45");
        jackpotFaults(JackpotPlaySingleDigitActivity.class, "left_digit", "4");
    }

    /**
     * Requests that fail on the network or answer an error status, as MarketGamesTest#faults: the loader closes (a
     * failure shows its error) and no points stay held; the cart's points stay off the balance a new menu fetches,
     * also when the cart's reload was refused; a cart placed whose rows were not removed is not submitted
     * again; the poll ends with the screen.
     */
    void jackpotFaults(Class<?> screen, String option, String digits) throws Exception {
        server.setBalance("1", 1000);
        Activity s = open(jackpot(screen, option, at(120)));
        RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
        // The stake figures below count on a starting balance of 1000.
        ready(s, R.id.single_digit, "1000/-");
        TestApp.waitFor(() -> cart.getAdapter() != null); // the emptied cart has loaded
        s.findViewById(R.id.play_date).performClick();
        pick(0);
        // On JODI the lone 4 is refused as an invalid digit. On both screens 9 points is below the
        // minimum of 10, so neither add holds any points.
        if (option.equals("JODI")) add(s, R.id.single_digit, "4", "20");
        add(s, R.id.single_digit, digits, "9");
        TestApp.offline(() -> add(s, R.id.single_digit, digits, "20"));
        assertEquals("No Internet Connection ! Please Check Your Connection", dialogMessage());
        View addButton = s.findViewById(R.id.btn_add), submit = s.findViewById(R.id.btn_submit);
        TestApp.clickWhileFailing(addButton, "playJackpotTmp", -1);
        TestApp.clickWhileFailing(addButton, "playJackpotTmp", 500);
        // This add goes through, but the cart reload that follows answers 500.
        server.outage("getTmpJackpotPointtable", 500);
        add(s, R.id.single_digit, digits, "20");
        TestApp.waitFor(() -> !TestApp.loaderShowing());
        s.invalidateOptionsMenu(); // a new menu fetches the balance again
        // 980 is 1000 less the 20 added while the reload was refused.
        TestApp.waitFor(() -> "980/-".equals(text(s, R.id.wallet_am)));
        server.outage("getTmpJackpotPointtable", 0);
        add(s, R.id.single_digit, digits, "30");
        // 50 is those 20 points plus these 30, so the working reload now shows both bids.
        TestApp.waitFor(() -> text(s, R.id.btn_submit).equals("SUBMIT BID (50)"));
        TestApp.clickWhileFailing(row(cart, 0).findViewById(R.id.cart_delete), "jackpotRemovePlayTmpByID", -1);
        TestApp.clickWhileFailing(submit, "updateJackpotGamePlayFinal", 500);
        TestApp.clickWhileFailing(submit, "updateJackpotGamePlayFinal", -1);
        TestApp.clickWhileFailing(submit, "jackpotRemoveAllTmpPlayData", -1);
        // 950 is 1000 less the 50 in the cart, charged once.
        assertEquals(950, server.balance("1"));
        submit.performClick();
        assertEquals("Please Play Games !", dialogMessage());
        TestApp.destroyEndsPoll();
    }

    @Test
    public void closedSlotsAndTimesShowTheCloseDialog() throws Exception {
        // One minute ago, clamped at midnight, so all six screens open already closed.
        String past = at(-1);
        Intent[] screens = {starline(StarLineSingleDigitActivity.class, "SingleDigit", past),
                starline(StarLineSinglePannaActivity.class, "SinglePanna", past),
                starline(StarLineDoublePannaActivity.class, "DoublePanna", past),
                starline(StarLineTriplePannaActivity.class, "TriplePanna", past),
                jackpot(JackpotPlaySingleDigitActivity.class, "left_digit", past),
                jackpot(JackpotPlayActivity.class, "JODI", past)};
        for (Intent in : screens) {
            // The previous dialog and toast count let the wait tell this screen's dialog apart
            // from one left over from the last round.
            Dialog before = ShadowDialog.getLatestDialog();
            int toasts = ShadowToast.shownToastCount();
            open(in);
            TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != before && CLOSED.equals(dialogMessage()));
            Dialog closed = ShadowDialog.getLatestDialog();
            closed.findViewById(R.id.btn_ok).performClick();
            // Tapping OK must dismiss the dialog.
            assertFalse(closed.isShowing());
            if (in.getComponent().getClassName().equals(JackpotPlayActivity.class.getName())) {
                // the stopped watcher reports on the UI thread, as the Starline screens do
                TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            }
        }
    }

    // ---- the steps a player takes

    /** Adds two bids, deletes the second from the cart, submits, and sees the balance fall by the first. */
    void playThroughCart(Activity s, int number, String[] digits, String success) {
        ready(s, number, "1000/-");
        TextView submit = s.findViewById(R.id.btn_submit);
        add(s, number, digits[0], "20");
        // The submit label counts the points in the cart. Waiting on it makes each add's round
        // trip finish before the next add starts.
        TestApp.waitFor(() -> submit.getText().toString().equals("SUBMIT BID (20)"));
        add(s, number, digits[1], "30");
        TestApp.waitFor(() -> submit.getText().toString().equals("SUBMIT BID (50)"));
        RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
        // Cart rows appear in the order they were added.
        assertEquals(List.of(digits[0], digits[1]), List.of(text(row(cart, 0), R.id.cart_number), text(row(cart, 1), R.id.cart_number)));
        row(cart, 1).findViewById(R.id.cart_delete).performClick();
        TestApp.waitFor(() -> submit.getText().toString().equals("SUBMIT BID (20)"));
        assertEquals(1, cart.getAdapter().getItemCount());
        submit.performClick();
        // After the submit, the label drops its count and the action bar shows 980, which is 1000
        // less the remaining 20.
        TestApp.waitFor(() -> submit.getText().toString().equals("SUBMIT BID") && text(s, R.id.wallet_am).equals("980/-"));
        assertEquals(success, dialogMessage());
        assertEquals(980, server.balance("1"));
    }

    /** The checks on an empty number or points, a stake the balance can't cover, and one under 10. */
    static void checks(Activity s, int number, String numberRequired, String valid) {
        assertEquals(numberRequired, add(s, number, "", "20"));
        assertEquals("Point Required !", add(s, number, valid, ""));
        // A stake of 100 is refused against the balance of 100 that the callers set. That refusal
        // is a dialog, not a field error, so add's result goes unchecked here.
        add(s, number, valid, "100");
        assertEquals("Insufficient Balance Check Your Wallet", dialogMessage());
        assertEquals("Minimum 10 Rs Play !", add(s, number, valid, "9"));
    }

    /** Types a number and points and taps Add; returns the error then shown on either field. */
    static String add(Activity s, int number, String digits, String points) {
        EditText n = s.findViewById(number), p = s.findViewById(R.id.point);
        // Errors are cleared first so a message left over from the previous tap is never returned.
        n.setError(null);
        p.setError(null);
        n.setText(digits);
        p.setText(points);
        s.findViewById(R.id.btn_add).performClick();
        // The number field's error wins when both fields carry one. null means neither does, as
        // when a dialog was shown or the bid was sent.
        return n.getError() != null ? n.getError().toString() : p.getError() != null ? p.getError().toString() : null;
    }

    /** Waits for the balance in the action bar and, on a panna screen, the backend's list of pannas. */
    static void ready(Activity s, int number, String wallet) {
        View n = s.findViewById(number);
        // A number field that is an AutoCompleteTextView must also have its list loaded. Any other
        // field waits only for the balance.
        TestApp.waitFor(() -> text(s, R.id.wallet_am).equals(wallet)
                && (!(n instanceof AutoCompleteTextView) || ((AutoCompleteTextView) n).getAdapter().getCount() > 0));
    }

    /** Opens a list screen, taps its first row and, if given, the item of the dialog that shows. */
    Intent tapRow(Intent in, int listId, int item) throws Exception {
        Activity list = open(in);
        RecyclerView rv = list.findViewById(listId);
        TestApp.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        row(rv, 0).performClick();
        if (item >= 0) {
            pick(item);
        }
        // Robolectric records the started intent instead of launching it; the caller opens it
        // through open().
        return shadowOf(list).getNextStartedActivity();
    }

    /** TestApp.open of the intent's screen, noted for tearDown. */
    Activity open(Intent in) throws Exception {
        // The class comes from the intent's component, so the intent must name one explicitly.
        Activity a = TestApp.open(Class.forName(in.getComponent().getClassName()), in);
        opened.add(a);
        return a;
    }

    /**
     * Clicks the item at that position in the latest dialog's list, with an id equal to the
     * position and no view.
     */
    static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    static String title(Activity a) {
        return ((AppCompatActivity) a).getSupportActionBar().getTitle().toString();
    }

    /** Those fields of the user's placed bids of a kind; the bids are then cleared. */
    List<List<String>> placed(String kind, String... fields) {
        synchronized (server) {
            List<List<String>> out = server.bids().stream().filter(b -> kind.equals(b.get("kind")) && "1".equals(b.get("uid")))
                    .map(b -> Arrays.stream(fields).map(b::get).collect(Collectors.toList())).collect(Collectors.toList());
            // All of user "1"'s bids are removed, of every kind, so the next round of a loop sees
            // only its own bids.
            server.bids().removeIf(b -> "1".equals(b.get("uid")));
            return out;
        }
    }

    static Intent starline(Class<?> screen, String game, String close) {
        // The ids and market name match what placed() and the titles check. closeDateTime is
        // today's date plus the given time, as dd-MM-yyyy HH:mm:ss.
        return new Intent(app(), screen).putExtra("st_mrk_id", "1").putExtra("st_id", "1").putExtra("market_name", "Star 10 AM")
                .putExtra("gameName", game).putExtra("closeDateTime", day(0) + " " + close);
    }

    static Intent jackpot(Class<?> screen, String option, String close) {
        // show_time is written in lower case, while the titles show it as 11:00 AM.
        return new Intent(app(), screen).putExtra("jt_id", "1").putExtra("show_time", "11:00 am").putExtra("option", option)
                .putExtra("closeDateTime", day(0) + " " + close);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Today plus some days, as the screens write a date. */
    static String day(int plus) {
        // Adding to DAY_OF_YEAR rolls over month and year ends correctly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, plus);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** The time some minutes from now, kept within today. */
    static String at(int minutes) {
        // Worked examples: at 23:30, at(120) wraps to 01:30, which is before now, so it becomes
        // 23:59:59. At 00:00:30, at(-1) wraps to 23:59:30, which is after now, so it becomes
        // midnight. Staying within today matters because the intents join this time with day(0).
        LocalTime now = LocalTime.now(), t = now.plusMinutes(minutes);
        if (minutes > 0 ? t.isBefore(now) : t.isAfter(now)) {
            t = minutes > 0 ? LocalTime.of(23, 59, 59) : LocalTime.MIDNIGHT;
        }
        return t.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }
}
