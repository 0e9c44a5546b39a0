/*
 * Fetches one user's transaction requests of a given type and lists them with HistoryAdapter, one
 * row per TransactionModel. requestType is the single hook: it supplies both the screen title and
 * the type field sent to getTransactionHistory. A subclass that overrides it therefore gets the
 * same screen for another kind of request. Rows are built only inside the network callback.
 */
package com.evtazo.linestarline.Activitys.History;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Adapter.History.HistoryAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.History.TransactionModel;
import com.evtazo.linestarline.Model.History.TransactionResponse;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This user's deposit requests: date, points, mode and status.
 */
public class DepositRequestHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;

    /**
     * Called twice from onCreate, once for the title and once for the request, so an override
     * changes both. For example, "Withdraw" gives the title "Withdraw History" and sends
     * type=Withdraw.
     */
    protected String requestType() {
        return "Deposit";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setTitle(requestType() + " History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String uid = String.valueOf(SharedPrefrense.getmInstance(this).getUser().getUr_id());
        if (isInternetConnction()) {
            // The type field carries the value of requestType, which tells the backend which kind
            // of request to list.
            NetworkClient.getmInstance().getApi().getTransactionHistory(uid, requestType(), Variables.app_id).enqueue(new Callback<TransactionResponse>() {
                @Override
                public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                    List<String[]> rows = new ArrayList<>();
                    for (TransactionModel transaction : response.body().getTransactionList()) {
                        // Each row holds date, points, mode and status in that order, matching the
                        // four ids passed to HistoryAdapter.
                        rows.add(new String[]{transaction.getDate(), transaction.getPoints(), transaction.getMode(), transaction.getStatus()});
                    }
                    // request_date, request_points, request_mode and request_status take row
                    // entries 0 to 3.
                    recyclerView.setAdapter(new HistoryAdapter(DepositRequestHistoryActivity.this, R.layout.row_request_history,
                            new int[]{R.id.request_date, R.id.request_points, R.id.request_mode, R.id.request_status}, rows));
                }

                @Override
                public void onFailure(Call<TransactionResponse> call, Throwable t) {
                }
            });
        } else {
            showNoNetworkConnection();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
