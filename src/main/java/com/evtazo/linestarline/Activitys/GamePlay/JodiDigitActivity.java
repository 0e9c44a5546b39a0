/*
 * Runs a screen where a user builds a cart of jodi bids for one market and then submits them.
 * onCreate reads the market id, the open and close times and the game types from the intent,
 * clears the user's temporary server cart for "JodiDigit", loads the wallet and starts a
 * one-second poll that closes the screen once the open time has passed. Each added bid first holds
 * its points locally, moving them from wallet_amount into dumyWalletAmount, and is then inserted
 * into the server's temporary table. showCartData reloads that table, totals its points and brings
 * the hold in line with the total. Submit finalizes the table on the server, then removes it and
 * reloads the cart and the wallet, all through asynchronous Retrofit callbacks.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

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

public class JodiDigitActivity extends BaseActivity implements MarketCartListener {
    User user;
    CartAdapter cartAdapter;
    List<CartModel> cartModelList;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    TextView wallet_amount_tv, play_date, game_type;
    /**
     * Balance shown to the user, already net of the points held for the cart; it holds a real
     * balance only after a getWalletAmount reply has arrived.
     */
    int wallet_amount = 0;
    /**
     * game_types is the market's type from the intent; newgame_types is what the type picker
     * offers, and the date picker switches it.
     */
    String mrk_id, game_types, newgame_types,closeDateTime,openDateTime,market_names;
    /**
     * The poll re-parses these three dates on every tick; only curDate and openDateTimes are
     * compared.
     */
    Date curDate = new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();
    /**
     * Poll thread, interrupted when the market-closed dialog shows and in onDestroy.
     */
    Thread thread;
    MaterialButton add_btn, submit_btn;
    EditText single_digit, point;
    int uid;
    /**
     * Points taken out of wallet_amount for bids that were added but not yet submitted.
     */
    int dumyWalletAmount = 0;
    /**
     * Sum of the points in the server cart as last loaded by showCartData; submit is refused while
     * it is zero.
     */
    int total_play_amount = 0;
    boolean on_off = true;
    List<PlayDateModel> playDateModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digit);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the listeners below are attached, since they use the views it finds.
        Inits();
        cartModelList = new ArrayList<>();
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        // Until a date is picked, the type picker offers the market's own types.
        newgame_types = game_types;
        market_names = getIntent().getStringExtra("market_name");
        // Both the market_name and gameName extras must be present, or toUpperCase throws a
        // NullPointerException here.
        getSupportActionBar().setTitle("" + market_names.toUpperCase() + " " +
                "(" + getIntent().getStringExtra("gameName").toUpperCase() + ")");
        getSupportActionBar().setShowHideAnimationEnabled(true);

        // Emptying the server cart first makes the screen start with no bids; its callback then
        // reloads the cart and the wallet.
        clearCartData(uid, "JodiDigit");
        getWalletAmount(uid);
        checkMarketStatus(openDateTime, closeDateTime, game_types);
        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.ShowLoader(false, false);
                final String[] items;
                // "both" offers Open and Close; any other value, such as the market's own type for
                // today, offers only Close.
                if (newgame_types.equals("both")) {
                    items = new String[]{"Open", "Close"};
                } else {
                    items = new String[]{"Close"};
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(JodiDigitActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                dialogBox.CloseLoader();
                new AlertDialog.Builder(JodiDigitActivity.this)
                        .setTitle(market_names+" Game Type")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the label changes; the add handler does not read it and
                                // always sends "Jodi" as the type.
                                game_type.setText(items[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates come from the server, so the picker opens only with a connection.
                if(isInternetConnction()){
                    showSpinnerPayDate(mrk_id);
                }else {
                    showNoNetworkConnection();
                }

            }
        });


        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pdate = play_date.getText().toString(),
                        digits = single_digit.getText().toString(),
                        dpoint = point.getText().toString();
                // Checks run in this order: date, digits, points, balance, network, minimum of 10
                // points, then at least two digit characters. A check after the balance that
                // refuses the bid gives back the points the balance check held.
                if (pdate.equals("SELECT DATE")) {
                    dialogBox.ShowDialogBox("Please Select Date", "error");
                } else if (digits.equals("")) {
                    single_digit.setError("Jodi Digits Required !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                } else if (dpoint.equals("")) {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                } else if (checkBalance(dpoint)) {
                    if (isInternetConnction()) {
                        if(Integer.parseInt(dpoint)>=10){
                            // Needs at least two characters: "5" is refused and "57" is accepted;
                            // no upper length is checked here.
                            if(digits.length()>1){
                                // The loader stays up until InsertDataTmpData's callback closes
                                // it.
                                dialogBox.ShowLoader(true,true);
                                InsertDataTmpData(pdate, "Jodi", digits, dpoint, uid, mrk_id, "JodiDigit");
                            }else {
                                releaseBalance(dpoint);
                                single_digit.setError("Invalid Digit! Please Correct It !");
                                single_digit.requestFocus();
                                single_digit.setFocusable(true);
                            }
                        }else{
                            releaseBalance(dpoint);
                            point.setError("Minimum 10 Rs Play !");
                            point.requestFocus();
                            point.setFocusable(true);
                        }

                    } else {
                        releaseBalance(dpoint);
                        showNoNetworkConnection();
                    }
                } else {
                    dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                }
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total comes from the last cart reload, so submit counts the server's cart
                // rather than the local hold.
                if (total_play_amount != 0) {
                    if (isInternetConnction()) {
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid, "JodiDigit");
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
     * Finalizes the user's temporary cart for game_name on the server. Only a body reading
     * "success" leads on to RemovePlayTmp; any other body just closes the loader and leaves the
     * cart and the hold as they were.
     */
    private void PlayGames(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid), game_name, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")) {
                    RemovePlayTmp(uid, game_name);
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
     * Fetches the playable dates for the market and lists them in a dialog; picking one sets the
     * date label and decides which game types the type picker offers.
     */
    private void showSpinnerPayDate(String mrk_id) {
        dialogBox.ShowLoader(true,true);
        // A fresh list per call; the dialog's click listener captures it, so the index which
        // matches the dates in the reply's order.
        List<CharSequence> playDateList = new ArrayList<>();
        NetworkClient.getmInstance().getApi().getPlayDate(mrk_id).enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                // With no body the loader closes and no dialog is shown.
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                // clear acts on the previous reply's list; the field then points to the new
                // reply's list.
                playDateModelList.clear();
                playDateModelList = response.body().getPlayDate();
                for (int i=0; i<playDateModelList.size(); i++){
                    playDateList.add(playDateModelList.get(i).getDate());
                }
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(JodiDigitActivity.this, android.R.layout.simple_spinner_dropdown_item,playDateList);
                dialogBox.CloseLoader();
                new AlertDialog.Builder(JodiDigitActivity.this)
                        .setTitle(market_names + " Game Date")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Today's date keeps the market's own game types; later dates allow both
                                String curDates = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                                // Compares dd-MM-yyyy strings, so a server date in any other
                                // format never equals today and always gives "both".
                                if(curDates.equals(playDateList.get(which)))
                                {
                                    newgame_types = game_types;
                                }else {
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
     * Runs after a successful final submit and deletes the temporary rows. Only a "success" body
     * resets the totals, clears the inputs and reloads the cart and the wallet.
     */
    private void RemovePlayTmp(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), game_name, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().getResponse().equals("success")) {
                            total_play_amount = 0;
                            // The hold is zeroed before the wallet reply arrives, so the fresh
                            // server balance is not reduced by points that were already spent.
                            dumyWalletAmount = 0;
                            single_digit.setText("");
                            point.setText("");
                            dialogBox.ShowDialogBox("Congratulation ! Game Successful Play", "success");
                            showCartData(uid, game_name);
                            getWalletAmount(uid);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The bids were placed already: nothing is held any more, and the cart is
                        // not to be submitted again.
                        total_play_amount = 0;
                        dumyWalletAmount = 0;
                        showFailure(t);
                    }
                });
    }

    /**
     * A background thread sleeps one second, then posts a check to the UI thread. Each check
     * re-parses the times and shows the closed dialog once the current time is past the open time,
     * and that dialog interrupts the thread.
     */
    private void checkMarketStatus(String startTime,String endTime,String gtype) {
        // Built without an explicit Locale and shared by every tick; it is used only inside
        // runOnUiThread, so ticks never use it at the same time.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!thread.isInterrupted()) {
                        // sleep throws InterruptedException when the thread is interrupted, so an
                        // interrupt during the sleep ends the loop through the catch below.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String curDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate = formatter.parse(curDateTime);
                                    openDateTimes = formatter.parse(startTime);
                                    closeDateTimes = formatter.parse(endTime);

                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                // Compares epoch milliseconds strictly: with an open time of
                                // 10:00:00, the check at 10:00:01 shows the dialog.
                                if (curDate.getTime() > openDateTimes.getTime()) {
                                    showCloseMarketDiloagbox();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // Posts a toast of the exception's message, unless the activity is already
                    // destroyed.
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(JodiDigitActivity.this, "" + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        thread.start();
    }


    /**
     * Shows a dialog that touches outside the dialog cannot dismiss; its only button leaves the
     * screen.
     */
    private void showCloseMarketDiloagbox() {
        // Stops further polling so that later ticks do not build more dialogs.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = view.findViewById(R.id.ok_btn);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Holds the points only when the wallet is strictly greater. With a wallet of 100, 40 points
     * give true, a wallet of 60 and a hold raised by 40; 100 points give false and change nothing.
     */
    private boolean checkBalance(String dpoint) {
        boolean res = false;
        if (wallet_amount > Integer.parseInt(dpoint)) {
            res = true;
            wallet_amount -= Integer.parseInt(dpoint);
            dumyWalletAmount += Integer.parseInt(dpoint);
        }
        return res;
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String dpoint) {
        // Exact inverse of the hold: giving back 40 turns a wallet of 60 into 100 and a hold of 40
        // into 0.
        wallet_amount += Integer.parseInt(dpoint);
        dumyWalletAmount -= Integer.parseInt(dpoint);
    }

    /**
     * Same delete call as RemovePlayTmp, but any HTTP reply, including a non-success body, reloads
     * the cart and the wallet; a network failure does nothing, and the wallet call in onCreate
     * still sets the balance.
     */
    private void clearCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), game_name, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        showCartData(uid, game_name);
                        getWalletAmount(uid);
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Replaces the cart with the server rows and sums their points, each parsed as an int. It
     * builds a new CartAdapter with this activity as its listener, so deleting a row reaches
     * MarketCartResponse.
     */
    private void showCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid), game_name, Variables.app_id)
                .enqueue(new Callback<CartModelList>() {
                    @Override
                    public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // clear empties the old list, which the old adapter still holds, before
                        // the field is pointed at the reply's list.
                        cartModelList.clear();
                        cartModelList = response.body().getCartModelList();
                        total_play_amount = 0;
                        for (int i = 0; i < cartModelList.size(); i++) {
                            total_play_amount += Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        cartAdapter = new CartAdapter(JodiDigitActivity.this, cartModelList, String.valueOf(uid),
                                game_name, JodiDigitActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                        // Rows of 20 and 30 points give the label "SUBMIT BID (50)".
                        if (total_play_amount != 0) {
                            submit_btn.setText("SUBMIT BID (" + total_play_amount + ")");
                        } else {
                            submit_btn.setText("SUBMIT BID");
                        }
                        // Afterwards the local hold matches the server cart, whether bids were
                        // added, removed or failed.
                        UpdateDummyWallet(total_play_amount);
                    }

                    @Override
                    public void onFailure(Call<CartModelList> call, Throwable t) {
                    }
                });
    }

    // Returns to the wallet whatever was reserved locally but is not in the cart
    private void UpdateDummyWallet(int total_play_amount) {
        // Brings the local reservation in line with the server cart total. With 50 reserved and a
        // cart of 30, diff is 20, so 20 returns to the wallet and the reservation drops to 30.
        // With 0 reserved and a cart of 40, diff is -40, so 40 leaves the wallet and the
        // reservation becomes 40.
        if (dumyWalletAmount != total_play_amount) {
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount += diff;
            // dumyWalletAmount minus diff always equals total_play_amount, so after this step the
            // hold matches the cart total.
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    private void InsertDataTmpData(String pdate, String ptype, String digits,
                                   String dpoint, int uid, String mrk_id, String gName) {
        // Ids are made from the current milliseconds, so two inserts are told apart only when they
        // happen in different milliseconds.
        String cartId = "cart-" + String.valueOf(System.currentTimeMillis());
        // Time of the bid in local HH:mm:ss, sent next to the chosen play date.
        String curTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid), cartId,
                mrk_id, "2", "Debit", digits, "", "", "", "", ptype, gName, "", dpoint,
                pdate, curTime,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // Inputs are cleared and the cart reloaded only on a success response. On
                        // any other outcome the entered digits and points stay in place, and the
                        // points held for them are given back.
                        if (response.body() != null && response.body().getResponse().equals("success")) {
                            showCartData(uid, gName);
                            single_digit.setText("");
                            point.setText("");
                        } else {
                            releaseBalance(dpoint);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        releaseBalance(dpoint);
                        showFailure(t);
                    }
                });
    }


    /**
     * Must run after setContentView so that every findViewById finds its view.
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
        // Refreshes the balance each time the screen becomes visible, for example on return from
        // WalletActivity.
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
        // Leaves the screen, using the same steps as the market-closed dialog's button.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * Reads the user's balance from the server; the reply's response string must parse as an int.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().getWalletAmount(uid,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // Replaces the local balance with the server's value, less the points that
                // dumyWalletAmount holds for the cart.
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
        MenuItem item = menu.findItem(R.id.wallet_amount);
        View viewlayout = MenuItemCompat.getActionView(item);
        // The first point at which wallet_amount_tv is set, so getWalletAmount replies before this
        // only update wallet_amount.
        wallet_amount_tv = viewlayout.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the current local value, which is 0 before any reply; the reply started just above
        // then overwrites it.
        wallet_amount_tv.setText("" + wallet_amount);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallet screen; onStart reloads the balance when the user comes back.
                startActivity(new Intent(JodiDigitActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String cartId, String mrk_id, String userId, String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().removePlayTmpByID(cartId, mrk_id, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        showCartData(Integer.parseInt(userId),game_name);
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        showFailure(t);
                    }
                });
    }

}
