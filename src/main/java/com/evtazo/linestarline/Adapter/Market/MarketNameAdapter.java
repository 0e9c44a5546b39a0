/*
 * Lists market names as tappable rows and opens the bidding history screen for the tapped market.
 * Each row shows the uppercased name followed by a history suffix. A tap sends that market's id
 * and name, plus the option string the adapter was built with, so the history screen gets the same
 * option for every row.
 */
package com.evtazo.linestarline.Adapter.Market;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.History.BiddingHistoryActivity;
import com.evtazo.linestarline.Model.Markets.MatketNameModel;
import com.evtazo.linestarline.R;

import java.util.List;

public class MarketNameAdapter extends RecyclerView.Adapter<MarketNameAdapter.MarketHolder>{
    Context context;
    List<MatketNameModel> matketNameModels;
    String option;

    /**
     * The list is kept as given and read by position on every bind and tap. Option is never read
     * here, only forwarded to the history screen.
     */
    public MarketNameAdapter(List<MatketNameModel> matketNameModels, Context context, String option) {
        this.matketNameModels = matketNameModels;
        this.context = context;
        this.option = option;
    }

    @Override
    public MarketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.row_bid_history_market,parent,false);
        return new MarketHolder(view);
    }

    @Override
    public void onBindViewHolder(MarketHolder holder, final int position) {
        // A market name of "main day" is shown as "MAIN DAY HISTORY".
        holder.market_name.setText(matketNameModels.get(position).getMarket_name().toUpperCase()+" HISTORY");
        // Only the row's market_id layout reacts to taps, and the position used is the one
        // captured when the row was bound.
        holder.market_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BiddingHistoryActivity.class);
                intent.putExtra("mrk_id",matketNameModels.get(position).getMrk_id());
                intent.putExtra("market_name",matketNameModels.get(position).getMarket_name());
                intent.putExtra("option",option);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return matketNameModels.size();
    }

    public class MarketHolder extends RecyclerView.ViewHolder {
        TextView market_name;
        RelativeLayout market_id;
        public MarketHolder(View itemView) {
            super(itemView);
            market_name = itemView.findViewById(R.id.market_name);
            market_id = itemView.findViewById(R.id.market_id);
        }
    }
}
