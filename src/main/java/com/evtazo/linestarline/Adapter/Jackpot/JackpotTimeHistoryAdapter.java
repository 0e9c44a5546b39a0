/*
 * Lists jackpot times with their results and starts a play screen for a time when its row is
 * tapped. The option given at construction picks the target activity and is also passed on as an
 * extra. The other extras are jt_id, the shown time, and a close date-time built from today's date
 * and the row's close time.
 */
package com.evtazo.linestarline.Adapter.Jackpot;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Jackpot.JackpotPlayActivity;
import com.evtazo.linestarline.Activitys.Jackpot.JackpotPlaySingleDigitActivity;
import com.evtazo.linestarline.Model.Jackpot.JackpotTimeHistory;
import com.evtazo.linestarline.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A jackpot time and its result a row. A tap opens the play screen of the option: Jodi for "JODI",
 * the single digit screen for "left_digit" and "right_digit".
 */
public class JackpotTimeHistoryAdapter extends RecyclerView.Adapter<JackpotTimeHistoryAdapter.TimeHolder> {

    Context context;
    List<JackpotTimeHistory> jackpotTimeHistoryList;
    /**
     * Compared with "JODI" on every tap, so it must not be null.
     */
    String option;

    public JackpotTimeHistoryAdapter(Context context, List<JackpotTimeHistory> jackpotTimeHistoryList, String option) {
        this.context = context;
        this.jackpotTimeHistoryList = jackpotTimeHistoryList;
        this.option = option;
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_jackpot_time, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        JackpotTimeHistory jackpotTime = jackpotTimeHistoryList.get(position);
        // The show time must not be null, since it is upper-cased on every bind.
        holder.jackpot_time.setText(jackpotTime.getShow_time().toUpperCase());
        holder.jackpot_result.setText(jackpotTime.getResult());
        holder.itemView.setOnClickListener(v -> {
            // Any option other than exactly "JODI" opens the single digit screen.
            Intent intent = new Intent(context, option.equals("JODI") ? JackpotPlayActivity.class : JackpotPlaySingleDigitActivity.class);
            // Formatted at tap time in the device's default time zone and locale, so the date is
            // current when the screen starts.
            String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            intent.putExtra("jt_id", jackpotTime.getJt_id());
            intent.putExtra("show_time", jackpotTime.getShow_time());
            // Today's dd-MM-yyyy date, a space, then getClose_time as it is. The receiving screen
            // gets this combined string.
            intent.putExtra("closeDateTime", today + " " + jackpotTime.getClose_time());
            intent.putExtra("option", option);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return jackpotTimeHistoryList.size();
    }

    /**
     * The holder keeps the two TextViews that every bind fills.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        TextView jackpot_time, jackpot_result;

        public TimeHolder(View itemView) {
            super(itemView);
            jackpot_time = itemView.findViewById(R.id.jackpot_time);
            jackpot_result = itemView.findViewById(R.id.jackpot_result);
        }
    }
}
