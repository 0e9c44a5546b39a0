/*
 * Drives the launcher's market list, the GamesActivity dashboard and the ten market bid screens
 * against BackendServer. Before each test, user "1" is signed in, that user's cart and bid rows
 * are removed and the balance is set to 1000. Times are built relative to now with at and time, so
 * the open and closed cases hold at any hour. Game describes each screen's inputs, and screen,
 * pick, enter and add drive them. play, faults and the other helpers each check one behaviour, and
 * the test methods chain them per game. The server's lists are read and changed only while holding
 * its lock.
 */
package com.evtazo.linestarline;

import static com.evtazo.linestarline.TestApp.boundRow;
import static com.evtazo.linestarline.TestApp.dialogMessage;
import static com.evtazo.linestarline.TestApp.text;
import static com.evtazo.linestarline.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.GamePlay.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import backend.BackendServer;

/** The market list, the game dashboard and the ten market bid screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MarketGamesTest {
    /**
     * Today's weekday as a lower-case English short name such as "mon", which is also the
     * MarketsModel key of today's flag. ENGLISH keeps the name the same on any default locale.
     */
    static final String DAY = new SimpleDateFormat("EEE", java.util.Locale.ENGLISH).format(new Date()).toLowerCase();
    /**
     * TILES, SCREENS and NAMES are parallel arrays: index i gives the tile, the activity it starts
     * and the gameName extra it passes, so all three must change together.
     */
    static final int[] TILES = {R.id.single_digit, R.id.jodi_digit, R.id.single_panna, R.id.duble_panna, R.id.triple_panna,
            R.id.red_bracket, R.id.half_sangam, R.id.full_sangam, R.id.jodi_family, R.id.panna_family};
    static final Class<?>[] SCREENS = {SingleDigitActivity.class, JodiDigitActivity.class, SinglePannaActivity.class,
            DublePannaActivity.class, TriplePannaActivity.class, RedBracketActivity.class, HalfSangamActivity.class,
            FullSangamActivity.class, JodiFamilyActivity.class, PannaFamilyActivity.class};
    static final String[] NAMES = {"Single Digit", "Jodi Digit", "Single Panna", "Double Panna", "Triple Panna", "Red Bracket",
            "Half Sangam", "Full Sangam", "Jodi Family", "Panna Family"};
    BackendServer server;

    @Before
    public void setUp() {
        server = TestApp.backend();
        // Saves user "1", so every screen starts signed in and its requests carry that uid.
        TestApp.signIn(RuntimeEnvironment.getApplication(), "1");
        // Held while the rows are cleared and the balance reset, the same lock the other reads and
        // changes of the server's lists take.
        synchronized (server) {
            server.carts().removeIf(r -> "1".equals(r.get("uid")));
            server.bids().removeIf(r -> "1".equals(r.get("uid")));
            server.setBalance("1", 1000);
        }
    }

    /** "dd-MM-yyyy HH:mm:ss" of now plus the offset. */
    static String at(long offsetMillis) {
        // Uses the same pattern as the openDateTime and closeDateTime extras; at(3600_000) is an
        // hour from now and at(-3600_000) an hour ago.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** "HH:mm:ss" of now plus the offset, kept within today. */
    static String time(int offsetSeconds) {
        LocalTime now = LocalTime.now(), t = now.plusSeconds(offsetSeconds);
        // Clamps at the ends of the day instead of wrapping. At 23:30, time(3600) would wrap to
        // 00:30, which is before now, so it becomes 23:59:58; a negative offset that crosses
        // midnight becomes 00:00:00.
        if (offsetSeconds > 0 && t.isBefore(now)) t = LocalTime.of(23, 59, 58);
        if (offsetSeconds < 0 && t.isAfter(now)) t = LocalTime.MIDNIGHT;
        return t.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Clicks the view and returns the message of the dialog box that the click shows. */
    static String clickForDialog(View view) {
        // Comparing against the dialog from before the click proves the click showed a new one,
        // not that an old one is still up.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before);
        return dialogMessage();
    }

    static Map<String, String> market(String id, String open, String close, String sclose, String todayFlag) {
        Map<String, String> m = new LinkedHashMap<>();
        // Flat key/value pairs named like MarketsModel's fields. Every weekday starts as Open; the
        // put below overwrites today's key with todayFlag, so only today's flag varies.
        String[] kv = {"mrk_id", id, "market_name", "Test " + id, "opentime", open, "closetime", close, "sopentime", open,
                "sclosetime", sclose, "show_opentime", "10:30 am", "show_closetime", "12:30 pm", "show_sopentime", "11:00 am",
                "show_sclosetime", "01:00 pm", "openpatti", "123", "open", "6", "close", "7", "closepatti", "458",
                "sun", "Open", "mon", "Open", "tue", "Open", "wed", "Open", "thu", "Open", "fri", "Open", "sat", "Open"};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put(DAY, todayFlag);
        return m;
    }

    /** The launcher's market list with these markets added to the backend's for the one fetch. */
    @SafeVarargs
    final RecyclerView marketList(Map<String, String>... markets) {
        // The markets are added under the lock, before the launcher is built, so they are present
        // when it fetches its list.
        synchronized (server) {
            for (Map<String, String> m : markets) server.markets().add(m);
        }
        try {
            // A new MainActivity fetches the markets once, in showMarkets, so the added markets
            // only need to exist during that fetch.
            RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.market_recycler_view);
            waitFor(() -> list.getAdapter() != null);
            return list;
        } finally {
            synchronized (server) {
                for (Map<String, String> m : markets) server.markets().remove(m);
            }
        }
    }

    @Test
    public void marketRowShowsItsDayAndOpensTheDashboard() {
        // On Sunday the row uses the s-prefixed values, show_sopentime and sclosetime, which
        // market() makes distinct: 11:00 AM and 23:59:59 instead of 10:30 AM and 23:59:58.
        boolean sunday = LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY;
        // Opens an hour from now, clamped within today, and closes just before midnight, with
        // today flagged Open, so the market is open now.
        RecyclerView list = marketList(market("51", time(3600), "23:59:58", "23:59:59", "Open"));
        Activity main = (Activity) list.getContext();
        // The added market is the last row, after the backend's own markets.
        View row = boundRow(list, list.getAdapter().getItemCount() - 1);
        assertEquals("TEST 51", text(row, R.id.market_name));
        assertEquals(sunday ? "OPEN BID: 11:00 AM" : "OPEN BID: 10:30 AM", text(row, R.id.open_market_time));
        assertEquals(sunday ? "CLOSE BID: 01:00 PM" : "CLOSE BID: 12:30 PM", text(row, R.id.close_market_time));
        // The result joins openpatti 123, open 6 followed by close 7, and closepatti 458 into
        // "123-67-458".
        assertEquals("123-67-458", text(row, R.id.game_result));
        TextView status = row.findViewById(R.id.open_close_status);
        assertEquals("Market Open Let's Enjoy", status.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.colorGreen), status.getCurrentTextColor());
        row.performClick();
        Intent games = shadowOf(main).getNextStartedActivity();
        assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals("51", games.getStringExtra("mrk_id"));
        assertEquals("Test 51", games.getStringExtra("market_name"));
        // closeDateTime is today's date followed by the close time the row uses for the day.
        assertEquals(today + " " + (sunday ? "23:59:59" : "23:59:58"), games.getStringExtra("closeDateTime"));
    }

    @Test
    public void marketRowClosedByItsDayFlagOrTheCloseTime() {
        // Market 52 is closed by today's flag, 53 by a close time a minute ago, and 54 stays open
        // all day as the control.
        RecyclerView list = marketList(market("52", time(3600), "23:59:58", "23:59:58", "Close"),
                market("53", "00:00:00", time(-60), time(-60), "Open"), market("54", "00:00:00", "23:59:58", "23:59:58", "Open"));
        Activity main = (Activity) list.getContext();
        int n = list.getAdapter().getItemCount();
        // The last three rows, which are the three added markets in order.
        for (int p = n - 3; p < n; p++) {
            View row = boundRow(list, p);
            TextView status = row.findViewById(R.id.open_close_status);
            if (p < n - 1) {
                assertEquals("Market Close For Today", status.getText().toString());
                assertEquals(ContextCompat.getColor(main, R.color.colorLightPink), status.getCurrentTextColor());
                assertEquals("Ops ! Market Is Closed For Today", clickForDialog(row));
                // A closed row starts no activity; it only shows the dialog.
                assertEquals(null, shadowOf(main).getNextStartedActivity());
            } else {
                assertEquals("Market Open Let's Enjoy", status.getText().toString());
                row.performClick();
                assertEquals(GamesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // Market 52, closed by its flag, still shows its 10:30 AM open time.
        assertEquals("OPEN BID: 10:30 AM", text(boundRow(list, n - 3), R.id.open_market_time));
    }

    /** The dashboard of market 1 with these open and close times. */
    static Activity dashboard(String open, String close) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamesActivity.class).putExtra("mrk_id", "1")
                .putExtra("openDateTime", open).putExtra("closeDateTime", close).putExtra("market_name", "Sunrise Day");
        return TestApp.open(GamesActivity.class, intent);
    }

    @Test
    public void dashboardTilesOpenTheirGamesBeforeTheOpenTime() throws Exception {
        // Opens in an hour and closes in two, so every tile opens its game with game_types "both".
        String open = at(3600_000), close = at(7200_000);
        Activity games = dashboard(open, close);
        for (int i = 0; i < TILES.length; i++) {
            games.findViewById(TILES[i]).performClick();
            Intent next = shadowOf(games).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("mrk_id"));
            assertEquals(open, next.getStringExtra("openDateTime"));
            assertEquals(close, next.getStringExtra("closeDateTime"));
            assertEquals("both", next.getStringExtra("game_types"));
            assertEquals(NAMES[i], next.getStringExtra("gameName"));
            assertEquals("Sunrise Day", next.getStringExtra("market_name"));
        }
        TestApp.destroyEndsPoll();
    }

    @Test
    public void dashboardAfterTheOpenTimeAndAfterTheCloseTime() {
        // Open an hour ago, close in an hour. The click is repeated until the single digit tile
        // passes "open_close", which it need not do on the first click.
        Activity games = dashboard(at(-3600_000), at(3600_000));
        waitFor(() -> {
            games.findViewById(R.id.single_digit).performClick();
            return "open_close".equals(shadowOf(games).getNextStartedActivity().getStringExtra("game_types"));
        });
        for (int i = 1; i < TILES.length; i++) {
            // Indices 1, 5, 6, 7 and 8 are Jodi Digit, Red Bracket, Half Sangam, Full Sangam and
            // Jodi Family, which are refused once the open time has passed. The others still open,
            // passing "open_close".
            if (i == 1 || i == 5 || i == 6 || i == 7 || i == 8) {
                assertEquals("Sorry ! Market is Closed !", clickForDialog(games.findViewById(TILES[i])));
                assertEquals(null, shadowOf(games).getNextStartedActivity());
            } else {
                games.findViewById(TILES[i]).performClick();
                Intent next = shadowOf(games).getNextStartedActivity();
                assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
                assertEquals("open_close", next.getStringExtra("game_types"));
            }
        }
        // With both times in the past, the dashboard shows its close warning and a Toast, and OK
        // must finish it.
        closeWarningLeaves(() -> dashboard(at(-7200_000), at(-3600_000)), true);
    }

    /** Opens the screen, waits for its market-close warning (and the poll's Toast, posted to the UI thread), then presses its OK. */
    static void closeWarningLeaves(Supplier<Activity> open, boolean toast) {
        // The Toast count and the latest dialog are taken before the screen opens, so only a new
        // dialog and a new Toast satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        Dialog before = ShadowDialog.getLatestDialog();
        Activity screen = open.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null
                && (!toast || ShadowToast.shownToastCount() > toasts));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // OK must finish the screen, not merely dismiss the warning.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bidScreensCloseOnceTheOpenTimeHasPassed() {
        // Every bid screen opened after its open time warns and leaves. The screens at indexes 6
        // (Half Sangam) and 9 (Panna Family) are not asked for a Toast.
        for (int i = 0; i < SCREENS.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCREENS[i]).putExtra("mrk_id", "1")
                    .putExtra("openDateTime", at(-3600_000)).putExtra("closeDateTime", at(3600_000)).putExtra("game_types", "both")
                    .putExtra("gameName", NAMES[i]).putExtra("market_name", "Sunrise Day");
            Class<?> screen = SCREENS[i];
            closeWarningLeaves(() -> TestApp.open(screen, intent), i != 6 && i != 9);
        }
    }

    /** A bid screen's inputs: its tile, game-type picker (0 none, 1 unchecked, 2 checked), number fields and checks. */
    static final class Game {
        /**
         * cost is the total points one add puts in the cart at 10 points a row, such as 80 for a
         * family bid of 8 rows. badAt is the index in ids of the field that gets the bad number.
         */
        final int tile, type, cost, badAt;
        final int[] ids;
        /**
         * a holds the first bid's numbers and b the second's, one per field; empty holds the error
         * each empty field shows. bad is a refused number and badError its message, both null
         * where the game has none.
         */
        final String[] a, b, empty;
        final String bad, badError;
        /**
         * Defaults that the static block and family() change per game: the missing-date message,
         * and the backend request names that faults makes fail.
         */
        String dateMsg = "Please Select Date";
        String insert = "InsertPointTableData", fin = "updatePointtableFinal", removeAll = "removeAllTmpPlayData", removeOne = "removePlayTmpByID";
        /**
         * change presses btn_change to switch the half sangam to its second mode; all ticks
         * bid_all_bracket.
         */
        boolean change, all;

        Game(int tile, int type, int cost, int[] ids, String[] a, String[] b, String[] empty, int badAt, String bad, String badError) {
            this.tile = tile; this.type = type; this.cost = cost; this.ids = ids; this.a = a; this.b = b; this.empty = empty;
            this.badAt = badAt; this.bad = bad; this.badError = badError;
        }
    }

    /**
     * Builds a Game with a single number field, whose bad number sits at index 0.
     */
    static Game game(int tile, int type, int cost, int id, String a, String b, String empty, String bad, String badError) {
        return new Game(tile, type, cost, new int[] {id}, new String[] {a}, new String[] {b}, new String[] {empty}, 0, bad, badError);
    }

    /**
     * Single digit has no invalid number, so refusals checks only the points.
     */
    static final Game SINGLE_DIGIT = game(R.id.single_digit, 2, 10, R.id.single_digit, "5", "7", "Single Digits Required ! !", null, null);
    static final Game JODI_DIGIT = game(R.id.jodi_digit, 1, 10, R.id.single_digit, "12", "34", "Jodi Digits Required !", "5", "Invalid Digit! Please Correct It !");
    static final Game SINGLE_PANNA = game(R.id.single_panna, 2, 10, R.id.single_panna, "123", "456", "Single Panna Required ! !", "321", "Invalid Single Panna !");
    static final Game DOUBLE_PANNA = game(R.id.duble_panna, 2, 10, R.id.double_panna, "112", "223", "Double Panna Required ! !", "123", "Invalid Double Panna !");
    static final Game TRIPLE_PANNA = game(R.id.triple_panna, 2, 10, R.id.triple_panna, "111", "222", "Triple Panna Required ! !", "123", "Invalid Triple Panna !");
    static final Game RED_BRACKET = game(R.id.red_bracket, 0, 10, R.id.red_bracket_digit, "16", "16", "Bracket Digits Required ! !", "12", "Invalid Digit! Please Correct It !");
    /**
     * Bids on every bracket: no number fields, and cost 200 is 20 rows of 10 points.
     */
    static final Game RED_BRACKET_ALL = new Game(R.id.red_bracket, 0, 200, new int[0], new String[0], new String[0], new String[0], 0, null, null);
    /**
     * badAt 1 points at close_panna, the second field; the second mode below uses close_digit and
     * open_panna instead.
     */
    static final Game HALF_SANGAM = new Game(R.id.half_sangam, 0, 10, new int[] {R.id.open_digit, R.id.close_panna}, new String[] {"5", "123"},
            new String[] {"5", "123"}, new String[] {"Open Digit Required !", "Close Panna Required !"}, 1, "321", "Invalid Close Panna! Please Correct !");
    static final Game HALF_SANGAM_CDOP = new Game(R.id.half_sangam, 0, 10, new int[] {R.id.close_digit, R.id.open_panna}, new String[] {"7", "458"},
            new String[] {"7", "458"}, new String[] {"Close Digit Required !", "Open Panna Required !"}, 1, "321", "Invalid Open Panna! Please Correct !");
    static final Game FULL_SANGAM = new Game(R.id.full_sangam, 0, 10, new int[] {R.id.open_panna, R.id.close_panna}, new String[] {"123", "458"},
            new String[] {"250", "369"}, new String[] {"Open Panna Required !", "Close Panna Required !"}, 0, "321", "Invalid Open Panna! Please Correct !");
    /**
     * Cost 80 is 8 rows of 10 points per add; the family's data comes from the add's request.
     */
    static final Game JODI_FAMILY = family(game(R.id.jodi_family, 1, 80, R.id.single_digit, "12", "34", "Jodi Digit Required ! !", "5", "Invalid Jodi Digit !"), "updatePointtableFinal");
    static final Game PANNA_FAMILY = family(game(R.id.panna_family, 2, 80, R.id.single_digit, "123", "123", "Panna Family Required ! !", "321", "Invalid Jodi Digit !"), "updatePointtableFinalForPanna");

    static {
        // The half sangam screen spells its date message differently, and these checks match its
        // text as it is.
        HALF_SANGAM.dateMsg = "Please Selete Date";
        HALF_SANGAM_CDOP.change = true;
        RED_BRACKET_ALL.all = true;
    }

    /** The bid screen that the dashboard's tile starts before the open time, once its balance and numbers have loaded. */
    static Activity screen(Game g) {
        // Goes through the dashboard before the open time, so the Intent carries exactly the
        // extras the dashboard gives the screen.
        Activity games = dashboard(at(3600_000), at(7200_000));
        games.findViewById(g.tile).performClick();
        Intent next = shadowOf(games).getNextStartedActivity();
        // The screen class is looked up by the gameName extra, so a tile that passes the wrong
        // name opens the wrong screen here.
        Activity s = TestApp.open(SCREENS[Arrays.asList(NAMES).indexOf(next.getStringExtra("gameName"))], next);
        // Waits for the balance in the menu, then for every number field that is an
        // AutoCompleteTextView to have suggestions, so the screen's checks have their data.
        waitFor(() -> "1000/-".equals(text(s, R.id.wallet_am)));
        for (int id : new int[] {R.id.single_digit, R.id.single_panna, R.id.double_panna, R.id.triple_panna, R.id.red_bracket_digit, R.id.open_panna}) {
            View v = s.findViewById(id);
            if (v instanceof AutoCompleteTextView) waitFor(() -> ((AutoCompleteTextView) v).getAdapter().getCount() > 0);
        }
        if (g.change) s.findViewById(R.id.btn_change).performClick();
        if (g.all) ((CheckBox) s.findViewById(R.id.bid_all_bracket)).setChecked(true);
        return s;
    }

    static void pick(Activity screen, int id, int item) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(id).performClick();
        // Waits for a new AlertDialog that has a list, which the date and game type pickers show.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a view, so one is made from the adapter for that position.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    static void enter(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * Returns the inline error of errorAt if the click set one, or else the message of the new
     * dialog. The error is cleared first so an old error is not mistaken for a new one.
     */
    static String add(Activity screen, int errorAt) {
        TextView field = screen.findViewById(errorAt);
        field.setError(null);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_add).performClick();
        if (field.getError() != null) return field.getError().toString();
        assertTrue(ShadowDialog.getLatestDialog() != before);
        return dialogMessage();
    }

    /** Points under 10, then (where the game has one) an invalid number, are refused; the valid number goes back. */
    static void refusals(Activity s, Game g) {
        // 5 points is refused before any number check.
        enter(s, R.id.point, "5");
        assertEquals("Minimum 10 Rs Play !", add(s, R.id.point));
        if (g.bad != null) {
            enter(s, g.ids[g.badAt], g.bad);
            enter(s, R.id.point, "10");
            assertEquals(g.badError, add(s, g.ids[g.badAt]));
            // The valid number goes back, so later steps start from a good form.
            enter(s, g.ids[g.badAt], g.a[g.badAt]);
        }
    }

    static String submitText(Activity screen) {
        return text(screen, R.id.btn_submit);
    }

    /** Two bids (the second of game b's kind) into the cart, the first row deleted, the rest submitted. */
    void play(Game a, Game b) {
        // Jodi family as a worked example: two adds of 80 make 160, and deleting the first row
        // takes off 10, so 150 is submitted and the balance ends at 850.
        Activity s = screen(a);
        pick(s, R.id.play_date, 0);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(s, R.id.play_date));
        if (a.type > 0) pick(s, R.id.game_type, 0);
        for (int i = 0; i < a.ids.length; i++) enter(s, a.ids[i], a.a[i]);
        enter(s, R.id.point, "10");
        s.findViewById(R.id.btn_add).performClick();
        waitFor(() -> submitText(s).equals("SUBMIT BID (" + a.cost + ")"));
        RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
        // Only single-row bids check the cart text, which is the numbers joined by "-", for
        // example "5-123" for the half sangam.
        if (a.cost == 10) assertEquals(String.join("-", a.a), text(boundRow(cart, 0), R.id.cart_number));
        if (b.change) s.findViewById(R.id.btn_change).performClick();
        if (b.all) ((CheckBox) s.findViewById(R.id.bid_all_bracket)).setChecked(true);
        for (int i = 0; i < b.ids.length; i++) enter(s, b.ids[i], b.b[i]);
        enter(s, R.id.point, "10");
        s.findViewById(R.id.btn_add).performClick();
        waitFor(() -> submitText(s).equals("SUBMIT BID (" + (a.cost + b.cost) + ")"));
        // The row count before the delete; after submitting, the server must hold one bid fewer
        // than this and no cart rows.
        int rows = cart.getAdapter().getItemCount();
        boundRow(cart, 0).findViewById(R.id.cart_delete).performClick();
        // The first row always held 10 points, so the delete takes off 10.
        int total = a.cost + b.cost - 10;
        waitFor(() -> submitText(s).equals("SUBMIT BID (" + total + ")"));
        s.findViewById(R.id.btn_submit).performClick();
        // Waits for both the button to lose its total and the menu to show the lowered balance.
        waitFor(() -> submitText(s).equals("SUBMIT BID") && text(s, R.id.wallet_am).equals((1000 - total) + "/-"));
        assertTrue(dialogMessage().startsWith("Congratulation ! Game Successful"));
        // The server's balance must match the screen's.
        assertEquals(1000 - total, server.balance("1"));
        synchronized (server) {
            assertEquals(rows - 1, server.bids().stream().filter(r -> "1".equals(r.get("uid"))).count());
            assertEquals(0, server.carts().stream().filter(r -> "1".equals(r.get("uid"))).count());
        }
    }

    /**
     * Requests that fail on the network or answer an error status: the loader closes (a failure shows its error)
     * and no points stay held, nor for a bid refused offline; the cart's points stay off the balance when the screen comes back; a cart placed
     * whose rows were not removed is not submitted again; the poll ends with the screen.
     */
    void faults(Game g) throws Exception {
        // Resets the balance, which play has just lowered.
        server.setBalance("1", 1000);
        Activity s = screen(g);
        // The controller of the screen just opened, used below to cycle it through stop and
        // restart.
        ActivityController<Activity> c = TestApp.controller;
        // The play date request fails twice, as -1 and as status 500, before the real pick.
        TestApp.clickWhileFailing(s.findViewById(R.id.play_date), "getPlayDate", -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.play_date), "getPlayDate", 500);
        pick(s, R.id.play_date, 0);
        if (g.type > 0) pick(s, R.id.game_type, 0);
        for (int i = 0; i < g.ids.length; i++) enter(s, g.ids[i], g.a[i]);
        refusals(s, g);
        enter(s, R.id.point, "10");
        // The add is refused while offline, before any request is sent.
        TestApp.offline(() -> assertEquals("No Internet Connection ! Please Check Your Connection", clickForDialog(s.findViewById(R.id.btn_add))));
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_add), g.insert, -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_add), g.insert, 500);
        // The balance text is blanked, so the wait below sees a new fetch after the restart.
        enter(s, R.id.wallet_am, "");
        // Cycling the screen fetches the balance again. With the cart empty it must read 1000, so
        // the failed adds held no points.
        c.pause().stop().restart().resume();
        waitFor(() -> "1000/-".equals(text(s, R.id.wallet_am)));
        s.findViewById(R.id.btn_add).performClick();
        waitFor(() -> submitText(s).equals("SUBMIT BID (" + g.cost + ")"));
        c.pause().stop().restart().resume();
        // After a real add, the restart shows 1000 less the cost, so the cart's points stay off
        // the balance.
        waitFor(() -> ((1000 - g.cost) + "/-").equals(text(s, R.id.wallet_am)));
        RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
        // A failed row delete, then a placement that fails twice, then a placement whose removal
        // of temporary rows fails; through all of them the server balance must stay at 1000 less
        // the cost.
        TestApp.clickWhileFailing(boundRow(cart, 0).findViewById(R.id.cart_delete), g.removeOne, -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), g.fin, 500);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), g.fin, -1);
        TestApp.clickWhileFailing(s.findViewById(R.id.btn_submit), g.removeAll, -1);
        assertEquals(1000 - g.cost, server.balance("1"));
        // A placed cart whose rows were not removed must not be placed again; the pattern accepts
        // both "game" and "games", with or without a space before "!".
        assertTrue(clickForDialog(s.findViewById(R.id.btn_submit)).matches("(?i)please play games? ?!"));
        TestApp.destroyEndsPoll();
    }

    /** Bids refused after the balance check (in the half sangam's second mode) leave the whole balance to the next bid. */
    void refusalsKeepTheBalance(Game g) {
        // 990 of 1000 can pass only if the refusals before it held no points.
        server.setBalance("1", 1000);
        Activity s = screen(g);
        pick(s, R.id.play_date, 0);
        for (int i = 0; i < g.ids.length; i++) enter(s, g.ids[i], g.a[i]);
        refusals(s, g);
        enter(s, R.id.point, "990");
        s.findViewById(R.id.btn_add).performClick();
        waitFor(() -> submitText(s).equals("SUBMIT BID (990)"));
    }

    /** A sangam screen whose panna numbers answer an error status still comes up and takes a play date. */
    void sangamWithoutNumbers(Game g) throws Exception {
        Activity games = dashboard(at(3600_000), at(7200_000));
        games.findViewById(g.tile).performClick();
        Intent next = shadowOf(games).getNextStartedActivity();
        // Error status on the panna numbers; the finally call with 0 undoes the outage even if the
        // pick fails.
        server.outage("getAllPannaNumbers", 500);
        try {
            pick(TestApp.open(Class.forName(next.getComponent().getClassName()), next), R.id.play_date, 0);
        } finally {
            server.outage("getAllPannaNumbers", 0);
        }
    }

    /** Jodi and Panna Family: the add click's request (behind its loader) fetches the family; the cart is placed by fin. */
    static Game family(Game g, String fin) {
        // Family screens fetch the family on add, so faults makes that request fail instead of the
        // insert.
        g.insert = "getFamilyData";
        g.fin = fin;
        return g;
    }

    /**
     * Red Bracket, Jodi and Panna Family (cost: 10 points x the rows): bids refused on the screen or by the server hold
     * nothing (the balance fetched again is whole); a bid the balance covers is then added and held once; each row has
     * its own cart id.
     */
    void familyOrBracketRefusalsHoldNothing(Game g, int points) {
        server.setBalance("1", 1000);
        Activity s = screen(g);
        ActivityController<Activity> c = TestApp.controller;
        pick(s, R.id.play_date, 0);
        if (g.type > 0) pick(s, R.id.game_type, 0);
        enter(s, g.ids[0], g.a[0]);
        // Blanks the balance, then keeps restarting the screen while the text differs from
        // "1000/-". The restart runs only when the first test is false, and its comparison with
        // null is false, so the wait goes on.
        Runnable whole = () -> {
            // The balance is fetched again (as on a return from the wallet screen) until no point is held.
            enter(s, R.id.wallet_am, "");
            waitFor(() -> "1000/-".equals(text(s, R.id.wallet_am)) || c.pause().stop().restart().resume() == null);
        };
        enter(s, R.id.point, "10");
        // A server error on the insert must leave the balance whole.
        server.outage("InsertPointTableData", 500);
        try {
            s.findViewById(R.id.btn_add).performClick();
            whole.run();
        } finally {
            server.outage("InsertPointTableData", 0);
        }
        refusals(s, g);
        whole.run();
        // Points are chosen so the whole bid fits in 1000: 990 for one red bracket row, and 120 x
        // 8 = 960 for a family.
        enter(s, R.id.point, String.valueOf(points));
        s.findViewById(R.id.btn_add).performClick();
        waitFor(() -> submitText(s).equals("SUBMIT BID (" + points * g.cost / 10 + ")"));
        synchronized (server) {
            // Each row gets its own cart id: cost/10 distinct ids, which is 8 for a family.
            assertEquals(g.cost / 10, server.carts().stream().filter(r -> "1".equals(r.get("uid"))).map(r -> r.get("cart_id")).distinct().count());
        }
    }

    /** Red Bracket, Jodi and Panna Family: once the open time has passed, the back key leaves the closed-market warning up. */
    static void familyOrBracketWarningStays(Class<?> screen) {
        // The gameName is looked up by the screen's index in the parallel arrays.
        String name = NAMES[Arrays.asList(SCREENS).indexOf(screen)];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mrk_id", "1").putExtra("openDateTime", at(-3600_000))
                .putExtra("closeDateTime", at(3600_000)).putExtra("game_types", "both").putExtra("gameName", name).putExtra("market_name", "Sunrise Day");
        Dialog before = ShadowDialog.getLatestDialog();
        TestApp.open(screen, intent);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        // The back key must not dismiss the warning on these screens.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A panna screen whose number list answers an error status and whose balance comes before its menu still shows
     * the balance, refuses every number, and holds no points for the bids it refuses (999 of 1000 still passes).
     */
    void pannaBidsHoldNoPoints(Game g) {
        server.setBalance("1", 1000);
        Activity games = dashboard(at(3600_000), at(7200_000));
        games.findViewById(g.tile).performClick();
        Intent next = shadowOf(games).getNextStartedActivity();
        server.outage("getAllNumbers", 500);
        try {
            // Only create runs first, then the test waits for the cart adapter before start. This
            // lets the balance answer arrive before the menu exists.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    SCREENS[Arrays.asList(NAMES).indexOf(next.getStringExtra("gameName"))].asSubclass(Activity.class), next).create();
            Activity s = c.get();
            RecyclerView cart = s.findViewById(R.id.cart_recycler_view);
            waitFor(() -> cart.getAdapter() != null);
            c.start().postCreate(null).resume().visible();
            waitFor(() -> "1000/-".equals(text(s, R.id.wallet_am)));
            pick(s, R.id.play_date, 0);
            pick(s, R.id.game_type, 0);
            enter(s, g.ids[0], g.a[0]);
            refusals(s, g);
            // 999 of 1000 passes the balance check only if no refused bid held points. The reply
            // is then the number's error, not "Insufficient Balance".
            enter(s, R.id.point, "999");
            assertEquals(g.badError, add(s, g.ids[0]));
        } finally {
            server.outage("getAllNumbers", 0);
        }
    }

    @Test public void singleDigitBids() throws Exception { play(SINGLE_DIGIT, SINGLE_DIGIT); faults(SINGLE_DIGIT); }
    @Test public void jodiDigitBids() throws Exception { play(JODI_DIGIT, JODI_DIGIT); faults(JODI_DIGIT); }
    @Test public void singlePannaBids() throws Exception { play(SINGLE_PANNA, SINGLE_PANNA); faults(SINGLE_PANNA); pannaBidsHoldNoPoints(SINGLE_PANNA); }
    @Test public void doublePannaBids() throws Exception { play(DOUBLE_PANNA, DOUBLE_PANNA); faults(DOUBLE_PANNA); pannaBidsHoldNoPoints(DOUBLE_PANNA); }
    @Test public void triplePannaBids() throws Exception { play(TRIPLE_PANNA, TRIPLE_PANNA); faults(TRIPLE_PANNA); pannaBidsHoldNoPoints(TRIPLE_PANNA); }
    @Test public void redBracketBidsOneNumberAndAll() throws Exception {
        play(RED_BRACKET, RED_BRACKET_ALL);
        faults(RED_BRACKET);
        familyOrBracketRefusalsHoldNothing(RED_BRACKET, 990);
        familyOrBracketWarningStays(RedBracketActivity.class);
    }
    @Test public void halfSangamBidsInBothModes() throws Exception {
        play(HALF_SANGAM, HALF_SANGAM_CDOP); faults(HALF_SANGAM); sangamWithoutNumbers(HALF_SANGAM);
        refusalsKeepTheBalance(HALF_SANGAM_CDOP);
    }
    @Test public void fullSangamBids() throws Exception {
        play(FULL_SANGAM, FULL_SANGAM); faults(FULL_SANGAM); sangamWithoutNumbers(FULL_SANGAM);
    }
    @Test public void jodiFamilyBids() throws Exception {
        play(JODI_FAMILY, JODI_FAMILY);
        faults(JODI_FAMILY);
        familyOrBracketRefusalsHoldNothing(JODI_FAMILY, 120);
        familyOrBracketWarningStays(JodiFamilyActivity.class);
    }
    @Test public void pannaFamilyBids() throws Exception {
        play(PANNA_FAMILY, PANNA_FAMILY);
        faults(PANNA_FAMILY);
        familyOrBracketRefusalsHoldNothing(PANNA_FAMILY, 120);
        familyOrBracketWarningStays(PannaFamilyActivity.class);
    }

    @Test
    public void bidScreensAnswerTheirOwnChecks() {
        // Walks each screen's checks in its own order: the date, the game type where it is
        // checked, each empty field, empty points, the refusals, then 5000 points against the
        // balance of 1000.
        for (Game g : new Game[] {SINGLE_DIGIT, JODI_DIGIT, SINGLE_PANNA, DOUBLE_PANNA, TRIPLE_PANNA, RED_BRACKET, RED_BRACKET_ALL,
                HALF_SANGAM, HALF_SANGAM_CDOP, FULL_SANGAM, JODI_FAMILY, PANNA_FAMILY}) {
            Activity s = screen(g);
            assertEquals(g.dateMsg, add(s, R.id.point));
            pick(s, R.id.play_date, 0);
            // Only type 2 screens refuse a missing game type; type 1 has a picker that is not
            // checked.
            if (g.type == 2) assertEquals("Please Select Game Type", add(s, R.id.point));
            if (g.type > 0) pick(s, R.id.game_type, 0);
            for (int i = 0; i < g.ids.length; i++) {
                assertEquals(g.empty[i], add(s, g.ids[i]));
                enter(s, g.ids[i], g.a[i]);
            }
            assertEquals("Point Required !", add(s, R.id.point));
            refusals(s, g);
            enter(s, R.id.point, "5000");
            assertEquals("Insufficient Balance Check Your Wallet", add(s, R.id.point));
        }
    }
}
