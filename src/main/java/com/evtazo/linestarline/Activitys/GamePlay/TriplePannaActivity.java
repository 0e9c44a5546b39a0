/*
 * Runs the bidding screen for triple panna numbers on one market: the user picks a play date, a
 * game type, a number from a server-supplied list and a stake, and each accepted bid is posted to
 * a server-side temporary cart that is then read back to rebuild the list and the running total.
 * Submitting turns that cart into final plays and then empties it. The balance is kept locally in
 * two parts: wallet_amount is what can still be spent and dumyWalletAmount is what the cart holds,
 * and every cart reload moves points between them to match the server total. A background thread
 * checks the market time each second and closes the screen once the cutoff passes.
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
import android.widget.AutoCompleteTextView;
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
import com.evtazo.linestarline.Model.NumberResponse;
import com.evtazo.linestarline.Model.NumbersModel;
import com.evtazo.linestarline.Model.PlayDateModel;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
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
 * Each CartAdapter built in showCartData gets this activity as its last argument.
 * MarketCartResponse then deletes the given cart row on the server and reloads the cart.
 */
public class TriplePannaActivity extends BaseActivity implements MarketCartListener {

    TextView game_type, play_date;
    /**
     * Holds the triple panna number being bid. Its suggestion adapter is backed by the numbers
     * list.
     */
    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn, submit_btn;

    CartAdapter cartAdapter;
    RecyclerView recyclerView;

    /**
     * Replaced outright by the list in each showCartData response, so holding a reference to an
     * older instance gives stale rows.
     */
    List<CartModel>cartModelList;
    int uid;
    /**
     * game_types is the market's kind as passed in the intent and only drives the closing check.
     * newgame_types starts equal to it but is rewritten on every date pick, and it decides which
     * game types are offered.
     */
    String mrk_id, openDateTime, closeDateTime, game_types, market_names,newgame_types;

    TextView wallet_amount_tv;
    /**
     * Spendable balance: the server balance minus the points held for bids in the cart.
     */
    int wallet_amount = 0;

    User user;
    ProgressDialog progressDialog;

    /**
     * The market poller. It is stopped by interrupting it, either from showCloseMarketDiloagbox or
     * from onDestroy.
     */
    Thread thread;
    /**
     * Overwritten on each poll tick. If parsing fails they keep their previous values, which start
     * as the time the activity was created.
     */
    Date curDate= new Date();
    Date openDateTimes = new Date();
    Date closeDateTimes = new Date();

    /**
     * dumyWalletAmount counts the points held for bids. total_play_amount is the sum of the points
     * in the last cart read from the server, and submit refuses while it is zero.
     */
    int dumyWalletAmount= 0, total_play_amount= 0;
    boolean on_off= true;

