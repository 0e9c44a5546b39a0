package com.evtazo.linestarline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtazo.linestarline.Activitys.History.BidHistoryActivity;
import com.evtazo.linestarline.Activitys.Wallets.AddFoundsActivity;
import com.evtazo.linestarline.Activitys.Wallets.FundRequestActivity;
import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Activitys.Wallets.WithdrawFundsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletEntriesOpenTheirScreens() {
        Activity wallet = Robolectric.setupActivity(WalletActivity.class);
        int[] entries = {R.id.withdraw_funds, R.id.add_funds, R.id.fund_request, R.id.winning_history};
        Class<?>[] screens = {WithdrawFundsActivity.class, AddFoundsActivity.class, FundRequestActivity.class, BidHistoryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            wallet.findViewById(entries[i]).performClick();
            Intent next = shadowOf(wallet).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
