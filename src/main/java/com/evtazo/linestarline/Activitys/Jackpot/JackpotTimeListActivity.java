/*
 * Shows the list of jackpot times from getJackpotTimeHistory, with the "option" extra put into the
 * title and passed to each adapter. The list loads in onResume, so it is read again every time the
 * screen returns to the front, and pull-to-refresh fetches it once more.
 */
package com.evtazo.linestarline.Activitys.Jackpot;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtazo.linestarline.Adapter.Jackpot.JackpotTimeHistoryAdapter;
import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.BaseActivity;
import com.evtazo.linestarline.Model.Jackpot.JackpotTimeHistory;
import com.evtazo.linestarline.Model.Jackpot.JackpotTimeHistoryResponse;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.DialogBox;
import com.evtazo.linestarline.SpecialClesses.Variables;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JackpotTimeListActivity extends BaseActivity {
    JackpotTimeHistoryAdapter jackpotTimeHistoryAdapter;
    List<JackpotTimeHistory> jackpotTimeHistoryList;
    RecyclerView recyclerView;
    /**
     * Taken from the intent; if the extra is missing, the title reads "null" through string
     * concatenation, and the adapter receives null.
     */
    String option;
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_time_list);
        option=getIntent().getStringExtra("option");
        getSupportActionBar().setTitle("Jackpot Times "+option+" History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView=findViewById(R.id.jackpot_times_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout=findViewById(R.id.swipe_refresh);
        dialogBox=new DialogBox(this);
        jackpotTimeHistoryList=new ArrayList<>();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the dialog loader from getAllTimes
                // shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                getAllTimes(); //// Get all Times in the List
            }
        });

    }

    /**
     * Each reply with a body builds a new adapter over the returned list. A null body only closes
     * the loader and leaves the old list on screen, and a failure goes to showFailure.
     */
    private void getAllTimes() {
        dialogBox.ShowLoader(true,true);
        NetworkClient.getmInstance().getApi().getJackpotTimeHistory(
                Variables.app_id
        ).enqueue(new Callback<JackpotTimeHistoryResponse>() {
            @Override
            public void onResponse(Call<JackpotTimeHistoryResponse> call, Response<JackpotTimeHistoryResponse> response) {
                if (response.body() == null) {
                    dialogBox.CloseLoader();
                    return;
                }
                jackpotTimeHistoryList.clear();
                jackpotTimeHistoryList=response.body().getJackpotTimeHistoryList();
                jackpotTimeHistoryAdapter=new JackpotTimeHistoryAdapter(JackpotTimeListActivity.this,jackpotTimeHistoryList,option);
                recyclerView.setAdapter(jackpotTimeHistoryAdapter);
                dialogBox.CloseLoader();
            }

            @Override
            public void onFailure(Call<JackpotTimeHistoryResponse> call, Throwable t) {
                showFailure(t);
            }
        });
    }

    @Override
    protected void onResume() {
         // Loading here rather than in onCreate covers the first display and every return from
         // another screen.
         getAllTimes();
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
