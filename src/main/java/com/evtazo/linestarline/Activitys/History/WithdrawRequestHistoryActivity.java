/*
 * Reuses the deposit history screen and changes only the request type, which sets both the title
 * and the type field sent.
 */
package com.evtazo.linestarline.Activitys.History;

/**
 * This user's withdraw requests: date, points, mode and status.
 */
public class WithdrawRequestHistoryActivity extends DepositRequestHistoryActivity {

    @Override
    protected String requestType() {
        return "Withdraw";
    }
}
