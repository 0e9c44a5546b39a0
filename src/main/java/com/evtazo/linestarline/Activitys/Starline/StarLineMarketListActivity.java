/*
 * Fetches the Starline market slots and lists them through StarLineMarketAdapter, which handles
 * the taps. onCreate fixes the title, sets a vertical LinearLayoutManager and, when
 * isInternetConnction holds, enqueues getStarlineMarkets. The adapter is attached only in
 * onResponse, so the list stays empty until then. Without a connection, showNoNetworkConnection
 * runs and no request is made.
 */
package com.evtazo.linestarline.Activitys.Starline;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Adapter.Starline.StarLineMarketAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Starline.StarLineMarketResponse;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.Variables;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Starline slots: market name, time and result; a tap offers the slot's games and terms.
 */
public class StarLineMarketListActivity extends BaseActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_market_list);
        getSupportActionBar().setTitle("Starline");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.starline_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (isInternetConnction()) {
            // The response arrives asynchronously on the callback, after onCreate has already
            // returned.
            NetworkClient.getmInstance().getApi().getStarlineMarkets(Variables.app_id).enqueue(new Callback<StarLineMarketResponse>() {
                @Override
                public void onResponse(Call<StarLineMarketResponse> call, Response<StarLineMarketResponse> response) {
                    // The response list is handed over as it is. The adapter keeps it and reads it
                    // on every bind.
                    recyclerView.setAdapter(new StarLineMarketAdapter(StarLineMarketListActivity.this, response.body().getStarLineMarketList()));
                }

                @Override
                public void onFailure(Call<StarLineMarketResponse> call, Throwable t) {
                }
            });
        } else {
            showNoNetworkConnection();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
