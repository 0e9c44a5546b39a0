/*
 * Loads one user's bids for a single market and shows them as four-column rows through the shared
 * HistoryAdapter. The user id comes from SharedPrefrense, and the market id and option come from
 * the intent. getBidHistory is posted with these. On response, each CartModel is flattened into a
 * string array of date, type, number and points.
 */
package com.evtazo.linestarline.Activitys.History;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Adapter.Cart.CartSangamAdapter;
import com.evtazo.linestarline.Adapter.History.HistoryAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Cart.CartModel;
import com.evtazo.linestarline.Model.History.BidHistoryResponse;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This user's placed bids in the market of the "mrk_id" extra; with option "Win" the backend keeps
 * only the winning ones.
 */
public class BiddingHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The market_name extra must be present. It is upper-cased for the title, so "milan" gives
        // "MILAN HISTORY".
        getSupportActionBar().setTitle(getIntent().getStringExtra("market_name").toUpperCase() + " HISTORY");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getUr_id is turned into a String because getBidHistory sends uid as a String form field.
        String uid = String.valueOf(SharedPrefrense.getmInstance(this).getUser().getUr_id());
        if (isInternetConnction()) {
            NetworkClient.getmInstance().getApi().getBidHistory(uid, getIntent().getStringExtra("mrk_id"), getIntent().getStringExtra("option"), Variables.app_id).enqueue(new Callback<BidHistoryResponse>() {
                @Override
                public void onResponse(Call<BidHistoryResponse> call, Response<BidHistoryResponse> response) {
                    List<String[]> rows = new ArrayList<>();
                    for (CartModel bid : response.body().getBidHistoryList()) {
                        // A bid whose digit is empty takes its number from its open and close
                        // parts through CartSangamAdapter.sangamNumber, e.g. "5-123". Otherwise
                        // the digit is shown as it is.
                        String number = bid.getDigit().isEmpty() ? CartSangamAdapter.sangamNumber(bid) : bid.getDigit();
                        // The entry order here must match the id array given to HistoryAdapter
                        // below, since entry i fills view i.
                        rows.add(new String[]{bid.getPlay_date(), bid.getType(), number, bid.getPoint()});
                    }
                    // HistoryAdapter fills bid_date, bid_game, bid_number and bid_point from
                    // entries 0 to 3 of each row.
                    recyclerView.setAdapter(new HistoryAdapter(BiddingHistoryActivity.this, R.layout.row_bid_history,
                            new int[]{R.id.bid_date, R.id.bid_game, R.id.bid_number, R.id.bid_point}, rows));
                }

                @Override
                public void onFailure(Call<BidHistoryResponse> call, Throwable t) {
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
