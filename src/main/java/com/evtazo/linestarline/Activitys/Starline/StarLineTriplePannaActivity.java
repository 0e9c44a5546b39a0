/*
 * Runs a screen for placing triple panna bids on a starline market. The user picks a number from a
 * list fetched from the server and enters points, and each valid entry is stored as a temporary
 * cart row on the server; the whole cart is then submitted at once. Points are held locally while
 * a bid is pending: wallet_amount is the spendable balance, dumyWalletAmount is what is held for
 * the cart, and every cart reload makes the held amount equal the server cart total. onCreate
 * empties the server cart for this user and game, loads the wallet and the number list, and starts
 * a one-second poll that raises a blocking dialog once the close time from the intent has passed.
 * Submitting finalises the cart on the server, then deletes the temporary rows and reloads the
 * cart and the wallet.
 */
package com.evtazo.linestarline.Activitys.Starline;

import android.annotation.SuppressLint;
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
 * Implements MarketCartListener, so MarketCartResponse is the entry point for deleting one cart
 * row by its id.
 */
public class StarLineTriplePannaActivity extends BaseActivity implements MarketCartListener {

    RecyclerView recyclerView;
    StarLineCartAdapter cartAdapter;
    List<StarLineCartModel> cartModelList;

    String market_names;

    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn;
    MaterialButton submit_btn;

    /**
     * Spendable balance shown in the menu: the server balance minus dumyWalletAmount, lowered by
     * checkBalance as soon as a bid is tried.
     */
    int wallet_amount=0;

    String st_mrk_id,st_id;

    /**
     * Both start as the construction time, so if a parse fails during the poll the previous values
     * stay and the comparison uses them.
     */
    Date curDate = new Date();
    Date closeDateTimes = new Date();
    String closeDateTime;
    Thread thread;
    /**
     * Points held for bids in the cart or in flight. Every change moves the same points between
     * this and wallet_amount, so their sum stays the last server balance until RemovePlayTmp
     * zeroes it and refetches.
     */
    int dumyWalletAmount = 0;
    /**
     * Sum of points in the server cart as of the last showCartData; submit is accepted only when
     * it is nonzero.
     */
    int total_play_amount = 0;


    User user;

    int uid;

    boolean on_off = true;

