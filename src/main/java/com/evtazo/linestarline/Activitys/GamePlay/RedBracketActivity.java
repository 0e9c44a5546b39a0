/*
 * Runs the red bracket betting screen for one market: the player picks a play date, either one
 * bracket number from a fetched list or every number at once, and a stake, then adds bids to a
 * temporary cart kept on the server and submits it. Each added bid is first held locally:
 * checkBalance moves the stake from wallet_amount into dumyWalletAmount, and every cart fetch in
 * showCartData reconciles that hold with the cart's real total through UpdateDummyWallet.
 * getWalletAmount keeps the shown balance equal to the server balance less the hold. Submitting
 * calls PlayGames and then RemovePlayTmp, which empties the cart and resets the hold. A background
 * thread checks the clock every second and raises a blocking dialog once the market's open time
 * has passed.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Adapter.Cart.CartAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Cart.CartModel;
import com.evtazo.linestarline.Model.Cart.CartModelList;
import com.evtazo.linestarline.Model.DateResponse;
import com.evtazo.linestarline.Model.NumberResponse;
import com.evtazo.linestarline.Model.NumbersModel;
import com.evtazo.linestarline.Model.PlayDateModel;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with each CartAdapter it builds, so removing a cart row calls back into
 * MarketCartResponse here.
 */
public class RedBracketActivity extends BaseActivity implements MarketCartListener {
    TextView wallet_amount_tv, play_date;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    User user;
    List<CartModel> cartModelList;
    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn, submit_btn;
    CartAdapter cartAdapter;
    Thread thread;
    /**
     * The market id, its open and close times, the game type and the market name all come from the
     * launching intent in onCreate; newgame_types later changes with the chosen play date.
     */
    String game_types, newgame_types, openDateTime, closeDateTime, mrk_id, market_names;
    /**
     * Spendable balance as shown: the server balance minus everything currently held for cart
     * bids.
     */
    int wallet_amount = 0;
    /**
     * Shared by the polling thread's UI runnable and showSpinnerGameType, which both overwrite
     * them; on a parse failure they keep their last values, at first the moment this activity
     * object was built.
     */
    Date curDate = new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();
    int uid;
    /**
     * Points held locally for bids in the cart; after each cart fetch UpdateDummyWallet brings it
     * back to equal total_play_amount.
     */
    int dumyWalletAmount = 0;
    /**
     * Sum of the point values of the rows in the last cart fetched from the server; the submit
     * button refuses to act while it is zero.
     */
    int total_play_amount = 0;
    CheckBox bid_all_bracket;
    /**
     * Follows the all-brackets checkbox, "All" when ticked and "notAll" otherwise.
     */
    String bid_check_msg = "notAll";
    LinearLayout red_jodi_container;
    boolean on_off = true;

