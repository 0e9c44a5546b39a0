/*
 * Lets the user build a cart of left- or right-digit jackpot bids, chosen by the "option" extra,
 * and submit it for the jackpot given by "jt_id". Each entry added is stored on the server as
 * temporary cart data. showCartData rereads that cart, totals its points and refreshes the list,
 * and PlayGames followed by RemovePlayTmp turns the cart into placed bids and empties it. The
 * wallet figure is the server balance minus dumyWalletAmount, the points held for cart entries. A
 * background thread checks each second whether the close time has passed.
 */
package com.evtazo.linestarline.Activitys.Jackpot;

import android.annotation.SuppressLint;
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
 * Acts as the MarketCartListener of each JackpotCartAdapter it builds, so a removal in the list
 * comes back through MarketCartResponse.
 */
public class JackpotPlaySingleDigitActivity extends BaseActivity implements MarketCartListener {
    TextView play_date,game_type;
    EditText single_digit,point;
    MaterialButton add_btn,submit_btn;
    RecyclerView recyclerView;
    List<JackpotCartModel> jackpotCartModelList;
    String title;
    JackpotCartAdapter jackpotCartAdapter;
    User user;
    /**
     * wallet_amount is the spendable balance, that is, the server balance less the points held in
     * dumyWalletAmount.
     */
    int uid,wallet_amount=0;
    TextView wallet_amount_tv;
    String jt_id,jg_id;
    String closeDateTime;
    /**
     * Both dates come from strings formatted and parsed with the pattern dd-MM-yyyy HH:mm:ss, so
     * they are compared in whole seconds.
     */
    Date curDate =new Date();
    Date closeDateTimes =new Date();
    /**
     * Points held for cart entries; after each cart reload UpdateDummyWallet makes this equal
     * total_play_amount.
     */
    int dumyWalletAmount=0;
    /**
     * Sum of the points in the server cart as last read by showCartData; submit refuses while it
     * is 0.
     */
    int total_play_amount =0;
    /**
     * Poll started by checkMarketStatus; it is interrupted when the market closes or the activity
     * is destroyed.
     */
    Thread threads;
    List<PlayDateModel> playDateModelList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_play_single_digit);
        recyclerView=findViewById(R.id.cart_recycler_view);
        dialogBox=new DialogBox(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Inits();
        jackpotCartModelList=new ArrayList<>();
        user= SharedPrefrense.getmInstance(this).getUser();
        uid=user.getUr_id();
        jt_id=getIntent().getStringExtra("jt_id"); // jackpot id
        closeDateTime=getIntent().getStringExtra("closeDateTime"); // closing date
        // for showing title
        if (getIntent().getStringExtra("option").equals("left_digit")){
            title="Left Digit";
        }else {
            title="Right Digit";
        }
        getSupportActionBar().setTitle("Jackpot "+title+" ("+getIntent().getStringExtra("show_time").toUpperCase()+")");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the once-a-second close check, which runs until the close time passes or
        // onDestroy interrupts it.
        checkMarketStatus(closeDateTime);// check market status
        // Empties this user's server cart for the option, so entries left from an earlier visit
        // are neither shown nor counted in the reservation.
        clearCartData(uid,getIntent().getStringExtra("option"));// empty cart & dummy table data
        getWalletAmount(uid);// get User Wallet Amount.


        /// Play Date Selection..
        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetConnction()){
                    dialogBox.ShowLoader(false,false);
                    // showSpinnerPayDate closes the loader itself before it shows the list.
                    showSpinnerPayDate();
                }else {
                    showNoNetworkConnection();
                }

            }
        });

        /// Add Data To Cart
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String play_date_s = play_date.getText().toString();
                String single_digit_s = single_digit.getText().toString();
                String point_s = point.getText().toString();

                // "Select Date" is what the date field shows until a date is picked, so matching
                // it means no date was chosen.
                if (play_date_s.equals("Select Date")){
                    dialogBox.ShowDialogBox("Please Select Date","error");
                }else if (single_digit_s.equals("")){
                    single_digit.setError("Digits Required !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }else if (point_s.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }else {
                    // checkBalance reserves the points as a side effect, before the minimum and
                    // network checks below; a refusal there gives them back through releaseBalance.
                    if (checkBalance(point_s)){
                        if (isInternetConnction()){
                            // Example: 5 points pass checkBalance with a wallet of 100, are
                            // refused here, and releaseBalance brings the wallet back to 100.
                            if (Integer.parseInt(point_s)>=10){
                                dialogBox.ShowLoader(false,false);
                                // The loader stays up until InsertDataTmpData's reply closes it.
                                InsertDataTmpData(play_date_s,single_digit_s,point_s,uid,getIntent().getStringExtra("option"));
                            }else {
                                releaseBalance(point_s);
                                point.setError("Minimum 10 Rs Play !");
                                point.requestFocus();
                                point.setFocusable(true);
                            }
                        }else {
                            releaseBalance(point_s);
                            showNoNetworkConnection();
                        }
                    }else {
                        dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                    }
                }
            }
        });

        /// Play Game In Game Table
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // total_play_amount comes from the last cart read, so an empty or not yet loaded
                // cart cannot be submitted.
                if (total_play_amount!=0){
                    if (isInternetConnction()){
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid,getIntent().getStringExtra("option"));
                    }else {
                        showNoNetworkConnection();
                    }

                }else {
                    dialogBox.ShowDialogBox("Please Play Games !","error");
                }

            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private void checkMarketStatus(String closeDateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        threads=new Thread(){
            @Override
            public void run() {

                try {
                    // The loop ends when the interrupt is seen here or is thrown out of sleep.
                    while (!isInterrupted()){
                        Thread.sleep(1000);
                        // The check runs on the UI thread, so the shared formatter is only ever
                        // used from that one thread, and the dialog can be shown from there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                // Formatting the current time and parsing it back drops the
                                // milliseconds, and the market counts as closed only once the time
                                // is strictly later than the close time.
                                String currentDateandTime = sdf.format(new Date());
                                try {
                                    curDate = formatter.parse(currentDateandTime);
                                    closeDateTimes=formatter.parse(closeDateTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (curDate.getTime()>closeDateTimes.getTime()){
                                    threads.interrupt();
                                    showCloseMarketDiloagbox();
                                }
                            }
                        });
                    }
                }catch (InterruptedException e){
                    // stopped once the market is closed
                }catch (Exception e){
                    Toast.makeText(JackpotPlaySingleDigitActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        };
        threads.start();
    }

    /**
     * Notice that cannot be cancelled; OK only dismisses the dialog and leaves the screen open.
     */
    private void showCloseMarketDiloagbox() {
        threads.interrupt();
        Dialog sDialog = new Dialog(this, R.style.AlertDialogTheme);
        sDialog.setContentView(R.layout.error_layout);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

        MaterialButton ok_btn = sDialog.findViewById(R.id.btn_ok);
        TextView message = sDialog.findViewById(R.id.message);
        message.setText("Sorry ! Market Time Close For Today..");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();

            }
        });
    }

    /**
     * Asks the server to turn this user's temporary cart for game_name into final bids. Only a
     * "success" reply goes on to RemovePlayTmp. Any other reply just closes the loader and leaves
     * the cart and the reservation as they are, so submit can be pressed again.
     */
    private void PlayGames(int uid,String game_name) {

        NetworkClient.getmInstance().getApi().updateJackpotGamePlayFinal(
                game_name,
                String.valueOf(uid),
                Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                if (response.body() != null && response.body().getResponse().equals("success")){
                    // Delete from tmp
                    RemovePlayTmp(uid,game_name);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    /**
     * Runs after a successful final play. Any reply, whatever its body, counts as done: the
     * counters are zeroed, the inputs are cleared, and the cart and wallet are reloaded, with no
     * reservation subtracted from the wallet any more.
     */
    private void RemovePlayTmp(int uid,String game_name) {
        NetworkClient.getmInstance().getApi().jackpotRemoveAllTmpPlayData(
                game_name,
                String.valueOf(uid),
                Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                total_play_amount=0;
                dumyWalletAmount=0;
                single_digit.setText("");
                point.setText("");
                dialogBox.ShowDialogBox("Congratulation ! Jackpot Successfully Play","success");
                showCartData(uid,game_name);
                getWalletAmount(uid);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // The bids were placed already: nothing is held any more, and the cart is not to
                // be submitted again.
                total_play_amount=0;
                dumyWalletAmount=0;
                showFailure(t);
            }
        });
    }

    /**
     * cart_id is "cart-" plus the epoch milliseconds, so each entry gets a distinct id per
     * millisecond. The time sent is the device clock in HH:mm:ss.
     */
    private void InsertDataTmpData(String play_date_s, String single_digit_s, String point_s,int uid,String option) {
        String cart_id = "cart-"+String.valueOf(System.currentTimeMillis());// create unique id
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        NetworkClient.getmInstance().getApi().playJackpotTmp(
                cart_id,
                jt_id,
                "2",
                single_digit_s,
                option,
                point_s,
                play_date_s,
                currentTime,
                String.valueOf(uid),
                Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                // On success the cart reload also recomputes the reservation; on any other reply
                // the points held by checkBalance are given back.
                if (response.body() != null && response.body().getResponse().equals("success")){
                    showCartData(uid,option);
                    single_digit.setText("");
                    point.setText("");
                }else {
                    releaseBalance(point_s);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                releaseBalance(point_s);
                showFailure(t);
            }
        });
    }

    /**
     * Holds the points only when the wallet has strictly more than them. With 100 in the wallet,
     * 60 points pass (wallet 40, reservation up by 60), but 100 points are refused and nothing
     * changes.
     */
    private boolean checkBalance(String points) {
        if (wallet_amount>Integer.parseInt(points)){
            wallet_amount=wallet_amount - Integer.parseInt(points);
            dumyWalletAmount=dumyWalletAmount + Integer.parseInt(points);
            return true;
        }else {
            return false;
        }
    }

    /** Gives back the points that checkBalance held for an entry that was not added. */
    private void releaseBalance(String points) {
        wallet_amount=wallet_amount + Integer.parseInt(points);
        dumyWalletAmount=dumyWalletAmount - Integer.parseInt(points);
    }


    @SuppressLint("SimpleDateFormat")
    private void showSpinnerPayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        Date date2 = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        List<String> playDateList = new ArrayList<>();
        playDateList.add(currentDate);// list of the current date and the next 3 days
        for (int i = 1; i < 4; i++) { // 1 to 3 days after current day
            date2 = new Date();
            String calculated_date2 = getCalculatedDate("dd-MM-yyyy", i); // get current date + i days
            try {
                date2 = dateFormat.parse(calculated_date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            playDateList.add(calculated_date2); // add day in list
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, playDateList);
        dialogBox.CloseLoader();
        new AlertDialog.Builder(this).setTitle("Jackpot Game Date").setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                play_date.setText(playDateList.get(which)); // save on text view
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Formats today plus days through Calendar.add on DAY_OF_YEAR, which carries over into the
     * next month and year at their ends.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }
    /**
     * Replaces the list with this user's server cart for the option. It sums each entry's point
     * string into total_play_amount, rebuilds the adapter and the submit label, and then
     * reconciles the reservation. A null body or a failure leaves the list, the total and the
     * reservation unchanged.
     */
    private void showCartData(int uid,String option) {
        NetworkClient.getmInstance().getApi().getTmpJackpotPointtable(
                String.valueOf(uid),
                option,
                Variables.app_id).enqueue(new Callback<JackpotCartModelList>() {
            @Override
            public void onResponse(Call<JackpotCartModelList> call, Response<JackpotCartModelList> response) {
                if (response.body() == null) {
                    return;
                }
                jackpotCartModelList.clear();
                // The field now points to the response's list, which is why a new adapter is built
                // over it instead of the old one being notified.
                jackpotCartModelList=response.body().getJackpotCartModelList();
                total_play_amount=0;
                for (int i=0;i<jackpotCartModelList.size();i++){
                    // Each point string must parse as an int, or parseInt throws here.
                    total_play_amount=total_play_amount+Integer.parseInt(jackpotCartModelList.get(i).getPoint());
                }
                jackpotCartAdapter=new JackpotCartAdapter(JackpotPlaySingleDigitActivity.this,jackpotCartModelList,String.valueOf(uid),JackpotPlaySingleDigitActivity.this);
                recyclerView.setAdapter(jackpotCartAdapter);
                if (total_play_amount!=0){
                    // Example: entries of 20 and 30 points give the label "SUBMIT BID (50)".
                    submit_btn.setText("SUBMIT BID ("+total_play_amount+")");
                }else {
                    submit_btn.setText("SUBMIT BID");
                }
                // This also works when the cart grows. A reservation of 20 with a cart total of 50
                // gives diff -30, so the wallet drops by 30 and the reservation becomes 50.
                UpdateDummyWallet(total_play_amount);// Give user back his money in his wallet
            }

            @Override
            public void onFailure(Call<JackpotCartModelList> call, Throwable t) {

            }
        });
    }

    /**
     * Returns any reserved amount that the cart no longer holds. Example: 150 reserved with a cart
     * total of 100 gives diff = 50, the wallet rises by 50 and the reservation becomes 100.
     * Afterwards the reservation always equals the cart total.
     */
    private void UpdateDummyWallet(int total_play_amount) {
        // DummyWallet Checking
        if (dumyWalletAmount!=total_play_amount){
            int diff = dumyWalletAmount-total_play_amount;
            wallet_amount=wallet_amount + diff;
            dumyWalletAmount = dumyWalletAmount - diff;
        }
    }

    /**
     * Called from onCreate, clearCartData, onCreateOptionsMenu and RemovePlayTmp; each reply
     * overwrites wallet_amount, so the latest reply sets the value. A null body or a failure
     * leaves it as it was.
     */
    private void getWalletAmount(int uid) {
        NetworkClient.getmInstance().getApi().getWalletAmount(
                uid,Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The reply carries the balance as an integer string; the points held for the
                // cart stay off it.
                wallet_amount=Integer.parseInt(response.body().getResponse()) - dumyWalletAmount;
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
     * Deletes every temporary entry for this user and option. Any reply then reloads the cart and
     * the wallet, while a failed call does neither.
     */
    private void clearCartData(int uid, String option) {
        NetworkClient.getmInstance().getApi().jackpotRemoveAllTmpPlayData(
                option,
                String.valueOf(uid),
                Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                showCartData(uid,option);
                getWalletAmount(uid);// get User Wallet Amount.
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
        getMenuInflater().inflate(R.menu.user_wallet_menu,menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv=actionView.findViewById(R.id.wallet_am);
        getWalletAmount(uid);// get User Wallet Amount.
        wallet_amount_tv.setText(wallet_amount+"");
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JackpotPlaySingleDigitActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // The poll ends with the screen; its InterruptedException ends the loop without a Toast.
        threads.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up goes through the same path as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void MarketCartResponse(String cart_id,String jt_id,String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().jackpotRemovePlayTmpByID(
                cart_id,
                jt_id,
                Variables.app_id
        ).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogBox.CloseLoader();
                showCartData(Integer.parseInt(uid),game_name);// load Again with data
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }
}
