/*
 * Serves as the wallet hub, where four tiles open the withdraw, add-funds, fund-request-history
 * and bid-history screens. Inits binds the tiles and has to run after setContentView, so that the
 * listeners set in onCreate have views to attach to.
 */
package com.evtazo.linestarline.Activitys.Wallets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtazo.linestarline.Activitys.History.BidHistoryActivity;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;

public class WalletActivity extends BaseActivity {
    RelativeLayout withdraw_funds,add_funds,fund_request_history,winning_history;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().setTitle("Wallets");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Inits();
        withdraw_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,WithdrawFundsActivity.class));
            }
        });
        add_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,AddFoundsActivity.class));
            }
        });

        fund_request_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,FundRequestActivity.class));
            }
        });
        winning_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The winning-history tile reuses BidHistoryActivity and passes a title and an
                // option of "Win" as extras. The other three tiles pass no extras at all.
                Intent intent=new Intent(WalletActivity.this,BidHistoryActivity.class);
                intent.putExtra ("title","Wining History");
                intent.putExtra ("option","Win");
                startActivity(intent);
            }
        });


    }

    private void Inits(){
        withdraw_funds = findViewById(R.id.withdraw_funds);
        add_funds = findViewById(R.id.add_funds);
        // The fund-request-history tile is bound from the layout id fund_request.
        fund_request_history = findViewById(R.id.fund_request);
        winning_history = findViewById(R.id.winning_history);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts as the back button, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