    /**
     * Valid numbers from the server, searched by isDigitExist; numbers holds their strings in
     * sorted order for the dropdown.
     */
    List<NumbersModel> numbersModelList =new ArrayList<>();
    List<Object> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_triple_panna);

        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox =new DialogBox(StarLineTriplePannaActivity.this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();

        cartModelList =new ArrayList<>();
        user= SharedPrefrense.getmInstance(this).getUser();

        uid =user.getUr_id();
        st_mrk_id = getIntent().getStringExtra("st_mrk_id");
        st_id = getIntent().getStringExtra("st_id");

        closeDateTime = getIntent().getStringExtra("closeDateTime");
        market_names = getIntent().getStringExtra("market_name");

        // Both extras are dereferenced here, so this screen requires market_name and gameName in
        // its intent, or it throws.
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");




        //clear All Tmp Data
        clearCartData(uid,getIntent().getStringExtra("gameName"));
        // Also called again after clearCartData's reply and from the menu. Each call recomputes
        // wallet_amount as server value minus held points, so repeated calls do not stack.
        getWalletAmount(uid);

        checkMarketStatus(closeDateTime);

        getTriplePannaNumbers();
        // The adapter is built over the numbers list while it is still empty; ArrangeNumbers fills
        // that same list when the server replies.
        ArrayAdapter adapter=new ArrayAdapter(StarLineTriplePannaActivity.this,android.R.layout.simple_list_item_1,numbers);
        single_digit.setAdapter(adapter);


        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get Data..
                String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                String panna =single_digit.getText().toString();
                String pointValue=point.getText().toString();



                if(panna.equals(""))
                {
                    single_digit.setError("Triple Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }
                else if(pointValue.equals(""))
                {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }
                else {
                    // checkBalance holds the points before any other check, so every rejection
                    // below must hand them back with releaseBalance. For example, wallet 100 and
                    // points 5 becomes 95 with 5 held; the minimum check then fails, and the
                    // release restores 100 and 0.
                    if (checkBalance(pointValue)) {
                        if (isInternetConnction()) {
                            if (Integer.parseInt(pointValue) >= 10) {
                                // Returns false while the number list has not arrived, so bids are
                                // refused as invalid until then.
                                if (isDigitExist(panna)) {
                                    dialogBox.ShowLoader(false,false);
                                    // The points stay held after this call: InsertDataTmpData
                                    // releases them on failure, and on success the cart reload
                                    // lines the held amount up with the server total.
                                    InsertDataTmpData(date, panna, pointValue, uid, st_mrk_id, st_id, getIntent().getStringExtra("gameName"));
                                } else {
                                    releaseBalance(pointValue);
                                    single_digit.setError("Invalid Triple Panna !");
                                    single_digit.requestFocus();
                                    single_digit.setFocusable(true);
                                }
                            } else {
                                releaseBalance(pointValue);
                                point.setError("Minimum 10 Rs Play !");
                                point.requestFocus();
                                point.setFocusable(true);
                            }
                        } else {
                            releaseBalance(pointValue);
                            showNoNetworkConnection();
                        }

                    } else {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                    }
                }
            }
        });


        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // total_play_amount comes from the server cart, not from local bids, so a cart
                // that failed to load cannot be submitted.
                if(total_play_amount != 0){
                    if(isInternetConnction()){
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid,getIntent().getStringExtra("gameName"));
                    }else {
                        showNoNetworkConnection();
                    }
                }else {
                    dialogBox.ShowDialogBox("Please Play Games !", "error");
                }

            }
        });
    }


    /**
     * Asks the server to finalise every temporary bid of this user and game. Only a body whose
     * response is success goes on to RemovePlayTmp; any other reply just closes the loader.
     */
    private void PlayGames(int uid,String gameName) {
        //FinalPlay..
        NetworkClient.getmInstance().getApi().
                updateStarLineGamePlayFinal(String.valueOf(uid),gameName, Variables.app_id).enqueue(new Callback<ResultResponse>()  {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success")){

                    //update Wallet....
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
     * Deletes the temporary rows after a successful final play. Any reply counts as done: the held
     * and cart totals drop to zero and the inputs clear. Cart and wallet are then reloaded, so the
     * menu shows the new server balance.
     */
    private void RemovePlayTmp(int uid,String gameName) {
        //Tmp..
        NetworkClient.getmInstance().getApi().
                removeStarLineAllTmpPlayData(String.valueOf(uid),gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                dialogBox.CloseLoader();

                total_play_amount=0;
                dumyWalletAmount=0;
                single_digit.setText("");
                point.setText("");
                dialogBox.ShowDialogBox("Congratulation ! Game Successfully Play", "success");
                showCartData(uid,gameName);
                getWalletAmount(uid);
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
     * Linear scan for an exact string match against the server's numbers; an empty list gives
     * false.
     */
    private boolean isDigitExist(String panna) {
        boolean check = false;
        for(int i=0 ; i<numbersModelList.size(); i++){
            if(numbersModelList.get(i).getNum().equals(panna)){
                check= true;
                break;
            }
            else {
                check=false;
            }
        }
        return  check;
    }

    /**
     * Fetches the list under the key triple_panna_no. A null body or a failure is ignored, which
     * leaves the list empty and makes isDigitExist reject every entry.
     */
    private void getTriplePannaNumbers() {

        NetworkClient.getmInstance().getApi().getAllNumbers("triple_panna_no").
                enqueue(new Callback<NumberResponse>() {
                    @Override
                    public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        numbersModelList.clear();
                        // The clear empties the old list object before the field is pointed at the
                        // reply's list.
                        numbersModelList= response.body().getNumbers();
                        ArrangeNumbers(numbersModelList);
                    }

                    @Override
                    public void onFailure(Call<NumberResponse> call, Throwable t) {

                    }
                });
    }
    /**
     * Sorts in place by String.compareTo, so order is by characters rather than by value: "10"
     * would come before "9". It appends to numbers without clearing it, so it relies on being
     * called once per screen.
     */
    private void ArrangeNumbers( List<NumbersModel> list) {
        Collections.sort(list, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel lhs, NumbersModel rhs) {
                return lhs.getNum().compareTo(rhs.getNum());
            }
        });
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                numbers.add(list.get(i).getNum());
            }
        }
    }


    //Init........
    private void Inits() {
        single_digit=findViewById(R.id.single_panna);
        point=findViewById(R.id.point);

        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);

    }

    @SuppressLint("SimpleDateFormat")
    private void checkMarketStatus(String closeDateTime) {
        // The pattern must match the closeDateTime extra exactly, or every parse fails and the
        // poll compares stale dates.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends on interrupt. An interrupt during the sleep throws
                    // InterruptedException instead, which also leaves the loop through the catch
                    // below.
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
                            @Override
                            public void run() {

                                // Formats now and parses it back with the same pattern, so both
                                // dates are compared at whole-second precision.
                                String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                try {
                                    curDate = formatter.parse(now);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                }
                                catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Fires only once the current time is strictly after the close
                                // time. The check repeats every second until
                                // showCloseMarketDiloagbox interrupts the thread.
                                if(curDate.getTime() > closeDateTimes.getTime()){
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Toasts need a Looper, so show it on the UI thread, while the screen lives
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) Toast.makeText(StarLineTriplePannaActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        thread.start();
    }

    /**
     * Interrupts the poll first so no further ticks raise more dialogs. The dialog cannot be
     * cancelled or dismissed by an outside touch, so OK is the only way out.
     */
    private void showCloseMarketDiloagbox() {

        //time Stop..
        thread.interrupt();

        final Dialog sDialog = new Dialog(this, R.style.AlertDialogTheme);
        sDialog.setContentView(R.layout.error_layout);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        MaterialButton buttonOk = sDialog.findViewById(R.id.btn_ok);
        TextView title = sDialog.findViewById(R.id.message);
        title.setText("Sorry ! Market Time Close For Today..");

        //OK leaves the screen too, so it takes no more bids..
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Holds points only when the balance is strictly greater than them: wallet 100 with points 100
     * is refused, while wallet 100 with points 30 leaves 70 spendable and 30 held.
     */
    private boolean checkBalance(String points) {
        boolean status = false;
        if(wallet_amount > Integer.parseInt(points)){
            wallet_amount = wallet_amount - Integer.parseInt(points);
            dumyWalletAmount = dumyWalletAmount + Integer.parseInt(points);
            status=true;
        }
        return  status;
    }

    //gives back the points checkBalance held for a bid that was not added..
    private void releaseBalance(String points) {
        // Exact inverse of checkBalance's change; call it only for points that checkBalance
        // actually held.
        wallet_amount = wallet_amount + Integer.parseInt(points);
        dumyWalletAmount = dumyWalletAmount - Integer.parseInt(points);
    }

    /**
     * Run at start, so each visit begins with an empty server cart for this user and game. After
     * the reply, the cart and wallet are reloaded; a failure leaves both unloaded.
     */
    private void clearCartData(int uid,String gameName) {

        NetworkClient.getmInstance().getApi().
                removeStarLineAllTmpPlayData(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<ResultResponse>() {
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
     * Reloads the server cart and recomputes total_play_amount from it. It then rebuilds the list
     * and the submit label, and reconciles the held points with the new total.
     */
    private void showCartData(int uid,String gameName) {
        NetworkClient.getmInstance().getApi().getTmpStarlinePointtable(String.valueOf(uid),gameName, Variables.app_id).
                enqueue(new Callback<StarLineCartModelList>() {
                    @Override
                    public void onResponse(Call<StarLineCartModelList> call, Response<StarLineCartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        cartModelList.clear();
                        total_play_amount=0;
                        cartModelList = response.body().getStarLineCartModelList();

                        for (int i=0; i<cartModelList.size(); i++){
                            // Each row's point string is parsed as an int and summed; for example,
                            // rows of 10 and 20 give 30.
                            total_play_amount =  total_play_amount + Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        // A new adapter is created on every reload rather than updating the old
                        // one, and it is handed this user and game.
                        cartAdapter=new StarLineCartAdapter(StarLineTriplePannaActivity.this,cartModelList,String.valueOf(uid),gameName);
                        recyclerView.setAdapter(cartAdapter);

                        if(total_play_amount!=0){
                            submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                        }
                        else
                        {
                            submit_btn.setText("SUBMIT BID");
                        }
                        // After this call dumyWalletAmount equals the server cart total, whether a
                        // bid was added or a row removed.
                        UpdateDummyWallet(total_play_amount);
                    }

                    @Override
                    public void onFailure(Call<StarLineCartModelList> call, Throwable t) {
                    }
                });
    }

    /**
     * Moves the difference between held points and the cart total back to the spendable balance.
     * For example, held 50 with a cart of 30 gives diff 20: wallet gains 20 and held becomes 30.
     * Held 20 with a cart of 50 gives diff -30: wallet loses 30 and held becomes 50.
     */
    private void UpdateDummyWallet(final int totalPlayAm) {
        if(dumyWalletAmount != totalPlayAm){
            int diff = dumyWalletAmount - totalPlayAm;
            wallet_amount = wallet_amount + diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    private void InsertDataTmpData(String currDate,String panna, String points, int uid,String marketId,
                                   String starlineId, String gameName) {

        // The cart id is built from the current time in milliseconds.
        String cart_id = "cart-"+String.valueOf(System.currentTimeMillis());
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        NetworkClient.getmInstance().getApi().playStarLineGameTmp(String.valueOf(uid),cart_id,marketId,
                "4",starlineId,panna,gameName,points,currDate,time,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                dialogBox.CloseLoader();
                // On success the new row joins the server cart, so the reload's reconciliation
                // keeps the held points as part of the cart total.
                if(response.body() != null && response.body().getResponse().equals("success")){
                    showCartData(uid,gameName);

                    single_digit.setText("");
                    point.setText("");
                }
                else {
                    // Any non-success reply, including a null body, returns the held points to the
                    // spendable balance.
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
     * Runs onBackPressed and then finish, so the Up arrow always leaves this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    private void getWalletAmount(int uid) {

        NetworkClient.getmInstance().getApi().getWalletAmount(uid,Variables.app_id).
                enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        //the points held for the cart stay off the balance; the menu shows it
                        //itself when this reply comes first..
                        wallet_amount= Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                        if (wallet_amount_tv != null) {
                            wallet_amount_tv.setText(wallet_amount +"/-");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                    }
                });

    }

    /**
     * Null until onCreateOptionsMenu runs, which is why getWalletAmount checks it before writing.
     */
    TextView wallet_amount_tv;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actioview = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actioview.findViewById(R.id.wallet_am);

        //show Wallet Amount
        String wallet_amounts =""+wallet_amount;
        wallet_amount_tv.setText(wallet_amounts);


        // Shows the locally known amount at once, then refetches so the menu gets the server value
        // minus the held points.
        getWalletAmount(uid);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StarLineTriplePannaActivity.this, WalletActivity.class));
            }
        });
        return true;
    }


    @Override
    protected void onDestroy() {
        // The poll ends with the screen, so it neither keeps it alive nor raises the dialog on it.
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * Deletes one temporary row by its id and market id. The cart reload then shrinks the total,
     * and UpdateDummyWallet returns that row's points to the spendable balance.
     */
    @Override
    public void MarketCartResponse(String id, String st_mrk_id,String uid,String game_name) {

        dialogBox.ShowLoader(false, false);
        NetworkClient.getmInstance().getApi().removeStarlinePlayTmpByID(id,st_mrk_id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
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
