/*
 * Places Jodi family bids on one market: the server expands a chosen jodi number into its family,
 * and every member goes into a server-side temporary cart with the same points. Points are held
 * locally first: checkBalance moves them from wallet_amount into dumyWalletAmount, releaseBalance
 * undoes that on any step that fails, and showCartData later squares the hold with the cart total
 * through UpdateDummyWallet. The add button runs validation, then GetFamilyDatas,
 * GotoForAddTmpData and one InsertDataTmpData call per member; submit runs PlayGames and then
 * RemovePlayTmp to empty the cart. A background thread checks the clock once a second and closes
 * the screen through a blocking dialog once the market's cutoff passes.
 */
package com.evtazo.linestarline.Activitys.GamePlay;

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
 * Implements MarketCartListener so that CartAdapter rows can report a removal back through
 * MarketCartResponse.
 */
public class JodiFamilyActivity extends BaseActivity implements MarketCartListener {

    TextView game_type,play_date,wallet_amount_tv;
    EditText point;
    /**
     * Spendable balance as shown to the user: the server balance minus the points held for the
     * cart. checkBalance lowers it and releaseBalance raises it by the same amount.
     */
    int wallet_amount = 0;
    AutoCompleteTextView single_digit;
    MaterialButton add_btn,submit_btn;
    Toolbar mToolbar;
    User user;
    /**
     * newgame_types starts as game_types and is reset when a date is picked. Today keeps the
     * market's own value and any other date makes it "both", which decides whether the game-type
     * picker offers Open as well as Close.
     */
    String market_names,game_types,newgame_types;
    String mrk_id;
    int uid;
    String openDateTime,closeDateTime;
    RecyclerView recyclerView;
    List<CartModel> cartModelList;
    CartAdapter cartAdapter;
    /**
     * Last parsed current, open and close times. The poll overwrites them on each tick; a failed
     * parse leaves the previous value in place, which starts as the moment this object was made.
     */
    Date curDate = new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();
    /**
     * The polling thread from checkMarketStatus; the closed-market dialog and onDestroy both
     * interrupt it.
     */
    Thread thread;
    /**
     * dumyWalletAmount is the total of points held locally. total_play_amount is the sum of the
     * cart rows last fetched and gates the submit button.
     */
    int dumyWalletAmount = 0,total_play_amount = 0;
    boolean on_off = true;
    List<PlayDateModel> playDateModelList = new ArrayList<>();
    List<NumbersModel> numbersModelList = new ArrayList<>();
    /**
     * Replaced by each family lookup's reply, not merged with earlier ones.
     */
    List<FamilyNumberModel> familynumbersModelList =new ArrayList<>();
    /**
     * Backing list of the autocomplete adapter; ArrangeNumbers appends each sorted number string
     * to it once the number list arrives.
     */
    List<Object> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: Inits must bind the views before the adapter and click listeners
        // are attached, and uid must be read before the network calls that use it. The market_name
        // and gameName extras are required, since the title line calls toUpperCase on both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_family);

        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();
        cartModelList = new ArrayList<>();

        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();
        mrk_id = getIntent().getStringExtra("mrk_id");

        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        game_types = getIntent().getStringExtra("game_types");
        newgame_types = game_types;
        market_names = getIntent().getStringExtra("market_name");
        getSupportActionBar().setTitle(market_names.toUpperCase() + " ("+ getIntent().getStringExtra("gameName").toUpperCase() + ")");
        // Wipes any leftover temporary rows for this table so that the cart and the held amount
        // both start from zero; its reply then loads the cart and the wallet.
        clearCartData(uid,"JodiDigit");
        getWalletAmount(uid);
        // Gets the market's original game_types, so a later date pick that changes newgame_types
        // does not move the cutoff.
        checkMarketStatus(openDateTime,closeDateTime,game_types);
        getJodiFamilyNumbers();

        // The adapter wraps the live numbers list, which stays empty until getJodiFamilyNumbers
        // gets its reply.
        ArrayAdapter<Object> adapter
                = new ArrayAdapter<Object >(
                this,
                android.R.layout
                        .simple_list_item_1,
                numbers);

