/*
 * Chooses its layout in onCreate from the saved sign-in: the login form or the market list. A
 * successful login saves the User and swaps the layout to the market list in this same activity.
 * It then calls invalidateOptionsMenu, because the wallet menu is only built for a signed-in user.
 * The balance view exists only once that menu is inflated, so getWalletAmount runs from both
 * onStart and onCreateOptionsMenu, and does nothing until both the view and the user exist. The
 * market list is fetched once, each time it is shown.
 */
package com.evtazo.linestarline;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Activitys.Jackpot.JackpotTimeListActivity;
import com.evtazo.linestarline.Activitys.Starline.StarLineMarketListActivity;
import com.evtazo.linestarline.Activitys.Wallets.WalletActivity;
import com.evtazo.linestarline.Adapter.Market.MarketsAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.Model.Markets.MarketsResponse;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: the sign-in screen until a user is saved, then the market list with the entries to
 * Starline and Jackpot and the balance in the action bar.
 */
public class MainActivity extends BaseActivity {
    EditText user_id, password;
    MaterialButton btn_login;
    RecyclerView recyclerView;
    /**
     * Set only in onCreateOptionsMenu, so it is null until a signed-in menu has been inflated;
     * getWalletAmount uses that null to know it must wait.
     */
    TextView wallet_amount_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPrefrense.getmInstance(this).isLoggedIn()) {
            showMarkets();
        } else {
            showLogin();
        }
    }

    private void showLogin() {
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Sign In");
        user_id = findViewById(R.id.user_id);
        password = findViewById(R.id.password);
        btn_login = findViewById(R.id.btn_login);
        // The checks run in order and stop at the first miss: empty user id, then empty password,
        // then connectivity. Only after all three pass is the loader shown and the request sent.
        btn_login.setOnClickListener(v -> {
            String user_ids = user_id.getText().toString();
            String passwords = password.getText().toString();
            if (user_ids.equals("")) {
                user_id.setError("User Id Required !");
                user_id.requestFocus();
            } else if (passwords.equals("")) {
                password.setError("Password Required !");
                password.requestFocus();
            } else if (isInternetConnction()) {
                // The loader stays up until login's callback closes it, on success through
                // CloseLoader and on failure through showFailure.
                dialogBox.ShowLoader(false, false);
                login(user_ids, passwords);
            } else {
                showNoNetworkConnection();
            }
        });
    }

    private void login(String user_ids, String passwords) {
        NetworkClient.getmInstance().getApi().login(user_ids, passwords, Variables.app_id).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                dialogBox.CloseLoader();
                // A non-2xx status and an empty body both show the invalid-credentials message;
                // only a body is saved as the user.
                if (response.isSuccessful() && response.body() != null) {
                    SharedPrefrense.getmInstance(MainActivity.this).SaveUser(response.body());
                    // showMarkets replaces the login layout in place without restarting the
                    // activity. The menu must then be rebuilt, because onCreateOptionsMenu
                    // returned false while signed out.
                    showMarkets();
                    invalidateOptionsMenu();
                } else {
                    dialogBox.ShowDialogBox("Invalid User Id Or Password !", "error");
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    /**
     * Called from onCreate when a user is already saved, and after a successful login. The markets
     * are requested only when online; otherwise the no-network dialog shows and the list gets no
     * adapter.
     */
    private void showMarkets() {
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(Variables.app_name);
        recyclerView = findViewById(R.id.market_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_starline).setOnClickListener(v -> startActivity(new Intent(this, StarLineMarketListActivity.class)));
        // The three Jackpot buttons open the same time list screen and differ only by the option
        // extra: "JODI", "left_digit" or "right_digit".
        openJackpot(R.id.btn_jackpot_jodi, "JODI");
        openJackpot(R.id.btn_left_digit, "left_digit");
        openJackpot(R.id.btn_right_digit, "right_digit");
        if (isInternetConnction()) {
            NetworkClient.getmInstance().getApi().getMarkets(Variables.app_id).enqueue(new Callback<MarketsResponse>() {
                @Override
                public void onResponse(Call<MarketsResponse> call, Response<MarketsResponse> response) {
                    // The adapter is set only when the markets answer arrives, so until then the
                    // RecyclerView has no adapter.
                    recyclerView.setAdapter(new MarketsAdapter(MainActivity.this, response.body().getMarkets()));
                }

                @Override
                public void onFailure(Call<MarketsResponse> call, Throwable t) {
                }
            });
        } else {
            showNoNetworkConnection();
        }
    }

    /**
     * Binds one button to the Jackpot time list, so the list screen knows from the extra which
     * game it serves.
     */
    private void openJackpot(int button, String option) {
        findViewById(button).setOnClickListener(v -> {
            Intent intent = new Intent(this, JackpotTimeListActivity.class);
            intent.putExtra("option", option);
            startActivity(intent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the balance each time the screen comes back, for example from the wallet.
        // Until the menu has been inflated the call returns early, and onCreateOptionsMenu makes
        // it instead.
        getWalletAmount();
    }

    private void getWalletAmount() {
        // Both guards are needed: the view comes from the menu, and the uid comes from the saved
        // user.
        if (wallet_amount_tv == null || !SharedPrefrense.getmInstance(this).isLoggedIn()) {
            return;
        }
        int uid = SharedPrefrense.getmInstance(this).getUser().getUr_id();
        NetworkClient.getmInstance().getApi().getWalletAmount(uid, Variables.app_id).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // The raw balance string gets a "/-" suffix, so "1000" is shown as "1000/-".
                wallet_amount_tv.setText(response.body().getResponse() + "/-");
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu while signed out; a later login calls
        // invalidateOptionsMenu to come back here.
        if (!SharedPrefrense.getmInstance(this).isLoggedIn()) {
            return false;
        }
        getMenuInflater().inflate(R.menu.user_wallet_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.wallet_amount);
        View actionView = MenuItemCompat.getActionView(menuItem);
        wallet_amount_tv = actionView.findViewById(R.id.wallet_am);
        // Placeholder text until the balance request answers.
        wallet_amount_tv.setText("balance/-");
        wallet_amount_tv.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, WalletActivity.class)));
        // Fetches as soon as the view exists, instead of waiting for the next onStart.
        getWalletAmount();
        return true;
    }
}
