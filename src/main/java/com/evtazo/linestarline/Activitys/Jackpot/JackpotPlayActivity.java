/*
 * A screen for placing jodi bids in a jackpot market. The user picks a play date and enters digits
 * and points, and each bid goes to a temporary cart on the server until the whole cart is
 * submitted. wallet_amount is the server balance less dumyWalletAmount, the points held for bids
 * in the cart or still in flight. checkBalance holds points, releaseBalance gives them back, and
 * UpdateDummyWallet matches the hold to the cart total each time showCartData reloads the cart. On
 * open the JODI cart is wiped on the server and then reloaded, and a background poll checks the
 * close time every second.
 */
package com.evtazo.linestarline.Activitys.Jackpot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.evtazo.linestarline.Adapter.Jackpot.JackpotCartAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Jackpot.JackpotCartModel;
import com.evtazo.linestarline.Model.Jackpot.JackpotCartModelList;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MarketCartListener so the cart adapter can call back here when the user removes one
 * cart row.
 */
public class JackpotPlayActivity extends BaseActivity implements MarketCartListener {
    TextView play_date,game_type;
    EditText single_digit,point;
    MaterialButton add_btn,submit_btn;
    RecyclerView recyclerView;
    /**
     * Spendable balance shown in the toolbar. It starts at 0, so checkBalance rejects every bid
     * until the first getWalletAmount reply arrives.
     */
    int wallet_amount=0;
    TextView wallet_amount_tv;
    /**
     * Both dates are overwritten on every tick of the close-time poll. If parsing fails, they keep
     * their previous values.
     */
    Date curDate = new Date();
    Date closeDateTimes = new Date();
    List<JackpotCartModel> jackpotCartModelList;
    JackpotCartAdapter jackpotCartAdapter;
    /**
     * dumyWalletAmount is the total held for cart bids. total_play_amount is the sum of points in
     * the cart as last loaded, and a zero value blocks submit.
     */
    int uid,dumyWalletAmount=0,total_play_amount=0;
    List<PlayDateModel> playDateModelList=new ArrayList<>();
    User user;
    String closeDateTime,jt_id;
    /**
     * The close-time poll started by checkMarketStatus. It is interrupted when the market closes,
     * by the close dialog and in onDestroy.
     */
    Thread threads;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_play);
        recyclerView = findViewById(R.id.cart_recycler_view);
        dialogBox=new DialogBox(JackpotPlayActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(JackpotPlayActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Inits assigns the views that the listeners below use, so it must run before they are
        // set.
        Inits();
        jackpotCartModelList=new ArrayList<>();

         user= SharedPrefrense.getmInstance(this).getUser();
         uid=user.getUr_id();
         // Both values come from the launching intent. closeDateTime has to match the dd-MM-yyyy
         // HH:mm:ss pattern for the poll to parse it.
         jt_id=getIntent().getStringExtra("jt_id");
        closeDateTime=getIntent().getStringExtra("closeDateTime");
        // The show_time extra must be present, since toUpperCase on a missing extra throws a
        // NullPointerException.
        getSupportActionBar().setTitle("Jackpot Jodi ("+getIntent().getStringExtra("show_time").toUpperCase()+")");
        getSupportActionBar().setShowHideAnimationEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkMarketStatus(closeDateTime);

        // Wipes any JODI cart left on the server from an earlier visit, so the hold starts at
        // zero. Its callback then reloads the cart and the balance.
        clearCartData(uid,"JODI");

        getWalletAmount(uid);

        // The loader shown here is closed by showSpinnerPayDate once the list of dates is built.
        play_date.setOnClickListener(v -> {
            if (isInternetConnction())
            {
                dialogBox.ShowLoader(false,false);
                showSpinnerPayDate();
            }
            else {
                showNoNetworkConnection();
            }
        });
        // Checks run in order: date chosen, digits present, points present, then checkBalance. A
        // bid only holds points once every earlier check has passed.
        add_btn.setOnClickListener(v -> {
            String pt_date = play_date.getText().toString();
            String sd = single_digit.getText().toString();
            String p = point.getText().toString();

            // play_date keeps this text until a date is picked from the dialog.
            if (pt_date.equals("Select Date")) {
                dialogBox.ShowDialogBox("Please Select Date", "error");
            } else if (sd.equals("")) {
                single_digit.setError("Jodi Digits Required !");
                single_digit.requestFocus();
                single_digit.setFocusable(true);
            } else if (p.equals("")) {
                point.setError("Point Required !");
                point.requestFocus();
                point.setFocusable(true);
            }
            else if(checkBalance(p))
            {
                if (isInternetConnction()) {
                    // Bids below 10 points are rejected here, and the points checkBalance held are
                    // given back. Non-numeric text would make parseInt throw, but checkBalance has
                    // already parsed it by this point.
                    if (Integer.parseInt(p)>=10)
                    {
                        // Only the length is checked here, and at least two characters are needed.
                        // Content and upper length are left to the server.
                        if (sd.length()>1)
                        {
                            dialogBox.ShowLoader(false,false);
                            // The hold stays in place while the request is in flight.
                            // InsertDataTmpData releases it if the server rejects the bid or the
                            // call fails.
                            InsertDataTmpData(pt_date,sd,p,uid,"JODI");
                        }
                        else
                        {
                            releaseBalance(p);
                            single_digit.setError("Invalid Digit! Please Correct It !");
                            single_digit.requestFocus();
                            single_digit.setFocusable(true);
                        }
                    }
                    else
                    {
                        releaseBalance(p);
                        point.setError("Minimum 10 Rs Play !");
                        point.requestFocus();
                        point.setFocusable(true);
                    }
                }
                else {
                    releaseBalance(p);
                    showNoNetworkConnection();
                }
            }
            else
            {
                // checkBalance held nothing when it returned false, so there is nothing to release
                // here.
                dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet", "error");
            }
        });
        submit_btn.setOnClickListener(v -> {
            // total_play_amount comes from the last showCartData reply, so submit stays blocked
            // until a loaded cart holds points.
            if(total_play_amount!=0) {
                if (isInternetConnction())
                {
                    dialogBox.ShowLoader(false,false);
                    PlayGames(uid,"JODI");
                }
                else
                {
                    showNoNetworkConnection();
                }
            }else
            {
                dialogBox.ShowDialogBox("Please Play Games !", "error");
            }
        });
    }

    /**
     * The sleep runs on a worker thread, and the comparison and dialog run on the UI thread
     * through runOnUiThread.
     */
    private void checkMarketStatus(String closeDateTime) {
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        threads = new Thread() {

            @Override
            public void run() {
                try {
                    // An interrupt that lands during sleep throws InterruptedException. That ends
                    // the loop through the catch below, which toasts the exception message unless
                    // the activity is already destroyed.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The current time is formatted and then parsed with the same
                                // pattern as the close time, so both values compare at
                                // whole-second precision.
                                String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                try {
                                    curDate = formatter.parse(currentTime);
                                    closeDateTimes = formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Strictly later is required. With a close time of 15:00:00, the
                                // tick at 15:00:00 passes and the dialog appears on the tick at
                                // 15:00:01.
                                if (curDate.getTime() > closeDateTimes.getTime()) {

                                    threads.interrupt();
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(JackpotPlayActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        };

        threads.start();
    }


    /**
     * The dialog cannot be cancelled, but OK only dismisses it. The activity stays open, and its
     * buttons still work afterwards.
     */
    private void showCloseMarketDiloagbox() {
        threads.interrupt();
        Dialog sDialog = new Dialog(JackpotPlayActivity.this, R.style.AlertDialogTheme);
        sDialog.setContentView(R.layout.error_layout);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
        MaterialButton ok_btn = sDialog.findViewById(R.id.btn_ok);
        TextView message = sDialog.findViewById(R.id.message);
        message.setText("Sorry ! Market Time Close For Today..");
        ok_btn.setOnClickListener(v -> sDialog.dismiss());
    }

    /**
     * Final submission of the whole cart. Only a "success" reply goes on to RemovePlayTmp. Any
     * other reply closes the loader and leaves the cart and the hold as they were.
     */
    private void PlayGames(int uid, String game_type) {
        NetworkClient.getmInstance().
                getApi().
                updateJackpotGamePlayFinal(game_type, String.valueOf(uid), Variables.app_id).
                enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        ResultResponse resultResponse = response.body();
                        if (resultResponse != null && resultResponse.getResponse().equals("success")) {
                            RemovePlayTmp(uid, game_type);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        showFailure(t);
                    }
                });

    }

    /**
     * Runs after a successful submit, and its onResponse resets state whatever the body says. The
     * hold is zeroed before the reload, so UpdateDummyWallet and getWalletAmount count no held
     * points.
     */
    private void RemovePlayTmp(int uid, String game_type) {
        NetworkClient.getmInstance().
                getApi().
                jackpotRemoveAllTmpPlayData(game_type, String.valueOf(uid), Variables.app_id).
                enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        total_play_amount=0;
                        dumyWalletAmount=0;
                        single_digit.setText("");
                        point.setText("");
                        dialogBox.ShowDialogBox("Congratulation ! Jackpot Successfully Play", "success");
                        showCartData(uid,game_type);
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

    private void InsertDataTmpData(String pt_date, String sd, String p, int uid, String game_type) {

        // The cart row id is "cart-" followed by the device time in milliseconds.
        String unique_id = "cart-"+String.valueOf(System.currentTimeMillis());
        // The bid carries the device clock time of day (HH:mm:ss) alongside the chosen play date.
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        NetworkClient.getmInstance().
                getApi().
                playJackpotTmp(unique_id,jt_id , "1",sd,game_type,p,pt_date,currentTime,String.valueOf(uid),Variables.app_id).
                enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        ResultResponse resultResponse = response.body();
                        // Inputs are cleared only on success, so a rejected bid stays on screen
                        // for correction, and its held points are given back.
                        if (resultResponse != null && resultResponse.getResponse().equals("success"))
                        {
                            showCartData(uid,game_type );
                            single_digit.setText("");
                            point.setText("");
                        }
                        else
                        {
                            releaseBalance(p);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        releaseBalance(p);
                        showFailure(t);
                    }
                });

    }

    /**
     * The wallet must be strictly greater than the bid. With a wallet of 100, a bid of 100 is
     * refused, and a bid of 99 leaves 1 spendable and raises the hold by 99. Non-numeric text
     * makes parseInt throw.
     */
    private boolean checkBalance(String p) {
        boolean balanceAvailable=false;
        if(wallet_amount>Integer.parseInt(p))
        {
            balanceAvailable=true;
            wallet_amount-=Integer.parseInt(p);
            dumyWalletAmount+=Integer.parseInt(p);
        }
        return balanceAvailable;
    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String p) {
        // Exact inverse of the hold in checkBalance, so wallet_amount plus dumyWalletAmount is
        // unchanged.
        wallet_amount+=Integer.parseInt(p);
        dumyWalletAmount-=Integer.parseInt(p);
    }

    /**
     * Offers four dates: today and the next three days, all formatted dd-MM-yyyy.
     */
    private void showSpinnerPayDate() {
        final List<String> playDateList=new ArrayList<>();
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        playDateList.add(currentDate);

        for (int i=1; i<4;i++)
        {
            Date date2=new Date();

            String calculatedDate = getCalculatedDate("dd-MM-yyyy", i);
           try {
                date2 = simpleDateFormat.parse(calculatedDate);

            } catch (ParseException e) {
                e.printStackTrace();

            }

            playDateList.add(calculatedDate);
        }

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, playDateList);
        dialogBox.CloseLoader();


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The chosen string is written into play_date, and the add button later sends that text as
        // the play date.
        builder.setTitle("Jackpot Game Date").setAdapter(arrayAdapter, (dialog, which) -> {
            play_date.setText(playDateList.get(which));
            dialog.dismiss();
        }).create().show();
    }

    /**
     * Adds days to the current moment. Calendar.add carries into the month and year fields, so
     * month and year ends are crossed correctly.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));

    }

    /**
     * Reloads the cart from the server and recomputes total_play_amount. A null body leaves the
     * list, total and hold exactly as they were.
     */
    private void showCartData(int uid, String game_type) {
        NetworkClient.getmInstance().getApi()
                .getTmpJackpotPointtable(String.valueOf(uid),game_type,Variables.app_id).enqueue(new Callback<JackpotCartModelList>() {
            @Override
            public void onResponse(Call<JackpotCartModelList> call, Response<JackpotCartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                total_play_amount=0;
                // The old list is cleared before the field is pointed at the server's list, which
                // also empties the list the previous adapter was showing.
                jackpotCartModelList.clear();
                jackpotCartModelList=response.body().getJackpotCartModelList();
                for (int i = 0; i< jackpotCartModelList.size(); i++)
                {
                    // Each row's point string is parsed as an int, and a non-numeric value throws
                    // inside the callback.
                    total_play_amount+=Integer.parseInt(jackpotCartModelList.get(i).getPoint());
                }
                // A new adapter is built per load, with this activity as its listener for row
                // removal.
                jackpotCartAdapter=new JackpotCartAdapter(JackpotPlayActivity.this, jackpotCartModelList,String.valueOf(uid),JackpotPlayActivity.this);
                recyclerView.setAdapter(jackpotCartAdapter);
                if(total_play_amount!=0)
                {
                    submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                }else
                {
                    submit_btn.setText("SUBMIT BID");
                }
                // Matches the hold to the cart total the server just reported, moving any
                // difference between hold and wallet.
                UpdateDummyWallet(total_play_amount);
            }

            @Override
            public void onFailure(Call<JackpotCartModelList> call, Throwable t) {

            }
        });
    }

    /**
     * Moves diff between the two fields in opposite directions, so their sum, the full server
     * balance, stays the same while the hold becomes the cart total.
     */
    private void UpdateDummyWallet(int total_play_amount) {

        // Give back to the wallet whatever was reserved beyond the cart total
        if(dumyWalletAmount!=total_play_amount)
        {
            // Example: 150 reserved with a cart total of 100 gives diff=50. The wallet gains 50 and
            // the reservation drops to 100. If the total exceeds the reservation, diff is negative
            // and the wallet is debited instead.
            int diff=dumyWalletAmount-total_play_amount;
            wallet_amount+=diff;
            dumyWalletAmount-=diff;
        }

    }

    /**
     * The server returns the balance as a numeric string. The points held for the cart
     * (dumyWalletAmount) stay off it.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().
                getWalletAmount(uid,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                ResultResponse resultResponse=response.body();
                if (resultResponse == null) {
                    return;
                }
                // Example: a server balance of "500" with 100 held shows 400/-. A non-numeric
                // reply makes parseInt throw.
                wallet_amount=Integer.parseInt(resultResponse.getResponse())-dumyWalletAmount;
                // wallet_amount_tv is only assigned in onCreateOptionsMenu, which shows this value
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
     * The reload happens only when the server answers. On failure the cart list stays empty
     * locally, and the balance comes only from the separate getWalletAmount call in onCreate.
     */
    private void clearCartData(int uid, String game_type) {
        NetworkClient.getmInstance().getApi()
                .jackpotRemoveAllTmpPlayData(game_type,String.valueOf(uid),Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                showCartData(uid, game_type);
                getWalletAmount(uid);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    private void Inits() {
        play_date=findViewById(R.id.play_date);
        game_type=findViewById(R.id.game_type);
        single_digit=findViewById(R.id.single_digit);
        point=findViewById(R.id.point);
        add_btn=findViewById(R.id.btn_add);
        submit_btn=findViewById(R.id.btn_submit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds the toolbar balance view. Its value is written here and again by every later
        // getWalletAmount reply.
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        getWalletAmount(uid);
        // getWalletAmount is asynchronous, so this shows whatever wallet_amount held before. The
        // reply overwrites the text when it arrives.
        String wall_am = "" + wallet_amount;
        wallet_amount_tv.setText(wall_am);
        // Tapping the balance opens the wallet screen.
        wallet_amount_tv.setOnClickListener(v -> startActivity(new Intent(JackpotPlayActivity.this, WalletActivity.class)));
        return true;
    }
    @Override
    protected void onDestroy() {
        // The poll ends with the screen, so it neither keeps it alive nor raises the dialog on it.
        threads.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Called by the cart adapter to delete one row, matched by cart_id and jt_id. The reload that
     * follows lowers the cart total, and UpdateDummyWallet then returns that row's points to the
     * wallet. For example, removing a 30-point row from a 130-point cart frees 30.
     */
    @Override
    public void MarketCartResponse(String cart_id, String jt_id, String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().
                jackpotRemovePlayTmpByID(cart_id,jt_id,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // The adapter passes uid as a string, so it is parsed back to the int that
                // showCartData expects.
                showCartData(Integer.parseInt(uid),game_name);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
