/*
 * A betting screen for the double panna game. The user picks a play date and a session, types a
 * number from a list fetched from the server, and enters points; each bid is stored on the server
 * as a temporary cart row, and a submit turns the whole cart into placed bids. Points are tracked
 * locally in two counters: wallet_amount (what can still be bid) and dumyWalletAmount (what the
 * cart holds). checkBalance, releaseBalance, UpdateDummyWallet and getWalletAmount keep the two in
 * step. Every server call is an asynchronous Retrofit request whose callbacks chain: change the
 * cart, reload it, then square the counters.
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
 * Implements MarketCartListener so the CartAdapter built in showCartData can report a removed row
 * back through MarketCartResponse.
 */
public class DublePannaActivity extends BaseActivity implements MarketCartListener {

    //    Initialising Of Variables
    TextView play_date,game_type;
    /**
     * Holds the typed double panna number; Inits binds it to R.id.double_panna.
     */
    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn,submit_btn;

    RecyclerView recyclerView;
    List<CartModel> cartModelList;
    CartAdapter cartAdapter;
    String mrk_id;
    String openDateTime;
    String closeDateTime;
    /**
     * game_types is the session setting from the Intent ("both" or another value); newgame_types
     * is what the game type picker offers, and it is reset whenever a date is chosen.
     */
    String game_types,newgame_types;
    int uid;
    String market_names;
    User user;
    Toolbar mToolbar;
    Thread thread;

    /**
     * Server balance minus the points held by the cart, so it is the amount still available for
     * new bids.
     */
    int wallet_amount=0;
//    Date
    Date curDate = new Date();
    /**
     * Filled on each tick of checkMarketStatus; until a parse succeeds they keep the time the
     * activity was created.
     */
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();

    TextView wallet_amount_tv;
    /**
     * Points reserved by checkBalance for bids that are in the cart but not yet submitted.
     */
    int dumyWalletAmount=0;
    /**
     * Sum of the cart's points from the last showCartData reply; zero makes the submit button
     * refuse.
     */
    int total_play_amount = 0;

