/*
 * Runs the betting screen for the Half Sangam game: the user picks a play date, enters either an
 * open digit with a close panna or a close digit with an open panna, adds a stake, puts each bid
 * into a server-side temporary cart, and then submits the whole cart. Stakes are checked against a
 * local wallet figure. checkBalance moves each accepted stake from wallet_amount into
 * dumyWalletAmount, releaseBalance moves it back when an insert does not happen, and
 * UpdateDummyWallet re-aligns that hold with the cart total that showCartData reads back from the
 * server. All server work goes through Retrofit calls whose callbacks run on the main thread and
 * update the shared fields and views. A background thread polls once a second and shows a blocking
 * dialog once the market time has passed.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Also serves as the MarketCartListener handed to each CartSangamAdapter, so a remove tap in the
 * cart list lands in MarketCartResponse.
 */
public class HalfSangamActivity extends BaseActivity implements MarketCartListener  {
TextView play_date,game_type,wallet_amount_tv;
AutoCompleteTextView openpanna,closepanna;
EditText open_digit,close_digit,point;
MaterialButton add_btn,submit_btn ,btn_change;
Toolbar mToolbar;
/**
 * Selects the active input pair: "odcp" is open digit with close panna, "cdop" is close digit with
 * open panna. btn_change flips it, and the add handler reads it to choose which fields to read and
 * check.
 */
String trigger="odcp";
/**
 * openDateTime and closeDateTime come from the launching intent and must be in "dd-MM-yyyy
 * HH:mm:ss" form for the market poll to parse them; game_types is compared with "both".
 */
String newgame_types,closeDateTime,mrk_id,game_types,openDateTime,market_names;
LinearLayout open_digit_close_panna,close_digit_open_panna;
User user;
RecyclerView recyclerView;
CartSangamAdapter cartAdapter;
List<CartModel> cartModelList;
/**
 * wallet_amount is the spendable balance shown to the user: the server balance less the points
 * held for the cart. total_play_amount is the sum of points in the server cart as last read by
 * showCartData.
 */
int uid,wallet_amount =0,total_play_amount;
Date curDate,openDateTimes,closeDateTimes;
Thread thread;
/**
 * Points currently held back from wallet_amount for bids in the cart; each cart refresh brings it
 * back to total_play_amount.
 */
int dumyWalletAmount =0;
List<PlayDateModel> playDateModelList ;
boolean on_off =true;
int insert_counter =0;
/**
 * Valid panna values from the server; while it is empty, before getAllNumbers replies, every panna
 * entry is rejected by isDigitExist.
 */
List<NumbersModel> numbersModelList ;

/**
 * Display values for the two panna dropdowns; it is the same list object the adapter in onCreate
 * wraps.
 */
List<Object> numbers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be found before the listeners and adapters below are attached to them.
        Inits();
        // The lists are created before the network calls start, because those callbacks write into
        // them.
        cartModelList = new ArrayList<>();
        numbersModelList = new ArrayList<>();
        numbers = new ArrayList<>();
        playDateModelList = new ArrayList<>();
        total_play_amount =0;
        closeDateTimes = new Date();
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        curDate = new Date();
        openDateTimes = new Date();
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        newgame_types = game_types;
        market_names = getIntent().getStringExtra("market_name");
        // Both extras must be present, because toUpperCase on a missing one throws.
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");
        // Empties this user's half-sangam temp cart on the server first, so bids left from an
        // earlier visit are not counted; its reply then loads the cart and the wallet.
        clearCartData(uid,"halfSangam");
        getWalletAmount(uid);
        getAllNumbers();
        // Starts the market poll; onDestroy interrupts this thread, so it has to be created here
        // before any destroy can happen.
        checkMarketStatus(openDateTime,closeDateTime,game_types);
        // One adapter feeds both panna fields. It wraps the numbers list, which AddNumberList
        // fills when the server reply arrives.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(HalfSangamActivity.this,
                android.R.layout.simple_list_item_1, numbers);
        openpanna.setAdapter(adapter);
        closepanna.setAdapter(adapter);
        // select play date
        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()){
                    // The loader shown here is closed by the reply handling in showSpinnerPayDate.
                    dialogBox.ShowLoader(false,false);
                    showSpinnerPayDate(mrk_id);
                }else {
                    showNoNetworkConnection();
                }

            }
        });

        // change layout
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes; text typed into the hidden pair stays in place but is
                // ignored by the add handler.
                if (trigger.equals("odcp")){
                    trigger ="cdop";
                    open_digit_close_panna.setVisibility(View.GONE);
                    close_digit_open_panna.setVisibility(View.VISIBLE);

                }else {
                    trigger ="odcp";
                    open_digit_close_panna.setVisibility(View.VISIBLE);
                    close_digit_open_panna.setVisibility(View.GONE);
                }
            }
        });
        // add data to cart
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String op,cp,od,cd,pn="";
                String play_date_get=play_date.getText().toString();

                // Only the two fields of the active pair are read, and the other two are sent as
                // empty strings. For example, in "odcp" mode with open digit 5 and close panna
                // 123, the insert carries od "5", cd "", op "", cp "123".
                if (trigger.equals("odcp")){
                    od=open_digit.getText().toString();
                    cp=closepanna.getText().toString();
                    op="";
                    cd="";

                }else {
                    cd=close_digit.getText().toString();
                    op=openpanna.getText().toString();
                    od="";
                    cp="";

                }
                pn=point.getText().toString();
                if (trigger.equals("odcp")){
                        // The date view still reads "SELECT DATE" until a date is picked in the
                        // dialog from showSpinnerPayDate.
                        if (play_date_get.equals("SELECT DATE")){
                            dialogBox.ShowDialogBox("Please Selete Date", "error");
                            return;
                        }
                        if(od.equals("")){
                            open_digit.setError("Open Digit Required !");
                            open_digit.requestFocus();
                            open_digit.setFocusable(true);
                            return;
                        }
                        if(cp.equals("")){
                            closepanna.setError("Close Panna Required !");
                            closepanna.requestFocus();
                            closepanna.setFocusable(true);
                            return;
                        }
                        if(pn.equals("")){
                            point.setError("Point Required !");
                            point.requestFocus();
                            point.setFocusable(true);
                            return;
                        }
                        // checkBalance already subtracts the stake from wallet_amount when it
                        // passes, so a later check that stops the insert gives it back.
                        if (checkBalance(pn)){
                            if (isInternetConnction()){
                                // check digit exist or not
                                if (isDigitExist(cp)){
                                    // The minimum stake is 10, and this test runs after
                                    // checkBalance has already reserved the stake. A stake of 5
                                    // against a balance of 100 is held first and then released
                                    // here.
                                    if(Integer.parseInt(pn)>=10){
                                        dialogBox.ShowLoader(false,false);
                                        // The loader is closed in InsertDataTmpData's response
                                        // handler.
                                        InsertDataTmpData(play_date_get,"Half Sangam",od,cd,op,cp,pn,uid,mrk_id,"halfSangam");
                                    }else {
                                        releaseBalance(pn);
                                        point.setError("Minimum 10 Rs Play !");
                                        point.requestFocus();
                                        point.setFocusable(true);
                                    }
                                }else {
                                    releaseBalance(pn);
                                    closepanna.setError("Invalid Close Panna! Please Correct !");
                                    closepanna.requestFocus();
                                    closepanna.setFocusable(true);
                                }

                            }else {
                                releaseBalance(pn);
                                showNoNetworkConnection();
                            }
                        }else {
                            // A failed checkBalance reserved nothing, so nothing is released on
                            // this path.
                            dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                        }
                }else {
                    // Mirrors the branch above with the roles swapped: the close digit and the
                    // open panna are required, and the open panna is the value checked against the
                    // server list.
                    if (play_date_get.equals("SELECT DATE")){
                        dialogBox.ShowDialogBox("Please Select Date", "error");
                        return;
                    }

                    if(cd.equals("")){
                        close_digit.setError("Close Digit Required !");
                        close_digit.requestFocus();
                        close_digit.setFocusable(true);
                        return;
                    }
                    if(op.equals("")){
                        openpanna.setError("Open Panna Required !");
                        openpanna.requestFocus();
                        openpanna.setFocusable(true);
                        return;
                    }
                    if(pn.equals("")){
                        point.setError("Point Required !");
                        point.requestFocus();
                        point.setFocusable(true);
                        return;
                    }
                    if (checkBalance(pn)){
                        if (isInternetConnction()){
                            // check panna exist or not
                            if (isDigitExist(op)){
                                if(Integer.parseInt(pn)>=10){
                                    dialogBox.ShowLoader(false,false);
                                    InsertDataTmpData(play_date_get,"Half Sangam",od,cd,op,cp,pn,uid,mrk_id,"halfSangam");
                                }else {
                                    releaseBalance(pn);
                                    point.setError("Minimum 10 Rs Play !");
                                    point.requestFocus();
                                    point.setFocusable(true);
                                }
                            }else {
                                releaseBalance(pn);
                                openpanna.setError("Invalid Open Panna! Please Correct !");
                                openpanna.requestFocus();
                                openpanna.setFocusable(true);
                            }

                        }else {
                            releaseBalance(pn);
                            showNoNetworkConnection();
                        }
                    }else {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                    }
                }
            }

        });

        // submit bid on server
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // total_play_amount is set only by showCartData, so a server cart that reads back
                // empty blocks the submit.
                if (total_play_amount!=0){
                    if (isInternetConnction()){
                        dialogBox.ShowLoader(false,false);
                        // The loader is closed in PlayGames' response handler.
                        PlayGames(uid,"halfSangam");
                    }else {
                        showNoNetworkConnection();
                    }
                }else {
                    dialogBox.ShowDialogBox("Please Play Games!", "error");
                }
            }
        });
    }
