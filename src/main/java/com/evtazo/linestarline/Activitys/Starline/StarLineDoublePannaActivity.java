/*
 * Builds a cart of double-panna bids for one Starline market, checks the cart against the wallet
 * and submits it. On creation it clears this user's temporary plays for the game on the server,
 * loads the wallet balance and the list of valid numbers, and starts a once-a-second check against
 * the close time passed in the intent. Each Add holds the points locally (wallet_amount goes down
 * and dumyWalletAmount goes up), validates the bid and posts one temporary play. showCartData then
 * reloads the server cart, totals it and brings the held amount in line with that total. Submit
 * finalizes the temporary plays, removes them, and reloads the cart and wallet; MarketCartResponse
 * deletes one cart row and reloads.
 */
package com.evtazo.linestarline.Activitys.Starline;

import android.app.Dialog;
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
 * Implements MarketCartListener, whose MarketCartResponse call removes a single temporary play by
 * id and then reloads the cart.
 */
public class StarLineDoublePannaActivity extends BaseActivity implements MarketCartListener {

    RecyclerView recyclerView;
    StarLineCartAdapter cartAdapter;

    /**
     * Replaced, not filled in place, by the list in each cart reply; that same list is handed to a
     * new StarLineCartAdapter every time.
     */
    List<StarLineCartModel> cartModelList;

    /***All utillities controls**/
    AutoCompleteTextView single_digit;
    EditText point ;
    MaterialButton add_btn,submit_btn;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why getWalletAmount checks it before
     * writing.
     */
    TextView wallet_amount_tv;

    /**Wallet Amount**/
    int wallet_amount = 0;

    /***Close Date for Checking**/
    String st_mrk_id,st_id,closeDateTime,market_names;
    /**
     * Runs the market-close check; it is interrupted by showCloseMarketDiloagbox and by onDestroy.
     */
    Thread thread;
    Date curDate = new Date();
    Date closeDateTimes = new Date();
    /**Close Date for Checking**/

    /**Play Numbers due to wallet amount**/
    int dumyWalletAmount = 0;
    /**Play Numbers due to wallet amount**/

 /**User Details**/
    User user;
    /**
     * Read once from the stored user; most requests send it as text, while getWalletAmount sends
     * it as an int.
     */
    int uid;
    /**
     * Sum of the points in the server cart as last loaded by showCartData; Submit refuses to run
     * while it is 0.
     */
    int total_play_amount = 0;
 /**User Details**/

 /**Market Status**/
 boolean on_off = true;

