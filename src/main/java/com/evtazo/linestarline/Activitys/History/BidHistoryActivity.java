/*
 * Loads the market list from the backend and lists it through MarketNameAdapter, handing each row
 * the "option" extra so the row can pass it on. onCreate reads the extras and prepares the
 * RecyclerView. It then either enqueues getMarkets or shows the no-network view. The adapter is
 * attached only when the response arrives, so the list stays empty until then.
 */
package com.evtazo.linestarline.Activitys.History;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Adapter.Market.MarketNameAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Markets.MarketsResponse;
import com.evtazo.linestarline.Model.Markets.MatketNameModel;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.Variables;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the markets under the "title" extra; a market opens its bidding history for the "option"
 * extra.
 */
public class BidHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * Read from the intent before the request starts, because the callback reads this field later
     * when it builds the adapter.
     */
    String option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        option = getIntent().getStringExtra("option");
        recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (isInternetConnction()) {
            // The call is asynchronous: onCreate returns at once, and the RecyclerView has no
            // adapter until onResponse runs on the callback.
            NetworkClient.getmInstance().getApi().getMarkets(Variables.app_id).enqueue(new Callback<MarketsResponse>() {
                @Override
                public void onResponse(Call<MarketsResponse> call, Response<MarketsResponse> response) {
                    // The markets are copied into a new ArrayList of MatketNameModel, then passed
                    // with this activity and the option to MarketNameAdapter.
                    recyclerView.setAdapter(new MarketNameAdapter(new ArrayList<MatketNameModel>(response.body().getMarkets()), BidHistoryActivity.this, option));
                }

                @Override
                public void onFailure(Call<MarketsResponse> call, Throwable t) {
                }
            });
        } else {
            showNoNetworkConnection();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar acts as Back, so it closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