// play games on server
    private void PlayGames(final int uid, final String halfSangam) {
        // Commits the cart on the server first, and only a "success" reply leads RemovePlayTmp to
        // empty the temp cart, so the two steps run strictly in that order. Any other reply just
        // closes the loader and leaves the cart as it was.
        NetworkClient.getmInstance().getApi()
                .updatePointtableFinal(String.valueOf(uid),halfSangam,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            RemovePlayTmp(uid,halfSangam);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        Log.d("msg",""+t.getMessage());
                        showFailure(t);
                    }
                });
    }
    // check digit exist or not
    private boolean isDigitExist(String panna) {
        // A linear search by text equality that stops at the first match. With an empty list the
        // loop never runs and the result is false.
        boolean status =false;
        for(int i=0;i<numbersModelList.size();i++){
            if (numbersModelList.get(i).getNum().equals(panna)){
                status =true;
                break;
            }else {
                status =false;
            }
        }
        return status;
    }

    // get all numbers
    private void getAllNumbers() {
        // Loads the valid panna values; a null body or a failure leaves both lists empty, and
        // every panna is then refused.
        NetworkClient.getmInstance().getApi()
                .getAllPannaNumbers()
                .enqueue(new Callback<NumberResponse>() {
                    @Override
                    public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // The field takes the server list itself, and AddNumberList sorts that
                        // list in place, so numbersModelList ends up sorted too.
                        numbersModelList = response.body().getNumbers();
                        AddNumberList(numbersModelList);
                    }

                    @Override
                    public void onFailure(Call<NumberResponse> call, Throwable t) {

                    }
                });
    }
    // add all numbers
    private void AddNumberList(List<NumbersModel> numbers_get_server) {
        //sort my list in ascending order
        Collections.sort(numbers_get_server, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel o1, NumbersModel o2) {
                return (o1.getNum()).compareTo(o2.getNum());
            }
        });
        if(numbers_get_server.size()>0){
            for (int i=0;i<numbers_get_server.size();i++){
                // Appends each value in sorted order to the list the panna adapter wraps.
                numbers.add(numbers_get_server.get(i).getNum());
            }
        }
    }

    // remove plays from temp
    private void RemovePlayTmp(final int uid, final String halfSangam) {
        // Runs only after a successful final submit. On a "success" reply it resets the inputs and
        // the local hold, then reloads the cart and the wallet.
        NetworkClient.getmInstance().getApi()
                .removeAllTmpPlayData(String.valueOf(uid),halfSangam,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            open_digit.setText("");
                            close_digit.setText("");
                            openpanna.setText("");
                            closepanna.setText("");
                            point.setText("");
                            // Zeroing the hold before getWalletAmount makes the refreshed wallet
                            // equal the server balance, with no local hold subtracted.
                            total_play_amount =0;
                            dumyWalletAmount =0;
                            dialogBox.ShowDialogBox("Congratulation ! Game Successfully Play", "success");
                            // If the cart reads back empty, UpdateDummyWallet finds 0 against 0
                            // and changes nothing.
                            showCartData(uid,halfSangam);
                            getWalletAmount(uid);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The bids were placed already: nothing is held any more, and the cart is
                        // not to be submitted again.
                        total_play_amount =0;
                        dumyWalletAmount =0;
                        showFailure(t);
                    }
                });
    }
    // check market status
    private void checkMarketStatus(final String open, final String close, final String game_type) {
        // The formatter is used only inside the runOnUiThread runnable, so only the main thread
        // touches it.
        final SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    // Loops once a second until interrupted. On an interrupt, sleep throws
                    // InterruptedException, the outer catch swallows it, and the thread ends.
                    while (!isInterrupted()) {
                        sleep(1000);
                        // The check and any dialog run on the main thread, because they touch
                        // activity fields and views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String ctime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    // The current time is formatted and parsed back, so it has
                                    // whole-second precision like the market times. If a parse
                                    // fails, the date fields keep their earlier values, which
                                    // start as the creation time.
                                    curDate =formatter.parse(ctime);
                                    openDateTimes = formatter.parse(open);
                                    closeDateTimes = formatter.parse(close);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // For "both" the market counts as closed once the open time has
                                // passed; any other type waits for the close time. For example,
                                // with open 10:00:00, close 12:00:00, type "both" and now
                                // 10:00:01, the dialog opens.
                                if(game_type.equals("both")){
                                    // open market
                                    if(curDate.getTime()>openDateTimes.getTime()){
                                        //show dialog
                                        showCloseMarketDiloagbox();
                                    }
                                }else{
                                    // close market
                                    if(curDate.getTime()>closeDateTimes.getTime()){
                                        //show dialog
                                        showCloseMarketDiloagbox();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        };
        thread.start();
    }
    private void showCloseMarketDiloagbox() {
        // Interrupting first makes the loop post no further checks.
        thread.interrupt();
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View mview = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton close_btn =  mview.findViewById(R.id.ok_btn);

        alert.setView(mview);
        final AlertDialog alertDialog = alert.create();
        // Touching outside does not dismiss the dialog; its button leaves the screen.
        alertDialog.setCanceledOnTouchOutside(false);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        alertDialog.show();
    }

    private boolean checkBalance(String pn) {
        boolean status =false;

            // The stake must be strictly less than the balance. With 100 available, a stake of 100
            // fails, while 99 passes, leaving 1 in the wallet and adding 99 to the hold. pn must
            // parse as an int, or parseInt throws.
            if(wallet_amount>Integer.parseInt(pn)){
                status =true;
                wallet_amount = wallet_amount - Integer.parseInt(pn);
                dumyWalletAmount = dumyWalletAmount + Integer.parseInt(pn);
            }

        return status;
    }

    /** Gives back the points that checkBalance held for a stake that was not added. */
    private void releaseBalance(String pn) {
        // The exact inverse of checkBalance's update. Callers must pass the same pn string that
        // checkBalance accepted, or the hold and the wallet stay apart until the next
        // UpdateDummyWallet.
        wallet_amount = wallet_amount + Integer.parseInt(pn);
        dumyWalletAmount = dumyWalletAmount - Integer.parseInt(pn);
    }

    /**
     * Called from onCreate. The reply refreshes the cart and the wallet whatever the body holds;
     * on failure nothing is loaded until a later refresh.
     */
    private void clearCartData(final int uid, final String halfSangam) {
        NetworkClient.getmInstance().getApi()
                .removeAllTmpPlayData(String.valueOf(uid),halfSangam,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        showCartData(uid,halfSangam);
                        getWalletAmount(uid);
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                    }
                });

    }

    private void showCartData(final int uid, final String halfSangam) {
        NetworkClient.getmInstance().getApi()
                .getTmpPointTableData(String.valueOf(uid),halfSangam,Variables.app_id)
                .enqueue(new Callback<CartModelList>() {
                    @Override
                    public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // clear empties the old list object, which the previous adapter still
                        // holds, and the field then takes the server's list.
                        cartModelList.clear();
                        cartModelList= response.body().getCartModelList();
                        total_play_amount =0;
                        // Sums each bid's point text as an int. For example, bids of "20" and "50"
                        // give 70, and the button reads "SUBMIT BID (70)".
                        for(int i=0;i<cartModelList.size();i++){
                            total_play_amount = total_play_amount+Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        // A new adapter is built on each refresh with this activity as its
                        // listener, so remove taps always reach MarketCartResponse.
                        cartAdapter = new CartSangamAdapter(HalfSangamActivity.this,cartModelList,String.valueOf(uid),halfSangam,HalfSangamActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                        if (total_play_amount!=0){
                            String submit_text ="SUBMIT BID ("+total_play_amount+")";
                            submit_btn.setText(submit_text);
                        }else {
                            submit_btn.setText("SUBMIT BID");
                        }
                        // Brings the local hold in line with the server's cart total.
                        UpdateDummyWallet(total_play_amount);
                    }
                    @Override
                    public void onFailure(Call<CartModelList> call, Throwable t) {
                    }
                });
    }

    private void UpdateDummyWallet(int total_play_amount) {
        // Moves the gap between the local hold and the server cart total into the wallet. With a
        // hold of 50 and a cart of 30, the gap is 20: the wallet gains 20 and the hold becomes 30.
        // With a hold of 0 and a cart of 40, the gap is -40: the wallet loses 40 and the hold
        // becomes 40.
        if(dumyWalletAmount!=total_play_amount){
            int amount_minus =dumyWalletAmount-total_play_amount;
            wallet_amount =wallet_amount+amount_minus;
            dumyWalletAmount=dumyWalletAmount-amount_minus;
        }
    }

    private void InsertDataTmpData(String play_date_get, String game_type, final String od, final String cd, String op, String cp, String pn, final int uid, String mrk_id,final String halfSangam) {
        // The order id comes from the current milliseconds, so two inserts in the same millisecond
        // get the same id.
        String order_id= "cart-"+String.valueOf(System.currentTimeMillis());
        // Only the time of day is sent here; the date travels separately as play_date_get.
        String ctime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        // The argument order must match the API method's parameters; od, cd, op and cp arrive with
        // the inactive pair set to empty.
        NetworkClient.getmInstance().getApi()
                .InsertPointTableData(String.valueOf(uid),
                        order_id,mrk_id,"6","Debit","",
                        od,cd,op,cp,game_type,halfSangam,"",
                        pn,play_date_get,ctime,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The cart and the inputs change only on "success"; otherwise the points
                        // reserved by checkBalance are given back.
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            // Reloading the cart also re-aligns the hold through
                            // UpdateDummyWallet.
                            showCartData(uid,halfSangam);
                            open_digit.setText("");
                            close_digit.setText("");
                            openpanna.setText("");
                            closepanna.setText("");
                            point.setText("");
                        }else {
                            releaseBalance(pn);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        releaseBalance(pn);
                        showFailure(t);
                    }
                });
    }