    List<PlayDateModel> playDateModelList = new ArrayList<>();
    List<NumbersModel> numbersModelList = new ArrayList<>();
    /**
     * Bracket numbers as strings, sorted; they feed the input suggestions, and their count
     * multiplies the stake for an all-brackets bid.
     */
    List<Object> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bracket);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        (getSupportActionBar()).setDisplayShowHomeEnabled(true);
        (getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Must run before the listeners below are attached, since it looks up the views they are
        // set on.
        Inits();
        cartModelList = new ArrayList<>();
        user = SharedPrefrense.getmInstance(RedBracketActivity.this).getUser();
        uid = user.getUr_id();
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        // Starts equal to the market's own game type until a play date other than today is picked.
        newgame_types = game_types;
        market_names = getIntent().getStringExtra("market_name");
        (getSupportActionBar()).setTitle(market_names.toUpperCase() + " (" +getIntent().getStringExtra("gameName").toUpperCase() + ")");
        // Empties any cart left on the server for this user and game, so each visit starts from a
        // zero cart; its reply then refreshes the cart list and the wallet.
        clearCartData(uid, "redBracket");
        getWalletAmount(uid);
        getRedBracketNumbers();
        // Starts the once-a-second check against the market open time; the thread is stopped in
        // onDestroy or when the close dialog appears.
        checkMarketStatus(openDateTime, closeDateTime, game_types);

        bid_all_bracket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box hides the single-number input, because an all-brackets bid needs
                // no digit and add_btn then bids "All".
                if (isChecked) {
                    bid_check_msg = "All";
                    red_jodi_container.setVisibility(View.GONE);
                } else {
                    bid_check_msg = "notAll";
                    red_jodi_container.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter is built over the numbers list, which getRedBracketNumbers fills only after
        // its reply comes back.
        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<>(RedBracketActivity.this, android.R.layout.simple_list_item_1, numbers);
        single_digit.setAdapter(arrayAdapter);

        /*  Action On Play Date   */
        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    dialogBox.ShowLoader(false, false);
                    showSpinnerPayDate(mrk_id);
                } else {
                    showNoNetworkConnection();
                }
            }
        });

        /*  Action On Add Button  */
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date text still reading "SELECT DATE" means no date has been picked from the
                // dialog yet.
                String play_date_str = play_date.getText().toString();
                String single_digit_str = "";
                // With the box ticked the typed digit is ignored, even if one was entered before
                // ticking.
                if (bid_all_bracket.isChecked()) {
                    single_digit_str = "All";
                } else {
                    single_digit_str = single_digit.getText().toString();
                }
                String point_str = point.getText().toString();
                if (play_date_str.equals("SELECT DATE")) {
                    dialogBox.ShowDialogBox("Please Select Date", "error");
                } else {
                    if (single_digit_str.equals("")) {
                        single_digit.setError("Bracket Digits Required ! !");
                        single_digit.requestFocus();
                        single_digit.setFocusable(true);
                    } else {
                        if (point_str.equals("")) {
                            point.setError("Point Required !");
                            point.requestFocus();
                            point.setFocusable(true);
                        } else {
                            // checkBalance deducts before the network and minimum-10 checks below.
                            // A deduction for a bid that is not inserted is given back.
                            if (checkBalance(point_str)) {
                                if (isInternetConnction()) {
                                    if (Integer.parseInt(point_str) >= 10) {
                                        // An all-brackets bid skips the number check, since there
                                        // is no typed number to look up.
                                        if (single_digit_str.equals("All")) {
                                            InsertDataTmpData(play_date_str, "Red Bracket", single_digit_str, point_str, uid, mrk_id, "redBracket");
                                        } else {
                                            // The typed text must match a fetched number exactly,
                                            // so a value missing from the list is refused and its
                                            // hold given back.
                                            if (!isDigitExist(single_digit_str)) {
                                                releaseBalance(point_str);
                                                single_digit.setError("Invalid Digit! Please Correct It !");
                                                single_digit.requestFocus();
                                                single_digit.setFocusable(true);
                                            } else {
                                                dialogBox.ShowLoader(false, false);
                                                InsertDataTmpData(play_date_str, "Red Bracket", single_digit_str, point_str, uid, mrk_id, "redBracket");
                                            }
                                        }
                                    } else {
                                        releaseBalance(point_str);
                                        point.setError("Minimum 10 Rs Play !");
                                        point.requestFocus();
                                        point.setFocusable(true);
                                    }
                                } else {
                                    releaseBalance(point_str);
                                    showNoNetworkConnection();
                                }
                            } else {
                                dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                            }
                        }
                    }
                }
            }
        });


        /*  Action On Submit Button  */
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the total from the most recent cart fetch, so a cart still empty on the
                // server cannot be submitted.
                if (total_play_amount != 0) {
                    if (isInternetConnction()) {
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid, "redBracket");
                    } else {
                        showNoNetworkConnection();
                    }

                } else {
                    dialogBox.ShowDialogBox("Please Play Games !", "error");
                }

            }
        });
    }

    /**
     * Linear search comparing the typed text with each fetched number by string equality; with the
     * list not yet fetched, every input is refused.
     */
    private boolean isDigitExist(String digit) {
        for (int i = 0; i < numbersModelList.size(); i++) {
            if (numbersModelList.get(i).getNum().equals(digit)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fetches the numbers for this game once; a null body or a failure leaves both lists empty, so
     * single-number bids are refused and an all-brackets stake costs nothing.
     */
    private void getRedBracketNumbers() {
        Call<NumberResponse> call = NetworkClient.getmInstance().getApi().getAllNumbers("redbracket_no");
        call.enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList.clear();
                numbersModelList = response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Sorts by string comparison, so ordering is character by character: "10" comes before "9".
     * The sorted values are appended to numbers without clearing it first.
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {
        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel t, NumbersModel t1) {
                return t.getNum().compareTo(t1.getNum());
            }
        });
        if (numbersModelList.size() > 0) {
            for (int i = 0; i < numbersModelList.size(); i++) {
                numbers.add(numbersModelList.get(i).getNum());
            }
        }
    }


    /**
     * Asks the server to finalise the cart for this user and game; only a "success" reply goes on
     * to empty the cart, and any other reply just closes the loader.
     */
    private void PlayGames(int uid, String gameName) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid), gameName, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    RemovePlayTmp(uid, gameName);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                Log.d("msg", "" + t.getMessage());
                showFailure(t);
            }
        });

    }


    /**
     * Second step of submitting: removes the now-final rows from the temporary cart.
     */
    private void RemovePlayTmp(int uid, String gameName) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    // The hold is zeroed before getWalletAmount runs, so the fresh balance is not
                    // reduced a second time by the bids just placed.
                    total_play_amount = 0;
                    dumyWalletAmount = 0;
                    single_digit.setText("");
                    point.setText("");
                    dialogBox.ShowDialogBox("Congratulation ! Game Successful Play", "success");
                    // Refetching the now-empty cart resets the submit button text and
                    // total_play_amount to zero.
                    showCartData(uid, gameName);
                    getWalletAmount(uid);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // The bids were placed already: nothing is held any more, and the cart is not to be
                // submitted again.
                total_play_amount = 0;
                dumyWalletAmount = 0;
                showFailure(t);
            }
        });
    }


    /**
     * The poll runs on its own thread but parses and compares on the UI thread, where the shared
     * date fields and the dialog are touched. Only the open time decides: once the current time is
     * past it the close dialog appears.
     */
    private void checkMarketStatus(String openDateTime, String closeDateTime, String game_types) {
        // Parses with the default locale; the open and close strings must match dd-MM-yyyy
        // HH:mm:ss or the comparison falls back on the previous date values.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt ends the loop either at this check or by making sleep throw,
                    // which lands in the catch below.
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        RedBracketActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate = formatter.parse(currentDateandTime);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Compared in milliseconds: with open at 10:00:00, a tick at
                                // 10:00:01 shows the dialog, while one at exactly 10:00:00 does
                                // not.
                                if (curDate.getTime() > openDateTimes.getTime()) {
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Shows the exception's message, which includes the interrupt that ends the
                    // poll, unless the activity is already destroyed.
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(RedBracketActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Stops the poll first so that no further ticks ask for this dialog again.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = layout.findViewById(R.id.ok_btn);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        // The dialog can be neither cancelled nor dismissed by touching outside, so the only way
        // on is OK, which leaves the screen.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBracketActivity.this.onBackPressed();
                RedBracketActivity.this.finish();
            }
        });
        alertDialog.show();
    }


    /**
     * Holds the stake for a new bid if the balance is strictly larger than it. For all brackets
     * the cost is the count of numbers times the point: with 10 numbers and 20 points, 200 is
     * held, so a wallet of 250 drops to 50, while a wallet of exactly 200 is refused.
     */
    private boolean checkBalance(String point) {
        int point_i = Integer.parseInt(point);
        if (bid_all_bracket.isChecked()) {
            if (wallet_amount > (numbers.size() * point_i)) {
                wallet_amount -= (numbers.size() * point_i);
                dumyWalletAmount += (numbers.size() * point_i);
                return true;
            } else {
                return false;
            }
        } else {
            if (wallet_amount > Integer.parseInt(point)) {
                wallet_amount -= Integer.parseInt(point);
                dumyWalletAmount += Integer.parseInt(point);
                return true;
            } else {
                return false;
            }
        }
    }

    /** Gives back what checkBalance held for a bid that was not added (point x the numbers for all brackets). */
    private void releaseBalance(String point) {
        // Must read the checkbox the same way checkBalance did, or the amount given back would
        // differ from the amount held.
        int point_i = bid_all_bracket.isChecked() ? numbers.size() * Integer.parseInt(point) : Integer.parseInt(point);
        wallet_amount += point_i;
        dumyWalletAmount -= point_i;
    }


    /**
     * Same server call that RemovePlayTmp makes; here the cart and wallet are refreshed on any
     * reply, and a failure leaves both as they were.
     */
    private void clearCartData(int uid, String gameName) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                showCartData(uid, gameName);
                getWalletAmount(uid);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Replaces the cart list, recounts total_play_amount from each row's point string, and builds
     * a fresh adapter bound to this activity. Each point must parse as an integer; an all-brackets
     * row already carries the multiplied stake from InsertDataTmpData.
     */
    private void showCartData(int uid, String gameName) {
        Call<CartModelList> call = NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid), gameName, Variables.app_id);
        call.enqueue(new Callback<CartModelList>() {
            @Override
            public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                cartModelList.clear();
                cartModelList = response.body().getCartModelList();
                total_play_amount = 0;
                for (int i = 0; i < cartModelList.size(); i++) {
                    total_play_amount += Integer.parseInt(cartModelList.get(i).getPoint());
                }
                cartAdapter = new CartAdapter(RedBracketActivity.this, cartModelList, String.valueOf(uid), gameName, RedBracketActivity.this);
                recyclerView.setAdapter(cartAdapter);
                if (total_play_amount != 0) {
                    submit_btn.setText("SUBMIT BID (" + total_play_amount + ")");
                } else {
                    submit_btn.setText("SUBMIT BID");
                }
                // Runs after every fetch, so the local hold always ends equal to what the server
                // cart really holds.
                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<CartModelList> call, Throwable t) {

            }
        });
    }

    /**
     * Moves the gap between hold and cart total back to the wallet. Held 300 with a cart of 200
     * gives extra 100: wallet +100 and hold 200. If the cart is larger than the hold, extra is
     * negative and the wallet goes down by the difference.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        if (dumyWalletAmount != total_play_amount) {
            int extraAmount = dumyWalletAmount - total_play_amount;
            wallet_amount += extraAmount;
            dumyWalletAmount -= extraAmount;
        }
    }

    private void InsertDataTmpData(String play_date_str, String game_tpye, String single_digit_str, String point_str, int uid, String mrk_id, String redBracket) {
        String currentPrefix = "cart-";
        // The cart id is the prefix followed by the current time in milliseconds.
        String CartId = currentPrefix + String.valueOf(System.currentTimeMillis());
        if(bid_all_bracket.isChecked()){
            // Stored as the full cost, point times the count of numbers, so the cart total matches
            // what checkBalance held for this bid.
            point_str=String.valueOf(numbers.size() * Integer.parseInt(point_str));
        }
        // Only the time of day is sent here; the play date travels separately as play_date_str.
        String currentDateandTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().InsertPointTableData(
                String.valueOf(uid), CartId, mrk_id, "8", "Debit", single_digit_str, "", "", "",
                "", game_tpye, redBracket, "", point_str, play_date_str, currentDateandTime, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // On success the cart refetch sets the hold itself; the inputs are cleared after
                // it is requested.
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    showCartData(uid, redBracket);
                    single_digit.setText("");
                    point.setText("");
                } else {
                    // Nothing was added, so the hold goes back to the cart's total (the stake held
                    // for this bid is given back, whichever way the all-brackets box now stands).
                    UpdateDummyWallet(total_play_amount);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                UpdateDummyWallet(total_play_amount);
                showFailure(t);
            }
        });
    }

    /**
     * Fetches the play dates allowed for this market and offers them in a list dialog; a null body
     * just closes the loader.
     */
    private void showSpinnerPayDate(String mrk_id) {
        List<String> playDateList = new ArrayList<>();
        Call<DateResponse> call = NetworkClient.getmInstance().getApi().getPlayDate(mrk_id);
        call.enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                playDateModelList = response.body().getPlayDate();
                for (int i = 0; i < playDateModelList.size(); i++) {
                    playDateList.add(playDateModelList.get(i).getDate());

                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RedBracketActivity.this, android.R.layout.simple_spinner_dropdown_item, playDateList);

                dialogBox.CloseLoader();
                new AlertDialog.Builder(RedBracketActivity.this).setTitle(market_names + " Game Date").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                        // The server date must use the same dd-MM-yyyy text to count as today; any
                        // other date sets the game type to "both".
                        if (currentDate.equals(playDateList.get(which))) {
                            newgame_types = game_types;
                        } else {
                            newgame_types = "both";
                        }
                        play_date.setText(playDateList.get(which));
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onFailure(Call<DateResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    /**
     * Builds the sessions still open to bets: only "Close" once the open time has passed,
     * otherwise "Open" and "Close". It also overwrites the shared curDate and openDateTimes
     * fields.
     */
    private void showSpinnerGameType(String openDateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        List<String> strings = new ArrayList<>();
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        try {
            curDate = formatter.parse(currentDateandTime);
            openDateTimes = formatter.parse(openDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (curDate.getTime() > openDateTimes.getTime()) {
            strings.clear();
            strings.add("Close");
        } else {
            strings.clear();
            strings.add("Open");
            strings.add("Close");
        }
    }

    private void Inits() {
        play_date = findViewById(R.id.play_date);
        single_digit = findViewById(R.id.red_bracket_digit);
        point = findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);
        bid_all_bracket = findViewById(R.id.bid_all_bracket);
        red_jodi_container = findViewById(R.id.red_jodi_container);
    }

    @Override
    protected void onStart() {
        // Refreshes the balance each time the screen becomes visible, for example on coming back
        // from WalletActivity.
        getWalletAmount(uid);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The poll ends with the screen, so it neither keeps it alive nor raises the dialog on it.
        thread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up behaves like back and then ends this activity.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * Asks the server for the user's balance; a null body or a failure leaves wallet_amount
     * unchanged.
     */
    private void getWalletAmount(int uid) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The wallet endpoint returns the balance as the response string, which must parse
                // as an integer; the points held for the cart stay off it.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                // onCreateOptionsMenu shows this value itself when the reply comes first.
                if (wallet_amount_tv != null) {
                    wallet_amount_tv.setText(wallet_amount + "/-");
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Puts the wallet figure in the action bar and makes it open the wallet screen when
        // tapped.
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View view = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = view.findViewById(R.id.wallet_am);
        // The request replies later, so the line below shows the current value at once and the
        // reply updates the text when it arrives.
        getWalletAmount(uid);
        wallet_amount_tv.setText(wallet_amount + "/-");
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedBracketActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String id, String mrk_id, String uid, String tbl_name) {
        dialogBox.ShowLoader(false, false);
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removePlayTmpByID(id, mrk_id, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // The refetch returns the removed row's stake to the wallet through
                // UpdateDummyWallet: held 300, a 100 row removed, cart total 200, so 100 goes back
                // to the balance.
                showCartData(Integer.parseInt(uid), tbl_name);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