 /**Numbers Digits and points**/
 List<NumbersModel> numbersModelList = new ArrayList<>();
 /**
  * Display strings for the number dropdown. The ArrayAdapter in onCreate is given this same list
  * object, so the entries ArrangeNumbers appends later land in it.
  */
 List<Object> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_double_panna);

        recyclerView = findViewById(R.id.cart_recycler_view);
        // Created before any request is started, because the Add, Submit and network callbacks all
        // use it for loaders and dialogs.
        dialogBox = new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binds the views that the click listeners set up below depend on.
        Inits();

        /**Cart Data List and Adapter**/
        cartModelList = new ArrayList<>();

        /**Shared Preferences Data**/
        user = SharedPrefrense.getmInstance(this).getUser();
        uid = user.getUr_id();

        st_mrk_id = getIntent().getStringExtra("st_mrk_id");
        st_id = getIntent().getStringExtra("st_id");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        market_names = getIntent().getStringExtra("market_name");

        // Both the market_name and gameName extras must be present, since toUpperCase is called on
        // each.
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");

        // Starts from an empty cart: the callback of clearCartData reloads the cart and the wallet
        // once the server has removed the temporary plays. The direct getWalletAmount call below
        // runs alongside it, and the two replies can arrive in either order.
        clearCartData(uid , getIntent().getStringExtra("gameName"));
        getWalletAmount(uid);
        checkMarketStatus(closeDateTime);

        // The numbers arrive asynchronously, so until the reply comes isDigitExist returns false
        // and every Add is refused as an invalid number.
        getDoublePannaNumbers();

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this,android.R.layout.simple_list_item_1,numbers);
        single_digit.setAdapter(adapter);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Day-month-year in the device locale; this string is sent with the temporary play
                // as its play date.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());

                String num = single_digit.getText().toString();
                String pt = point.getText().toString();

                /**Validate Numbers**/
                if (num.equals("")){
                    single_digit.setError("Double Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }else if (pt.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }else if (checkBalance(pt)){
                    /**Play Game**/
                    if (isInternetConnction()){
                        // The minimum is checked only after checkBalance has already held the
                        // points, so each refusing branch below calls releaseBalance. With a
                        // wallet of 100 and pt "5", checkBalance holds 5 (wallet 95); this check
                        // then fails and releaseBalance restores 100 and 0.
                        if (Integer.parseInt(pt) >= 10) {
                            // The typed text must equal one of the server numbers exactly, as a
                            // string comparison.
                            if (isDigitExist(num)){
                                // The loader is closed in the response handler of
                                // InsertDataTmpData.
                                dialogBox.ShowLoader(false, false);
                                InsertDataTmpData(currentDateandTime, num, pt, uid, st_mrk_id, st_id, getIntent().getStringExtra("gameName"));
                            }else {
                                releaseBalance(pt);
                                single_digit.setError("Invalid Double Panna !");
                                single_digit.requestFocus();
                                single_digit.setFocusable(true);
                            }
                        }else {
                            releaseBalance(pt);
                            point.setError("Minimum 10 Rs Play !");
                            point.requestFocus();
                            point.setFocusable(true);
                        }
                    }else {
                        releaseBalance(pt);
                        showNoNetworkConnection();
                    }
                }else {
                    // checkBalance held nothing when it returned false, so there is nothing to
                    // release here.
                    dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                }
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submit game to main db

                if (total_play_amount != 0) {
                    // Submission is gated on the server cart total rather than on the local held
                    // amount.
                    if (isInternetConnction()) {
                        dialogBox.ShowLoader(false, false);
                        PlayGames(uid, getIntent().getStringExtra("gameName"));
                    } else {
                        showNoNetworkConnection();
                    }
                }else {
                    dialogBox.ShowDialogBox("Please Play Games !","error");
                }
            }
        });

    }

    /**
     * Turns the temporary plays into final ones. Only a reply whose text is "success" goes on to
     * RemovePlayTmp; any other reply just closes the loader and leaves the cart and the held
     * points as they are.
     */
    private void PlayGames(int uid, String gameName) {

        NetworkClient.getmInstance().getApi().updateStarLineGamePlayFinal(String.valueOf(uid),gameName,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The body is checked for null before getResponse is called on it.
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            // remove all tmp Play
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
     * Runs after a successful submission to delete the temporary rows. Its response handler runs
     * for any HTTP reply, whatever the body says.
     */
    private void RemovePlayTmp(int uid, String gameName) {

        NetworkClient.getmInstance().getApi().removeStarLineAllTmpPlayData(String.valueOf(uid),gameName ,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        // The held amount is zeroed before the wallet reload, so getWalletAmount
                        // subtracts nothing from the new server balance.
                        total_play_amount = 0;
                        dumyWalletAmount = 0;
                        single_digit.setText("");
                        point.setText("");
                        dialogBox.ShowDialogBox("Congratulation ! Game Successfully Play","success");
                        // The reloaded cart total should now be 0, which puts the button text back
                        // to plain "SUBMIT BID".
                        showCartData(uid, gameName);
                        getWalletAmount(uid);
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
     * Linear scan over the loaded numbers; an empty list returns false.
     */
    private boolean isDigitExist(String num) {
        for (int i=0; i<numbersModelList.size();i++){
            if (numbersModelList.get(i).getNum().equals(num)){
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the numbers stored under the key "double_panna_no". A null body keeps the old list,
     * and a failure is ignored, so the dropdown stays as it was.
     */
    private void getDoublePannaNumbers() {

        NetworkClient.getmInstance().getApi().getAllNumbers("double_panna_no").enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList.clear();
                // The field now points to the response's own list, which ArrangeNumbers sorts in
                // place.
                numbersModelList = response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Sorts by String.compareTo, so the order is by characters, not by numeric value: "100" sorts
     * before "99". The sorted values are then appended to numbers without clearing it first.
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {

        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            public int compare(NumbersModel v1, NumbersModel v2) {
                return v1.getNum().compareTo(v2.getNum());
            }
        });

        if (numbersModelList.size() > 0){
            for (int i=0; i<numbersModelList.size();i++){
                numbers.add(numbersModelList.get(i).getNum());
            }
        }

    }

    /**
     * Only the input fields and buttons are bound here; wallet_amount_tv lives in the options
     * menu.
     */
    private void Inits() {
        single_digit = findViewById(R.id.single_panna);
        point =  findViewById(R.id.point);
        add_btn = findViewById(R.id.btn_add);
        submit_btn = findViewById(R.id.btn_submit);

    }

    /**
     * A background thread sleeps one second, then posts the comparison to the UI thread, so the
     * check and any dialog it opens run on the UI thread. closeDateTime must use the pattern
     * dd-MM-yyyy HH:mm:ss; for example, when the clock reaches one second past the close time, the
     * next tick shows the dialog.
     */
    private void checkMarketStatus(String closeDateTime) {
        // Built without an explicit locale and used only from the UI-thread runnables below.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt during sleep throws InterruptedException, which ends the loop
                    // through the first catch.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                // The current time is formatted and then parsed back, so both
                                // dates are cut to whole seconds before they are compared.
                                String currentDateandTime = sdf.format(new Date());
                                try {
                                    curDate = formatter.parse(currentDateandTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Strictly after: during the very second of the close time the
                                // market still counts as open.
                                if (curDate.getTime() > closeDateTimes.getTime()) {
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // the check is stopped once the market is closed or the screen is gone
                } catch (Exception e) {
                    // Any other exception is shown as a toast, posted to the UI thread because
                    // Toast needs it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StarLineDoublePannaActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * The dialog cannot be cancelled or dismissed from outside, so its button is the only way out,
     * and that button also leaves the screen.
     */
    private void showCloseMarketDiloagbox() {
        // Interrupting first stops further ticks from scheduling more close dialogs.
        thread.interrupt();
        final Dialog sDialog = new Dialog(StarLineDoublePannaActivity.this, R.style.AlertDialogTheme);
        sDialog .setContentView(R.layout.error_layout);
        sDialog .setCancelable(false);
        sDialog .setCanceledOnTouchOutside(false);
        sDialog .show();

        MaterialButton btn  = sDialog.findViewById(R.id.btn_ok);
        TextView tv = sDialog .findViewById(R.id.message);
        tv.setText("Sorry ! Market Time Close For Today..");
        // OK leaves the screen as well, so it takes no more bids.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog .dismiss();
                onBackPressed();
                finish();
            }
        });
    }

    private boolean checkBalance(String pt) {
        // Strictly greater, so a balance equal to the points is refused. The deduction happens
        // here, before the minimum and number checks run; releaseBalance gives it back when they
        // refuse the bid. Integer.parseInt throws if the point text is not a whole number.
        if (wallet_amount > Integer.parseInt(pt)){
            // With a wallet of 100 and pt "30", the wallet becomes 70 and 30 is held; with a
            // wallet of 30 and pt "30", the bid is refused.
            wallet_amount = wallet_amount - Integer.parseInt(pt);
            dumyWalletAmount = dumyWalletAmount + Integer.parseInt(pt);
            return true;
        }else {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String pt) {
        // The exact inverse of checkBalance: a wallet of 70 with 30 held and pt "30" goes back to
        // 100 and 0.
        wallet_amount = wallet_amount + Integer.parseInt(pt);
        dumyWalletAmount = dumyWalletAmount - Integer.parseInt(pt);
    }

    /**
     * Uses the same endpoint as RemovePlayTmp. A failure reloads nothing, so the cart view and the
     * wallet keep their current values.
     */
    private void clearCartData(int uid, String gameName) {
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
     * Reloads the server cart, recomputes the total, rebuilds the adapter and updates the button
     * text; a null body or a failure keeps the previous cart on screen.
     */
    private void showCartData(int uid, String gameName) {

        NetworkClient.getmInstance().getApi().getTmpStarlinePointtable(String.valueOf(uid),gameName,Variables.app_id).enqueue(new Callback<StarLineCartModelList>() {
            @Override
            public void onResponse(Call<StarLineCartModelList> call, Response<StarLineCartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                cartModelList.clear();
                // Reset before summing, so repeated reloads don't add up. Rows with points "20"
                // and "30" give 50 and the label "SUBMIT BID (50)". Each point string must parse
                // as an int.
                total_play_amount = 0;
                cartModelList = response.body().getStarLineCartModelList();

                for (int i=0;i<cartModelList.size();i++){
                    total_play_amount = total_play_amount + Integer.parseInt(cartModelList.get(i).getPoint());
                }
                // A new adapter is built on each reload, carrying the uid and game name it needs
                // to report deletions back.
                cartAdapter = new StarLineCartAdapter(StarLineDoublePannaActivity.this,cartModelList,String.valueOf(uid),gameName);
                recyclerView.setAdapter(cartAdapter);

                if (total_play_amount != 0) {
                    submit_btn.setText("SUBMIT BID (" + total_play_amount + ")");
                }else {
                    submit_btn.setText("SUBMIT BID");
                }
                /**Reset Wallet Amount**/
                UpdateDummyWallet(total_play_amount);
            }
            @Override
            public void onFailure(Call<StarLineCartModelList> call, Throwable t) {
            }
        });
    }

    /**
     * Called only from showCartData with the fresh server total. Afterwards dumyWalletAmount
     * always equals that total, whether the change came from an add, a deletion or a submission.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        if (dumyWalletAmount != total_play_amount){
            // Reconciles the local reservation with the server cart total. For example, with 50
            // reserved and a server total of 30, diff is 20: wallet_amount gets 20 back and
            // dumyWalletAmount drops to 30. If the server total is higher, diff is negative
            // and the wallet is reduced.
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount = wallet_amount + diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    /**
     * Posts one bid as a temporary play. The cart id is "cart-" followed by the current
     * milliseconds, so two adds within the same millisecond would share an id. A success reloads
     * the cart and clears the inputs; any other reply or a failure returns the held points.
     */
    private void InsertDataTmpData(String currentDateandTime, String num, String pt, int uid, String st_mrk_id, String st_id, String gameName) {

        String cart_id = "cart-"+String.valueOf(System.currentTimeMillis());
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());

        NetworkClient.getmInstance().getApi().playStarLineGameTmp(
                String.valueOf(uid),
                cart_id,
                st_mrk_id,
                "3",
                st_id,num,gameName,pt,currentDateandTime,currentTime,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        ResultResponse res = response.body();
                        if (res != null && res.getResponse().equals("success")) {
                            dialogBox.CloseLoader();
                            showCartData(uid, gameName);
                            single_digit.setText("");
                            point.setText("");
                        } else {
                            // The points go back to the wallet, but this branch shows no message
                            // to the user.
                            dialogBox.CloseLoader();
                            releaseBalance(pt);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The loader is not closed in this branch itself.
                        releaseBalance(pt);
                        showFailure(t);
                    }
                });

    }


    /**
     * Goes back and finishes, so the market check stops through onDestroy.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Fetches the server balance and subtracts the points currently held. With a server balance of
     * 500 and 50 held, the wallet shows "450/-". A null body keeps the previous value, and a
     * failure is ignored.
     */
    private void getWalletAmount(int uid) {

        NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The server returns the balance as text, and it is parsed to int; the points held
                // for the cart stay off it.
                wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                // wallet_amount_tv is assigned only in onCreateOptionsMenu, which shows this value
                // when the reply comes first.
                if (wallet_amount_tv != null) {
                    wallet_amount_tv.setText(wallet_amount+"/-");
                }
            }
            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Binds wallet_amount_tv from the menu's action view and shows the local value straight away,
     * then asks the server for a fresh one. Tapping the amount opens WalletActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_wallet_menu,menu);
        View view = MenuItemCompat.getActionView(menu.findItem(R.id.wallet_amount));
        wallet_amount_tv = view.findViewById(R.id.wallet_am);
        // Written without the "/-" suffix that getWalletAmount adds once its reply arrives.
        wallet_amount_tv.setText(""+wallet_amount);
        getWalletAmount(uid);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StarLineDoublePannaActivity.this, WalletActivity.class));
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
     * Deletes one temporary play by its id and market id, then reloads. The reconciliation in
     * showCartData returns the deleted points: with rows of 20 and 30 and 50 held, deleting the 30
     * row gives a server total of 20, so 30 goes back to the wallet.
     */
    @Override
    public void MarketCartResponse(String id, String st_mrk_id, String uid, String game_name) {
        dialogBox.ShowLoader(false, false);
        NetworkClient.getmInstance().getApi().removeStarlinePlayTmpByID(id,st_mrk_id,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The uid arrives as a string from the listener and is parsed back to an
                        // int for the reload.
                        showCartData(Integer.parseInt(uid), game_name);
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The loader opened at the start of this method is not closed here.
                        showFailure(t);
                    }
                });

    }
}
