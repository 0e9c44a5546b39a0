/*
 * Lists Starline slots and shows a dialog of choices when a row is tapped. The picked index
 * selects both the screen to start and the game name passed to it. The three static arrays are
 * read in parallel by that index, so they must keep the same length and order. Each started screen
 * gets the slot's ids and name, the game name, and a close date-time made from today's date and
 * the slot's close time.
 */
package com.evtazo.linestarline.Adapter.Starline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Starline.StarLineDoublePannaActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineSingleDigitActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineSinglePannaActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineTermsAndConditionActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineTriplePannaActivity;
import com.evtazo.linestarline.Model.Starline.StarLineMarketModel;
import com.evtazo.linestarline.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A Starline slot a row. A tap offers its four games and the terms, and opens the one picked.
 */
public class StarLineMarketAdapter extends RecyclerView.Adapter<StarLineMarketAdapter.SlotHolder> {

    /**
     * Dialog labels. The dialog's which index picks the same position in gameNames and screens.
     */
    static final String[] items = {"Single Digit", "Single Panna", "Double Panna", "Triple Panna", "Terms And Conditions"};
    /**
     * Game key sent as the gameName extra. The terms entry, at index 4, sends an empty one.
     */
    static final String[] gameNames = {"SingleDigit", "SinglePanna", "DoublePanna", "TriplePanna", ""};
    /**
     * Screen started for each index. For example, index 2, "Double Panna", starts
     * StarLineDoublePannaActivity with gameName "DoublePanna".
     */
    static final Class<?>[] screens = {StarLineSingleDigitActivity.class, StarLineSinglePannaActivity.class,
            StarLineDoublePannaActivity.class, StarLineTriplePannaActivity.class, StarLineTermsAndConditionActivity.class};

    Context context;
    List<StarLineMarketModel> starLineMarketList;

    public StarLineMarketAdapter(Context context, List<StarLineMarketModel> starLineMarketList) {
        this.context = context;
        this.starLineMarketList = starLineMarketList;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.row_starline_market, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        StarLineMarketModel slot = starLineMarketList.get(position);
        // Market name and show time must not be null, since both are upper-cased on every bind.
        holder.market_name.setText(slot.getMarket_name().toUpperCase());
        holder.market_time.setText(slot.getShow_time().toUpperCase());
        holder.market_result.setText(slot.getResult());
        // A new ArrayAdapter and dialog are built on every tap from the slot bound to this row.
        holder.itemView.setOnClickListener(v -> {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items);
            new AlertDialog.Builder(context)
                    .setTitle(slot.getMarket_name() + " " + slot.getShow_time())
                    .setAdapter(adapter, (dialog, which) -> {
                        // Formatted when a choice is made, not when the row was bound, so the date
                        // is current at launch.
                        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                        // which is the picked position, from 0 to 4, and indexes screens directly.
                        Intent intent = new Intent(context, screens[which]);
                        intent.putExtra("st_mrk_id", slot.getSt_mrk_id());
                        intent.putExtra("st_id", slot.getSt_id());
                        // Today's dd-MM-yyyy date, a space, then the slot's close time as it is.
                        intent.putExtra("closeDateTime", today + " " + slot.getClose_time());
                        intent.putExtra("market_name", slot.getMarket_name());
                        intent.putExtra("gameName", gameNames[which]);
                        context.startActivity(intent);
                        // Closed after the screen starts, so the dialog is gone when the user
                        // comes back to the list.
                        dialog.dismiss();
                    })
                    .create().show();
        });
    }

    @Override
    public int getItemCount() {
        return starLineMarketList.size();
    }

    public class SlotHolder extends RecyclerView.ViewHolder {
        TextView market_name, market_time, market_result;

        public SlotHolder(View itemView) {
            super(itemView);
            market_name = itemView.findViewById(R.id.market_name);
            market_time = itemView.findViewById(R.id.market_time);
            market_result = itemView.findViewById(R.id.market_result);
        }
    }
}
