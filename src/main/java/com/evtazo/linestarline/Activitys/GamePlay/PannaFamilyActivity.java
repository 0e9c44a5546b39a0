/*
 * Runs the bidding screen for a panna family. The user picks a play date, a game type and a family
 * entry with points. Adding asks the server for the numbers in that family and inserts one
 * temporary cart row per number. Submitting finalizes those rows and then clears them. Two
 * counters keep the local wallet and the server cart in step: wallet_amount is what is still
 * spendable and dumyWalletAmount is what is held for the cart. checkBalance and releaseBalance
 * move points between them, and UpdateDummyWallet realigns them with each cart reload. A
 * background thread checks every second whether the market time has passed and then locks the
 * screen with a closing dialog.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.evtazo.linestarline.Model.FamilyNumberModel;
import com.evtazo.linestarline.Model.NumberResponse;
import com.evtazo.linestarline.Model.NumbersModel;
import com.evtazo.linestarline.Model.PlayDateModel;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.Model.familyNumberResponseModel;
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
 * Hands itself to each CartAdapter it builds as the MarketCartListener, so removing one cart row
 * goes through MarketCartResponse below.
 */
public class PannaFamilyActivity extends BaseActivity implements MarketCartListener {

    TextView play_date, game_type, wallet_amount_tv;
    AutoCompleteTextView single_digit;
    EditText point;

