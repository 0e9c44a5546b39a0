/*
 * Robolectric tests of the wallet screens against the shared BackendServer. Each test drives a
 * screen through its views, waits on the main looper for the backend's replies, and then checks
 * both what the screen shows and the server's own rows and balances. Because the server and its
 * state outlive each test, every test begins with user 1 signed in, 1000 points, a known admin
 * mobile and none of its own rows left over. Screens opened by clicks are checked through the
 * recorded intent, and where their content matters they are built from that intent so they receive
 * its extras.
 */
package com.evtazo.linestarline;

import static com.evtazo.linestarline.TestApp.boundRow;
import static com.evtazo.linestarline.TestApp.dialogMessage;
import static com.evtazo.linestarline.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.GamePlay.SingleDigitActivity;
import com.evtazo.linestarline.Activitys.History.BidHistoryActivity;
import com.evtazo.linestarline.Activitys.History.BiddingHistoryActivity;
import com.evtazo.linestarline.Activitys.History.DepositRequestHistoryActivity;
import com.evtazo.linestarline.Activitys.History.WithdrawRequestHistoryActivity;
import com.evtazo.linestarline.Activitys.Wallets.AddFoundsActivity;
import com.evtazo.linestarline.Activitys.Wallets.FundRequestActivity;
import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Activitys.Wallets.WithdrawFundsActivity;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    BackendServer server;

    @Before
    public void signInWithCleanWallet() {
        server = TestApp.backend();
        TestApp.signIn(RuntimeEnvironment.getApplication(), "1");
        // The server thread reads these lists under the server's lock, so changes here take the
        // lock too. Rows carrying the fixture date 01-01-2030 are dropped whatever their uid,
        // which also clears the user 2 rows that tests add.
        synchronized (server) {
            server.transactions().removeIf(t -> "1".equals(t.get("uid")) || "01-01-2030".equals(t.get("date")));
            server.bids().removeIf(b -> "1".equals(b.get("uid")) || "01-01-2030".equals(b.get("play_date")));
            server.setBalance("1", 1000);
            server.setAdminMobile("9000000001");
        }
    }

    @Test
    public void walletEntriesOpenTheirScreens() {
        Activity wallet = Robolectric.setupActivity(WalletActivity.class);
        // entries and screens are parallel arrays: a click on entries[i] must start screens[i].
        int[] entries = {R.id.withdraw_funds, R.id.add_funds, R.id.fund_request, R.id.winning_history};
        Class<?>[] screens = {WithdrawFundsActivity.class, AddFoundsActivity.class, FundRequestActivity.class, BidHistoryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            wallet.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen that the latest click started.
            Intent next = shadowOf(wallet).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void bidScreenActionBarShowsBalanceAndOpensWallet() {
        server.setBalance("1", 750);
        SimpleDateFormat at = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The extras give the market, game, and open and close times one and two hours from now,
        // written as dd-MM-yyyy HH:mm:ss.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleDigitActivity.class)
                .putExtra("mrk_id", "1").putExtra("game_types", "both").putExtra("gameName", "Single Digit")
                .putExtra("market_name", "Sunrise Day")
                .putExtra("openDateTime", at.format(new Date(System.currentTimeMillis() + 3600_000)))
                .putExtra("closeDateTime", at.format(new Date(System.currentTimeMillis() + 7200_000)));
        // The screen writes the balance into the menu's view, which a frame after resume creates:
        // the backend holds its replies until then.
        Activity screen = TestApp.open(SingleDigitActivity.class, intent, Duration.ofMillis(100));
        // The 750 set above must show in wallet_am as "750/-"; the wait covers the held reply
        // arriving after the menu view exists.
        TestApp.waitFor(() -> "750/-".equals(text(screen.getWindow().getDecorView(), R.id.wallet_am)));
        screen.getWindow().getDecorView().findViewById(R.id.wallet_am).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addFundsOfflineChecksPointsAndRequestsOnce() {
        Activity screen = Robolectric.setupActivity(AddFoundsActivity.class);
        // The balance and the admin mobile both come from the backend, and the mobile is shown
        // with a +91 prefix, so the test waits for both before typing.
        TestApp.waitFor(() -> "1000".equals(text(screen, R.id.wallet_amount)) && "+919000000001".equals(text(screen, R.id.mobile_no)));
        // enter returns the field's error message: empty input, and 99 (one below the minimum of
        // 100), are refused on the screen without a request.
        assertEquals("Point Required !", enter(screen, "", R.id.btn_add_fund));
        assertEquals("Minimum 100 point Accepted !", enter(screen, "99", R.id.btn_add_fund));
        // 200 passes the checks and is stored as an Offline Pending deposit.
        enter(screen, "200", R.id.btn_add_fund);
        TestApp.waitFor(() -> "Congratulation ! Deposit Successful".equals(dialogMessage()));
        // A second deposit while the first is still Pending is refused by the backend, and the
        // screen shows Already Requested.
        enter(screen, "300", R.id.btn_add_fund);
        TestApp.waitFor(() -> "Already Requested Please Clear This..".equals(dialogMessage()));
        // Only the 200 request is stored, and the balance stays 1000 because the backend records
        // offline requests without crediting them.
        assertEquals("[200 Offline Pending]", requests("Deposit").toString());
        assertEquals(1000, server.balance("1"));
    }

    @Test
    public void addFundsOnlineCreditsOnlyAPaidTransaction() {
        Activity screen = Robolectric.setupActivity(AddFoundsActivity.class);
        TestApp.waitFor(() -> "1000".equals(text(screen, R.id.wallet_amount)));
        // The online button starts a payment instead of saving a request; until a transaction is
        // reported, nothing is credited or recorded.
        enter(screen, "300", R.id.online_payment);
        TestApp.waitFor(() -> "App Not Found !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, server.balance("1"));
        assertTrue(requests("Deposit").isEmpty());

        // Reporting a SUCCESS transaction to the payment the screen started last lets the screen
        // save the deposit online; the backend records such a deposit as Success and credits it at
        // once: 1000 + 300 = 1300.
        EasyUpiPayment.lastPayment().reportTransaction(new TransactionDetails("120", "TRF120", "A1", "SUCCESS"));
        TestApp.waitFor(() -> "Congratulation ! Deposit Successful".equals(dialogMessage()));
        assertEquals(1300, server.balance("1"));
        assertEquals("[300 Online Success]", requests("Deposit").toString());
    }

    @Test
    public void withdrawChecksPointsAndBalanceAndRequestsOnce() {
        // A balance of 500 makes the limit easy to probe: 501 is refused, and 500, the whole
        // balance, passes.
        server.setBalance("1", 500);
        Activity screen = Robolectric.setupActivity(WithdrawFundsActivity.class);
        TestApp.waitFor(() -> "500".equals(text(screen, R.id.wallet_amount)) && "+919000000001".equals(text(screen, R.id.mobile_no)));
        assertEquals("Point Required !", enter(screen, "", R.id.btn_withdraw));
        assertEquals("Minimum 100 point Accepted !", enter(screen, "99", R.id.btn_withdraw));
        assertEquals("Insufficient Balance !", enter(screen, "501", R.id.btn_withdraw));
        enter(screen, "500", R.id.btn_withdraw);
        TestApp.waitFor(() -> "Congratulation ! Withdraw Request Successful".equals(dialogMessage()));
        // A further withdrawal is refused while the 500 request is still Pending.
        enter(screen, "100", R.id.btn_withdraw);
        TestApp.waitFor(() -> "Already Requested Please Clear This..".equals(dialogMessage()));
        List<String> shown = new ArrayList<>();
        // The texts of the refusal dialog are collected to check that it also shows Error
        // alongside its message.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.contains("Error"));
        assertEquals("[500 Offline Pending]", requests("Withdraw").toString());
        // Withdraw requests stay Pending and leave the balance untouched, so it remains 500.
        assertEquals(500, server.balance("1"));

        screen.findViewById(R.id.view_transaction).performClick();
        assertEquals(WithdrawRequestHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawSurvivesFailedRequests() {
        // Both startup requests answer HTTP 500 with no body, so the screen never learns a balance
        // or a mobile number.
        server.outage("getWalletAmount", 500);
        server.outage("getAdminInfo", 500);
        try {
            Activity screen = Robolectric.setupActivity(WithdrawFundsActivity.class);
            // No visible change marks a failed reply, so the looper runs for half a second of
            // wall-clock time to let both failures be handled.
            long replied = System.currentTimeMillis() + 500;
            TestApp.waitFor(() -> System.currentTimeMillis() > replied);
            // With no balance loaded, even the minimum of 100 is refused as Insufficient Balance.
            assertEquals("Insufficient Balance !", enter(screen, "100", R.id.btn_withdraw));
        } finally {
            // The outages are ended in finally, so a failing assertion cannot leave them on for
            // later tests on the shared server.
            server.outage("getWalletAmount", 0);
            server.outage("getAdminInfo", 0);
        }
        Activity withdraw = Robolectric.setupActivity(WithdrawFundsActivity.class);
        TestApp.waitFor(() -> "1000".equals(text(withdraw, R.id.wallet_amount)));
        ((EditText) withdraw.findViewById(R.id.point)).setText("100");
        // The save first loses its connection, then answers HTTP 500; each time the loader must
        // close, and the last dialog shows the failure message.
        TestApp.clickWhileFailing(withdraw.findViewById(R.id.btn_withdraw), "SaveTransactions", -1);
        TestApp.clickWhileFailing(withdraw.findViewById(R.id.btn_withdraw), "SaveTransactions", 500);
        assertEquals("Withdraw Request Failed ! Please Try Again", dialogMessage());
        // A request under an outage is answered before route() runs, so no Withdraw row is saved.
        assertEquals("[]", requests("Withdraw").toString());
    }

    @Test
    public void fundRequestHistoriesListThisUsersRequests() {
        synchronized (server) {
            // The two user 1 rows must appear, and the user 2 deposit of 900 must not.
            server.transactions().add(transaction("1", "Deposit", "200", "Offline", "Pending"));
            server.transactions().add(transaction("1", "Withdraw", "150", "Offline", "Success"));
            server.transactions().add(transaction("2", "Deposit", "900", "Offline", "Pending"));
        }
        Activity fund = Robolectric.setupActivity(FundRequestActivity.class);
        int[] entries = {R.id.add_funds_history, R.id.withdraw_funds_history};
        List<Class<? extends Activity>> screens = List.of(DepositRequestHistoryActivity.class, WithdrawRequestHistoryActivity.class);
        // Each history shows only its own type: the date, points, mode and status of the one
        // matching row, in the order of the row's TextViews.
        String[] expected = {"[01-01-2030 200 Offline Pending]", "[01-01-2030 150 Offline Success]"};
        for (int i = 0; i < entries.length; i++) {
            fund.findViewById(entries[i]).performClick();
            Intent next = shadowOf(fund).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            // The history screen is built from the started intent so it receives whatever extras
            // the click put in it.
            Activity history = Robolectric.buildActivity(screens.get(i), next).setup().get();
            RecyclerView list = history.findViewById(R.id.history_recycler_view);
            // The adapter is set only once the history reply arrives, so its presence marks the
            // list as loaded.
            TestApp.waitFor(() -> list.getAdapter() != null);
            assertEquals(expected[i], rows(list).toString());
        }
    }

    @Test
    public void winningHistoryShowsOnlyThisUsersWinningBidsOfTheMarket() {
        synchronized (server) {
            // The first market gets declared results: open panna 123, open digit 6, close digit 7,
            // close panna 458.
            Map<String, String> market = server.markets().get(0);
            market.put("openpatti", "123");
            market.put("open", "6");
            market.put("close", "7");
            market.put("closepatti", "458");
            // Of these bids, only user 1's in the first market are eligible; among them the test
            // expects Open 6 and Jodi 67 (6 then 7) to win and Open 5 to lose.
            server.bids().add(bid("1", market.get("mrk_id"), "SingleDigit", "Open", "6"));
            server.bids().add(bid("1", market.get("mrk_id"), "SingleDigit", "Open", "5"));
            server.bids().add(bid("1", market.get("mrk_id"), "JodiDigit", "Jodi", "67"));
            server.bids().add(bid("1", server.markets().get(1).get("mrk_id"), "SingleDigit", "Open", "6"));
            server.bids().add(bid("2", market.get("mrk_id"), "SingleDigit", "Close", "7"));
        }
        Activity wallet = Robolectric.setupActivity(WalletActivity.class);
        wallet.findViewById(R.id.winning_history).performClick();
        AppCompatActivity markets = Robolectric.buildActivity(BidHistoryActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // winning_history opens BidHistoryActivity with this exact title and one row per server
        // market.
        assertEquals("Wining History", markets.getSupportActionBar().getTitle().toString());
        RecyclerView list = markets.findViewById(R.id.history_recycler_view);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // Expected rows follow the server's market order: each name upper-cased, followed by "
        // HISTORY".
        List<String> names = new ArrayList<>();
        for (Map<String, String> m : server.markets()) {
            names.add(m.get("market_name").toUpperCase() + " HISTORY");
        }
        assertEquals(names, rows(list));

        // boundRow reaches position 0 without relying on layout; clicking its market_id view
        // starts the bid list for that market.
        boundRow(list, 0).findViewById(R.id.market_id).performClick();
        Activity bids = Robolectric.buildActivity(BiddingHistoryActivity.class, shadowOf(markets).getNextStartedActivity()).setup().get();
        RecyclerView bidList = bids.findViewById(R.id.history_recycler_view);
        TestApp.waitFor(() -> bidList.getAdapter() != null);
        // Each row reads date, type, digit and points; 10 is the points value every bid() fixture
        // carries.
        assertEquals("[01-01-2030 Open 6 10, 01-01-2030 Jodi 67 10]", rows(bidList).toString());
    }

    /** Types the points and clicks the button; returns the error the points field then shows. */
    static String enter(Activity screen, String points, int button) {
        EditText point = screen.findViewById(R.id.point);
        point.setText(points);
        // The old error is cleared first, so a click that passes validation returns null rather
        // than a previous message.
        point.setError(null);
        screen.findViewById(button).performClick();
        return point.getError() == null ? null : point.getError().toString();
    }

    /** Each row of the list as bound by its adapter: the texts of its TextViews. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Positions come from the adapter, not from laid-out children, so rows outside the visible
        // height are included; each row's texts are joined with single spaces.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(boundRow(list, i), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    /**
     * Walks the tree depth-first in child order; any TextView, Buttons and EditTexts included,
     * adds its text.
     */
    static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** This user's requests of that type in the backend, as "points mode status". */
    List<String> requests(String type) {
        List<String> out = new ArrayList<>();
        // Locked because the server thread appends to transactions while it answers requests.
        synchronized (server) {
            for (Map<String, String> t : server.transactions()) {
                // Only user 1 is matched, so rows added for other users never appear here.
                if ("1".equals(t.get("uid")) && type.equals(t.get("type"))) {
                    out.add(t.get("points") + " " + t.get("mode") + " " + t.get("status"));
                }
            }
        }
        return out;
    }

    static Map<String, String> transaction(String uid, String type, String points, String mode, String status) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("uid", uid);
        // The fixed date is what the history rows display and what the @Before cleanup removes.
        t.put("date", "01-01-2030");
        t.put("points", points);
        t.put("type", type);
        t.put("mode", mode);
        t.put("status", status);
        return t;
    }

    /** A placed market bid with the fields the backend's win rule reads. */
    static Map<String, String> bid(String uid, String mrkId, String game, String type, String digit) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("uid", uid);
        b.put("mrk_id", mrkId);
        b.put("kind", "market");
        b.put("game", game);
        b.put("type", type);
        b.put("digit", digit);
        // Every fixture bid has 10 points and the same fixed play_date, which the @Before cleanup
        // matches.
        b.put("point", "10");
        b.put("play_date", "01-01-2030");
        return b;
    }
}
