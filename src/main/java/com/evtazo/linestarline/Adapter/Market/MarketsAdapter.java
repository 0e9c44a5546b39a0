/*
 * Shows each market as a row with its bid times, latest result and an open or closed status, and
 * starts the game screen when a row is tapped while bids are still accepted. The status text and
 * the tap check use the same steps. The English short weekday picks that day's open flag, and only
 * Sunday may switch to the separate Sunday times. Today's date is then joined to the time strings
 * and parsed, and the current second is compared with the open and close instants. When the market
 * is closed, the tap path shows an error dialog through DialogBox instead of changing the row.
 */
package com.evtazo.linestarline.Adapter.Market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.GamePlay.GamesActivity;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Markets.MarketsModel;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MarketsAdapter extends RecyclerView.Adapter<MarketsAdapter.MarketHoler> {

    Context context;
    List<MarketsModel> marketsModelList;
    /**
     * A new dialog is built on every tap, and building it casts context to Activity, so the
     * adapter must be created with an Activity context.
     */
    DialogBox dialogBox;
    String openDateTime = "";
    String closeDateTime = "";
    BaseActivity baseActivity;

    /**
     * The list is read by position on every bind and tap, so it must not change without the
     * adapter being notified.
     */
    public MarketsAdapter(Context context, List<MarketsModel> marketsModelList) {
        this.context = context;
        this.marketsModelList = marketsModelList;
    }

    @Override
    public MarketHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.row_market_layout, parent, false);
        return new MarketHoler(view);
    }

    @Override
    public void onBindViewHolder(MarketHoler holer, final int position) {

        // With Locale.ENGLISH the pattern "EEE" gives one of Sun, Mon, Tue, Wed, Thu, Fri or Sat
        // whatever the device language, and every day comparison below relies on that.
        String dayName = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        final String mrk_id = marketsModelList.get(position).getMrk_id();
        final String opentime = marketsModelList.get(position).getOpentime();
        final String closetime = marketsModelList.get(position).getClosetime();
        final String sopentime = marketsModelList.get(position).getSopentime();
        final String sclosetime = marketsModelList.get(position).getSclosetime();
        final String market_name = marketsModelList.get(position).getMarket_name();
        final String Sun = marketsModelList.get(position).getSun();
        final String Mon = marketsModelList.get(position).getMon();
        final String Tue = marketsModelList.get(position).getTue();
        final String Wed = marketsModelList.get(position).getWed();
        final String Thu = marketsModelList.get(position).getThu();
        final String Fri = marketsModelList.get(position).getFri();
        final String Sat = marketsModelList.get(position).getSat();

        // Sunday times are shown only when today is Sunday and the Sunday flag is exactly "Open".
        // On any other day, or on a closed Sunday, the regular display times are used.
        if (dayName.equals("Sun")) {
            if (marketsModelList.get(position).getSun().equals("Open")) {
                holer.open_time.setText("OPEN BID: " + marketsModelList.get(position).getShow_sopentime().toUpperCase());
                holer.close_time.setText("CLOSE BID: " + marketsModelList.get(position).getShow_sclosetime().toUpperCase());
            } else {
                holer.open_time.setText("OPEN BID: " + marketsModelList.get(position).getShow_opentime().toUpperCase());
                holer.close_time.setText("CLOSE BID: " + marketsModelList.get(position).getShow_closetime().toUpperCase());
            }
        } else {
            holer.open_time.setText("OPEN BID: " + marketsModelList.get(position).getShow_opentime().toUpperCase());
            holer.close_time.setText("CLOSE BID: " + marketsModelList.get(position).getShow_closetime().toUpperCase());
        }


        holer.market_name.setText(market_name.toUpperCase());
        // Joins the four result parts as openpatti-open+close-closepatti, so parts 123, 6, 7 and
        // 890 show as 123-67-890.
        holer.market_result.setText(marketsModelList.get(position).getOpenpatti()+"-"+marketsModelList.get(position).getOpen()+marketsModelList.get(position).getClose()+"-"+marketsModelList.get(position).getClosepatti());

        // The status is worked out from the clock on each bind, so it only changes when the row is
        // bound again.
        getMarkeStatus(holer.market_status, opentime, closetime, sopentime, sclosetime,Sun,Mon,Tue,Wed,Thu,Fri,Sat);
        // The shake animation is loaded and restarted on the result every time the row is bound.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.shake);
        holer.market_result.startAnimation(animation);
        // The tap handler reuses the values captured at bind time, including the weekday, rather
        // than reading the list again.
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMarketOpenOrNot(mrk_id,opentime,closetime,market_name,dayName,sopentime,sclosetime,Sun,Mon,Tue,Wed,Thu,Fri,Sat);
            }
        });
    }

    /**
     * Rebuilds the day's open and close instants the same way getMarkeStatus does. It hands them
     * to checkTimesClick only when today's flag is exactly "Open". Any other flag value shows the
     * closed dialog without looking at the clock.
     */
    private void checkMarketOpenOrNot(String mrk_id, String opentime, String closetime, String market_name, String dayName, String sopentime, String sclosetime, String Sun, String Mon, String Tue, String Wed, String Thu, String Fri, String Sat) {
        dialogBox = new DialogBox((Activity) context);
        // The time strings are appended after a space, so they must be in HH:mm:ss form, such as
        // "10:00:00", for the full string to parse.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        String openDateTime;
        String closeDateTime;
        if (dayName.equals("Sun")){
            if (Sun.equals("Open")){
                openDateTime = today + " " + sopentime;
                closeDateTime = today + " " + sclosetime;
            }else {
                openDateTime = today + " " + opentime;
                closeDateTime = today + " " + closetime;
            }
        }else {
            openDateTime = today + " " + opentime;
            closeDateTime = today + " " + closetime;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Formatting the current time and parsing it back drops milliseconds, so all comparisons
        // happen at whole-second precision.
        String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        Date currentDateAndTime = new Date();
        Date openTimeNow = new Date();
        Date closeTime = new Date();
        // If a string fails to parse, that value and any parsed after it keep the instants
        // captured just above, and the check runs on those.
        try {
            currentDateAndTime = simpleDateFormat.parse(currentTime);
            openTimeNow = simpleDateFormat.parse(openDateTime);
            closeTime = simpleDateFormat.parse(closeDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Uses the same per-day flag check as the status text, but a closed result here shows the
        // error dialog instead of changing the row.
        if (dayName.equals("Sun")) {
            if (Sun.equals("Open")){
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            }else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Mon")) {
            if (Mon.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Tue")) {
            if (Tue.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Wed")) {
            if (Wed.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Thu")) {
            if (Thu.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Fri")) {
            if (Fri.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        } else if (dayName.equals("Sat")) {
            if (Sat.equals("Open")) {
                checkTimesClick(mrk_id, currentDateAndTime, openTimeNow, closeTime, openDateTime, closeDateTime,market_name);
            } else {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            }
        }
    }

    /**
     * Opens the game screen whenever the current second is not after the close instant, including
     * before opening. If close is earlier than open, as with a window past midnight, the screen
     * opens only up to the open time.
     */
    private void checkTimesClick(String mrk_id, Date currentDateAndTime, Date openTime, Date closeTime, String openDateTime, String closeDateTime, String market_name) {
        dialogBox = new DialogBox((Activity) context);
        // Only refuse once the close time has passed; before opening the game screen is still reachable
        if (currentDateAndTime.getTime() > openTime.getTime()) {
            // Example with open 10:00:00 and close 12:00:00: at 11:00:00 the game screen opens,
            // and at 12:00:01 the closed dialog appears.
            if (currentDateAndTime.getTime() > closeTime.getTime()) {
                dialogBox.ShowDialogBox("Ops ! Market Is Closed For Today","error");
            } else {
                openGameActivity(mrk_id, openDateTime, closeDateTime,market_name);
            }
        } else {
            openGameActivity(mrk_id, openDateTime, closeDateTime,market_name);
        }
    }

    /**
     * Passes both instants as the full dd-MM-yyyy HH:mm:ss strings built earlier, under the keys
     * mrk_id, openDateTime, closeDateTime and market_name.
     */
    private void openGameActivity(String mrk_id, String openDateTime, String closeDateTime, String market_name) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra("mrk_id", mrk_id);
        intent.putExtra("openDateTime", openDateTime);
        intent.putExtra("closeDateTime", closeDateTime);
        intent.putExtra("market_name", market_name);
        context.startActivity(intent);
    }

    /**
     * Sets the row's status text and colour from the clock and today's open flag. On days other
     * than Sunday the regular times are used even when the flag is not "Open", because the flag is
     * only checked afterwards.
     */
    private void getMarkeStatus(TextView market_status, final String opentime, final String closetime, String sopentime, String sclosetime, String Sun, String Mon, String Tue, String Wed, String Thu, String Fri, String Sat) {
        String openDateTime = "";
        String closeDateTime;
        String dayName = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        if (dayName.equals("Sun")){
            if (Sun.equals("Open")){
                openDateTime = today + " " + sopentime;
                closeDateTime = today + " " + sclosetime;
            }else {
                // A closed Sunday is marked here and both strings are left empty. Parsing the
                // empty open string then throws, the exception is caught, and the Sunday branch
                // below writes the same closed text again.
                market_status.setText("Market Close For Today");
                market_status.setTextColor(context.getResources().getColor(R.color.colorLightPink));
                closeDateTime = "";
            }
        }else {
            openDateTime = today + " " + opentime;
            closeDateTime = today + " " + closetime;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        Date currentDateAndTime = new Date();
        Date openTimeNow = new Date();
        Date closeTime = new Date();
        try {
            currentDateAndTime = simpleDateFormat.parse(currentTime);
            openTimeNow = simpleDateFormat.parse(openDateTime);
            closeTime = simpleDateFormat.parse(closeDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one branch runs, because the English weekday is always one of these seven names.
        if (dayName.equals("Sun")){
            if (Sun.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Mon")){
            if (Mon.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Tue")){
            if (Tue.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Wed")){
            if (Wed.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Thu")){
            if (Thu.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Fri")){
            if (Fri.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }else if (dayName.equals("Sat")){
            if (Sat.equals("Open")){
                checkTimes(currentDateAndTime, openTimeNow, closeTime, market_status);
            }else {
                closeMarkets(market_status);
            }
        }
    }

    /**
     * Shared closed look: fixed text in the light pink colour.
     */
    private void closeMarkets(TextView market_status) {
        market_status.setText("Market Close For Today");
        market_status.setTextColor(context.getResources().getColor(R.color.colorLightPink));
    }

    /**
     * Gives the display version of checkTimesClick. The text is green and open unless the current
     * second is past both the open and close instants, in which case the pink closed text is
     * shown.
     */
    private void checkTimes(Date currentDateAndTime, Date openTime, Date closeTime, TextView market_status) {
        if (currentDateAndTime.getTime() > openTime.getTime()) {
            if (currentDateAndTime.getTime() > closeTime.getTime()) {
                market_status.setText("Market Close For Today");
                market_status.setTextColor(context.getResources().getColor(R.color.colorLightPink));
            } else {
                market_status.setText("Market Open Let's Enjoy");
                market_status.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }
        } else {
            market_status.setText("Market Open Let's Enjoy");
            market_status.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }
    }

    /**
     * One row per market in the list.
     */
    @Override
    public int getItemCount() {
        return marketsModelList.size();
    }

    /**
     * Holds the five text views of row_market_layout so that binding does not look them up again.
     */
    public class MarketHoler extends RecyclerView.ViewHolder {

        TextView market_name, open_time, close_time, market_result, market_status;

        public MarketHoler(View itemView) {
            super(itemView);

            open_time = itemView.findViewById(R.id.open_market_time);
            close_time = itemView.findViewById(R.id.close_market_time);
            market_name = itemView.findViewById(R.id.market_name);
            market_result = itemView.findViewById(R.id.game_result);
            market_status = itemView.findViewById(R.id.open_close_status);
        }
    }
}