    List<PlayDateModel>playDateModelList= new ArrayList<>();
    /**
     * The accepted numbers as server models, used by isDigitExist to validate a bid. numbers holds
     * the same values as plain strings for the suggestion dropdown.
     */
    List<NumbersModel>numbersModelList = new ArrayList<>();
    List<Object> numbers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_panna);

        recyclerView= findViewById(R.id.cart_recycler_view);
        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Inits();

        cartModelList= new ArrayList<>();

        // The stored user supplies uid, which every server call on this screen is keyed by.
        user = SharedPrefrense.getmInstance(this).getUser();

        uid = user.getUr_id();
        mrk_id = getIntent().getStringExtra("mrk_id");
        openDateTime = getIntent().getStringExtra("openDateTime");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        // Both start out as the market's game kind, and only newgame_types changes afterwards.
        newgame_types = game_types = getIntent().getStringExtra("game_types");
        market_names = getIntent().getStringExtra("market_name");
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+ getIntent().getStringExtra("gameName").toUpperCase() +")");

        // Wipes any triplePanna cart rows left on the server from an earlier visit. Its callback
        // then reloads the now empty cart and the wallet.
        clearCartData(uid, "triplePanna");
        getWalletAmount(uid);
        checkMarketStatus(openDateTime, closeDateTime, game_types);
        getTriplePannaNumbers();

        // numbers is still empty here; getTriplePannaNumbers fills it asynchronously.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, numbers);
        // The adapter wraps this exact list object, and ArrangeNumbers appends into it rather than
        // replacing it. That is how the numbers loaded later reach the suggestions.
        single_digit.setAdapter(adapter);

        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.ShowLoader(false, false);

                String[] items;

                // A market of kind "both" offers Open and Close, any other kind offers only Close.
                // Because showSpinnerPayDate sets newgame_types to "both" for any date other than
                // today, a future date always offers both.
                if(newgame_types.equals("both")) {
                    items = new String[]{"Open", "Close"};
                }
                else {
                    items = new String[]{"Close"};
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TriplePannaActivity.this, android.R.layout.simple_spinner_dropdown_item,items);

                dialogBox.CloseLoader();

                new AlertDialog.Builder(TriplePannaActivity.this)
                        .setTitle(market_names+" Game Type")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                game_type.setText(items[which]);
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        // Play dates are fetched afresh from the server on every tap; the loader is closed inside
        // showSpinnerPayDate.
        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInternetConnction()){
                    dialogBox.ShowLoader(false, false);
                    showSpinnerPayDate(mrk_id);
                }
                else{
                    showNoNetworkConnection();
                }
            }
        });

        // Checks run in this order: date chosen, type chosen, number non-empty, points non-empty,
        // then checkBalance holds the stake, then the network, the minimum of 10 and list
        // membership. Each check after checkBalance that fails gives the stake back. Example:
        // wallet 100, points 5, so checkBalance leaves wallet 95 and held 5; the minimum check
        // then fails and releaseBalance restores 100 and 0.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pl_date= play_date.getText().toString();
                String g_type= game_type.getText().toString();
                String n_panna= single_digit.getText().toString();
                String n_point= point.getText().toString();

                // These compare against the placeholder texts; showSpinnerPayDate puts "SELECT
                // GAME TYPE" back after each date pick, so a type must be chosen again after
                // changing the date.
                if(pl_date.equals("SELECT DATE")) {
                    dialogBox.ShowDialogBox("Please Select Date", "error");
                }else if(g_type.equals("SELECT GAME TYPE")) {
                    dialogBox.ShowDialogBox("Please Select Game Type", "error");
                }
                else if(n_panna.equals("")) {
                    single_digit.setError("Triple Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }
                else if(n_point.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }
                else if(checkBalance(n_point)){
                    if(isInternetConnction()){
                        if(Integer.parseInt(n_point) >= 10){
                            if(isDigitExist(n_panna)){
                                dialogBox.ShowLoader(false, false);
                                // The loader is closed in InsertDataTmpData's callbacks. Also on
                                // failure of the insert, those callbacks release the held stake.
                                InsertDataTmpData(pl_date, g_type, n_panna, n_point, uid, mrk_id, "triplePanna");
                            }else{
                                releaseBalance(n_point);
                                single_digit.setError("Invalid Triple Panna !");
                                single_digit.requestFocus();
                                single_digit.setFocusable(true);
                            }
                        }
                        else{
                            releaseBalance(n_point);
                            point.setError("Minimum 10 Rs Play !");
                            point.requestFocus();
                            point.setFocusable(true);
                        }

                    }else{
                        releaseBalance(n_point);
                        showNoNetworkConnection();
                    }
                }
                else{
                    dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
                }
            }
        });

        // Relies on total_play_amount from the latest cart read, so bids only count once the
        // server has returned them.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(total_play_amount == 0){
                    dialogBox.ShowDialogBox("Please Play Games !", "error");
                }else{
                    if(isInternetConnction()){
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid, "triplePanna");
                    }
                    else{
                        showNoNetworkConnection();
                    }
                }

            }
        });


    }

    /**
     * Exact string match against the server list, one entry at a time. Until getTriplePannaNumbers
     * has answered, the list is empty and every bid is refused as invalid.
     */
    private boolean isDigitExist(String n_panna) {
        for(int i=0; i < numbersModelList.size(); i++){
            if(numbersModelList.get(i).getNum().equals(n_panna)){
                return true;
            }
        }
        return false;

    }

    /**
     * Fetches the accepted numbers under the "triple_panna_no" key. A null body or a failed call
     * leaves both number lists as they were, with no message.
     */
    private void getTriplePannaNumbers() {
        NetworkClient.getmInstance().getApi().getAllNumbers("triple_panna_no").enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if(response.body() == null){
                    return;
                }
                numbersModelList.clear();
                // The model list is swapped for the response's list; the clear on the line above
                // only empties the previous instance.
                numbersModelList= response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sorts the models in place by plain string comparison, so "111" comes before "123" and "123"
     * before "999". It then appends each number to numbers without clearing it first; this runs
     * once per onCreate.
     */
    private void ArrangeNumbers(List<NumbersModel> modelList) {
        Collections.sort(modelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel lhs, NumbersModel rhs) {
                return lhs.getNum().compareTo(rhs.getNum());
            }
        });

        if(modelList.size() > 0){
            for(int i=0; i < modelList.size(); i++) {
                numbers.add(modelList.get(i).getNum());
            }
        }
    }

    /**
     * Asks the server to turn the uid's temporary cart for gameName into final plays. Only a
     * "success" reply moves on to RemovePlayTmp; any other reply just closes the loader and leaves
     * the cart untouched.
     */
    private void PlayGames(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid), gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success")){
                    RemovePlayTmp(uid, gameName);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                Log.d("msg",""+t.getMessage());
                showFailure(t);
            }
        });
    }

    private void showSpinnerPayDate(String mrk_id) {
        // Built new on each tap, so repeated taps do not pile up duplicate dates.
        List<String> playDateList= new ArrayList<>();
        NetworkClient.getmInstance().getApi().getPlayDate(mrk_id).enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                // A null body closes the loader and shows nothing.
                if(response.body() == null){
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                playDateModelList= response.body().getPlayDate();

                for(int i=0; i < playDateModelList.size(); i++){
                    playDateList.add(playDateModelList.get(i).getDate());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(TriplePannaActivity.this, android.R.layout.simple_spinner_dropdown_item,playDateList);

                dialogBox.CloseLoader();

                new AlertDialog.Builder(TriplePannaActivity.this)
                        .setTitle(market_names+" Game Date")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Today is formatted as dd-MM-yyyy and compared by text, so it
                                // matches only if the server sends dates in the same form. A date
                                // that does not match is treated as a future date and allows both
                                // game types.
                                SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                String todaysDate= dateFormat.format(new Date());

                                if(todaysDate.equals(playDateList.get(which))){
                                    newgame_types = game_types;
                                }
                                else{
                                    newgame_types = "both";
                                }

                                play_date.setText(playDateList.get(which));
                                // Resets the type because the set of allowed types may have
                                // changed with the date.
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
     * Runs after a successful final play to empty the server cart. Success zeroes the cart total
     * and the held points so the fresh balance is not reduced a second time, shows the success
     * message, and reloads the empty cart and the wallet.
     */
    private void RemovePlayTmp(int uid, String gameName) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), gameName, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if(response.body() != null && response.body().getResponse().equals("success")){

                    total_play_amount= dumyWalletAmount= 0;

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
                total_play_amount= dumyWalletAmount= 0;
                showFailure(t);
            }
        });
    }

    // Checks every second whether the market has closed and then shows the close dialog.
    private void checkMarketStatus(final String openDateTime, final String closeDateTime, final String game_types) {
        // No locale is given here. This formatter only parses, and every string it reads is in the
        // same pattern.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread(){
            @Override
            public void run() {
                try {
                    // Interrupting the thread during sleep raises an exception that the catch
                    // below turns into a toast, shown only if the activity still exists. An
                    // interrupt between sleeps ends the loop at the next check.
                    while (!thread.isInterrupted()){
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Current time is formatted and parsed again so that it has the
                                // same one-second precision as the market times it is compared
                                // with.
                                SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String curTime = formatter1.format(new Date());

                                try {
                                    curDate = formatter.parse(curTime);
                                    openDateTimes = formatter.parse(openDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Uses the game_types parameter, not newgame_types, so picking a
                                // date never moves the cutoff. Example: open 10:00:00 and close
                                // 11:00:00; a "both" market closes the screen just after 10:00:00,
                                // any other kind just after 11:00:00.
                                if(game_types.equals("both")){
                                    if(curDate.getTime() > openDateTimes.getTime() ){
                                        showCloseMarketDiloagbox();
                                    }
                                }
                                else{
                                    if(curDate.getTime() > closeDateTimes.getTime() ){
                                        showCloseMarketDiloagbox();
                                    }
                                }
                            }
                        });
                    }
                }
                catch (Exception e){
                    final String message = ""+e.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isDestroyed()){
                                Toast.makeText(TriplePannaActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    private void showCloseMarketDiloagbox() {
        // Stops the poller first, so that later ticks do not stack more dialogs.
        thread.interrupt();
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.warning_market_close,null);
        MaterialButton btn= view.findViewById(R.id.ok_btn);
        builder.setView(view);
        AlertDialog dialog= builder.create();
        // Touching outside cannot dismiss it; the OK button is the way out and it leaves the
        // screen.
        dialog.setCanceledOnTouchOutside(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Strictly greater-than, so a balance equal to the stake is refused: wallet 10 and point 10
     * return false. On success it moves the stake from wallet_amount into dumyWalletAmount. It
     * does this before the minimum, number and network checks in the add handler run; a bid they
     * refuse gets it back through releaseBalance. The next showCartData reconciles both values
     * against the server cart.
     */
    private boolean checkBalance(String n_point) {
        if(wallet_amount > Integer.parseInt(n_point)){
            wallet_amount -= Integer.parseInt(n_point);
            dumyWalletAmount += Integer.parseInt(n_point);
            return true;
        }else{
            return false;
        }

    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String n_point) {
        wallet_amount += Integer.parseInt(n_point);
        dumyWalletAmount -= Integer.parseInt(n_point);
    }

    /**
     * Any reply, even one that is not success, triggers the reload; a failed call does nothing.
     */
    private void clearCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid), game_name, Variables.app_id).enqueue(new Callback<ResultResponse>() {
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
     * Rebuilds the cart view from the server. It sums each row's point string as an int into
     * total_play_amount; for example, rows of 20 and 30 give "SUBMIT BID (50)". It then calls
     * UpdateDummyWallet so the held points equal that total. A null body or a failed call keeps
     * the previous list and total.
     */
    private void showCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().getTmpPointTableData(String.valueOf(uid), game_name, Variables.app_id).enqueue(new Callback<CartModelList>() {
            @Override
            public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                if(response.body() == null){
                    return;
                }
                cartModelList.clear();
                cartModelList= response.body().getCartModelList();
                total_play_amount= 0;
                for(int i=0; i < cartModelList.size(); i++){
                    total_play_amount += Integer.parseInt(cartModelList.get(i).getPoint());
                }

                cartAdapter = new CartAdapter(TriplePannaActivity.this, cartModelList, String.valueOf(uid), game_name, TriplePannaActivity.this);
                recyclerView.setAdapter(cartAdapter);

                if(total_play_amount != 0){
                    String button_text = "SUBMIT BID ("+ total_play_amount +")";
                    submit_btn.setText(button_text);
                }else{
                    submit_btn.setText("SUBMIT BID");
                }

                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<CartModelList> call, Throwable t) {

            }
        });
    }

    /**
     * Moves the difference so that the held points equal the cart total while their sum with
     * wallet_amount stays the same. Example: held 60 and cart 50 give a change of 10, so the
     * wallet gains 10 and held drops to 50. Held 0 with a cart of 50 gives a change of -50, taking
     * 50 from the wallet.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        if(dumyWalletAmount != total_play_amount){
            int changeamount= dumyWalletAmount - total_play_amount;
            wallet_amount= wallet_amount + changeamount;
            dumyWalletAmount= dumyWalletAmount - changeamount;
        }
    }

    private void InsertDataTmpData(String pl_date, String g_type, String n_panna, String n_point, int uid, String mrk_id, String game_name) {
        // The cart row id comes from the current time in milliseconds, and the bid time is taken
        // locally as HH:mm:ss.
        String cart_id= "cart-"+String.valueOf(System.currentTimeMillis());
        SimpleDateFormat dateFormat= new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String time_now= dateFormat.format(new Date());
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid), cart_id, mrk_id, "5", "Debit", n_panna, "", "", "", "", g_type, game_name, "", n_point, pl_date, time_now, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // Success reloads the cart and clears both inputs; the held stake then stays held,
                // matching the new row. A reply that is not success returns the stake.
                if(response.body() != null && response.body().getResponse().equals("success")){
                    showCartData(uid, game_name);

                    single_digit.setText("");

                    point.setText("");
                }else{
                    releaseBalance(n_point);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                releaseBalance(n_point);
                showFailure(t);
            }
        });
    }

    /**
     * Binds the input views, and must run before onCreate attaches their listeners. The wallet
     * label is bound separately in onCreateOptionsMenu.
     */
    private void Inits() {
        play_date = findViewById(R.id.play_date);
        game_type = findViewById(R.id.game_type);
        single_digit= findViewById(R.id.triple_panna);
        point = findViewById(R.id.point);
        add_btn= findViewById(R.id.btn_add);
        submit_btn= findViewById(R.id.btn_submit);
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
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Fetches the server balance. A null body or a failure leaves wallet_amount unchanged. Several
     * calls can be in flight at once, and whichever answers last sets the value.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if(response.body() == null){
                    return;
                }
                // The server sends the balance as a string. The points held for the cart
                // (dumyWalletAmount) stay off it.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                if(wallet_amount_tv != null){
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
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);

        MenuItem menuItem= menu.findItem(R.id.wallet_amount);
        View menuLayout= MenuItemCompat.getActionView(menuItem);

        // wallet_amount_tv exists only once the menu is inflated. Wallet callbacks that arrive
        // earlier leave it alone, and their value is shown below.
        wallet_amount_tv= menuLayout.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the current local value at once, without the "/-" suffix, until the request just
        // sent replaces it.
        wallet_amount_tv.setText(wallet_amount+"");
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TriplePannaActivity.this, WalletActivity.class));
            }
        });

        return true;
    }

    @Override
    public void MarketCartResponse(String cart_id, String mrk_id, String uid, String game_name) {
        dialogBox.ShowLoader(false, false);
        NetworkClient.getmInstance().getApi().removePlayTmpByID(cart_id, mrk_id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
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