    boolean on_off = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duble_panna);

        recyclerView=findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The views must be bound before any listener below is attached to them.
        Inits();

        // Placeholder only; each showCartData reply replaces this list with the server's.
        cartModelList = new ArrayList<>();

        // uid comes from the stored user and is sent with every cart and wallet call.
        user = SharedPrefrense.getmInstance(this).getUser();
        uid=user.getUr_id();
        mrk_id=getIntent().getStringExtra("mrk_id");
        openDateTime=getIntent().getStringExtra("openDateTime");
        closeDateTime=getIntent().getStringExtra("closeDateTime");
        game_types=getIntent().getStringExtra("game_types");
        // Starts equal to the Intent value so the picker works before any date is chosen.
        newgame_types = game_types;
        market_names=getIntent().getStringExtra("market_name");
        // Both the market_name and gameName extras must be present, since toUpperCase is called on
        // them directly.
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");

        // Deletes any cart rows left over for this user and game; its callback then reloads the
        // cart and the wallet, so the screen starts from the server's state.
        clearCartData(uid,"doublePanna");
        getWalletAmount(uid);

        // Starts the once-a-second poll that closes the screen once the market cutoff has passed.
        checkMarketStatus(openDateTime,closeDateTime,game_types);

        // Asynchronous: the numbers list passed to the adapter below is filled only when this
        // reply arrives.
        getDoublePannaNumbers();

        ArrayAdapter adapter = new ArrayAdapter<>(DublePannaActivity.this, android.R.layout.simple_list_item_1, numbers);
        single_digit.setAdapter(adapter);

        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] items;
                // A "both" setting offers both sessions; any other value offers only Close. For
                // example, today's date combined with a non-"both" market setting gives just
                // Close.
                if(newgame_types.equals("both"))
                {
                    items = new String[]{"Open", "Close"};
                }
                else {
                    items = new String[]{"Close"};
                }

                ArrayAdapter adapter = new ArrayAdapter(DublePannaActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                new AlertDialog.Builder(DublePannaActivity.this).setTitle(market_names+" Game Type").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The chosen label is later sent as the bid's game type by
                        // InsertDataTmpData.
                        game_type.setText(items[item]);
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isInternetConnction())
                {
                    // showSpinnerPayDate closes this loader in its success path.
                    dialogBox.ShowLoader(false,false);
                    showSpinnerPayDate(mrk_id);
                }
                else
                {
                    showNoNetworkConnection();
                }
            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String play_dates = play_date.getText().toString();
                String game_types = game_type.getText().toString();
                String double_panna = single_digit.getText().toString();
                String points = point.getText().toString();

                if (play_dates.equals("SELECT DATE")) {
                    dialogBox.ShowDialogBox("Please Select Date","error");

                } else if (game_types.equals("SELECT GAME TYPE")) {
                    dialogBox.ShowDialogBox("Please Select Game Type","error");
                } else if (double_panna.equals("")) {
                    single_digit.setError("Double Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);

                } else if (points.equals("")) {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);

                } else {
                    // checkBalance reserves the points first, so each refusal below must call
                    // releaseBalance. For example, with a wallet of 100 and a bid of 5, the check
                    // passes (95 and 5), the minimum check then refuses, and the release gives
                    // back 100 and 0. Points are parsed with Integer.parseInt, so the field must
                    // hold digits only.
                    if(checkBalance(points)) {
                        if (isInternetConnction()) {
                            if (Integer.parseInt(points) >= 10) {

                                // Only a number from the server's list is accepted.
                                if(isDigitExist(double_panna))
                                {
                                    dialogBox.ShowLoader(false,false);
                                    // The loader is closed in InsertDataTmpData's callback, and
                                    // that callback also gives the reservation back if the insert
                                    // fails.
                                    InsertDataTmpData(play_dates, game_types, double_panna, points, uid, mrk_id,"doublePanna");
                                }
                                else
                                {
                                    releaseBalance(points);
                                    single_digit.setError("Invalid Double Panna !");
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
                    }
                    else
                    {
                        // checkBalance reserved nothing in this branch, so there is nothing to
                        // release.
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                    }
                }

            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero means the last cart reload found no rows.
                if(total_play_amount!=0)
                {
                    if(isInternetConnction())
                    {
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid , "doublePanna");
                    }
                    else
                    {
                        showNoNetworkConnection();
                    }
                }
                else
                {
                    dialogBox.ShowDialogBox("Please Play Games !","error");
                }
            }
        });
    }

    /**
     * Linear scan with exact string equality; until getDoublePannaNumbers has replied, the list is
     * empty and every number is refused.
     */
    private boolean isDigitExist(String double_panna) {

        for (int i=0;i<numbersModelList.size();i++)
        {
            if(numbersModelList.get(i).getNum().equals(double_panna))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * numbersModelList is replaced by the server reply; numbers holds only the number strings for
     * the dropdown.
     */
    List<NumbersModel> numbersModelList=new ArrayList<>();
    List<Object> numbers=new ArrayList<>();

    /**
     * Requests the list keyed "double_panna_no". An empty reply or a failure leaves both lists as
     * they are.
     */
    private void getDoublePannaNumbers() {

        Call<NumberResponse> call = NetworkClient.getmInstance().getApi().getAllNumbers("double_panna_no");
        call.enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // clear empties the old list object; the reference is then pointed at the reply's
                // list.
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
     * Sorts the server list in place by plain string order, then copies each number string into
     * numbers. For example, "120", "112", "100" becomes "100", "112", "120"; because the
     * comparison is on strings, not values, "99" would sort after "100".
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {

        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel item, NumbersModel t1) {
                String s1 = item.getNum();
                String s2 = t1.getNum();
                return s1.compareTo(s2);
            }
        });

        // Appends without clearing; getDoublePannaNumbers is called once, from onCreate.
        if(numbersModelList.size()>0)
        {
            for (int i=0;i<numbersModelList.size();i++)
            {
                numbers.add(numbersModelList.get(i).getNum());
            }
        }
    }

    /**
     * Asks the server to turn this user's cart rows for the game into final point table entries.
     * Only a "success" reply goes on to RemovePlayTmp; any other reply just closes the loader and
     * leaves the cart and counters as they are.
     */
    private void PlayGames(int uid, String game_name) {

        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid),game_name,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success"))
                {
                    RemovePlayTmp(uid,game_name);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                Log.d("msg",""+t.getMessage());
                showFailure(t);
            }
        });
    }

    List<PlayDateModel> playDateModelList =new ArrayList<>();

    /**
     * Fetches the market's play dates and shows them in a picker. playDateList is new on each
     * call, so repeated taps do not pile up old dates.
     */
    private void showSpinnerPayDate(String mrk_id) {
        List<Object> playDateList = new ArrayList<>();

        Call<DateResponse> call = NetworkClient.getmInstance().getApi().getPlayDate(mrk_id);
        call.enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                // The loader is closed on an empty reply too, so the screen is not left blocked.
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                playDateModelList= response.body().getPlayDate();

                for (int i = 0; i< playDateModelList.size(); i++)
                {
                    playDateList.add(playDateModelList.get(i).getDate());
                }

                ArrayAdapter adapter = new ArrayAdapter(DublePannaActivity.this, android.R.layout.simple_spinner_dropdown_item, playDateList);
                dialogBox.CloseLoader();
                new AlertDialog.Builder(DublePannaActivity.this).setTitle(market_names +" Game Date").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // The chosen string is compared with today in dd-MM-yyyy, so the server's
                        // dates match only in that same format. Today's date keeps the Intent's
                        // session setting; any other date offers both sessions.
                        String todaysDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                        if(todaysDate.equals(playDateList.get(item)))
                        {
                            newgame_types = game_types;
                        }
                        else
                        {
                            newgame_types = "both";
                        }

                        play_date.setText((CharSequence) playDateList.get(item));
                        // Resets the game type so a session picked for another date cannot carry
                        // over; the add button will ask for a new pick.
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
     * Runs after a successful submit: it deletes the cart rows, zeroes both counters, clears the
     * inputs, shows the success message, then reloads the now-empty cart and the wallet from the
     * server.
     */
    private void RemovePlayTmp(int uid, String game_name) {

        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),game_name,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                if(response.body() != null && response.body().getResponse().equals("success"))
                {
                    // Zeroing dumyWalletAmount here means the wallet reload below subtracts
                    // nothing more from the server balance.
                    total_play_amount=0;
                    dumyWalletAmount=0;
                    single_digit.setText("");
                    point.setText("");
                    dialogBox.ShowDialogBox("Congratulation ! Game Successful Play","success");
                    showCartData(uid,game_name);
                    getWalletAmount(uid);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // The bids were placed already: nothing is held any more, and the cart is not to be
                // submitted again.
                total_play_amount=0;
                dumyWalletAmount=0;
                showFailure(t);
            }
        });
    }


    /**
     * A background thread wakes every second and posts a check to the UI thread. The check parses
     * the current time and the two Intent strings, then compares now against the open time for a
     * "both" market, or against the close time otherwise. Interrupting the thread during its sleep
     * ends the loop through the catch, which shows the exception message unless the activity is
     * destroyed.
     */
    private void checkMarketStatus(String openDateTime,String closeDateTime,String game_types) {


        // Shared by the posted runnables, which all run on the UI thread, so parse is not called
        // from two threads at once.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        thread=new Thread()
        {
            @Override
            public void run() {
                try {
                    while(!isInterrupted())
                    {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The current time is formatted and then parsed back, which cuts
                                // it to whole seconds, the same precision as the market strings.
                                String curTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate = formatter.parse(curTime);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);

                                } catch (ParseException e) {
                                    // On a parse failure the fields keep their earlier values. On
                                    // the first tick those are the creation time, which is already
                                    // past, so the market is treated as closed.
                                    e.printStackTrace();
                                }

                                if(game_types.equals("both"))
                                {
                                    // For example, with an open time of 10:00:00, the tick at
                                    // 10:00:01 shows the closed-market dialog.
                                    if (curDate.getTime() > openDateTimes.getTime())
                                    {
                                        showCloseMarketDiloagbox();
                                    }
                                }
                                else
                                {
                                    if (curDate.getTime() > closeDateTimes.getTime())
                                    {
                                        showCloseMarketDiloagbox();
                                    }
                                }

                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(DublePannaActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Stops the poll so later ticks do not stack more dialogs.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.warning_market_close,null);

        MaterialButton ok_btn = view.findViewById(R.id.ok_btn);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be dismissed by tapping outside it; its OK button leaves the screen.
        dialog.setCanceledOnTouchOutside(false);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        dialog.show();
    }

    //    Point Validation
    private boolean checkBalance(String play_amount)
    {
        // Reserves the bid locally. The wallet must be strictly greater than the bid, so a 100
        // wallet cannot place a 100 bid. On success the amount moves from wallet_amount into
        // dumyWalletAmount before the server has accepted anything: wallet 100 and bid 30 give
        // wallet 70 and dummy 30. This runs before the minimum and number checks, which give the
        // amount back (releaseBalance) when they refuse the bid, and UpdateDummyWallet squares the
        // totals on the next cart reload.
        if(wallet_amount>Integer.parseInt(play_amount))
        {
            // The same string is parsed three times, so it must be numeric for each of these
            // calls.
            wallet_amount-=Integer.parseInt(play_amount);
            dumyWalletAmount+=Integer.parseInt(play_amount);
            return true;
        }
        else
        {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String play_amount)
    {
        // For example, a wallet of 70 and a dummy of 30, releasing 30, returns to 100 and 0.
        wallet_amount+=Integer.parseInt(play_amount);
        dumyWalletAmount-=Integer.parseInt(play_amount);
    }

    /**
     * Reloads the cart and wallet on any reply, success or not; a failure does nothing, leaving
     * the empty starting cart.
     */
    private void clearCartData(int uid, String game) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),game,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                showCartData(uid,game);
                getWalletAmount(uid);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces the cart with the server's rows, sums their point strings (each must parse as an
     * int), builds a new adapter, updates the submit label, then reconciles the local counters
     * against that sum.
     */
    private void showCartData(int uid, String game) {
        Call<CartModelList> call = NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid),game,Variables.app_id);
        call.enqueue(new Callback<CartModelList>() {
            @Override
            public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                cartModelList.clear();
                cartModelList =  response.body().getCartModelList();
                total_play_amount = 0;
                for(int i = 0; i< cartModelList.size(); i++)
                {
                    total_play_amount+= Integer.parseInt(cartModelList.get(i).getPoint());
                }
                // Passing this activity as the listener routes row deletions back to
                // MarketCartResponse.
                cartAdapter = new CartAdapter(DublePannaActivity.this, cartModelList, String.valueOf(uid),  "doublePanna",DublePannaActivity.this);
                recyclerView.setAdapter(cartAdapter);

                if(total_play_amount!=0)
                {
                    submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                }
                else
                {
                    submit_btn.setText("SUBMIT BID");
                }

                // Squares the reserved points with what the server actually holds in the cart.
                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<CartModelList> call, Throwable t) {

            }
        });

    }

    /**
     * Moves any difference between the reserved points and the cart total back into the wallet.
     * For example, dummy 50 and cart 30 give a diff of 20, so the wallet gains 20 and the dummy
     * becomes 30. Dummy 0 and cart 40 give a diff of -40, so the wallet loses 40 and the dummy
     * becomes 40.
     */
    private void UpdateDummyWallet(int total_play_amount)
    {
        if(dumyWalletAmount!=total_play_amount)
        {
            int diff = dumyWalletAmount-total_play_amount;
            wallet_amount+=diff;
            dumyWalletAmount-=diff;

        }
    }

    /**
     * Sends one bid as a "Debit" cart row with the number, points, date, session and current time.
     * A "success" reply reloads the cart and clears the inputs; any other reply or a failure gives
     * back the points checkBalance reserved.
     */
    private void InsertDataTmpData(String play_date, String game_type,String double_panna,
                                   String points,int uid,String mrk_id,String game_name) {

        // The cart name is made unique per millisecond from the current time.
        String cName = "cart-"+String.valueOf(System.currentTimeMillis());
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String crtTime = simpleDataFormat.format(new Date());

        Call<ResultResponse> call = NetworkClient.getmInstance().getApi()
                .InsertPointTableData(String.valueOf(uid) ,cName,mrk_id,"4",
                "Debit",double_panna,"","","","",game_type,game_name,"",
                        points,play_date,crtTime,Variables.app_id);

        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success"))
                {
                    // The reload's UpdateDummyWallet squares the reservation against the server
                    // total.
                    showCartData(uid,"doublePanna");
                    single_digit.setText("");
                    point.setText("");
                }
                else
                {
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

    /**
     * Binds the screen's views; single_digit is the double panna input.
     */
    private void Inits() {

        play_date=findViewById(R.id.play_date);
        game_type=findViewById(R.id.game_type);
        single_digit=findViewById(R.id.double_panna);
        point=findViewById(R.id.point);
        add_btn=findViewById(R.id.btn_add);
        submit_btn=findViewById(R.id.btn_submit);
    }

    @Override
    protected void onStart() {
        // Refreshes the balance each time the screen returns, for example after WalletActivity;
        // uid is already set by onCreate.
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
     * Sets wallet_amount to the server figure less the points held for the cart (dumyWalletAmount),
     * and shows it once the menu's view exists; onCreateOptionsMenu shows it when the reply comes
     * first.
     */
    private void getWalletAmount(int uid) {
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().getWalletAmount(uid,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The server figure must be an integer string. For example, a server balance of
                // 500 with 30 held in the cart gives 470.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                // Null until onCreateOptionsMenu has built the menu view.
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
        getMenuInflater().inflate(R.menu.user_wallet_menu,menu);
        MenuItem wallet_items = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(wallet_items);
        // Kept in a field so later wallet replies can update it.
        wallet_amount_tv=actionView.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the current local figure at once, which can be 0 if no wallet reply has arrived
        // yet.
        wallet_amount_tv.setText(wallet_amount+"");
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the balance opens the wallet screen; onStart refreshes the figure on
                // return.
                startActivity(new Intent(DublePannaActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    /**
     * Called by the adapter with a row id. It deletes that row for the market, then reloads the
     * cart, and the reload's UpdateDummyWallet returns the removed points to the wallet. uid
     * arrives as a string and must parse as an int.
     */
    @Override
    public void MarketCartResponse(String id, String mrk_id, String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        Call<ResultResponse> call = NetworkClient.getmInstance().getApi().removePlayTmpByID(id,mrk_id,Variables.app_id);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // The cart is reloaded whatever the reply says, so the list shows the server's
                // state.
                dialogBox.CloseLoader();
                showCartData(Integer.parseInt(uid),game_name);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
