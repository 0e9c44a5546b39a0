/*
 * Runs a betting screen for one market: the user picks a play date, an Open or Close session, a
 * number from a list fetched from the server and a stake, adds each bid to a temporary cart on the
 * server, then submits the whole cart in one call. onCreate first empties this user's cart for the
 * game, then loads the wallet and the valid numbers, and starts a one-second poll that closes the
 * screen once the market time has passed. Stakes are held locally: checkBalance moves points from
 * wallet_amount into dumyWalletAmount before an insert, and releaseBalance undoes that on any
 * rejection. UpdateDummyWallet matches the hold to the cart total each time showCartData reloads
 * the cart. Most network callbacks lead into showCartData or getWalletAmount, so the UI state
 * follows the last response that arrives.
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
 * Implements MarketCartListener so that CartAdapter can hand a row deletion back here through
 * MarketCartResponse.
 */
public class SinglePannaActivity extends BaseActivity implements MarketCartListener {
    TextView play_date,game_type,wallet_amount_tv;
    AutoCompleteTextView single_digit;
    EditText point;
    MaterialButton add_btn,submit_btn;
    RecyclerView recyclerView;
    CartAdapter cartAdapter;
    List<CartModel> cartModelList;

    Thread thread;
    /**
     * openDateTime and closeDateTime must match the dd-MM-yyyy HH:mm:ss pattern that
     * checkMarketStatus parses. newgame_types is the session rule for the chosen date, while
     * game_types keeps the value from the intent.
     */
    String openDateTime,closeDateTime,newgame_types;
    int uid;
    User user;
    ProgressDialog progressDialog;
    String mrk_id,game_types,market_names;
    /**
     * Server balance minus the points held for the cart, so it is what is still free to stake.
     */
    int wallet_amount=0;
    Date curDate=new Date();
    Date openDateTimes=new Date();
    Date closeDateTimes=new Date();
    /**
     * Points held locally for bids that are in the cart or still being inserted; getWalletAmount
     * subtracts it from every fetched balance.
     */
    int dumyWalletAmount=0;
    /**
     * Sum of the cart's points from the last showCartData; submit is refused while it is zero.
     */
    int total_play_amount=0;
    boolean on_off=true;
    List<PlayDateModel> playDateModelList=new ArrayList<>();
    /**
     * numbersModelList holds the server's models and is what isDigitExist checks; numbers holds
     * the plain strings offered as suggestions.
     */
    List<NumbersModel> numbersModelList=new ArrayList<>();
    List<Object> numbers=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_panna);
        recyclerView=findViewById(R.id.cart_recycler_view);
        dialogBox=new DialogBox(SinglePannaActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();
        cartModelList=new ArrayList<>();
        SharedPrefrense prefrense=SharedPrefrense.getmInstance(SinglePannaActivity.this);
        user=prefrense.getUser();
        uid=user.getUr_id();
        mrk_id=getIntent().getStringExtra("mrk_id");
        openDateTime=getIntent().getStringExtra("openDateTime");
        closeDateTime=getIntent().getStringExtra("closeDateTime");
        // Both start from the intent value, so before a date is chosen the game type dialog
        // follows the market's own session rule.
        newgame_types=game_types=getIntent().getStringExtra("game_types");
        market_names=getIntent().getStringExtra("market_name");
        // The market_name and gameName extras must both be present, because toUpperCase is called
        // on each of them.
        getSupportActionBar().setTitle(market_names.toUpperCase()+" ("+getIntent().getStringExtra("gameName").toUpperCase()+")");
        // The cart is cleared first, and its callback then reloads the cart and the wallet, so
        // every visit starts from an empty cart.
        clearCartData(uid,"singlePanna");
        getWalletAmount(uid);
        checkMarketStatus(openDateTime,closeDateTime,game_types);
        getSinglePannaNumbers();
        // The adapter is built over the numbers list object itself, which getSinglePannaNumbers
        // fills later when its response arrives.
        ArrayAdapter<Object> adapter=new ArrayAdapter(this, android.R.layout.simple_list_item_1, numbers);
        single_digit.setAdapter(adapter);

        game_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.ShowLoader(false,false);
                String[] items;
                // A "both" rule offers Open and Close, and any other value offers only Close. For
                // example, on a Close-only market today's date keeps only Close, while a later
                // date sets newgame_types to "both".
                if (newgame_types.equals("both")){
                    items= new String[]{"Open","Close"};
                }else {
                    items= new String[]{"Close"};
                }
                ArrayAdapter<String> adapter=new ArrayAdapter<>(SinglePannaActivity.this,android.R.layout.simple_spinner_dropdown_item,items);
                dialogBox.CloseLoader();
               new AlertDialog.Builder(SinglePannaActivity.this).setTitle(market_names+" Game Type")
                       .setAdapter(adapter, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               game_type.setText(items[which]);
                               dialog.dismiss();
                           }
                       }).create().show();
            }
        });
        play_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInternetConnction()){
                    dialogBox.ShowLoader(false,false);
                    showSpinnerPayDate(mrk_id);
                }else {
                    showNoNetworkConnection();
                }

            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String play_dates=play_date.getText().toString();
                String game_type_text=game_type.getText().toString();
                String digit=single_digit.getText().toString();
                String points=point.getText().toString();
                // The checks run in this order: date, game type, number, points, balance, network,
                // minimum stake, valid number. The first two compare against the placeholder
                // labels the views start with.
                if (play_dates.equals("SELECT DATE")){
                    dialogBox.ShowDialogBox("Please Select Date","error");
                }else if (game_type_text.equals("SELECT GAME TYPE")){
                    dialogBox.ShowDialogBox("Please Select Game Type","error");

                }else if (digit.equals("")){
                    single_digit.setError("Single Panna Required ! !");
                    single_digit.requestFocus();
                    single_digit.setFocusable(true);
                }else if (points.equals("")){
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }else if (checkBalance(points)){
                    if (isInternetConnction()){
                        // Stakes below 10 are refused after the hold, and the hold is then given
                        // back.
                        if (Integer.parseInt(points)>=10){
                            if (isDigitExist(digit)){
                                dialogBox.ShowLoader(false,false);
                                // The hold stays in place until InsertDataTmpData's callback
                                // either keeps it (cart reload) or releases it.
                                InsertDataTmpData(play_dates,game_type_text,digit,points,uid,mrk_id,"singlePanna");
                            }else{
                                releaseBalance(points);
                                single_digit.setError("Invalid Single Panna !");
                                single_digit.requestFocus();
                                single_digit.setFocusable(true);
                            }
                    }else{
                            releaseBalance(points);
                            point.setError("Minimum 10 Rs Play !");
                        point.requestFocus();
                        point.setFocusable(true);
                    }
                    }else{
                        releaseBalance(points);
                        showNoNetworkConnection();
                    }
                }else {
                    // checkBalance took nothing when it returned false, so there is nothing to
                    // release here.
                    dialogBox.ShowDialogBox("Insufficient Balance Check Your Wallet","error");
                }
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero here means the last cart reload found no rows, or a submit has just reset
                // the total.
                if (total_play_amount !=0){
                    if (isInternetConnction()){
                        dialogBox.ShowLoader(false,false);
                        PlayGames(uid,"singlePanna");
                    }else {
                        showNoNetworkConnection();
                    }
                }else {
                    dialogBox.ShowDialogBox("Please Play Games !","error");
                }

            }
        });

    }

    /**
     * Linear scan for an exact string match. An empty list gives false, so until the numbers have
     * loaded every bid is refused as invalid.
     */
    private boolean isDigitExist(String digit) {
        boolean isExist=false;
        for (int i=0;i<numbersModelList.size();i++){
            if (numbersModelList.get(i).getNum().equals(digit)){
              isExist=true;
              break;
            }else {
                isExist=false;
            }
        }
        return isExist;
    }

    private void getSinglePannaNumbers() {
        NetworkClient.getmInstance().getApi().getAllNumbers("single_panna_no").enqueue(new Callback<NumberResponse>() {
            @Override
            public void onResponse(Call<NumberResponse> call, Response<NumberResponse> response) {
                if (response.body() == null) {
                    return;
                }
                numbersModelList.clear();
                // clear() empties the old list object, and the field then points to the server's
                // list.
                numbersModelList=response.body().getNumbers();
                ArrangeNumbers(numbersModelList);
            }

            @Override
            public void onFailure(Call<NumberResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sorts by string comparison, which matches numeric order only for strings of equal length:
     * "128" comes before "137", but "99" would come after "128". The strings are appended to
     * numbers without clearing it first.
     */
    private void ArrangeNumbers(List<NumbersModel> numbersModelList) {
        Collections.sort(numbersModelList, new Comparator<NumbersModel>() {
            @Override
            public int compare(NumbersModel first, NumbersModel second) {
                return first.getNum().compareTo(second.getNum());

            }
        });
        if (numbersModelList.size() > 0) {
            for (int i = 0; i < numbersModelList.size(); i++) {
               numbers.add(numbersModelList.get(i).getNum());
            }}
    }

    /**
     * Finalises the cart on the server. The temporary rows are removed only when the answer is
     * "success"; any other answer closes the loader and leaves the cart and the hold unchanged.
     */
    private void PlayGames(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().updatePointtableFinal(String.valueOf(uid),game_name,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        if (response.body() != null && response.body().getResponse().equals("success")){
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

    /**
     * The loader started by the play date click is closed in both paths of onResponse, before the
     * dialog opens.
     */
    private void showSpinnerPayDate(String mrk_id) {

        List<String> items=new ArrayList<>();
        NetworkClient.getmInstance().getApi().getPlayDate(mrk_id).enqueue(new Callback<DateResponse>() {
            @Override
            public void onResponse(Call<DateResponse> call, Response<DateResponse> response) {
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                playDateModelList.clear();
                // The old list is cleared, then the field is replaced by the server's list; items
                // is built fresh for each call.
                playDateModelList=response.body().getPlayDate();
                for ( int i=0;i<playDateModelList.size();i++){
                    items.add(playDateModelList.get(i).getDate());
                }
                ArrayAdapter<String> adapter=new ArrayAdapter<>(SinglePannaActivity.this,android.R.layout.simple_spinner_dropdown_item,items);
                dialogBox.CloseLoader();
               new AlertDialog.Builder(SinglePannaActivity.this).setTitle(market_names+" Game Date")
                       .setAdapter(adapter, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // Dates are compared as dd-MM-yyyy strings, so the server's dates
                               // must use the same pattern to ever match today.
                               String todaysDate=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                               if (todaysDate.equals(items.get(which))){
                                   newgame_types=game_types;
                               }else {
                                   newgame_types="both";
                               }
                               play_date.setText(items.get(which));
                               // The game type is reset because the allowed sessions may have
                               // changed with the date. For example, a previously picked Open is
                               // no longer valid after switching to today on a Close-only market.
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
     * Runs after a successful final submit. Once the temporary rows are removed, the local hold is
     * dropped and the cart and wallet are reloaded from the server.
     */
    private void RemovePlayTmp(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),
                game_name, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            total_play_amount=0;
                            // The hold must be zero before showCartData runs. Otherwise
                            // UpdateDummyWallet would see an empty cart (total 0) and add the
                            // spent points back to wallet_amount.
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
                        // The bids were placed already: nothing is held any more, and the cart is
                        // not to be submitted again.
                        total_play_amount=0;
                        dumyWalletAmount=0;
                        showFailure(t);
                    }
                });
    }

    // Checks every second whether the market has closed and, if so, shows the close warning
    private void checkMarketStatus(String openDateTime, String closeDateTime, String game_types) {
        // A single formatter without an explicit locale parses both the current time and the
        // market times.
        SimpleDateFormat formatter=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        thread=new Thread(){
            @Override
            public void run(){
                try {
                    // Each pass sleeps one second and then posts the check to the UI thread, so
                    // the Date fields are only ever written there.
                    while (!isInterrupted()){
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The current time is formatted and parsed back, which drops the
                                // milliseconds before comparing. On a ParseException the Date
                                // fields keep their previous values, which start as the creation
                                // time.
                                String formattedDate=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                try {
                                    curDate=formatter.parse(formattedDate);
                                    openDateTimes=formatter.parse(openDateTime);
                                    closeDateTimes=formatter.parse(closeDateTime);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A "both" market closes for this screen at its open time, and any
                                // other market at its close time. For example, with game_types
                                // "both" and an open time of 10:00:00, the dialog appears on the
                                // first check after 10:00:00.
                                if (game_types.equals("both")){
                                    if (curDate.getTime()>openDateTimes.getTime()){
                                        showCloseMarketDiloagbox();
                                    }
                                }else {
                                    if (curDate.getTime()>closeDateTimes.getTime()){
                                        showCloseMarketDiloagbox();
                                    }
                                }

                            }
                        });
                    }
                }catch (Exception e){
                    runOnUiThread(() -> {
                        if (!isDestroyed()) Toast.makeText(SinglePannaActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
            }


        };
        thread.start();
    }
    private void showCloseMarketDiloagbox() {
        // Interrupting the poll stops further checks from being scheduled once the warning is up.
        thread.interrupt();
        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePannaActivity.this);
        View view = getLayoutInflater().inflate(R.layout.warning_market_close, null);
        MaterialButton button = view.findViewById(R.id.ok_btn);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // With outside touches ignored, the OK button is the only way off the dialog, and it
        // leaves the screen.
        dialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        dialog.show();
    }
    /**
     * The balance must be strictly greater than the stake: a wallet of 100 refuses a stake of 100.
     * On success the stake moves from wallet_amount into dumyWalletAmount.
     */
    private boolean checkBalance(String point){

        if (wallet_amount>Integer.parseInt(point)){
            wallet_amount-=Integer.parseInt(point);
            dumyWalletAmount+=Integer.parseInt(point);
            return true;
        }else
            return false;

    }

    /** Gives back the points that checkBalance held for a bid that was not added. */
    private void releaseBalance(String pointr){
        // Exact reverse of checkBalance. It must be called only for a stake that checkBalance
        // accepted, or the two totals drift.
        int points=Integer.parseInt(pointr);
        wallet_amount+=points;
        dumyWalletAmount-=points;
    }

    /**
     * Removes every temporary row for this user and game. Any response, whatever it says, then
     * triggers a reload of the cart and the wallet; a failure triggers neither.
     */
    private void clearCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi().removeAllTmpPlayData(String.valueOf(uid),
                game_name, Variables.app_id)
        .enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                showCartData(uid,game_name);
                getWalletAmount(uid);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Reloads the cart from the server. It builds a new CartAdapter each time, recomputes
     * total_play_amount, updates the submit label, then matches the local hold to the new total.
     */
    private void showCartData(int uid, String game_name) {
        NetworkClient.getmInstance().getApi()
                .getTmpPointTableData(String.valueOf(uid),game_name, Variables.app_id)
                .enqueue(new Callback<CartModelList>() {
                    @Override
                    public void onResponse(Call<CartModelList> call, Response<CartModelList> response) {
                        if (response.body() == null) {
                            return;
                        }
                        cartModelList.clear();
                        cartModelList=response.body().getCartModelList();
                        total_play_amount=0;
                        for (int i=0;i<cartModelList.size();i++){
                            // Each cart row's point must be an integer string, because the total
                            // is summed with parseInt.
                            total_play_amount+=Integer.parseInt(cartModelList.get(i).getPoint());
                        }
                        cartAdapter=new CartAdapter(SinglePannaActivity.this,cartModelList,
                                String.valueOf(uid),game_name,SinglePannaActivity.this);
                        recyclerView.setAdapter(cartAdapter);
                        if (total_play_amount !=0){
                            submit_btn.setText("SUBMIT BID "+"("+total_play_amount+")");
                        }else {
                            submit_btn.setText("SUBMIT BID");
                        }
                        UpdateDummyWallet(total_play_amount);
                    }

                    @Override
                    public void onFailure(Call<CartModelList> call, Throwable t) {

                    }
                });
    }

    // Brings the locally reserved amount in line with the cart total and returns the difference to the wallet
    private void UpdateDummyWallet(int total_play_amount) {
      // dif is positive when more is held than the cart contains, and negative when the cart holds
      // more. For example, with 150 held and a cart total of 100 after a row was deleted, 50 goes
      // back to the wallet and 100 stays held. With 0 held and a cart of 200, the wallet drops by
      // 200.
      if (dumyWalletAmount !=total_play_amount){
          int dif=dumyWalletAmount-total_play_amount;
          wallet_amount+=dif;
          dumyWalletAmount=dumyWalletAmount-dif;
      }

    }

    private void InsertDataTmpData(String play_dates, String game_type_text, String digit, String points, int uid, String mrk_id, String game_name) {
        // The cart id comes from the current time in milliseconds, so it differs between inserts
        // made in different milliseconds.
        String cartId="cart-"+System.currentTimeMillis();
        String curTime=new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(new Date());
        // The arguments are positional: the number, game type, game name, stake, date and time
        // fill their own slots, and the other slots are sent blank.
        NetworkClient.getmInstance().getApi().InsertPointTableData(String.valueOf(uid),cartId,mrk_id,
                "3","Debit",digit,"","","","",game_type_text,game_name,
                "",points,play_dates,curTime,Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // Only a "success" answer keeps the hold and reloads the cart, where
                        // UpdateDummyWallet reconciles it. Any other answer returns the stake to
                        // the wallet.
                        if (response.body() != null && response.body().getResponse().equals("success")){
                            showCartData(uid,game_name);
                            single_digit.setText("");
                            point.setText("");
                        }else {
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

    private void Inits() {
        play_date=findViewById(R.id.play_date);
        game_type=findViewById(R.id.game_type);
        single_digit=findViewById(R.id.single_panna);
        point=findViewById(R.id.point);
        add_btn=findViewById(R.id.btn_add);
        submit_btn=findViewById(R.id.btn_submit);

    }

    @Override
    protected void onStart() {
        // Refreshes the balance each time the screen becomes visible, for example on return from
        // WalletActivity. uid is already set by onCreate at that point.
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
        // Leaves the screen the same way as the market close dialog: back, then finish.
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    private void getWalletAmount(int id) {
        NetworkClient.getmInstance().getApi().getWalletAmount(id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                // The points held for the cart stay off the fetched balance; the menu's view
                // exists only once onCreateOptionsMenu ran, which then shows this value itself.
                wallet_amount=Integer.parseInt(response.body().getResponse())-dumyWalletAmount;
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
        MenuItem menuItem=menu.findItem(R.id.wallet_amount);
        View view=MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv=view.findViewById(R.id.wallet_am);
        // The fetched balance arrives later and writes to the view itself, while the next lines
        // show the current local value straight away.
        getWalletAmount(uid);
        String amount=""+wallet_amount;
        wallet_amount_tv.setText(amount);
        wallet_amount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SinglePannaActivity.this, WalletActivity.class));
            }
        });
        return true;
    }

    @Override
    public void MarketCartResponse(String cart_id, String mrk_id, String uid,String game_name) {
        dialogBox.ShowLoader(false,false);
        NetworkClient.getmInstance().getApi().removePlayTmpByID(cart_id, mrk_id, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        dialogBox.CloseLoader();
                        // The cart is reloaded whatever the answer says, so a removed row's points
                        // go back to the wallet through UpdateDummyWallet in showCartData.
                        showCartData(Integer.parseInt(uid),game_name);
                    }
                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        showFailure(t);
                    }
                });
    }
}