        single_digit.setAdapter(adapter);

        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items;
                // "both" offers Open and Close, anything else Close only. The choice only sets the
                // label; the add handler always sends the fixed type "Jodi".
                if (newgame_types.equals("both")) {
                    items = new String[] {"Open", "Close"};
                }else {
                    items = new String[] {"Close"};
                }
                ArrayAdapter<String> itemsAdapter =new ArrayAdapter<String>(JodiFamilyActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(JodiFamilyActivity.this);
                alertDialog.setTitle(market_names + " Game Type");
                alertDialog.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        game_type.setText(items[position]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader stays up until showSpinnerPayDate gets a reply.
                if(isInternetConnction()) {
                    dialogBox.ShowLoader(false,false);
                    showSpinnerPayDate(mrk_id);
                }else {
                    showNoNetworkConnection();
                }
            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateTime = play_date.getText().toString();
                String game_type = "Jodi";
                String jodi = single_digit.getText().toString();
                String point1 = point.getText().toString();
                // "SELECT DATE" is the label shown until a date is picked from the dialog.
                if (dateTime.equals("SELECT DATE")){
                    dialogBox.ShowDialogBox("Please Select Date","error");
                } else if(jodi.equals("")) {
                    single_digit.setError("Jodi Digit Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                } else if (point1.equals("")) {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                } else {
                    // checkBalance holds the points at once, so every branch below that does not
                    // reach the server must call releaseBalance. Example: wallet 100, points 10
                    // gives wallet 90 and held 10. The balance must be strictly greater, so a
                    // wallet of exactly 10 refuses a bid of 10.
                    if(checkBalance(point1)){
                        if(isInternetConnction()) {

                            if (Integer.parseInt(point1) >= 10) {

                                // Always false until the number list has loaded, so early taps
                                // report an invalid jodi.
                                if (isDigitExist(jodi)) {
                                    dialogBox.ShowLoader(false,false);
                                    // From here the family lookup owns the single-number hold and
                                    // releases or replaces it.
                                    GetFamilyDatas(dateTime,game_type,jodi,point1,uid,mrk_id,"JodiDigit");
                                }else {
                                    releaseBalance(point1);
                                    single_digit.setError("Invalid Jodi Digit !");
                                    single_digit.requestFocus();
                                    single_digit.setFocusable(true);
                                }
                            } else {
                                releaseBalance(point1);
                                point.setError("Minimum 10 Rs Play !");
                                point.requestFocus();
                                point.setFocusable(true);
                            }
                        }else {
                            releaseBalance(point1);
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
            public void onClick(View view) {
                // total_play_amount comes from the last cart fetch, so zero means the server cart
                // held no rows.
                if(total_play_amount !=0) {
                    if (isInternetConnction()) {
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid, "JodiDigit");
                    } else {
                        showNoNetworkConnection();
                    }
                } else {
                    dialogBox.ShowDialogBox("Please Play Games !","error");
                }
            }
        }); //submit btn end
    }

    /**
     * Asks the server, against "cp_famly", for the family of the chosen jodi and passes the member
     * list on. A missing body or a failure gives back the single-number hold that the add click
     * took.
     */
    private void GetFamilyDatas(String dateTime, String game_type, String single_digit, String point1, int uid, String mrk_id, String tablename) {

        NetworkClient.getmInstance().getApi().getFamilyData(single_digit, "cp_famly")
                .enqueue(new Callback<familyNumberResponseModel>() {
                    @Override
                    public void onResponse(Call<familyNumberResponseModel> call, Response<familyNumberResponseModel> response) {
                        if (response.body() == null) {
                            dialogBox.CloseLoader();
                            releaseBalance(point1);
                            return;
                        }
                        familynumbersModelList.clear();
                        // The clear only empties the old list; the field then points at the
                        // reply's own list.
                        familynumbersModelList = response.body().getFamilyNumberResponse();
                        GotoForAddTmpData(dateTime, game_type, single_digit, point1, uid, mrk_id,tablename, familynumbersModelList);
                    }
                    @Override
                    public void onFailure(Call<familyNumberResponseModel> call, Throwable t) {
                        releaseBalance(point1);
                        showFailure(t);
                    }
                });
    }

    /**
     * Example: points 10 and a family of 8 release the 10 held and hold 80, but only if the wallet
     * is above 80. Each member is sent with the single amount, and a failed insert releases only
     * its own 10, so the hold keeps matching the rows that reached the cart. An empty family holds
     * 0 and inserts nothing.
     */
    private void GotoForAddTmpData(String dateTime, String game_type, String jodi, String point1, int uid, String mrk_id, String tablename, List<FamilyNumberModel> familynumbersModelList) {

        int familySize = familynumbersModelList.size();
        // The add click held the points of one number; the family's points (points x its size,
        // what the cart will hold) take the place of that hold.
        releaseBalance(point1);
        if (checkBalance(String.valueOf(Integer.parseInt(point1)*familySize))) {
            // The inserts are all enqueued without waiting for one another; the loader closes
            // right after sending, before any reply.
            for (int i = 0; i < familynumbersModelList.size(); i++) {
                String number = familynumbersModelList.get(i).getNumbers();
                InsertDataTmpData(dateTime,game_type,number,point1,uid,mrk_id,tablename);
            }
            dialogBox.CloseLoader();
        }else {
            dialogBox.CloseLoader();
            dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
        }
    }

    /**
     * Exact string match against the loaded list; an empty list returns false.
     */
    private boolean isDigitExist(String jodi) {
        for (int i =0 ; i<numbersModelList.size();i++) {
          if(numbersModelList.get(i).getNum().equals(jodi)){
              return true;
          }
        }
        return false;
    }

    /**
     * Loads the full list of valid numbers once. A failure or an empty body leaves the list empty,
     * so every add is then rejected as invalid.
     */
    private void getJodiFamilyNumbers() {
        NetworkClient.getmInstance().getApi().getAllNumbers("cp_famly")
                .enqueue(new Callback<NumberResponse>() {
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
     * Sorts in place by String.compareTo, character by character, so "10" would sort before "9".
     * The strings are appended, not replaced, and onCreate is the only caller.
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {
        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel lhs, NumbersModel rhs) {
                return lhs.getNum().compareTo(rhs.getNum());
            }
        });
        if(numbersModelList.size() >0) {
            for (int i = 0; i<numbersModelList.size();i++) {
                numbers.add(numbersModelList.get(i).getNum());
            }
        }
    }

    /**
     * Commits the cart for this user and table. Only a "success" reply goes on to RemovePlayTmp;
     * any other reply closes the loader and leaves both the cart and the hold as they are.
     */
    private void PlayGames(int uid,String tblname) {
        NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid),tblname, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        if(response.body() != null && response.body().getResponse().equals("success")) {
                            RemovePlayTmp(uid,tblname);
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
     * Fetches the playable dates for the market and offers them in a list dialog; playDateList is
     * rebuilt on every tap.
     */
    private void showSpinnerPayDate(String mrkId) {
        List<Object> playDateList = new ArrayList<>();
        NetworkClient.getmInstance().getApi().getPlayDate(mrkId).enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                playDateModelList = response.body().getPlayDate();


                for (int i=0;i<playDateModelList.size();i++) {
                    playDateList.add(playDateModelList.get(i).getDate());
                }

                ArrayAdapter<Object> sampleListAdapter = new ArrayAdapter<Object>(JodiFamilyActivity.this,android.R.layout.simple_spinner_dropdown_item,playDateList);
                dialogBox.CloseLoader();


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(JodiFamilyActivity.this);
                alertDialog.setTitle(market_names + " Game Date");
                alertDialog.setAdapter(sampleListAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Today's date as dd-MM-yyyy is compared with the chosen entry as a
                        // string, so a date from the server counts as today only in that exact
                        // format.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String currentDate = simpleDateFormat.format(new Date());
                        if (currentDate.equals(playDateList.get(position))) {
                            newgame_types = game_types;
                        }else {
                            newgame_types = "both";
                        }
                        play_date.setText((CharSequence) playDateList.get(position));
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

            @Override
            public void onFailure(Call<DateResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    /**
     * Success sets both totals to zero before the cart is refetched, so UpdateDummyWallet finds
     * nothing to move, and then the wallet is read again from the server.
     */
    private void RemovePlayTmp(int uid,String tblName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),tblName,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if(response.body() != null && response.body().getResponse().equals("success")) {
                            total_play_amount = 0;
                            dumyWalletAmount = 0;
                            single_digit.setText("");
                            point.setText("");
                            dialogBox.ShowDialogBox("Congratulation ! Game Successful Play","success");
                            showCartData(uid,tblName);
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

    // Checks every second whether the market cutoff has passed and, if so, shows the closed-market dialog.
    private void checkMarketStatus(String openDateTime, String closeDateTime,String game_type) {
        // This formatter is used only inside the runnables posted to the UI thread.
        String dateFormate = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormate);
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends on interrupt. An interrupt during the sleep throws
                    // InterruptedException, which the catch below turns into a toast of its
                    // message unless the activity is destroyed.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Formatting and parsing again drops the milliseconds, so the
                                // comparison works to the second.
                                String dateTimes = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate = formatter.parse(dateTimes);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // "both" uses the open time as the cutoff, any other value the
                                // close time. Example: with "both", open at 10:00:00 and the clock
                                // at 10:00:01, the dialog shows.
                                if (game_type.equals("both")) {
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
                } catch(Exception e){
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(JodiFamilyActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Interrupting first stops later ticks from stacking another dialog on top of this one.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.warning_market_close,null);
        MaterialButton ok_btn = view.findViewById(R.id.ok_btn);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Only its OK button leaves it: the back key does not, as the market is closed.
        alertDialog.setCancelable(false);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back and then finishes, so the screen closes.
                JodiFamilyActivity.this.onBackPressed();
                JodiFamilyActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    private boolean checkBalance(String point) {
        // Example: wallet 50 and points 30 give wallet 20 and held 30; points 50 return false and
        // change nothing.
        int game_amount = Integer.parseInt(point);
        if(wallet_amount > game_amount){
            wallet_amount = wallet_amount - game_amount;
            dumyWalletAmount = dumyWalletAmount + game_amount;
            return true;
        }
        return false;
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String point) {
        int game_amount = Integer.parseInt(point);
        wallet_amount = wallet_amount + game_amount;
        dumyWalletAmount = dumyWalletAmount - game_amount;
    }

    /**
     * The reply body is not checked, and any reply loads the cart and wallet. A failure skips that
     * refresh and leaves the cart as it was.
     */
    private void clearCartData(int uid,String gametype) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),gametype,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        showCartData(uid,gametype);
                        getWalletAmount(uid);
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches the temporary rows, sums their points and rebuilds the adapter with this activity as
     * its listener. It runs after each member's insert, so replies that arrive partway through a
     * family move the hold up and down until the last one settles it.
     */
    private void showCartData(int uid,String tableName) {
        NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid),tableName, Variables.app_id)
                .enqueue(new Callback<CartModelList>() {
                    @Override
                    public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        cartModelList.clear();
                        // The clear only empties the old list; the field then points at the
                        // reply's list, which the new adapter gets.
                        cartModelList = response.body().getCartModelList();
                        total_play_amount = 0;
                        for (int i=0;i<cartModelList.size();i++) {
                            total_play_amount = total_play_amount + Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        cartAdapter = new CartAdapter(JodiFamilyActivity.this,cartModelList,String.valueOf(uid),tableName,JodiFamilyActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                        if(total_play_amount !=0) {
                            submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                        } else {
                            submit_btn.setText("SUBMIT BID");
                        }
                        // Squares the local hold with the cart total that was just fetched.
                        UpdateDummyWallet(total_play_amount);
                    }

                    @Override
                    public void onFailure(Call<CartModelList> call, Throwable t) {

                    }
                });
    }

    // Brings the locally reserved amount in line with the cart total, returning any difference to the wallet.
    private void UpdateDummyWallet(int total_play_amount) {
        // Example: held 80 and cart 70 give diff 10, which goes back to the wallet and leaves held
        // at 70. Held 0 and cart 50 give diff -50, which takes 50 off the wallet.
        if (dumyWalletAmount != total_play_amount) {
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount = wallet_amount + diff;
            dumyWalletAmount -= diff;
        }
    }

    private void InsertDataTmpData(String dateTime, String game_type, String number, String point1, int uid, String mrk_id,String tablename) {
        // The family's rows are sent within the same millisecond, so each id also names its number.
        String newid = "cart-"+String.valueOf(System.currentTimeMillis())+"-"+number;
        // The time of day is sent next to the chosen play date.
        String currenttime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        // The arguments are positional, so their order must match the API method's parameters.
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid),newid,mrk_id,"2","Debit",number,"","","","",game_type,tablename,"",point1,dateTime,currenttime, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        // On success the cart refetch squares the hold and the inputs are cleared.
                        // Any other reply gives back this row's points.
                        if(response.body() != null && response.body().getResponse().equals("success")) {
                            showCartData(uid,tablename);
                            single_digit.setText("");
                            point.setText("");
                        } else {
                            releaseBalance(point1);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        releaseBalance(point1);
                    }
                });
    }

    /**
     * Binds the views that onCreate later reads and wires; it must run before any listener is set.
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
        // Reads the wallet again each time the screen becomes visible, for example on return from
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
        // Goes back and then finishes, so navigating up closes the screen.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    private void getWalletAmount(int uid) {
        // The reply gives the balance as text and parseInt reads it; the local hold is then
        // subtracted.
        NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        if (response.body() == null) {
                            return;
                        }
                        // The points held for the cart stay off the balance; onCreateOptionsMenu
                        // shows this value itself when the reply comes before the menu.
                        wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                        // wallet_amount_tv stays null until the menu is created.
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
        // The wallet figure lives in the action view of the wallet_amount menu item.
        wallet_amount_tv = MenuItemCompat.getActionView(menu.findItem(R.id.wallet_amount)).findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the local value at once, without the "/-" suffix that getWalletAmount adds when
        // its reply arrives.
        String wallet = "" + wallet_amount;
        wallet_amount_tv.setText(wallet);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JodiFamilyActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String cartId,String mrk_id,String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().removePlayTmpByID(cartId,mrk_id,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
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
