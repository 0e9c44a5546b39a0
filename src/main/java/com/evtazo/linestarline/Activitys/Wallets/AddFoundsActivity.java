/*
 * Lets the user add points to their wallet, either by recording an offline deposit request or by
 * paying through a UPI app and then recording an online deposit. onCreate loads the current
 * balance into the wallet_amount field and loads the admin number into the views. It then wires
 * two buttons that validate the typed amount and call GotoForDepostPoint or GotoForOnlineDepost.
 * Both deposit paths send a new total of wallet_amount plus the typed points, so they depend on
 * the balance response having arrived; until then wallet_amount is 0. The inherited dialogBox
 * loader is opened before each request and closed by the callbacks.
 */
package com.evtazo.linestarline.Activitys.Wallets;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;
import com.google.android.material.button.MaterialButton;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFoundsActivity extends BaseActivity {

    /**
     * Last balance read from the server. It stays 0 until getWalletAmount's response arrives and
     * is the base for the totals sent with each deposit.
     */
    int wallet_amount;
    User user;
    EditText point;
    MaterialButton online_payment,btn_add_fund;
    TextView mobile_no,wallet_amount_tv,online_facility;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_founds);
        getSupportActionBar().setTitle("Add Funds");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        point = findViewById(R.id.point);
        btn_add_fund = findViewById(R.id.btn_add_fund);
        mobile_no = findViewById(R.id.mobile_no);
        wallet_amount_tv = findViewById(R.id.wallet_amount);
        online_facility = findViewById(R.id.online_facility);
        online_payment = findViewById(R.id.online_payment);
        dialogBox=new DialogBox(this);
        // The logged-in user is read from shared preferences, and its ur_id keys every wallet
        // request below.
        user=SharedPrefrense.getmInstance(this).getUser();
        // The balance and admin number are fetched only when online. Otherwise the inherited
        // no-network handler runs and wallet_amount stays 0.
        if (isInternetConnction()){
            getWalletAmount(user.getUr_id());
            getAdminMobile(mobile_no);
        }else {
            showNoNetworkConnection();
        }
        btn_add_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = point.getText().toString();
                // Checks run in order: empty text, then a minimum of 100, then connectivity. For
                // example, "50" sets the minimum error on the field and sends nothing.
                if (!points.equals("")){
                    if (Integer.parseInt(points)>=100){
                        if (isInternetConnction()){
                            // The loader is opened here, before the request, and the deposit
                            // callbacks are what close it.
                            dialogBox.ShowLoader(false,false);
                            GotoForDepostPoint(points);
                        }else {
                            showNoNetworkConnection();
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
        online_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String points = point.getText().toString();
                if (!points.equals("")){
                    // The online path accepts any amount of at least 1, so "5" goes on to the
                    // payment app even though the offline button rejects it.
                    if (Integer.parseInt(points)>=1){
                        if (isInternetConnction()){
                            dialogBox.ShowLoader(false,false);
                            GotoForOnlineDepost(points);
                        }else {
                            showNoNetworkConnection();
                        }
                    }else {
                        point.setError("Minimum 1000 point Accepted !");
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

    }

    private void GotoForOnlineDepost(String points) {

        // nextInt(101) gives 0 to 100, so the id is a number from 20 to 120. The reference is that
        // number with TRF in front, e.g. 57 gives "TRF57".
        String transactionId = String.valueOf(new Random().nextInt(101) + 20);
        String referId = "TRF" + transactionId;

        EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder()
                .with(this)
                .setPayeeVpa("payee@examplebank")
                .setPayeeName("SAMPLE MERCHANT")
                .setTransactionId(transactionId)
                .setTransactionRefId(referId)
                .setDescription("Pay For Test")
                .setAmount(points+".00")
                .build();

        // The library is told which payment app to open by default before the payment is started.
        easyUpiPayment.setDefaultPaymentApp(PaymentApp.GOOGLE_PAY);
        easyUpiPayment.startPayment();
        easyUpiPayment.setPaymentStatusListener(new PaymentStatusListener() {
            @Override
            public void onTransactionCompleted(TransactionDetails transactionDetails) {
                // The completed callback only closes the loader and shows the raw transaction
                // details; the deposit is recorded in onTransactionSuccess.
                dialogBox.CloseLoader();
                Toast.makeText(AddFoundsActivity.this, ""+transactionDetails.toString(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTransactionSuccess() {
                // Only the success callback records the deposit. Here the loader is left for
                // InsertDepositHistory's response to close.
                InsertDepositHistory(points);
            }

            @Override
            public void onTransactionSubmitted() {
                dialogBox.CloseLoader();
                Toast.makeText(AddFoundsActivity.this, "Payment Pending...", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTransactionFailed() {
                dialogBox.CloseLoader();
                Toast.makeText(AddFoundsActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTransactionCancelled() {
                dialogBox.CloseLoader();
                Toast.makeText(AddFoundsActivity.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAppNotFound() {
                dialogBox.CloseLoader();
                Toast.makeText(AddFoundsActivity.this, "App Not Found !", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Records a paid online deposit tagged Deposit, Credit and Online. It sends the new total and
     * the device's local time of day as HH:mm:ss, e.g. "14:05:09".
     */
    private void InsertDepositHistory(String points) {
        String format = "HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        String time=formatter.format(date);

        // The new total is the loaded balance plus the deposit, e.g. 1200 + "250" sends "1450".
        int trans_amount_available = wallet_amount+Integer.parseInt(points);
        NetworkClient.getmInstance().getApi().SaveTransactionsOnline(String.valueOf(user.getUr_id()),points,"Deposit","Credit","","Online",""+trans_amount_available,time,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                String result=response.body().getResponse();
                // The server answers with a plain status word. "success" and "error" each close
                // the loader and show a matching dialog; any other word changes nothing on screen.
                if (result.equals("success")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Congratulation ! Deposit Successful","success");
                }else if (result.equals("error")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Error Online Deposit Point ! try after some time.","error");
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Records an offline deposit request with the same balance-plus-points total but no time,
     * tagged Offline.
     */
    private void GotoForDepostPoint(String points) {
        int trans_amount_available = wallet_amount+Integer.parseInt(points);
        NetworkClient.getmInstance().getApi().SaveTransactions(String.valueOf(user.getUr_id()),points,"Deposit","Credit","","Offline",""+trans_amount_available,Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                String result=response.body().getResponse();
                if (result.equals("success")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Congratulation ! Deposit Successful","success");
                }else if (result.equals("exist")){
                    dialogBox.CloseLoader();
                    dialogBox.ShowDialogBox("Already Requested Please Clear This..","error");
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    private void getWalletAmount(int ur_id){
        NetworkClient.getmInstance().getApi().getWalletAmount(ur_id, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // The response text is parsed as a whole number, and both the shown balance and
                // the totals for later deposits come from it.
                wallet_amount=Integer.parseInt(response.body().getResponse());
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
                // The admin number from the server is shown with the fixed "+91" prefix in front.
                mobile_no.setText("+91"+response.body().getResponse());
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
