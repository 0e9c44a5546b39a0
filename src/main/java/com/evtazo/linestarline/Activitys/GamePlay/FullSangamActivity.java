/*
 * Runs the full sangam betting screen, where a bet is a play date, an open panna, a close panna
 * and a points stake. Each bet is first sent to a temporary cart on the server, and the cart is
 * then reloaded and summed. Submitting confirms the cart and then deletes the temporary rows.
 * While bets sit in the cart, the wallet balance is kept locally: dumyWalletAmount holds the
 * points taken off wallet_amount, and each cart reload brings that hold back into line with the
 * cart total. A background thread checks the market time every second and closes the screen once
 * betting time has passed.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.evtazo.linestarline.Adapter.Cart.CartSangamAdapter;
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

public class FullSangamActivity extends BaseActivity implements MarketCartListener {

    //Initialize
    RecyclerView recyclerView;
    Toolbar mToolbar;
    TextView wallet_amount_tv , play_date , game_type;
    AutoCompleteTextView openpanna,closepanna;
    EditText point;
    MaterialButton add_btn,submit_btn;
    CartSangamAdapter cartAdapter;
    /**
     * Balance shown in the toolbar, already reduced by the points held in dumyWalletAmount;
     * checkBalance and releaseBalance change it between server refreshes.
     */
    int wallet_amount = 0;
    User user;
    int uid;

    //timer update market status

    Thread thread;
    /**
     * These three dates are overwritten on each one-second poll; if a parse fails, they keep their
     * previous values, which start as the time the screen was built.
     */
    Date curDate = new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();
    String openDateTime,closeDateTime,game_types,newgame_types,market_names,mrk_id ;

    /**
     * Holds the panna strings for both autocomplete fields; the adapter built in onCreate wraps
     * this same list, which AddNumberList fills only when the server replies.
     */
    List<Object> numbers =  new ArrayList<Object>();
    /**
     * Reference list for isDigitExist; it stays empty until getAllNumbers succeeds, so until then
     * every panna typed is rejected as invalid.
     */
    List<NumbersModel> numbersModelList =  new ArrayList<NumbersModel>();
    List<CartModel> cartModelList;

    /**
     * dumyWalletAmount is the sum of points taken off wallet_amount for the cart;
     * total_play_amount is the sum of the cart rows the server last returned.
     */
    int dumyWalletAmount = 0 , total_play_amount = 0;
    boolean on_off = true;

    int insert_counter = 0;

    List<PlayDateModel> playDateModelList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam);

        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Inits();

        // Must exist before clearCartData's reply reaches showCartData, which calls clear() on it.
        cartModelList = new ArrayList<>();

        user = SharedPrefrense.getmInstance(this).getUser();

        uid = user.getUr_id();

        // The market id and both time strings come from the launching Intent; the times must be in
        // dd-MM-yyyy HH:mm:ss form for checkMarketStatus to parse them.
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");

        game_types = getIntent().getStringExtra("game_types");

        newgame_types = game_types;

        market_names = getIntent().getStringExtra("market_name");
        // The market_name and gameName extras must both be present, because toUpperCase is called
        // on each.
        getSupportActionBar().setTitle(market_names.toUpperCase()+ " ("+getIntent().getStringExtra("gameName").toUpperCase()+")");


        // Empties any temporary full sangam rows left from an earlier visit, so that only bets
        // placed now count toward the cart and the held points.
        clearCartData(uid,"fullSangam");
        getWalletAmount(uid);
        //Get All Panna Numbers
        getAllNumbers();
        //Check Market Status
        checkMarketStatus(openDateTime,closeDateTime,game_types);

        // One raw ArrayAdapter serves both panna fields, so both offer the same suggestions.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,numbers);

        openpanna.setAdapter(arrayAdapter);
        closepanna.setAdapter(arrayAdapter);

        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()) {
                    // The loader shown here is closed by showSpinnerPayDate's reply, or is left to
                    // showFailure.
                    dialogBox.ShowLoader(false, false);
                    showSpinnerPayDate(mrk_id);
                }else {
                    showNoNetworkConnection();
                }
            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String playDate = play_date.getText().toString();
                String open_panna = openpanna.getText().toString();
                String close_panna = closepanna.getText().toString();
                String game_point = point.getText().toString();

                // The date field still holding its placeholder text means no date has been picked
                // yet.
                if(playDate.equals("SELECT DATE")){
                    dialogBox.ShowDialogBox("Please Select Date" , "error");
                }else if(open_panna.equals("")){
                    openpanna.setError("Open Panna Required !");
                    openpanna.requestFocus();
                    openpanna.setFocusable(true);
                }else if(close_panna.equals("")){
                    closepanna.setError("Close Panna Required !");
                    closepanna.requestFocus();
                    closepanna.setFocusable(true);
                }else if(game_point.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }else {
                    // checkBalance already takes the points off wallet_amount when it returns
                    // true, before the network, panna and minimum checks run. If one of those
                    // fails, the sum is given back.
                    if(checkBalance(game_point)){
                        if(isInternetConnction()){
                            if(isDigitExist(open_panna)){
                                if(isDigitExist(close_panna)){
                                    // Example: wallet 100, stake 50 passes checkBalance (wallet
                                    // 50, held 50); if the open panna is not in the list,
                                    // releaseBalance sets them back to 100 and 0.
                                    if(Integer.parseInt(game_point) >= 10){
                                        dialogBox.ShowLoader(false,false);
                                        InsertDataTmpData(playDate,"Full Sangam",open_panna,close_panna,game_point,uid,mrk_id,"fullSangam");
                                    }else {
                                        releaseBalance(game_point);
                                        point.setError("Minimum 10 Rs Play !");
                                        point.requestFocus();
                                        point.setFocusable(true);
                                    }
                                }else {
                                    releaseBalance(game_point);
                                    closepanna.setError("Invalid Close Panna! Please Correct !");
                                    closepanna.requestFocus();
                                    closepanna.setFocusable(true);
                                }
                            }else {
                                releaseBalance(game_point);
                                openpanna.setError("Invalid Open Panna! Please Correct !");
                                openpanna.requestFocus();
                                openpanna.setFocusable(true);
                            }
                        }else {
                            releaseBalance(game_point);
                            showNoNetworkConnection();
                        }
                    }else {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                    }
                }
            }
        });


        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button works only when the server cart sums to more than zero, not on
                // anything typed in the fields.
                if(total_play_amount != 0){
                    if(isInternetConnction()){
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid,"fullSangam");
                    }else {
                        showNoNetworkConnection();
                    }

                }else {
                    dialogBox.ShowDialogBox("Please play Game !" , "error");
                }
            }
        });
    }

    private void PlayGames(final int uid, String gameName) {
        // Asks the server to turn the temporary cart rows into real bets; the temporary rows are
        // deleted only after a "success" reply.
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid),gameName, Variables.app_id);

        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success")){
                    RemovePlayTmp(uid,gameName);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                Log.d("msg" , ""+t.getMessage());
                showFailure(t);
            }
        });
    }

    /**
     * Linear search with exact string matching against the server's panna list, so leading zeros
     * or spaces must match exactly.
     */
    private boolean isDigitExist(String panna) {
        boolean chechstatus = false;
        for (int i = 0; i < numbersModelList.size(); i++) {
            if (numbersModelList.get(i).getNum().equals(panna)) {
                chechstatus = true;
                break;
            }
        }
        return chechstatus;
    }

    //get All Numbers
    private void getAllNumbers() {
        // Fetches every valid panna once per screen; if the body is null, or the call fails, the
        // fields get no suggestions and isDigitExist rejects every input.
        Call<NumberResponse> call = NetworkClient.getmInstance().getApi().getAllPannaNumbers();

        call.enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList = response.body().getNumbers();
                AddNumberList(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }

    private void AddNumberList(List<NumbersModel> numbersList) {
        // Sorts the list in place by string order, which is also the numbersModelList field
        // because the same reference is passed in; for example "128" sorts before "137".
        Collections.sort(numbersList, new Comparator<NumbersModel>(){
            @Override
            public int compare(NumbersModel o1, NumbersModel o2) {
                return o1.getNum().compareTo(o2.getNum());
            }
        });
        if(numbersList.size() > 0){
            for (int i = 0; i < numbersList.size(); i++) {
                // Appends to the list the adapter already wraps, rather than building a new
                // adapter.
                numbers.add(numbersList.get(i).getNum());
            }
        }
    }

    /**
     * Runs after a successful submit and deletes the confirmed rows from the temporary table.
     */
    private void RemovePlayTmp(final int uid, final String gameName) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),gameName, Variables.app_id);

        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success")){
                    openpanna.setText("");
                    closepanna.setText("");
                    point.setText("");
                    // Both totals drop to zero because the points now belong to placed bets; the
                    // following getWalletAmount then shows the server balance with nothing held.
                    total_play_amount = 0;
                    dumyWalletAmount = 0;
                    dialogBox.ShowDialogBox("Congratulation ! Game Successful Play" , "success");
                    // Reloads the cart, which should now be empty, so the list and the button
                    // label reset.
                    showCartData(uid,gameName);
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

    private void checkMarketStatus(final String openDateTime, final String closeDateTime, final String game_types) {
        // This formatter is used only inside the runnable posted to the UI thread, so it is never
        // shared across threads.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread(){
            @Override
            public void run() {
                try {
                    // Checks the field thread, which is this same thread, so calling
                    // thread.interrupt() elsewhere ends the loop.
                    while (!thread.isInterrupted())
                    {
                        // If the thread is interrupted during this sleep, it throws
                        // InterruptedException and control drops to the catch below.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                // Formatting the current time and parsing it back drops the
                                // milliseconds, so it compares at the same one-second precision as
                                // the market times.
                                String strDate = sdf.format(new Date());

                                try {
                                    curDate = formatter.parse(strDate);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }

                                // When game_types is "both", betting shuts at the open time;
                                // otherwise it shuts at the close time. For example, with open
                                // 11:00:00 and close 12:00:00, "both" raises the dialog at
                                // 11:00:01, and any other type waits until 12:00:01.
                                if(game_types.equals("both")){
                                    if(curDate.getTime() > openDateTimes.getTime()){
                                        showCloseMarketDiloagbox();
                                    }
                                }else {
                                    if(curDate.getTime() > closeDateTimes.getTime()){
                                        showCloseMarketDiloagbox();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        // Also reached after a normal interrupt, so an interrupt during sleep
                        // shows the exception's message; the isDestroyed check keeps the toast off
                        // a screen that is gone.
                        if (!isDestroyed()) Toast.makeText(FullSangamActivity.this,""+e.getMessage(),Toast.LENGTH_LONG).show();
                    });
                }
            }
        };

        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Stops the poll first, so the dialog is built once and not on every later tick.
        thread.interrupt();
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        AlertDialog dialog;
        final View alertlayout = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton ok_btn = alertlayout.findViewById(R.id.ok_btn);
        alertdialog.setView(alertlayout);
        dialog = alertdialog.create();
        // Only touches outside the dialog are blocked; the OK button leaves the screen.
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

    private boolean checkBalance(String game_point) {
        // The test is strict, so a stake equal to the whole balance is refused: wallet 50 with
        // stake 50 returns false. On success the stake moves from wallet_amount into
        // dumyWalletAmount.
        if(wallet_amount > Integer.parseInt(game_point)){
            wallet_amount = wallet_amount - Integer.parseInt(game_point);
            dumyWalletAmount = dumyWalletAmount + Integer.parseInt(game_point);
            return true;
        }else {
            return false;
        }
    }

    /** Gives back the points that checkBalance took for a bet that was not added. */
    private void releaseBalance(String game_point) {
        // Exact inverse of checkBalance, so calling it once per failed bet brings both fields back
        // to what they were before.
        wallet_amount = wallet_amount + Integer.parseInt(game_point);
        dumyWalletAmount = dumyWalletAmount - Integer.parseInt(game_point);
    }

    private void clearCartData(final int uid, final String gameName) {
        // Uses the same delete call as RemovePlayTmp, but any reply, even a null body, goes on to
        // load the cart and the wallet; on failure neither is loaded.
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),gameName,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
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

    //show All Cart List Data
    private void showCartData(final int uid, final String gameName) {
        // Rebuilds the list from the server each time; it is the only place total_play_amount is
        // set from cart data.
        Call<CartModelList> call = NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid),gameName,Variables.app_id);
        call.enqueue(new Callback<CartModelList>() {
            @Override
            public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                // Clears the old list, which the previous adapter still refers to, before
                // replacing the reference with the server's list.
                cartModelList.clear();
                cartModelList = response.body().getCartModelList();
                int sumPoint = 0;
                for (int i = 0; i < cartModelList.size(); i++) {
                    // Each row's point string must parse as an int. Example: rows "20" and "30"
                    // give 50, and the button reads "SUBMIT BID (50)".
                    sumPoint += Integer.parseInt(cartModelList.get(i).getPoint());
                }
                total_play_amount = sumPoint;
                // A new adapter is built on each reload; passing this activity as listener routes
                // row deletions to MarketCartResponse.
                cartAdapter = new CartSangamAdapter(FullSangamActivity.this,cartModelList,String.valueOf(uid),gameName,FullSangamActivity.this);
                recyclerView.setAdapter(cartAdapter);
                
                if (total_play_amount != 0){
                    submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                }else {
                    submit_btn.setText("SUBMIT BID");
                }
                // Brings the local hold into line with what the server really holds.
                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<CartModelList> call, Throwable t) {

            }
        });
    }
    
    /**
     * The parameter hides the field of the same name; only the field dumyWalletAmount and
     * wallet_amount are changed.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        if (dumyWalletAmount != total_play_amount) {
            // Sets the hold equal to the cart total and returns the difference to the wallet.
            // Example: held 80 after bets of 50 and 30, but the cart sums to 50 because one row
            // was deleted or not stored; rm_point is 30, the wallet gains 30 and the hold becomes
            // 50. A negative difference takes points from the wallet instead.
            int rm_point = dumyWalletAmount - total_play_amount;
            //update wallet
            wallet_amount = wallet_amount + rm_point;
            dumyWalletAmount = dumyWalletAmount - rm_point;
            
        }
    }

    //insert cart data
    private void InsertDataTmpData(String playDate,String game_type, String open_panna, String close_panna,String game_point, int uid,String mrk_id,String gameName) {
        SimpleDateFormat formattime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Only the current time of day goes with the row; the chosen play date is sent separately.
        String strDate = formattime.format(new Date());
        // The cart row id is "cart-" plus the current epoch milliseconds; MarketCartResponse later
        // deletes by this id.
        String cartId = "cart-"+String.valueOf(System.currentTimeMillis());
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid),cartId,mrk_id,"7","Debit","","","",
                open_panna,close_panna,game_type,gameName,"",game_point,playDate,strDate,Variables.app_id
        );

        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // The fields are cleared only on "success". On failure the entry stays so it can
                // be corrected or retried, and its points are given back.
                if(response.body() != null && response.body().getResponse().equals("success")){
                    showCartData(uid,gameName);
                    openpanna.setText("");
                    closepanna.setText("");
                    point.setText("");
                }else {
                    // A reply without "success" adds no row, so the stake checkBalance took is
                    // returned here.
                    releaseBalance(game_point);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // A network failure means no row was added, so the stake is returned too.
                releaseBalance(game_point);
                showFailure(t);
            }
        });
    }

    //show Spinner Play Date
    private void showSpinnerPayDate(String mrk_id) {

        // Local list rebuilt on each tap, so dates from an earlier fetch never pile up in the
        // dialog.
        final List<String> playDateList = new ArrayList<>();

        Call<DateResponse> call = NetworkClient.getmInstance().getApi().getPlayDate(mrk_id);
        call.enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                if (response.body() == null) {
                    // The loader is closed on this null-body path as well as on the success path
                    // below.
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                // Replaces the field with the server's list after clearing the old one.
                playDateModelList = response.body().getPlayDate();
                for (int i = 0; i < playDateModelList.size(); i++) {
                    playDateList.add(playDateModelList.get(i).getDate());
                }
                ArrayAdapter adapter = new ArrayAdapter(FullSangamActivity.this, android.R.layout.simple_spinner_dropdown_item, playDateList);

                dialogBox.CloseLoader();
                AlertDialog.Builder builder = new AlertDialog.Builder(FullSangamActivity.this);
                builder.setTitle(market_names + " Game Date").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        // The chosen date is compared as a dd-MM-yyyy string with today's date, so
                        // the server's date strings must use the same format to match.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String strDate = sdf.format(new Date());
                        if (strDate.equals(playDateList.get(position))){
                            // Picking today's date keeps the type from the Intent; picking any
                            // other date stores "both" in newgame_types.
                            newgame_types = game_types;
                        }else {
                            newgame_types = "both";
                        }

                        // The text set here is what the add button reads as the play date and
                        // checks against the placeholder.
                        play_date.setText(playDateList.get(position));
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
     * Binds the views from activity_full_sangam, so it must run after setContentView.
     */
    private void Inits() {
        play_date = findViewById(R.id.play_date);
        game_type = findViewById(R.id.game_type);
        openpanna = findViewById(R.id.open_panna);
        closepanna = findViewById(R.id.close_panna);
        point = findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);

    }
    @Override
    protected void onStart() {
        // Refreshes the balance each time the screen comes back into view, for example after
        // returning from WalletActivity.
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
        // Goes back and then also calls finish, so the screen is closed in either case.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }
    //get wallet Amount

    private void getWalletAmount(int uid) {
        // Calls made from onCreate, onStart, the menu and the cart flows can overlap; whichever
        // reply arrives last sets wallet_amount.
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The wallet response carries the balance as a numeric string in getResponse(). It
                // replaces wallet_amount, less the local deductions held for the cart.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                // wallet_amount_tv is assigned only in onCreateOptionsMenu, which shows this value
                // when the reply comes first.
                if (wallet_amount_tv != null) {
                    // With the hold subtracted, a server balance of 500 and a hold of 50 shows
                    // "450/-".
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
        // Inflates the menu whose wallet item has a custom action view holding the balance text.
        getMenuInflater().inflate(R.menu.user_wallet_menu,menu);

        View v = MenuItemCompat.getActionView(menu.findItem(R.id.wallet_amount));

        wallet_amount_tv = v.findViewById(R.id.wallet_am);

        // Starts a fresh fetch; until it answers, the line below shows whatever wallet_amount
        // holds now, which may still be 0.
        getWalletAmount(uid);

        wallet_amount_tv.setText(wallet_amount + "/-");
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the balance opens WalletActivity; onStart refreshes the balance on
                // return.
                Intent intent = new Intent(FullSangamActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    @Override
    public void MarketCartResponse(String cart_id, String mrk_id, final String uid, final String game_name) {
        dialogBox.ShowLoader(false,false);
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removePlayTmpByID(cart_id,mrk_id,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // Any reply reloads the cart, and through UpdateDummyWallet that gives the removed
                // row's points back to the wallet; uid arrives as a String and must parse as an
                // int.
                showCartData(Integer.parseInt(uid),game_name);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
