/*
 * Shows a market's dashboard of game tiles and sends the user to the chosen game screen,
 * forwarding the market id, name, open and close times and the current game_types. onCreate reads
 * those values from the launching Intent, starts a background poll, then wires each tile. The poll
 * wakes once a second and runs its time check on the UI thread; after the open time it switches
 * game_types to "open_close", and after the close time it stops itself and shows a blocking dialog
 * that leaves the screen. Some tiles also check isBeforeOpenTime at click time and refuse with an
 * error dialog once the open time has passed; the rest always open.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GamesActivity extends BaseActivity {

    /**
     * Market id from the Intent, forwarded unchanged to every game screen.
     */
    String mrk_id;
    String market_name;

    /**
     * These three fields are written by both isBeforeOpenTime and the once-a-second status check.
     * Both run on the UI thread, so their writes never interleave. If a parse fails, the field
     * keeps its previous value, which at first is the activity's construction time.
     */
    Date curDate = new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();
    /**
     * Raw "dd-MM-yyyy HH:mm:ss" strings from the Intent; they are reparsed on every check rather
     * than parsed once.
     */
    String openDateTime;
    String closeDateTime;

    boolean on_off = true;
    /**
     * Starts as "both" and becomes "open_close" once the poll sees the open time pass; each tile
     * click reads it at that moment, so a click in the first second after opening can still
     * forward "both".
     */
    String game_types = "both";
    /**
     * Kept so both showCloseMarketDiloagbox and onDestroy can interrupt the poll.
     */
    Thread thread;

    TextView wallet_amount_tv;
    ImageView single_digit,jodi_digit,single_panna,duble_panna,triple_panna,red_bracket,half_sangam,full_sangam;
    ImageView jodi_family,panna_family;

    User user;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Inits, because findViewById searches the inflated content
        // view.
        setContentView(R.layout.activity_games);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // dialogBox is inherited from BaseActivity and shows the "Market is Closed" errors below.
        dialogBox = new DialogBox(GamesActivity.this);
        // Views are bound here, before the listeners further down are attached to them.
        Inits();

        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        market_name = getIntent().getStringExtra("market_name");

        // market_name must be present in the Intent, since it is upper-cased here directly.
        getSupportActionBar().setTitle(market_name.toUpperCase() + " DASHBOARD");

        // Started after the extras are read, because the poll's Runnable captures these two
        // strings.
        checkMarketStatus(openDateTime, closeDateTime);

        // This tile is not gated by the open time; it opens whenever the network check passes,
        // forwarding whatever game_types holds at that moment.
        single_digit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInternetConnction and showNoNetworkConnection come from BaseActivity; every
                // tile runs this same check first.
                if (isInternetConnction()) {
                    Intent intent = new Intent(GamesActivity.this, SingleDigitActivity.class);
                    intent.putExtra("mrk_id", mrk_id);
                    intent.putExtra("openDateTime", openDateTime);
                    intent.putExtra("closeDateTime", closeDateTime);
                    intent.putExtra("game_types", game_types);
                    intent.putExtra("gameName", "Single Digit");
                    intent.putExtra("market_name", market_name);
                    startActivity(intent);
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Unlike the digit and panna tiles, this one is allowed only while isBeforeOpenTime is
        // true, checked at the moment of the click rather than taken from the poll.
        jodi_digit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    // Example: with an open time of 14:00:00, a click at 13:59:59 or at 14:00:00.9
                    // opens the game, and one at 14:00:01 shows the closed message.
                    if(isBeforeOpenTime(openDateTime)) {
                        Intent intent = new Intent(GamesActivity.this, JodiDigitActivity.class);
                        intent.putExtra("mrk_id", mrk_id);
                        intent.putExtra("openDateTime", openDateTime);
                        intent.putExtra("closeDateTime", closeDateTime);
                        intent.putExtra("game_types", game_types);
                        intent.putExtra("gameName", "Jodi Digit");
                        intent.putExtra("market_name", market_name);
                        startActivity(intent);
                    }
                    else{
                        dialogBox.ShowDialogBox("Sorry ! Market is Closed !","error");
                    }
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Gated the same way as Jodi Digit: allowed only up to the open time.
        red_bracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    if(isBeforeOpenTime(openDateTime)) {
                        Intent intent = new Intent(GamesActivity.this, RedBracketActivity.class);
                        intent.putExtra("mrk_id", mrk_id);
                        intent.putExtra("openDateTime", openDateTime);
                        intent.putExtra("closeDateTime", closeDateTime);
                        intent.putExtra("game_types", game_types);
                        intent.putExtra("gameName", "Red Bracket");
                        intent.putExtra("market_name", market_name);
                        startActivity(intent);
                    }
                    else{
                        dialogBox.ShowDialogBox("Sorry ! Market is Closed !","error");
                    }
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Half Sangam is also refused once the open time has passed.
        half_sangam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    if(isBeforeOpenTime(openDateTime)) {
                        Intent intent = new Intent(GamesActivity.this, HalfSangamActivity.class);
                        intent.putExtra("mrk_id", mrk_id);
                        intent.putExtra("openDateTime", openDateTime);
                        intent.putExtra("closeDateTime", closeDateTime);
                        intent.putExtra("game_types", game_types);
                        intent.putExtra("gameName", "Half Sangam");
                        intent.putExtra("market_name", market_name);
                        startActivity(intent);
                    }
                    else{
                        dialogBox.ShowDialogBox("Sorry ! Market is Closed !","error");
                    }
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Full Sangam is gated by the open time like the other tiles above.
        full_sangam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    if(isBeforeOpenTime(openDateTime)) {
                        Intent intent = new Intent(GamesActivity.this, FullSangamActivity.class);
                        intent.putExtra("mrk_id", mrk_id);
                        intent.putExtra("openDateTime", openDateTime);
                        intent.putExtra("closeDateTime", closeDateTime);
                        intent.putExtra("game_types", game_types);
                        intent.putExtra("gameName", "Full Sangam");
                        intent.putExtra("market_name", market_name);
                        startActivity(intent);
                    }
                    else{
                        dialogBox.ShowDialogBox("Sorry ! Market is Closed !","error");
                    }
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Ungated like Single Digit; after the open time it still opens, only with game_types set
        // to "open_close".
        single_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    Intent intent = new Intent(GamesActivity.this, SinglePannaActivity.class);
                    intent.putExtra("mrk_id", mrk_id);
                    intent.putExtra("openDateTime", openDateTime);
                    intent.putExtra("closeDateTime", closeDateTime);
                    intent.putExtra("game_types", game_types);
                    intent.putExtra("gameName", "Single Panna");
                    intent.putExtra("market_name", market_name);
                    startActivity(intent);
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Ungated; the gameName extra here is "Double Panna" although the class and view names use
        // "Duble".
        duble_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    Intent intent = new Intent(GamesActivity.this, DublePannaActivity.class);
                    intent.putExtra("mrk_id", mrk_id);
                    intent.putExtra("openDateTime", openDateTime);
                    intent.putExtra("closeDateTime", closeDateTime);
                    intent.putExtra("game_types", game_types);
                    intent.putExtra("gameName", "Double Panna");
                    intent.putExtra("market_name", market_name);
                    startActivity(intent);
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Ungated, same extras as the other panna tiles.
        triple_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    Intent intent = new Intent(GamesActivity.this, TriplePannaActivity.class);
                    intent.putExtra("mrk_id", mrk_id);
                    intent.putExtra("openDateTime", openDateTime);
                    intent.putExtra("closeDateTime", closeDateTime);
                    intent.putExtra("game_types", game_types);
                    intent.putExtra("gameName", "Triple Panna");
                    intent.putExtra("market_name", market_name);
                    startActivity(intent);
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Gated by the open time like Jodi Digit.
        jodi_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    if(isBeforeOpenTime(openDateTime)) {
                        Intent intent = new Intent(GamesActivity.this, JodiFamilyActivity.class);
                        intent.putExtra("mrk_id", mrk_id);
                        intent.putExtra("openDateTime", openDateTime);
                        intent.putExtra("closeDateTime", closeDateTime);
                        intent.putExtra("game_types", game_types);
                        intent.putExtra("gameName", "Jodi Family");
                        intent.putExtra("market_name", market_name);
                        startActivity(intent);
                    }
                    else{
                        dialogBox.ShowDialogBox("Sorry ! Market is Closed !","error");
                    }
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        // Ungated like the other panna tiles.
        panna_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    Intent intent = new Intent(GamesActivity.this, PannaFamilyActivity.class);
                    intent.putExtra("mrk_id", mrk_id);
                    intent.putExtra("openDateTime", openDateTime);
                    intent.putExtra("closeDateTime", closeDateTime);
                    intent.putExtra("game_types", game_types);
                    intent.putExtra("gameName", "Panna Family");
                    intent.putExtra("market_name", market_name);
                    startActivity(intent);
                } else {
                    showNoNetworkConnection();
                }
            }
        });
    }


    /**
     * Binds only the ten tile images; the wallet text view is not looked up here.
     */
    private void Inits() {
        single_digit = findViewById(R.id.single_digit);
        jodi_digit = findViewById(R.id.jodi_digit);
        single_panna = findViewById(R.id.single_panna);
        duble_panna = findViewById(R.id.duble_panna);
        triple_panna = findViewById(R.id.triple_panna);
        red_bracket = findViewById(R.id.red_bracket);
        half_sangam  = findViewById(R.id.half_sangam);
        full_sangam = findViewById(R.id.full_sangam);
        jodi_family = findViewById(R.id.jodi_family);
        panna_family = findViewById(R.id.panna_family);
    }

    // Returns true while the open time has not yet passed.
    private boolean isBeforeOpenTime(String openDateTime) {

        // Parses the open-time string in the same pattern that the current time is formatted in
        // below, so the two can be compared directly.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


        // Formatting now and parsing it back truncates milliseconds, so "now" is compared at
        // whole-second precision; 14:00:00.750 becomes 14:00:00.000 and equals an open time of
        // 14:00:00.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

        // If either parse fails, the old field values are compared instead of fresh ones.
        try {
            curDate = formatter.parse(date);
            openDateTimes = formatter.parse(openDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Less-than-or-equal makes the exact open second still count as before opening.
        return curDate.getTime() <= openDateTimes.getTime();
    }

    // Checks every second; once the open time has passed, only open/close games are offered.
    private void checkMarketStatus(String openDateTime, String closeDateTime) {

        // Created once and shared by every tick's Runnable; all ticks run on the UI thread, so
        // they never use it concurrently.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Each pass sleeps for 1000 ms and then posts one check, so checks happen
                    // about once a second until the thread is interrupted.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // The check runs on the UI thread because it writes fields that click
                        // handlers read and may show a dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same second-precision round trip as in isBeforeOpenTime.
                                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                try {
                                    curDate = formatter.parse(date);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Strictly after open: at exactly the open second game_types stays
                                // "both", consistent with isBeforeOpenTime returning true there.
                                if (curDate.getTime() > openDateTimes.getTime()) {
                                    openMarketClosed();

                                    // The close check is nested in the open check, so the dialog
                                    // appears only after both times have passed; with open
                                    // 14:00:00, close 13:00:00 and now 13:30:00, nothing happens
                                    // until after 14:00:00.
                                    if (curDate.getTime() > closeDateTimes.getTime()) {
                                        showCloseMarketDiloagbox();
                                    }

                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // An interrupt during the sleep throws InterruptedException and ends the loop
                    // through this catch; the Toast is posted to the UI thread and skipped if the
                    // activity has already been destroyed.
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(GamesActivity.this, e.getMessage() + "", Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        // Started once per onCreate; nothing else in this class restarts it.
        thread.start();
    }

    private void openMarketClosed() {
        // Never set back to "both" in this class, so the switch is one-way for the life of the
        // screen.
        game_types = "open_close";
    }

    private void showCloseMarketDiloagbox() {
        // Interrupting first stops further ticks, so the dialog is built and shown only once even
        // though the close condition stays true.
        thread.interrupt();
        AlertDialog.Builder alertDiloag = new AlertDialog.Builder(GamesActivity.this);
        // The layout is inflated with no parent because the dialog supplies its own container once
        // setView is applied.
        View dialogBoxView = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = dialogBoxView.findViewById(R.id.ok_btn);
        alertDiloag.setView(dialogBoxView);
        AlertDialog diloag = alertDiloag.create();
        // Touches outside the dialog do not dismiss it; the OK button is the path it provides out
        // of the screen.
        diloag.setCanceledOnTouchOutside(false);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back first and then finishes this activity, so the user leaves the closed
                // market's dashboard.
                onBackPressed();
                finish();
            }
        });

        diloag.show();
    }

    @Override
    protected void onDestroy() {
        // The poll ends with the screen, so it neither keeps it alive nor raises the dialog on it.
        thread.interrupt();
        // The interrupt runs before the superclass teardown so the poll stops while the activity
        // is still being torn down.
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow enabled in onCreate behaves like the back button before the superclass
        // handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