    MaterialButton add_btn, submit_btn;
    /**
     * game_types is the market's type from the intent. newgame_types is what the game-type chooser
     * offers, and it is reset each time a date is picked.
     */
    String mrk_id, game_types, newgame_types, market_names, openDateTime, closeDateTime;
    User user;
    /**
     * wallet_amount is the server balance minus the points held locally, and it is lowered or
     * raised on every hold, release or reconcile.
     */
    int uid, wallet_amount = 0;
    RecyclerView recyclerView;
    CartAdapter cartAdapter;
    List<CartModel> cartModelList;
    /**
     * The poll overwrites these dates every second. Until the first successful parse they hold the
     * moment the activity was constructed.
     */
    Date curDate = new Date(), openDateTimes = new Date(), closeDateTimes = new Date();
    /**
     * dumyWalletAmount is the sum held for bids; after each cart reload it equals the cart total.
     * total_play_amount is the cart total from the last showCartData, and submit refuses while it
     * is zero.
     */
    int dumyWalletAmount = 0, total_play_amount = 0;
    boolean on_off = true;
    ProgressDialog progressDialog;
    Thread thread;
    Toolbar mToolbar;
    List<PlayDateModel> playDateModelList = new ArrayList<>();
    /**
     * numbersModelList holds the valid family entries that isDigitExist checks. numbers holds
     * their sorted strings for the autocomplete field.
     */
    List<NumbersModel> numbersModelList = new ArrayList<>();
    List<FamilyNumberModel> familynumbersModelList = new ArrayList<>();
    List<Object> numbers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panna_family);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();

        // Created before any request goes out, because showCartData calls clear on it in its
        // callback.
        cartModelList = new ArrayList<>();
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        // These extras set the market, its timing and its type. market_name and gameName must be
        // present, because the title calls toUpperCase on both.
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        newgame_types = game_types;
        market_names = getIntent().getStringExtra("market_name");

        getSupportActionBar().setTitle(market_names.toUpperCase() +
                " (" + getIntent().getStringExtra("gameName").toUpperCase() + ")");

        // Starts from an empty server cart for Panna. The callback of that request reloads the
        // cart and the wallet, while the next line fetches the wallet straight away in parallel.
        clearCartData(uid, "Panna");
        getWalletAmount(uid);
        checkMarketStatus(openDateTime, closeDateTime, game_types);
        // Loads the family entries asynchronously. Until the reply arrives, the autocomplete has
        // nothing to suggest and isDigitExist rejects every entry.
        getPannaFamilyNumbers();

        // The adapter is built on the same numbers list object that ArrangeNumbers appends to
        // later.
        ArrayAdapter arrayAdapter = new ArrayAdapter(PannaFamilyActivity.this, android.R.layout.simple_list_item_1, numbers);
        single_digit.setAdapter(arrayAdapter);

        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.ShowLoader(false, false);
                String[] game_names;
                // Only the exact value "both" offers Open and Close; any other value offers Close
                // alone. For example, a market of type "close" played today shows only Close,
                // while any other date sets newgame_types to "both".
                if (newgame_types.equals("both")) {
                    game_names = new String[]{"Open", "Close"};
                } else {
                    game_names = new String[]{"Close"};
                }

                ArrayAdapter adapter = new ArrayAdapter(PannaFamilyActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        game_names);
                dialogBox.CloseLoader();
                new AlertDialog.Builder(PannaFamilyActivity.this)
                        .setTitle(market_names + " Game Type")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                game_type.setText(game_names[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Dates come from the server, so the chooser is opened only when the device
                // reports a connection.
                if (isInternetConnction()) {
                    dialogBox.ShowLoader(false, false);
                    showSpinnerPayDate(mrk_id);
                } else {
                    showNoNetworkConnection();
                }

            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String play_dates, game_types, single_digits, points;
                play_dates = play_date.getText().toString();
                game_types = game_type.getText().toString();
                single_digits = single_digit.getText().toString();
                points = point.getText().toString();

                // The placeholder texts are compared literally. "SELECT GAME TYPE" is also what
                // the date chooser writes back, so changing the date forces the type to be chosen
                // again.
                if (play_dates.equals("SELECT DATE")) {
                    dialogBox.ShowDialogBox("Please Select Date", "error");
                } else if (game_types.equals("SELECT GAME TYPE")) {
                    dialogBox.ShowDialogBox("Please Select Game Type", "error");
                } else if (single_digits.equals("")) {
                    single_digit.setError("Panna Family Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                } else if (points.equals("")) {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                } else {

                    // The points are reserved here before the network, minimum and number checks
                    // run, and given back when one of them refuses the bid.
                    if (checkBalance(points)) {

                        if (isInternetConnction()) {
                            // The minimum applies to each family number. For example, 5 points
                            // fails here and the 5 just held goes back to the wallet.
                            if (Integer.parseInt(points) >= 10) {

                                // The entry must match one loaded by getPannaFamilyNumbers
                                // exactly. Otherwise the hold is released and nothing is sent.
                                if (isDigitExist(single_digits)) {
                                    dialogBox.ShowLoader(false, false);
                                    // The hold for the single points value stays in place until
                                    // GetFamilyDatas or GotoForAddTmpData releases or replaces it.
                                    GetFamilyDatas(play_dates, game_types, single_digits, points, uid, mrk_id, "Panna");
                                } else {
                                    releaseBalance(points);
                                    single_digit.setError("Invalid Jodi Digit !");
                                    single_digit.requestFocus();
                                    single_digit.setFocusable(true);
                                }

                            } else {
                                releaseBalance(points);
                                point.setError("Minimum 10 Rs Play !");
                                point.requestFocus();
                                point.setFocusable(true);
                            }

                        } else {
                            releaseBalance(points);
                            showNoNetworkConnection();
                        }

                    } else {
                        // checkBalance held nothing when it returned false, so there is nothing to
                        // release here.
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                    }
                }

            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The total reflects the server cart as of the last reload, not the fields on
                // screen.
                if (total_play_amount != 0) {

                    if (isInternetConnction()) {
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid, "Panna");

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
     * Asks the server for the member numbers of the chosen family, then passes them to
     * GotoForAddTmpData. A null body or a failed request gives back the points held for the single
     * value.
     */
    private void GetFamilyDatas(String dateTime, String gameType, String single_digits,
                                String points, int uid, String mrk_id, String gameName) {
        NetworkClient.getmInstance().getApi().getFamilyData(single_digits, "tp_famly")
                .enqueue(new Callback<familyNumberResponseModel>() {
                    @Override
                    public void onResponse(Call<familyNumberResponseModel> call, Response<familyNumberResponseModel> response) {
                        if (response.body() == null) {
                            dialogBox.CloseLoader();
                            releaseBalance(points);
                            return;
                        }
                        // The clear empties the previous list object, which the next line then
                        // replaces with the reply's list.
                        familynumbersModelList.clear();
                        familynumbersModelList = response.body().getFamilyNumberResponse();

                        GotoForAddTmpData(dateTime, gameType, single_digits, points, uid, mrk_id, gameName, familynumbersModelList);
                    }

                    @Override
                    public void onFailure(Call<familyNumberResponseModel> call, Throwable t) {
                        releaseBalance(points);
                        showFailure(t);
                    }
                });
    }

    /**
     * Turns the family into cart rows, each row carrying the unit points value and the number's
     * digit name.
     */
    private void GotoForAddTmpData(String dateTime,
                                   String gameType,
                                   String single_digits,
                                   String points,
                                   int uid,
                                   String mrk_id,
                                   String gameName, List<FamilyNumberModel> familynumbersModelList) {


        int fixpoint = Integer.parseInt(points);
        int familySize = familynumbersModelList.size();
        // Each number is a separate bid at the same points. For example, 10 points on a family of
        // 8 numbers needs 80.
        int minusedPoint = fixpoint * familySize;

        // This reservation takes the place of the one made for the single points value in the add
        // click handler, which is given back first, so what is held is what the cart will hold.
        releaseBalance(points);
        // The check is strict: a wallet of 80 cannot cover 80. An empty family needs 0, which
        // passes whenever the wallet is above 0 and inserts no rows.
        if (checkBalance(String.valueOf(minusedPoint))) {
            // Each insert is a separate request. A failed row gives back only its own points, so a
            // partly failed family keeps holds for the rows that succeeded.
            for (int i = 0; i < familynumbersModelList.size(); i++) {

                InsertDataTmpData(dateTime, gameType, familynumbersModelList.get(i).getNumbers(),
                        points, uid, mrk_id, gameName, familynumbersModelList.get(i).getDigitName());
            }
            // The loader closes once the requests are queued, not when they finish. The cart
            // refresh comes from each successful insert.
            dialogBox.CloseLoader();
        } else {
            dialogBox.CloseLoader();
            dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
        }


    }

    /**
     * Checks for an exact string match against the list loaded by getPannaFamilyNumbers. Until
     * that request returns, the list is empty and every entry is rejected.
     */
    private boolean isDigitExist(String single_digits) {
        for (int i = 0; i < numbersModelList.size(); i++) {
            if (numbersModelList.get(i).getNum().equals(single_digits)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fetches every entry of the "tp_famly" type. A null body or a failure leaves the list empty,
     * so every entry is refused until the screen is opened again.
     */
    private void getPannaFamilyNumbers() {
        NetworkClient.getmInstance().getApi().getAllNumbers("tp_famly").enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList.clear();
                // Replaces the list rather than filling it, then ArrangeNumbers sorts it in place
                // and appends its strings to numbers.
                numbersModelList = response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }

    private void ArrangeNumbers(List<NumbersModel> numbersModel) {

        // Sorts by string comparison, so the order is by character rather than by number. For
        // example, "120" comes before "23".
        Collections.sort(numbersModel, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel numbersModel, NumbersModel t1) {
                return (numbersModel.getNum()).compareTo(t1.getNum());
            }
        });

        if (numbersModel.size() > 0) {
            // Appends without clearing numbers first. It runs once, from the single call to
            // getPannaFamilyNumbers in onCreate.
            for (int i = 0; i < numbersModel.size(); i++) {
                numbers.add(numbersModel.get(i).getNum());
            }
        }

    }

    /**
     * Asks the server to finalize this user's temporary Panna rows. Only a "success" reply goes on
     * to RemovePlayTmp; any other reply leaves the cart and the holds untouched.
     */
    private void PlayGames(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().updatePointtableFinalForPanna(String.valueOf(uid),
                gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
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

    private void showSpinnerPayDate(String market_id) {
        // Built anew on every open, so the dialog lists only the dates from this reply.
        List<String> playDateList = new ArrayList<>();

        NetworkClient.getmInstance().getApi().getPlayDate(market_id).enqueue(new Callback<DateResponse>() {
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

                ArrayAdapter adapter = new ArrayAdapter(PannaFamilyActivity.this, android.R.layout.simple_spinner_dropdown_item, playDateList);
                dialogBox.CloseLoader();
                new AlertDialog.Builder(PannaFamilyActivity.this).setTitle(market_names + " Game Date").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String currentDate = simpleDateFormat.format(new Date());
                        // Today's date in dd-MM-yyyy is compared with the chosen string. Today
                        // keeps the market's own type; any other date allows both Open and Close.
                        if (currentDate.equals(playDateList.get(which))) {
                            newgame_types = game_types;
                        } else {
                            newgame_types = "both";
                        }
                        play_date.setText(playDateList.get(which));
                        // Resets the game type, so a type chosen for a different date cannot carry
                        // over.
                        game_type.setText("SELECT GAME TYPE");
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
     * Clears the temporary rows after a successful submission. Only a "success" reply resets the
     * screen and reloads the cart and wallet.
     */
    private void RemovePlayTmp(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName,
                Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")) {

                    // The holds are zeroed before the reloads. This lets UpdateDummyWallet find an
                    // empty cart and no hold, so getWalletAmount returns the full server balance.
                    total_play_amount = 0;
                    dumyWalletAmount = 0;
                    single_digit.setText("");
                    point.setText("");
                    dialogBox.ShowDialogBox("Congratulation ! Game Successful Play", "success");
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
     * Polls once a second. Each check is posted to the UI thread, which reads and writes the date
     * fields and may show the dialog.
     */
    private void checkMarketStatus(String openDateTime, String closeDateTime, String game_types) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                // The current time goes through the same pattern as the market
                                // times, so all three values are compared at whole-second
                                // precision.
                                String dateTime = simpleDateFormat.format(new Date());
                                try {
                                    // If any parse fails, the values from the previous tick stay
                                    // in place and the comparison below still runs.
                                    curDate = formatter.parse(dateTime);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // A "both" market stops taking bids once the open time passes; any
                                // other type stops at the close time. For example, with an open
                                // time of 10:00:00, the check at 10:00:01 shows the dialog.
                                if (game_types.equals("both")) {
                                    if (curDate.getTime() > openDateTimes.getTime()) {
                                        showCloseMarketDiloagbox();
                                    }
                                } else {
                                    if (curDate.getTime() > closeDateTimes.getTime()) {
                                        showCloseMarketDiloagbox();
                                    }

                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // stopped once the market-closed dialog is shown
                } catch (Exception e) {
                    // Any other error in the loop ends the poll and is shown as a toast on the UI
                    // thread.
                    runOnUiThread(() -> Toast.makeText(PannaFamilyActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show());
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Interrupts the poll first, so its loop ends at the next sleep or loop check.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = view.findViewById(R.id.ok_btn);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The dialog cannot be dismissed by touch or by back, so the OK button is the only way to
        // leave the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Holds points by moving them from wallet_amount to dumyWalletAmount. The check is strict:
     * with 100 in the wallet, 100 points are refused and 60 leave 40.
     */
    private boolean checkBalance(String points) {
        if (wallet_amount > Integer.parseInt(points)) {
            wallet_amount = wallet_amount - Integer.parseInt(points);
            dumyWalletAmount += Integer.parseInt(points);
            return true;
        } else {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String points) {
        wallet_amount = wallet_amount + Integer.parseInt(points);
        dumyWalletAmount -= Integer.parseInt(points);
    }

    /**
     * Deletes all of this user's temporary Panna rows. Whatever the reply body, the cart and the
     * wallet are then reloaded; a failed request leaves both as they are.
     */
    private void clearCartData(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayDataForPanna(String.valueOf(uid), gameName,
                Variables.app_id).enqueue(new Callback<ResultResponse>() {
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
     * Rebuilds the cart from the server on every call, creating a new adapter each time. A null
     * body or a failure keeps the current cart and totals.
     */
    private void showCartData(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid), gameName, Variables.app_id)
                .enqueue(new Callback<CartModelList>() {
                    @Override
                    public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        cartModelList.clear();
                        cartModelList = response.body().getCartModelList();
                        total_play_amount = 0;
                        // Each row's point string is parsed as an int. For example, rows of 10, 10
                        // and 20 give 40 and the label "SUBMIT BID (40)".
                        for (int i = 0; i < cartModelList.size(); i++) {
                            total_play_amount += Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        cartAdapter = new CartAdapter(PannaFamilyActivity.this, cartModelList,
                                String.valueOf(uid), gameName, PannaFamilyActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                        if (total_play_amount != 0) {
                            submit_btn.setText("SUBMIT BID (" + total_play_amount + ")");
                        } else {
                            submit_btn.setText("SUBMIT BID");
                        }

                        // Realigns the holds with the new cart total, releasing or taking points
                        // to match the server.
                        UpdateDummyWallet(total_play_amount);
                    }

                    @Override
                    public void onFailure(Call<CartModelList> call, Throwable t) {

                    }
                });
    }

    /**
     * Brings the local reservation back in line with the cart total from the server. With 130
     * reserved and a cart total of 100, diff is 30, so 30 goes back to wallet_amount and
     * dumyWalletAmount ends at 100. A cart larger than the reservation gives a negative diff,
     * which lowers the wallet instead. Afterwards dumyWalletAmount always equals the cart total.
     */
    private void UpdateDummyWallet(int total_play_amount) {

        if (dumyWalletAmount != total_play_amount) {
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount += diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    /**
     * Sends one cart row for a single family number. The fixed and empty arguments are positional
     * fields of the server call.
     */
    private void InsertDataTmpData(String dateTime, String gameType
            , String single_digits, String points, int uid, String mrk_id, String gameName, String digitName) {
        // The cart id is built from the current time in milliseconds and the number, as the family's
        // rows are sent within the same millisecond.
        String cart_id = "cart-" + String.valueOf(System.currentTimeMillis()) + "-" + single_digits;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid), cart_id,
                mrk_id, "1", "Debit", single_digits, "", "", "", "",
                gameType, digitName, gameName, points,
                dateTime, time, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    // Each successful row triggers its own cart reload. For a family of 8, up to 8
                    // reloads run, and each realigns the holds with the rows the server has so
                    // far.
                    showCartData(uid, gameName);
                    single_digit.setText("");
                    point.setText("");
                } else {
                    // A reply other than "success" gives back the points of this row alone.
                    releaseBalance(points);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                releaseBalance(points);
            }
        });
    }

    /**
     * Must run before onCreate sets the click listeners, because those listeners use these views.
     */
    private void Inits() {
        play_date = findViewById(R.id.play_date);
        game_type = findViewById(R.id.game_type);
        single_digit = findViewById(R.id.single_digit);
        point = findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onStart() {
        // Refreshes the balance whenever the screen becomes visible again, for example after
        // returning from WalletActivity. The held points are still subtracted.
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
        // Leaves the screen the same way as the OK button in the market-closed dialog.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Replaces wallet_amount with the server balance less the amount reserved locally, so a
     * refetch does not hand the reserved points back.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // The held points stay out of the spendable amount. For example, a server
                        // balance of 500 with 80 held gives 420.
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


    /**
     * Assigns wallet_amount_tv, which getWalletAmount updates only once it is set. The next line
     * requests a fresh value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);

        final MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the current local value at once, without the "/-" suffix that the reply adds
        // later.
        wallet_amount_tv.setText(wallet_amount + "");

        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the amount opens the wallet screen, and onStart refetches the balance on
                // return.
                startActivity(new Intent(PannaFamilyActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    /**
     * Removes one cart row by id and then reloads the cart whatever the reply. With 40 held and a
     * row of 10 removed, the new total of 30 lets UpdateDummyWallet return the 10 to the wallet.
     */
    @Override
    public void MarketCartResponse(String id, String mrk_id, String uid, String gameName) {
        dialogBox.ShowLoader(false, false);
        NetworkClient.getmInstance().getApi()
                .removePlayTmpByID(id, mrk_id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                showCartData(Integer.parseInt(uid), gameName);

            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
