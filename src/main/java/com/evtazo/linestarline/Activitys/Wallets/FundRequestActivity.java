/*
 * Shows two tiles that open the withdraw-request history screen and the deposit-request history
 * screen. Inits must run after setContentView and before the listeners are set, because it binds
 * the two tiles they attach to.
 */
package com.evtazo.linestarline.Activitys.Wallets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtazo.linestarline.Activitys.History.DepositRequestHistoryActivity;
import com.evtazo.linestarline.Activitys.History.WithdrawRequestHistoryActivity;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;

public class FundRequestActivity extends BaseActivity {
    RelativeLayout withdraw_funds_history,add_funds_history;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);
        getSupportActionBar().setTitle("Fund Request History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();
        withdraw_funds_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tiles start their target screen with a plain Intent that carries no extras,
                // so the history screens receive no data from here.
                startActivity(new Intent(FundRequestActivity.this,WithdrawRequestHistoryActivity.class));
            }
        });
        add_funds_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FundRequestActivity.this,DepositRequestHistoryActivity.class));
            }
        });


    }

    private void Inits(){
        withdraw_funds_history = findViewById(R.id.withdraw_funds_history);
        add_funds_history = findViewById(R.id.add_funds_history);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts as the back button, then defers to the superclass for the return
        // value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