// select play date
    private void showSpinnerPayDate(String mrk_id) {
        // 1. getting market id
        // 2. show all dates
        final List<String> playDateList=new ArrayList<>();
        // The date list is created anew on each call, so each opening of the dialog shows only the
        // dates from the latest reply.
        NetworkClient.getmInstance().getApi()
                .getPlayDate(mrk_id)
                .enqueue(new Callback<DateResponse>() {
                    @Override
                    public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                        if (response.body() == null) {
                            dialogBox.CloseLoader();
                            return;
                        }
                        playDateModelList.clear();
                        playDateModelList = response.body().getPlayDate();
                        for (int i=0;i<playDateModelList.size();i++){
                            playDateList.add(playDateModelList.get(i).getDate());
                        }
                        final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(HalfSangamActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, playDateList);

                        // Closes the loader shown by the play_date click before the dialog opens.
                        dialogBox.CloseLoader();
                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(HalfSangamActivity.this);
                        builderSingle.setTitle(market_names+" Game Date");

                        builderSingle.setAdapter(stringArrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Today's date in dd-MM-yyyy form is compared as text with the
                                // picked entry. A match keeps the market's game type; any other
                                // date sets "both".
                                SimpleDateFormat ctime = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                String date =ctime.format(new Date());

                                if (date.equals(playDateList.get(which))){
                                    newgame_types =game_types;
                                }else {
                                    newgame_types ="both";
                                }
                                // The chosen text becomes the date sent with each bid and clears
                                // the "SELECT DATE" check in the add handler.
                                play_date.setText(playDateList.get(which));
                                dialog.dismiss();
                            }
                        });
                        builderSingle.create().show();
                    }
                    @Override
                    public void onFailure(Call<DateResponse> call, Throwable t) {
                        showFailure(t);
                    }
                });

    }



    private void Inits() {
        // Must run after setContentView, because findViewById finds nothing before a layout is
        // set.
        play_date = findViewById(R.id.play_date);
        game_type = findViewById(R.id.game_type);
        openpanna = findViewById(R.id.open_panna);
        closepanna = findViewById(R.id.close_panna);
        open_digit = findViewById(R.id.open_digit);
        close_digit = findViewById(R.id.close_digit);
        point = findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);
        open_digit_close_panna = findViewById(R.id.open_digit_close_panna);
        close_digit_open_panna = findViewById(R.id.close_digit_open_panna);
        btn_change = findViewById(R.id.btn_change);
    }


    @Override
    protected void onStart() {
        // Refreshes the balance each time the screen becomes visible, for example on return from
        // WalletActivity; the result still has the local hold subtracted.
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
        // Up navigation behaves like Back, and finish is called as well.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The server sends the balance as a string in the response field. It replaces wallet_amount,
     * less the points reserved locally for the cart.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi()
                .getWalletAmount(uid,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // For example, a server value of "500" with 60 points held gives 440. A
                        // non-numeric response makes parseInt throw.
                        wallet_amount = Integer.parseInt(response.body().getResponse())-dumyWalletAmount;
                        // wallet_amount_tv is assigned only in onCreateOptionsMenu, which shows
                        // this value when the reply comes first.
                        if (wallet_amount_tv != null) {
                            wallet_amount_tv.setText(wallet_amount+"/-");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {

                    }
                });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        MenuItem item = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(item);
        // From here on, getWalletAmount replies also update this view.
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        // 1. getting wallet amount
        getWalletAmount(uid);
        // Shows whatever wallet_amount holds now, possibly 0 before any reply; the request above
        // overwrites it when it returns.
        wallet_amount_tv.setText(wallet_amount+"/-");
        // open wallet page
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coming back from the wallet screen triggers onStart, which fetches the balance
                // again.
                Intent intent =new Intent(HalfSangamActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }

    // remove one play from cart
    @Override
    public void MarketCartResponse(String id, String mrk_id, final String uid, final String game_name) {
        dialogBox.ShowLoader(true,true);
        NetworkClient.getmInstance().getApi()
                .removePlayTmpByID(id,mrk_id,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The adapter hands back uid as text, so it is parsed back to an int here.
                        showCartData(Integer.parseInt(uid),game_name);
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        showFailure(t);
                    }
                });
    }
}
