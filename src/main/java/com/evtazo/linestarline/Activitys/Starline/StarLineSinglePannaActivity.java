/*
 * Runs the screen where a user places single-panna bids on one starline market and then submits
 * them together. onCreate first empties the server-side temporary cart for this user and game,
 * then loads the wallet, starts a once-per-second check against the market close time, and fetches
 * the list of valid numbers for the autocomplete field. Each Add checks the inputs, reserves the
 * points locally, posts one temporary bid, and then reloads the cart. Submit finalizes the
 * temporary bids and then removes them. Three fields are shared by every path and must stay in
 * step: wallet_amount, dumyWalletAmount and total_play_amount.
 */
package com.evtazo.linestarline.Activitys.Starline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Adapter.Starline.StarLineCartAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.NumberResponse;
import com.evtazo.linestarline.Model.NumbersModel;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.Starline.StarLineCartModel;
import com.evtazo.linestarline.Model.Starline.StarLineCartModelList;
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
 * The cart adapter is built with this activity, and MarketCartResponse is the listener callback
 * that deletes one cart row and reloads the cart.
 */
public class StarLineSinglePannaActivity extends BaseActivity implements MarketCartListener {

    RecyclerView recyclerView;
    StarLineCartAdapter cartAdapter;
    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn,submit_btn;
    String market_names;
    User user;
    int uid;
    List<StarLineCartModel> cartModelList;
    TextView wallet_amount_tv;
    /**
     * The balance shown in the menu: the server balance minus the points currently reserved for
     * the cart.
     */
    int wallet_amount =0;
    String st_mrk_id,st_id,closeDateTime;
    Thread thread;
    Date curDate = new Date();
    Date closeDateTimes = new Date();
    /**
     * Points reserved locally for bids. checkBalance adds to it, releaseBalance takes away, and
     * UpdateDummyWallet brings it back to the cart total after each reload.
     */
    int dumyWalletAmount=0;
    /**
     * The sum of points over the cart rows from the last showCartData reply. Submit is refused
     * while it is zero.
     */
    int total_play_amount =0;
    boolean on_off = true;
    /**
     * The accepted numbers, used by isDigitExist to validate an entry. It stays empty until the
     * numbers request answers.
     */
    List<NumbersModel> numbersModelList = new ArrayList<>();
    /**
     * Suggestion strings for the autocomplete field. The adapter is built on this same list
     * object, and ArrangeNumbers fills it in later.
     */
    List<Object> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_single_panna);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(StarLineSinglePannaActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(StarLineSinglePannaActivity.this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();
        cartModelList = new ArrayList<>();
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        st_mrk_id = getIntent().getStringExtra("st_mrk_id");
        st_id = getIntent().getStringExtra("st_id");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        market_names = getIntent().getStringExtra("market_name");
        getSupportActionBar().setTitle(market_names.toUpperCase() + " (" + getIntent().getStringExtra("gameName").toUpperCase() + ")");
        // All four requests are asynchronous, so their replies can arrive in any order. Clearing
        // the temporary cart first means bids left from an earlier visit are neither counted nor
        // submitted.
        clearCartData(uid,getIntent().getStringExtra("gameName"));
        getWalletAmount(uid);
        checkMarketStatus(closeDateTime);
        getSinglePannaNumbers();
        // Built while numbers is still empty; the entries arrive when getSinglePannaNumbers
        // answers.
        ArrayAdapter adapter = new ArrayAdapter<Object>(this,
                android.R.layout.simple_list_item_1, numbers);
        single_digit.setAdapter(adapter);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bid date is sent as day-month-year text in the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = new Date();
                String sDate = formatter.format(date) ;
                String singlePanna = single_digit.getText().toString();
                String pointText = point.getText().toString();
                if (singlePanna.equals("")){
                    single_digit.setError("Single Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                } else if (pointText.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                } else {
                    // checkBalance deducts the points from wallet_amount as soon as it passes.
                    // This happens before the network, minimum and number checks that follow,
                    // so each of them that refuses the bid gives the points back.
                    if (checkBalance(pointText)){
                        if (isInternetConnction()){
                            // Below 10 points a bid is refused and its reservation is given back.
                            // For example, 5 points fails here, while 10 passes.
                            if (Integer.parseInt(pointText) >= 10){
                                if (isDigitExist(singlePanna)){
                                    dialogBox.ShowLoader(false,false);
                                    InsertDataTmpData(sDate,singlePanna,pointText,uid,st_mrk_id,st_id,getIntent().getStringExtra("gameName"));
                                }  else {
                                    releaseBalance(pointText);
                                    single_digit.setError("Invalid Single Panna !");
                                    single_digit.requestFocus();
                                    single_digit.setFocusable(true);
                                }
                            } else {
                                releaseBalance(pointText);
                                point.setError("Minimum 10 Rs Play !");
                                point.requestFocus();
                                point.setFocusable(true);
                            }
                        } else {
                            releaseBalance(pointText);
                            showNoNetworkConnection();
                        }
                    } else {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                    }
                }
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on total_play_amount from the latest cart reload rather than on the local
                // reservation.
                if (total_play_amount != 0){
                    if (isInternetConnction()){
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid,getIntent().getStringExtra("gameName"));
                    } else {
                        showNoNetworkConnection();
                    }
                } else {
                    dialogBox.ShowDialogBox("please Play Games !","error");
                }
            }
        });
    }

    /**
     * Asks the server to finalize this user's temporary bids for the game. Only a "success" reply
     * goes on to RemovePlayTmp. Any other reply just closes the loader and leaves the cart as it
     * is.
     */
    private void PlayGames(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().updateStarLineGamePlayFinal(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")){
                    RemovePlayTmp(uid,gameName);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                Log.d("msg","" + t.getMessage());
                showFailure(t);
            }
        });
    }

    /**
     * Deletes the temporary rows once they are finalized. On reply it clears the reservation and
     * the inputs, then reloads the now empty cart and the server wallet.
     */
    private void RemovePlayTmp(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeStarLineAllTmpPlayData(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                total_play_amount = 0;
                dumyWalletAmount = 0;
                single_digit.setText("");
                point.setText("");
                dialogBox.ShowDialogBox("Congratulation ! Game Successfully Play","success");
                showCartData(uid,gameName);
                getWalletAmount(uid);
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
     * An exact string match over the loaded numbers. While the list is still empty it returns
     * false, so every Add is refused until the numbers arrive.
     */
    private boolean isDigitExist(String singlePanna) {
        boolean exist = false;
        for (int i=0;i<numbersModelList.size();i++){
            if (numbersModelList.get(i).getNum().equals(singlePanna)){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Requests the numbers under the key "single_panna_no". On failure or a null body the list
     * stays as it was, empty at start.
     */
    private void getSinglePannaNumbers() {
        NetworkClient.getmInstance().getApi().getAllNumbers("single_panna_no").enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList.clear();
                // The field now points at the reply's list. ArrangeNumbers sorts that list in
                // place, so the field ends up sorted too.
                numbersModelList = response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sorts by string comparison. Because the single-panna entries have the same length, this
     * gives the same order as numeric order. The sorted values are then appended to the suggestion
     * list.
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {
        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel o1, NumbersModel o2) {
                return o1.getNum().compareTo(o2.getNum());
            }
        });
        if (numbersModelList.size() > 0){
            for (int i=0;i<numbersModelList.size();i++){
                numbers.add(numbersModelList.get(i).getNum());
            }
        }
    }

    private void Inits() {
        single_digit = findViewById(R.id.single_panna);
        point = findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);
    }

    /**
     * A background thread wakes every second and posts a check to the UI thread. The check
     * compares the current time with closeDateTime, both written as dd-MM-yyyy HH:mm:ss. The
     * current time is formatted and parsed again so that both sides have whole-second precision.
     * If closeDateTime cannot be parsed, closeDateTimes keeps its earlier value, which starts as
     * the time the screen was created, so the check then shows the close dialog.
     */
    private void checkMarketStatus(String closeDateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread(){
            @Override
            public void run() {
                try {
                    // An interrupt during sleep throws InterruptedException. That leaves the loop
                    // through the catch below.
                    while (!thread.isInterrupted()){
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                Date date = new Date();
                                String formated_date =  formatter2.format(date);
                                try {
                                    curDate = formatter.parse(formated_date);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // For example, with a close time of 14:00:00 and a current time of
                                // 14:00:01 the current time is larger, so the close dialog is
                                // raised. At exactly 14:00:00 it is not raised yet.
                                if (curDate.getTime() > closeDateTimes.getTime()){
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                } catch (Exception e){
                    // Toasts need a looper thread, so post to the UI thread; a screen that is
                    // gone (onDestroy stopped the poll) shows none.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) Toast.makeText(StarLineSinglePannaActivity.this,""+e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Stops the poll so that the dialog is not raised again on every following tick.
        thread.interrupt();
        Dialog sDialog = new Dialog(StarLineSinglePannaActivity.this, R.style.AlertDialogTheme);
        sDialog.setContentView(R.layout.error_layout);
        // The dialog cannot be dismissed by back or an outside tap; only its OK button closes it,
        // and the screen with it, which takes no more bids.
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
        MaterialButton button = sDialog.findViewById(R.id.btn_ok);
        TextView error= sDialog.findViewById(R.id.message);
        error.setText("Sorry ! Market Time Close For Today..");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sDialog.dismiss();
               onBackPressed();
               finish();
            }
        });
    }

    /**
     * The wallet must be strictly greater than the points. A wallet of 100 with 100 points is
     * refused. A wallet of 150 with 100 points passes, leaving wallet 50 and adding 100 to the
     * reserved amount.
     */
    private boolean checkBalance(String pointText) {
        if (wallet_amount > Integer.parseInt(pointText)){
            wallet_amount = wallet_amount - Integer.parseInt(pointText);
            dumyWalletAmount += Integer.parseInt(pointText);
            return true;
        } else {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String pointText) {
        // The exact reverse of the deduction in checkBalance, so one call undoes one successful
        // check.
        wallet_amount = wallet_amount + Integer.parseInt(pointText);
        dumyWalletAmount -= Integer.parseInt(pointText);
    }

    /**
     * Deletes every temporary row for the user and game, then reloads the cart and the wallet. On
     * failure the cart is not loaded and the total stays 0.
     */
    private void clearCartData(int uid,String gameName) {
         NetworkClient.getmInstance().getApi().removeStarLineAllTmpPlayData(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<ResultResponse>() {
             @Override
             public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                 showCartData(uid,gameName);
                 getWalletAmount(uid);
             }

             @Override
             public void onFailure(Call<ResultResponse> call, Throwable t) {

             }
         });
    }

    /**
     * Rebuilds the adapter from the server's cart and adds up each row's point string. For
     * example, rows of 10 and 25 give 35 and the label "SUBMIT BID (35)". The reservation is then
     * reconciled with that total. A null body or a failure leaves the cart and the total
     * unchanged.
     */
    private void showCartData(int uid,String gameName) {
        NetworkClient.getmInstance().getApi().getTmpStarlinePointtable(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<StarLineCartModelList>() {
            @Override
            public void onResponse(Call<StarLineCartModelList> call, Response<StarLineCartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                cartModelList.clear();
                total_play_amount = 0;
                cartModelList = response.body().getStarLineCartModelList();
                for (int i=0; i<cartModelList.size(); i++){
                    total_play_amount += Integer.parseInt(cartModelList.get(i).getPoint());
                }
                cartAdapter = new StarLineCartAdapter(StarLineSinglePannaActivity.this,cartModelList,String.valueOf(uid),gameName);
                recyclerView.setAdapter(cartAdapter);
                if (total_play_amount != 0){
                    submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                } else {
                    submit_btn.setText("SUBMIT BID");
                }
                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<StarLineCartModelList> call, Throwable t) {

            }
        });
    }

    // Syncs the locally reserved amount with the cart total, returning the difference to the wallet
    private void UpdateDummyWallet(int total_play_amount) {
        // For example, with 60 reserved and a cart total of 35 after a row was removed, diff is
        // 25, so the wallet gains 25 and the reservation becomes 35. If the reservation is below
        // the total, diff is negative and the wallet drops by the gap.
        if (dumyWalletAmount != total_play_amount){
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount = wallet_amount + diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    /**
     * Posts one temporary bid. The cart id is built from the current millisecond time, and the
     * time of play is sent as HH:mm:ss. On "success" the cart is reloaded and the inputs are
     * cleared. Any other reply, or a failure, gives back the points reserved for this bid.
     */
    private void InsertDataTmpData(String sDate, String singlePanna, String playing_amount, int uid, String st_mrk_id, String st_id, String gameName) {
        String cart_id = "cart-"+String.valueOf(System.currentTimeMillis());
        SimpleDateFormat formatters = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        Date dates = new Date();
        String play_time =  formatters.format(dates);
        NetworkClient.getmInstance().getApi().playStarLineGameTmp(String.valueOf(uid),cart_id,st_mrk_id,"2",st_id,singlePanna,gameName,playing_amount,sDate,play_time,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")){
                    showCartData(uid,gameName);
                    single_digit.setText("");
                    point.setText("");
                } else {
                    releaseBalance(playing_amount);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                releaseBalance(playing_amount);
                showFailure(t);
            }
        });
    }

    /**
     * Assumes checkMarketStatus has already created the thread, which onCreate always does.
     */
    @Override
    protected void onDestroy() {
        // The poll ends with the screen, so it neither keeps it alive nor raises the dialog on it.
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * Closes the screen when the action bar's up arrow is pressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The reply carries the balance as text and is parsed as an int. A null body leaves the local
     * balance unchanged.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().getWalletAmount(uid,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // Overwrites the local balance with the server value, less the points held for the
                // cart. dumyWalletAmount is left unchanged.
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
        getMenuInflater().inflate(R.menu.user_wallet_menu,menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        wallet_amount_tv.setText(""+wallet_amount);
        this.getWalletAmount(uid);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StarLineSinglePannaActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String cart_id, String st_mrk_id, String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().removeStarlinePlayTmpByID(cart_id,st_mrk_id,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                showCartData(Integer.parseInt(uid), game_name);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

}
