/*
 * Lets a user build a cart of single-digit bids on one market, submit it, and keep the shown
 * wallet balance net of the points already in the cart. Market id, open and close times, game
 * types and names arrive as intent extras. On start, the server-side temporary cart for
 * "SingleDigit" is wiped and then reloaded along with the wallet. Each added bid first holds its
 * points locally through checkBalance, is stored in the temporary cart by InsertDataTmpData, and
 * showCartData then recomputes the cart total and reconciles the held points with it. Submitting
 * finalises the cart on the server and then deletes the temporary rows, while a background thread
 * checks the clock every second and raises a dialog that leaves the screen once the market's
 * cutoff has passed.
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
import android.widget.EditText;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleDigitActivity extends BaseActivity implements MarketCartListener {
    TextView game_type, play_date, wallet_amount_tv;
    EditText single_digit, point;
    MaterialButton add_btn, submit_btn;
    User user;
    int uid;
    /**
     * game_types is the session mode from the intent and drives only the cutoff check;
     * newgame_types starts equal to it, is what the game type picker reads, and is reset each time
     * a play date is picked.
     */
    String newgame_types, game_types, mrk_id, openDateTime, closeDateTime, market_names;
    /**
     * Spendable balance shown in the menu: the server balance minus dumyWalletAmount, lowered and
     * raised locally as bids are held and released.
     */
    int wallet_amount = 0;
    /**
     * Written by the market poller on every tick. They start at the time the activity is
     * constructed, and the open and close fields keep their previous value when parsing fails.
     */
    Date curDate = new Date(), openDateTimes = new Date(), closeDateTimes = new Date();
    Thread thread;
    /**
     * dumyWalletAmount is the sum of points held for bids and kept off wallet_amount;
     * total_play_amount is the cart's point total from the last cart load, and submitting is
     * refused while it is 0.
     */
    int dumyWalletAmount = 0, total_play_amount = 0;
    boolean on_off = true;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    List<CartModel> cartModelList;
    CartAdapter cartAdapter;
    List<PlayDateModel> playDateModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digit);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(SingleDigitActivity.this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the listeners below, which dereference the view fields it assigns.
        Inits();
        cartModelList = new ArrayList<>();
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        newgame_types= game_types;
        market_names = getIntent().getStringExtra("market_name");
        getSupportActionBar().setTitle(market_names.toUpperCase() + " (" + getIntent().getStringExtra("gameName").toUpperCase() + ")");
        getSupportActionBar().setShowHideAnimationEnabled(true);
        // Wipes any cart left on the server from an earlier visit; its reply then loads the
        // now-empty cart and the wallet.
        clearCartData(uid, "SingleDigit");
        getWalletAmount(uid);
        // The poller gets the intent's game_types, so choosing another play date changes the
        // picker's options but not which cutoff is watched.
        checkMarketStatus(openDateTime,closeDateTime,game_types);
        game_type.setOnClickListener(v -> {
            dialogBox.ShowLoader(false,false);
            String[] items;
            // Only the exact value "both" offers Open and Close; any other value, including the
            // one set for today's date, offers only Close.
            if (newgame_types.equals("both")){
                items= new String[]{"Open", "Close"};

            }else {
                items= new String[]{"Close"};
            }
            ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
            dialogBox.CloseLoader();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(market_names+" Game Type")
                    .setAdapter(adapter, (dialog, which) -> {

                        // The chosen label, "Open" or "Close", is what the add button later sends
                        // as the game type.
                        game_type.setText(items[which]);
                        dialog.dismiss();
                    });

            builder.create().show();
        });

        // The date list is fetched fresh on every tap; the loader is closed by the reply or by the
        // failure handler.
        play_date.setOnClickListener(v -> {
            if (isInternetConnction()){
                dialogBox.ShowLoader(false,false);
                showSpinnerPayDate(mrk_id);
            }
            else {
                showNoNetworkConnection();
            }

        });

        add_btn.setOnClickListener(v -> {
            // This local game_types shadows the field and holds the label picked in the game type
            // dialog.
            String play_dates = play_date.getText().toString();
            String game_types = game_type.getText().toString();
            String single_digits = single_digit.getText().toString();
            String points = point.getText().toString();
            // The fields still showing their placeholder text mean no choice was made yet.
            if (play_dates.equals("SELECT DATE")) {
                dialogBox.ShowDialogBox("Please Select Date","error");
            } else if (game_types.equals("SELECT GAME TYPE")) {
                dialogBox.ShowDialogBox("Please Select Game Type","error");
            } else if (single_digits.equals("")) {
                single_digit.setError("Single Digits Required ! !");
                single_digit.requestFocus();
                single_digit.setFocusable(true);
            } else if (points.equals("")) {
                point.setError("Point Required !");
                point.requestFocus();
                point.setFocusable(true);
            } else if (checkBalance(points)) {
                if (isInternetConnction()){
                    // Bids under 10 points are rejected here, after the balance check has already
                    // run, so the points it held are given back.
                    if (Integer.parseInt(points)>=10){
                        dialogBox.ShowLoader(false,false);
                        InsertDataTmpData(play_dates, game_types, single_digits, points, uid, mrk_id, "SingleDigit");
                    }else {
                        releaseBalance(points);
                        point.setError("Minimum 10 Rs Play !");
                        point.requestFocus();
                        point.setFocusable(true);
                    }

                    }
                else {
                    releaseBalance(points);
                    showNoNetworkConnection();
                }

            } else {
                dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
            }
        });

        submit_btn.setOnClickListener(v -> {
            // total_play_amount comes from the last server cart load, so an empty cart cannot be
            // submitted.
            if (total_play_amount != 0) {
                if (isInternetConnction()){
                    dialogBox.ShowLoader(false,false);
                    PlayGames(uid, "SingleDigit");

                }
                else {
                    showNoNetworkConnection();
                }

            } else {
                dialogBox.ShowDialogBox("Please play Games !","error");
            }
        });

    }

    /**
     * Finalises the user's temporary bids for this game on the server, then calls RemovePlayTmp to
     * clear them. The loader is closed on any reply.
     */
    private void PlayGames(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid), gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // Any reply other than "success" leaves the temporary cart and the held points
                // unchanged.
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
     * Loads the market's playable dates and shows them in a picker. A null body only closes the
     * loader.
     */
    private void showSpinnerPayDate(String mrk_ids) {
        List<String> dateResList = new ArrayList<>();
        Call<DateResponse> call = NetworkClient.getmInstance().getApi().getPlayDate(mrk_ids);
        call.enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                // The list is replaced by the server's list, and the labels are rebuilt from its
                // getDate values.
                playDateModelList = response.body().getPlayDate();
                for (int i = 0; i < playDateModelList.size(); i++) {
                    dateResList.add(playDateModelList.get(i).getDate());
                }
                ArrayAdapter adapter = new ArrayAdapter<>(SingleDigitActivity.this, android.R.layout.simple_spinner_dropdown_item, dateResList);
                dialogBox.CloseLoader();
                AlertDialog.Builder builder = new AlertDialog.Builder(SingleDigitActivity.this)
                        .setTitle(market_names+" Game Date")
                        .setAdapter(adapter, (dialog, which) -> {
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat formattertoday = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                            String todaysDate =formattertoday.format(new Date());
                            // Server dates must use the same dd-MM-yyyy pattern to match today;
                            // today keeps the intent's game_types, while any other date allows
                            // both Open and Close.
                            if (todaysDate.equals(dateResList.get(which))){
                                newgame_types = game_types;
                            }else {
                                newgame_types = "both";
                            }
                            play_date.setText(dateResList.get(which));
                            // The game type is reset because the allowed options may have changed
                            // with the date.
                            game_type.setText("SELECT GAME TYPE");
                            dialog.dismiss();
                        });
                builder.create().show();

            }

            @Override
            public void onFailure(Call<DateResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    /**
     * Deletes the temporary cart after a successful final submit and resets the local state.
     */
    private void RemovePlayTmp(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    // Nothing is held any more, so the held sum and the cart total both go back to
                    // 0 before the cart and wallet are reloaded from the server.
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

    @SuppressLint("SimpleDateFormat")
    private void checkMarketStatus(String openDateTime, String closeDateTime, String game_types) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when the thread is interrupted, either by the closing dialog
                    // or by onDestroy.
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void run() {
                                SimpleDateFormat formattertoday = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String today = formattertoday.format(new Date());

                                try {
                                    // Formatting and reparsing the current time drops the
                                    // milliseconds, so it is compared with the cutoffs at
                                    // whole-second precision.
                                    curDate = formatter.parse(today);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                // "both" means the cutoff is the open time; otherwise it is the
                                // close time. For example, with "both" and an open time of
                                // 11:00:00 today, the first tick after 11:00:00 shows the dialog.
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
                } catch (Exception e) {
                    // An interrupt usually arrives while the thread sleeps, so sleep throws
                    // InterruptedException, which ends the loop here; the toast is skipped once
                    // the activity is destroyed.
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(SingleDigitActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        // start thread
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Interrupting first stops further ticks, so later ticks do not raise another copy of the
        // dialog.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = view.findViewById(R.id.ok_btn);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The OK button is the dialog's only way out that is set up here, and it leaves the
        // screen.
        ok_btn.setOnClickListener(v1 -> {
            onBackPressed();
            finish();
        });
        dialog.show();
    }

    /**
     * Holds the bid's points if the wallet has more than them. For example, with a wallet of 100
     * and a bid of 40, wallet_amount becomes 60 and dumyWalletAmount grows by 40, and true is
     * returned.
     */
    private boolean checkBalance(String pointr) {
        int points = Integer.parseInt(pointr);
        if (wallet_amount > points) {
            wallet_amount = wallet_amount - points;
            dumyWalletAmount = dumyWalletAmount + points;

            return true;
        } else {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String pointr) {
        // The exact inverse of checkBalance: for example, releasing 40 takes the wallet from 60
        // back to 100 and lowers the held sum by 40.
        int points = Integer.parseInt(pointr);
        wallet_amount = wallet_amount + points;
        dumyWalletAmount = dumyWalletAmount - points;
    }

    /**
     * Removes every temporary row for this user and game, then reloads. A failure leaves the
     * screen with no cart load from here.
     */
    private void clearCartData(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // Runs on any reply, success or not, so the cart and wallet are always refreshed
                // after the attempt.
                showCartData(uid, gameName);
                getWalletAmount(uid);

            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the temporary cart from the server, rebuilds the list and the submit label, and
     * reconciles the held points. A null body or a failure changes nothing.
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
                for (int n = 0; n < cartModelList.size(); n++) {
                    // Each entry's point string is parsed as an int and summed; an empty cart
                    // gives 0.
                    total_play_amount = total_play_amount + Integer.parseInt(cartModelList.get(n).getPoint());
                }
                // A new adapter is built on each load, with this activity passed as its last
                // argument so that removals come back through MarketCartResponse.
                cartAdapter = new CartAdapter(SingleDigitActivity.this, cartModelList, String.valueOf(uid), gameName, SingleDigitActivity.this);
                recyclerView.setAdapter(cartAdapter);
                if (total_play_amount != 0) {
                    submit_btn.setText("SUBMIT BID (" + total_play_amount + ")");
                } else {
                    submit_btn.setText("SUBMIT BID");
                }
                // This is where points held by checkBalance are matched to what the server
                // actually has in the cart.
                UpdateDummyWallet(total_play_amount);

            }

            @Override
            public void onFailure(Call<CartModelList> call, Throwable t) {

            }
        });
    }

    /**
     * Moves the difference between held and carted points back into the wallet, so the held sum
     * equals the cart total while their sum is unchanged. For example, held 50 and cart 30 gives a
     * difference of 20, so the wallet rises by 20 and the held sum falls to 30.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        if (dumyWalletAmount != total_play_amount) {
            int difamount = dumyWalletAmount - total_play_amount;
            wallet_amount = wallet_amount + difamount;
            dumyWalletAmount = dumyWalletAmount - difamount;
        }
    }

    /**
     * Stores one bid in the server's temporary cart. On success the cart is reloaded and the
     * inputs are cleared; otherwise the held points are released.
     */
    private void InsertDataTmpData(String play_date, String game_types, String single_digits, String points, int uid, String mrk_id, String gameName) {
        // The id is built from the current time in milliseconds, so two bids added in the same
        // millisecond would get the same id.
        String cartId = "cart-" + String.valueOf(System.currentTimeMillis());
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        // Only the user, cart id, market, digit, session label, game name, points, date, time and
        // app id vary; the "1" and "Debit" values are fixed, and the other fields are sent empty.
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid), cartId, mrk_id, "1", "Debit", single_digits, "", "", "", "", game_types, gameName, "", points, play_date,time, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    showCartData(uid, gameName);
                    single_digit.setText("");
                    point.setText("");


                } else {
                    // A reply without "success" means the bid was not stored, so its held points
                    // go back to the wallet.
                    releaseBalance(points);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                releaseBalance(points);
                showFailure(t);
            }
        });
    }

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
        // Refreshes the balance each time the screen becomes visible, such as after returning from
        // the wallet screen.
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
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Fetches the server balance and subtracts the points held for the cart. A null body or a
     * failure leaves wallet_amount as it was.
     */
    private void getWalletAmount(int uid) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The server sends the balance as a string in the response field, and it is parsed
                // as an int; the points held for the cart stay off it.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                // wallet_amount_tv is assigned only in onCreateOptionsMenu, which shows this value
                // when the reply comes first.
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
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_amount);

        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        // The request is asynchronous, so the next lines first show the current local value
        // without the "/-" suffix, and the reply overwrites it.
        getWalletAmount(uid);
        String w_amount = wallet_amount + "";
        wallet_amount_tv.setText(w_amount);
        // Tapping the balance opens the wallet screen; onStart then refreshes the balance on
        // return.
        wallet_amount_tv.setOnClickListener(v -> {
            startActivity(new Intent(SingleDigitActivity.this, WalletActivity.class));
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String cartId, String mrk_id, String uid, String game_name) {
        dialogBox.ShowLoader(true,true);
        NetworkClient.getmInstance().getApi().removePlayTmpByID(cartId,mrk_id,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // The reload happens on any reply, so the list always reflects the server's state
                // after the removal attempt.
                showCartData(Integer.parseInt(uid),game_name);

            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
