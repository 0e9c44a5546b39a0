/*
 * Lets the user request a withdrawal of points from their wallet. When online, onCreate loads the
 * balance and admin number. The withdraw button then checks the typed amount against a minimum of
 * 100 and against the loaded balance, after which checkTimesForWithdraw opens the loader and
 * GotoForWithdraw sends the request. wallet_amount is shared state that stays 0 until the balance
 * response arrives, so any withdrawal tried before then fails the balance check.
 */
package com.evtazo.linestarline.Activitys.Wallets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtazo.linestarline.Activitys.History.WithdrawRequestHistoryActivity;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;
import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawFundsActivity extends BaseActivity {

    User user;
    EditText point;
    TextView mobile_no,wallet_amount_tv,watch_withdraw,view_transaction;
    MaterialButton btn_withdraw;
    /**
     * Starts at 0 and is replaced only by a parsed server balance, so it holds back the withdraw
     * button until that response arrives.
     */
    int wallet_amount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_funds);
        getSupportActionBar().setTitle("Withdraw Funds");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialogBox=new DialogBox(this);
        user=SharedPrefrense.getmInstance(this).getUser();
        Inits();

        if (isInternetConnction()){
            getWalletAmount(user.getUr_id());
            getAdminMobile(mobile_no);
        }else {
            showNoNetworkConnection();
        }


        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = point.getText().toString();
                if (!points.equals("")){
                    // Checks run in order: minimum of 100, then balance. With a balance of 120,
                    // typing "150" passes the first check and fails with Insufficient Balance.
                    if (Integer.parseInt(points)>=100){
                        if (wallet_amount>=Integer.parseInt(points)){
                            checkTimesForWithdraw(points);
                        }else {
                            point.setError("Insufficient Balance !");
                        }

                    }else {
                        point.setError("Minimum 100 point Accepted !");
                        point.requestFocus();
                        point.setFocusable(true);
                    }
                }else {
                    point.setError("Point Required !");
                    point.requestFocus();
                    point.setFocusable(true);
                }

            }
        });
        view_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithdrawFundsActivity.this, WithdrawRequestHistoryActivity.class));
            }
        });

    }

    /**
     * Only checks connectivity before showing the loader and submitting. When offline it runs the
     * no-network handler and sends nothing.
     */
    private void checkTimesForWithdraw(String points){
        if (isInternetConnction()){
            dialogBox.ShowLoader(false,false);
            GotoForWithdraw(points);
        }else {
            showNoNetworkConnection();
        }

    }


    private void GotoForWithdraw(String points) {
        // Sends the balance left after the withdrawal, e.g. 1200 - "300" sends "900". The balance
        // check in onCreate keeps this value from going below 0.
        int trans_amount_available = wallet_amount-Integer.parseInt(points);
        NetworkClient.getmInstance().getApi().SaveTransactions(String.valueOf(user.getUr_id()),points,"Withdraw","Debit","","Offline",""+trans_amount_available,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // A missing body is mapped to "error", so it falls into the generic failure
                // dialog. Every branch here closes the loader.
                String result=response.body()==null?"error":response.body().getResponse();
                if (result.equals("success")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Congratulation ! Withdraw Request Successful","success");
                }else if (result.equals("exist")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Already Requested Please Clear This..","error");
                }else {
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Withdraw Request Failed ! Please Try Again","error");
                }
            }
            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Network failures are handed to the inherited showFailure.
                showFailure(t);
            }
        });
    }

    private void getWalletAmount(int ur_id){
        NetworkClient.getmInstance().getApi().getWalletAmount(ur_id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // An empty body leaves the previous balance in place, which is 0 the first time.
                if (response.body()==null){
                    return;
                }
                // The balance may come with decimals; only whole points can be withdrawn.
                wallet_amount=new BigDecimal(response.body().getResponse()).intValue();
                // intValue drops the fraction, so a response of "1250.75" is stored and shown as
                // 1250.
                wallet_amount_tv.setText(""+wallet_amount);
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    private void getAdminMobile(TextView mobile_no) {
        NetworkClient.getmInstance().getApi().getAdminInfo(Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // The number is shown only when a body came back; otherwise the view keeps its
                // layout text.
                if (response.body()!=null){
                    mobile_no.setText("+91"+response.body().getResponse());
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Must run before the requests and listeners in onCreate, because they pass mobile_no and
     * attach to btn_withdraw and view_transaction.
     */
    private void Inits(){
        mobile_no = findViewById(R.id.mobile_no);
        wallet_amount_tv = findViewById(R.id.wallet_amount);
        watch_withdraw = findViewById(R.id.watch_withdraw);
        view_transaction = findViewById(R.id.view_transaction);
        point = findViewById(R.id.point);
        btn_withdraw = findViewById(R.id.btn_withdraw);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts as the back button, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
