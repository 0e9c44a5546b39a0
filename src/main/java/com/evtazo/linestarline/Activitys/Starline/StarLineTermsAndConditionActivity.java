/*
 * Shows the terms and game rates screen for one starline market. The title and the descriptive
 * texts are built from the market_name extra. Four separate getGameRateByName requests each fill
 * one rate line. A reply writes "*Name:- 1-rate", while a null body or a failure leaves that line
 * as the layout set it.
 */
package com.evtazo.linestarline.Activitys.Starline;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarLineTermsAndConditionActivity extends AppCompatActivity {

    TextView title,title_desc,notice;
    TextView single_digit,single_panna,double_panna,triple_panna;
    String market_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_terms_and_condition);
        title = findViewById(R.id.title);
        title_desc = findViewById(R.id.title_desc);
        single_digit = findViewById(R.id.single_digit);
        single_panna = findViewById(R.id.single_panna);
        double_panna = findViewById(R.id.double_panna);
        triple_panna = findViewById(R.id.triple_panna);
        notice = findViewById(R.id.notice);
        market_name = getIntent().getStringExtra("market_name");
        // Uses the market_name extra in upper case for the action bar title and for every text
        // built below.
        getSupportActionBar().setTitle(market_name.toUpperCase()+" TERMS AND CONDITION");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText(market_name.toUpperCase()+" STARLINE TERMS AND CONDITION");
        title_desc.setText(market_name.toUpperCase() + " Starline will Run Every Day From Monday to Sunday There is No Jodi(Bracket) Game In " + market_name.toUpperCase() + " Starline You can play bet in single ank and panna only below are game ratio details.");
        // The four requests run independently, so their lines can be filled in any order.
        getMarketRate(single_digit,"SingleDigit");
        getMarketRate(single_panna,"SinglePanna");
        getMarketRate(double_panna,"DoublePanna");
        getMarketRate(triple_panna,"TriplePanna");
        notice.setText(" You can check the my " + market_name.toUpperCase() + " starline bid history and result history from the dashboard");
    }

    /**
     * For example, with gameName "SinglePanna" and a reply of R, the line reads "*SinglePanna:-
     * 1-R". The text is the game name as passed, not a display label.
     */
    private void getMarketRate(TextView tv, String gameName) {
        NetworkClient.getmInstance().getApi().getGameRateByName(gameName).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() == null) {
                    return;
                }
                tv.setText("*"+gameName+":- 1-"+response.body().getResponse());
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The up arrow does the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
