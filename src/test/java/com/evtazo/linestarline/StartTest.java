/*
 * Covers the sign-in screen and the screens that MainActivity leads to, with the stored session
 * cleared before each test. signIn builds a fresh MainActivity, types the id and password and taps
 * login. The tests then wait for the backend's answer and read the market list, field errors, the
 * dialog message or the stored user. The last test signs in through TestApp instead and follows
 * the wallet, Starline and Jackpot entries. It reads each started intent from Robolectric without
 * launching it.
 */
package com.evtazo.linestarline;

import static com.evtazo.linestarline.TestApp.dialogMessage;
import static com.evtazo.linestarline.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Jackpot.JackpotTimeListActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineMarketListActivity;
import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.Storage.SharedPrefrense;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void signedOut() {
        // backend() is called for its effect only and its result is dropped. The stored session is
        // cleared afterwards so every test begins signed out.
        TestApp.backend();
        SharedPrefrense.getmInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /**
     * Returns as soon as login is tapped. Anything that needs the backend's answer must be waited
     * for by the caller.
     */
    private MainActivity signIn(String userId, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_id)).setText(userId);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signInOpensTheMarketList() {
        MainActivity activity = signIn("demo", "demo123");
        // The market list is looked up in the same activity. The wait therefore covers both the
        // view appearing and its adapter being set.
        TestApp.waitFor(() -> activity.findViewById(R.id.market_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.market_recycler_view)).getAdapter() != null);
        // The rows are read as child views, so the list must have been laid out first.
        RecyclerView markets = TestApp.laidOut(activity.findViewById(R.id.market_recycler_view));
        assertEquals(3, markets.getChildCount());
        assertEquals("SUNRISE DAY", text(markets.getChildAt(0), R.id.market_name));
        assertEquals("123-67-458", text(markets.getChildAt(0), R.id.game_result));
        User saved = SharedPrefrense.getmInstance(activity).getUser();
        assertEquals(1, saved.getUr_id());
        // The stored user keeps its id but holds neither the password nor the mpin.
        assertEquals(Arrays.asList(null, null), Arrays.asList(saved.getPassword(), saved.getMpin()));
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        MainActivity activity = signIn("", "demo123");
        // Empty fields are refused on the field itself, at once, before any request is sent.
        assertEquals("User Id Required !", ((EditText) activity.findViewById(R.id.user_id)).getError().toString());
        activity = signIn("demo", "");
        assertEquals("Password Required !", ((EditText) activity.findViewById(R.id.password)).getError().toString());

        signIn("demo", "wrong");
        TestApp.waitFor(() -> dialogMessage() != null);
        assertEquals("Invalid User Id Or Password !", dialogMessage());
        // activity is the second screen, but the session store is app-wide, so this check also
        // covers the wrong-password attempt.
        assertFalse(SharedPrefrense.getmInstance(activity).isLoggedIn());
    }

    @Test
    public void entriesOpenTheWalletStarlineAndTheJackpotOptions() {
        TestApp.signIn(RuntimeEnvironment.getApplication(), "1");
        TestApp.backend().setBalance("1", 1000);
        // The user is signed in and funded before the screen opens, so the wallet can show 1000/-.
        MainActivity activity = (MainActivity) TestApp.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        // The wallet amount sits in the action bar, so it is looked up through the window's decor
        // view.
        TestApp.waitFor(() -> "1000/-".equals(TestApp.text(decor, R.id.wallet_am)));
        decor.findViewById(R.id.wallet_am).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        int[] jackpots = {R.id.btn_jackpot_jodi, R.id.btn_left_digit, R.id.btn_right_digit};
        String[] options = {"JODI", "left_digit", "right_digit"};
        for (int i = 0; i < jackpots.length; i++) {
            activity.findViewById(jackpots[i]).performClick();
            // getNextStartedActivity takes each intent off Robolectric's queue, so each click is
            // checked against its own intent.
            Intent jackpot = shadowOf(activity).getNextStartedActivity();
            assertEquals(JackpotTimeListActivity.class.getName(), jackpot.getComponent().getClassName());
            assertEquals(options[i], jackpot.getStringExtra("option"));
        }
        activity.findViewById(R.id.btn_starline).performClick();
        assertEquals(StarLineMarketListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
