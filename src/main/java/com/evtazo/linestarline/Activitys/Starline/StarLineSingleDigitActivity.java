/*
 * Runs the Starline single-digit betting screen: the player types a digit and points, each add
 * stores a temporary cart row on the server, and submit turns the whole cart into a final play. On
 * start it deletes the user's leftover "SingleDigit" temporary rows, then loads the cart and the
 * wallet balance, and a background thread checks each second whether the market close time from
 * the intent has passed. Points are tracked in two fields: wallet_amount is the balance still free
 * to bet and dumyWalletAmount is the amount held for the cart, and checkBalance, releaseBalance
 * and UpdateDummyWallet move points between them. Each server reply that changes the cart ends in
 * showCartData, which re-sums the cart and re-syncs the held amount.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen activity that also receives cart-row removal requests through MarketCartListener, handled
 * in MarketCartResponse.
 */
public class StarLineSingleDigitActivity extends BaseActivity implements MarketCartListener {

    RecyclerView recyclerView;
    StarLineCartAdapter cartAdapter;
    EditText single_digit,point;
    MaterialButton add_btn,submit_btn;
    /**
     * Rows of the temporary cart as last returned by the server; showCartData replaces the list
     * object on each reload.
     */
    List<StarLineCartModel> cartModelList;
    int uid;
    User user;
    /**
     * Market and slot ids from the intent, sent with every added bid.
     */
    String st_mrk_id,st_id;
    /**
     * Balance still free to bet: the server balance minus the points held for the cart.
     */
    int wallet_amount=0;
    TextView wallet_amount_tv;
    /**
     * Market close time from the intent, parsed with the pattern dd-MM-yyyy HH:mm:ss by the poll.
     */
    String closeDateTime;
    /**
     * Background poll started in checkMarketStatus; it is interrupted by the close dialog and by
     * onDestroy.
     */
    Thread thread;
    /**
     * Last parsed current time and close time; both start at construction time and keep their old
     * values when a parse fails.
     */
    Date curDate = new Date();
    Date closeDateTimes = new Date();
    String market_names;
    /**
     * dumyWalletAmount is the total held from wallet_amount for the cart; total_play_amount is the
     * sum of points of the cart rows last loaded.
     */
    int dumyWalletAmount=0,total_play_amount=0;
    boolean on_off = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_single_digit);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialogBox = new DialogBox(StarLineSingleDigitActivity.this);

        recyclerView = findViewById(R.id.cart_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Inits();

        cartModelList =new ArrayList<>();

        user = SharedPrefrense.getmInstance(StarLineSingleDigitActivity.this).getUser();
        uid = user.getUr_id();

        // These extras are read once here; gameName is read again from the intent on submit.
        st_mrk_id = getIntent().getStringExtra("st_mrk_id");
        st_id = getIntent().getStringExtra("st_id");
        closeDateTime = getIntent().getStringExtra("closeDateTime");
        market_names = getIntent().getStringExtra("market_name");

        // The title needs both market_name and gameName extras, upper-cased, for example "MAIN
        // (SINGLE DIGIT)".
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");
        getSupportActionBar().setShowHideAnimationEnabled(true);

        // Clearing leftover temporary rows first means the cart and the held amount start from
        // zero; its callback then loads the cart and the wallet.
        clearCartData(uid , "SingleDigit");
        // The poll starts right away, before the cart or the wallet has loaded.
        checkMarketStatus(closeDateTime);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Play date in dd-MM-yyyy form, taken at the moment of the tap and sent with the
                // bid.
                String curDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

                String single_digit_str = single_digit.getText().toString(),
                        point_str = point.getText().toString()
                        ;
                // Empty fields are checked before any points are held, so a failed check changes
                // no balance.
                if(single_digit_str.equals(""))
                {
                    single_digit.setError("Single Digits Required !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }
                else if(point_str.equals(""))
                {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }
                else
                {
                    // checkBalance subtracts the points from wallet_amount as soon as it returns
                    // true, so the later minimum and network checks give the points back.
                    if(checkBalance(point_str))
                    {
                       if(isInternetConnction())
                       {
                           // The minimum of 10 points is checked only after checkBalance has held
                           // the points, which is why the else branch gives them back; for example
                           // 5 points are held and then released, leaving wallet_amount as it was.
                           if(Integer.parseInt(point_str) >= 10 )
                           {
                               // The loader blocks further taps until InsertDataTmpData gets a
                               // reply and closes it.
                               dialogBox.ShowLoader(false,false);
                               InsertDataTmpData(curDate,single_digit_str,point_str,uid,st_mrk_id,st_id,"SingleDigit");
                           }
                           else
                           {
                               releaseBalance(point_str);
                               point.setError("Minimum 10 Rs Play !");
                               point.requestFocus();
                               point.setFocusable(true);
                           }

                       }
                       else
                       {
                           releaseBalance(point_str);
                           showNoNetworkConnection();
                       }

                    }
                    else
                    {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                    }

                }
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // total_play_amount is the cart sum from the last showCartData, so an empty or not
                // yet loaded cart cannot be submitted.
                if(total_play_amount != 0)
                {
                    if(isInternetConnction())
                    {
                        dialogBox.ShowLoader(false,false);
                        // The game name for the final play comes from the gameName extra, while
                        // the temporary rows on this screen are stored under "SingleDigit".
                        PlayGames(uid, getIntent().getStringExtra("gameName"));
                    }
                    else {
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
     * Asks the server to turn all temporary rows of this user and game into final plays. Only a
     * body whose response is "success" goes on to RemovePlayTmp; any other reply just closes the
     * loader and leaves the cart as it is.
     */
    private void PlayGames(int uid, String gameName) {

        NetworkClient.getmInstance()
                .getApi()
                .updateStarLineGamePlayFinal(String.valueOf(uid), gameName, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                        dialogBox.CloseLoader();

                        if(response.body() != null && response.body().getResponse().equals("success"))
                        {
                            RemovePlayTmp(uid , gameName);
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
     * After a successful final play, deletes the user's temporary rows for the game. Any HTTP
     * reply counts as done: totals and inputs are reset, the cart is reloaded and the wallet is
     * fetched again from the server.
     */
    private void RemovePlayTmp(int uid, String gameName) {

        NetworkClient.getmInstance()
                .getApi()
                .removeStarLineAllTmpPlayData(String.valueOf(uid) , gameName,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                        // Resetting the held amount before showCartData means UpdateDummyWallet
                        // sees no gap against an empty cart, and getWalletAmount then subtracts
                        // nothing from the new server balance.
                        total_play_amount=0;
                        dumyWalletAmount=0;
                        single_digit.setText("");
                        point.setText("");
                        dialogBox.ShowDialogBox("Congratulation ! Game Successfully Play","success");

                        showCartData(uid, gameName);

                        getWalletAmount(uid);

                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // The bids were placed already: nothing is held any more, and the cart is
                        // not to be submitted again.
                        total_play_amount=0;
                        dumyWalletAmount=0;
                        showFailure(t);
                    }
                });
    }

    // Checks every second whether the market's closing time has passed.
    private void checkMarketStatus(String closeDateTime) {


        // Only the UI-thread runnable uses this formatter, so its parse calls never run at the
        // same time.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


        thread  = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when the thread is interrupted, either while sleeping or
                    // between iterations.
                    while (!thread.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Formatting and parsing the current time drops milliseconds, so
                                // the comparison works in whole seconds.
                                @SuppressLint("SimpleDateFormat") String currentDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate = formatter.parse(currentDateTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Strictly later only: at the exact close second the market still
                                // counts as open, and the next poll a second later shows the
                                // dialog.
                                if(curDate.getTime() > closeDateTimes.getTime())
                                {
                                    showCloseMarketDiloagbox();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // Interrupting the thread during sleep throws an InterruptedException, so this
                    // block also runs after showCloseMarketDiloagbox stops the poll; after
                    // onDestroy stops it, the screen is gone and shows no Toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) Toast.makeText(StarLineSingleDigitActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        thread.start();

    }

    private void showCloseMarketDiloagbox() {

        // Stops the poll so that only one close dialog is shown. The dialog cannot be cancelled,
        // and OK dismisses it and leaves the screen, which takes no more bids.
        thread.interrupt();
        Dialog sDialog = new Dialog(this, R.style.AlertDialogTheme);
        sDialog.setContentView(R.layout.error_layout);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        MaterialButton ok_btn = sDialog.findViewById(R.id.btn_ok);
        TextView message = sDialog.findViewById(R.id.message);
        // The layout's message text is replaced, so the same error layout serves for the close
        // notice.
        message.setText("Sorry ! Market Time Close For Today..");

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                // Going back and then finishing makes sure the screen closes even if the back
                // handling alone does not finish it.
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Holds the points from the free balance when they fit. The check is strictly greater, so a
     * bid of all remaining points is refused: with wallet_amount 100, a bid of 100 returns false,
     * while a bid of 50 leaves wallet_amount 50 and adds 50 to dumyWalletAmount.
     */
    private boolean checkBalance(String point_str) {

        // The point text is parsed as a whole int with no range check here.
        int point = Integer.parseInt(point_str);

        if(wallet_amount >  point)
        {
            wallet_amount -= point;
            dumyWalletAmount +=point;
            return true;
        }
        else
        {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String point_str) {
        int point = Integer.parseInt(point_str);
        // Exact inverse of the hold in checkBalance, so a hold followed by a release leaves both
        // fields unchanged.
        wallet_amount += point;
        dumyWalletAmount -= point;
    }

    /**
     * Binds the input fields and buttons; it must run before the listeners are set in onCreate.
     */
    private void Inits() {

        single_digit = findViewById(R.id.single_digit);
        point = findViewById(R.id.point);
        add_btn  = findViewById(R.id.btn_add);
        submit_btn  = findViewById(R.id.btn_submit);
    }

    /**
     * Deletes all temporary rows for the user and game, then loads the cart and the wallet. On
     * failure nothing is loaded, so the cart, the submit label and the balance stay at their
     * starting values.
     */
    private void clearCartData(int uid , String gameName)
    {
        NetworkClient.getmInstance()
                .getApi()
                .removeStarLineAllTmpPlayData(String.valueOf(uid) , gameName,   Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                        showCartData(uid , gameName);

                        getWalletAmount(uid);

                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Reloads the cart, sums its points into total_play_amount, shows a new adapter and the total
     * on the submit button, then brings the held amount in line with that total. A reply with no
     * body leaves everything unchanged, and so does a failure.
     */
    private void showCartData(int uid , String gameName) {

        NetworkClient.getmInstance()
                .getApi()
                .getTmpStarlinePointtable(String.valueOf(uid),gameName,Variables.app_id)
                .enqueue(new Callback<StarLineCartModelList>() {
                    @Override
                    public void onResponse(Call<StarLineCartModelList> call, Response<StarLineCartModelList> response) {

                        if (response.body() == null) {
                            return;
                        }
                        // The old list is cleared before its reference is replaced, which also
                        // empties the list held by the previous adapter.
                        cartModelList.clear();
                        total_play_amount=0;

                        cartModelList = response.body().getStarLineCartModelList();

                        // Each row's point string is parsed as an int; for rows of 20 and 50 the
                        // total is 70 and the button reads "SUBMIT BID (70)".
                        for (int i=0;i< cartModelList.size();i++)
                            total_play_amount = total_play_amount + Integer.parseInt(cartModelList.get(i).getPoint());


                        cartAdapter = new StarLineCartAdapter(StarLineSingleDigitActivity.this, cartModelList, String.valueOf(uid) , gameName);
                        recyclerView.setAdapter(cartAdapter);

                        if(total_play_amount != 0)
                            submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                        else
                            submit_btn.setText("SUBMIT BID");

                        // Brings the held amount in line with the cart the server actually holds,
                        // whatever the local holds and releases were.
                        UpdateDummyWallet(total_play_amount);

                    }

                    @Override
                    public void onFailure(Call<StarLineCartModelList> call, Throwable t) {

                    }
                });

    }

    /**
     * Moves the difference between the held amount and the cart total back into wallet_amount, so
     * afterwards dumyWalletAmount equals the total. For example, held 150 with a cart of 100 gives
     * a diff of 50: wallet_amount goes up by 50 and the held amount becomes 100; held 0 with a
     * cart of 80 takes 80 from wallet_amount.
     */
    private void UpdateDummyWallet(int total_play_amount) {

        if(dumyWalletAmount != total_play_amount)
        {
            int diff = dumyWalletAmount - total_play_amount;
            wallet_amount += diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }

    }

    /**
     * Stores one bid as a temporary cart row on the server. The points were already held by
     * checkBalance, so every path that does not store the row has to call releaseBalance.
     */
    private void InsertDataTmpData(String curDate, String matka_digit, String point_str, int uid, String mrk_id, String st_id, String gameName) {

        // The cart id is made from the current time in milliseconds with a "cart-" prefix.
        String cid = "cart-" + String.valueOf(System.currentTimeMillis());
        // Play time in HH:mm:ss form, sent with the date taken when the button was tapped.
        String curTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());

        NetworkClient.getmInstance()
                .getApi()
                .playStarLineGameTmp(String.valueOf(uid) , cid , mrk_id , "1" , st_id , matka_digit ,gameName ,  point_str , curDate , curTime , Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                        dialogBox.CloseLoader();

                        if(response.body() != null && response.body().getResponse().equals("success"))
                        {
                            // The inputs are cleared only when the row was stored. On any other
                            // response they keep the typed values, and the held points go back.
                            showCartData(uid , gameName);
                            single_digit.setText("");
                            point.setText("");
                        }
                        else
                        {
                            releaseBalance(point_str);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        releaseBalance(point_str);
                        showFailure(t);
                    }
                });
    }

    /**
     * Fetches the server balance and stores it minus the points held for the cart. For example, a
     * balance of 1000 with 150 held gives wallet_amount 850, shown as "850/-". A reply with no
     * body or a failure leaves wallet_amount as it was.
     */
    private void getWalletAmount(int uid) {

        NetworkClient.getmInstance()
                .getApi()
                .getWalletAmount(uid, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                        if (response.body() == null) {
                            return;
                        }
                        // The server returns the balance as a plain integer string in the response
                        // field; the points held for the cart stay off it.
                        wallet_amount = Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
                        // wallet_amount_tv is assigned in onCreateOptionsMenu, which shows this
                        // value when the reply comes first.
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
     * Inflates the wallet menu, keeps its text view for later balance updates and opens the wallet
     * screen when it is tapped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);

        MenuItem item = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(item);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // Shows the local value at once without the "/-" suffix; the reply to the request on the
        // line before replaces it.
        wallet_amount_tv.setText(""+wallet_amount);

        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StarLineSingleDigitActivity.this, WalletActivity.class));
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

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void MarketCartResponse(String cart_id, String st_mrk_id, String uid, String game_name) {

        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance()
                .getApi()
                .removeStarlinePlayTmpByID(cart_id , st_mrk_id, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The uid arrives as a string in this callback, so it is parsed back to an
                        // int for the reload.
                        showCartData(Integer.parseInt(uid) , game_name);
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        // On failure the cart is not reloaded, so the list and the held amount
                        // stay as before.
                        showFailure(t);
                    }
                });


    }
}
