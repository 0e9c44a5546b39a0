/*
 * Gives every screen a DialogBox, made in onCreate, and the helpers the screens call around their
 * requests: a connectivity check to run before sending, and the dialogs for no network or a failed
 * call. Subclasses must call super.onCreate before they use dialogBox, because it stays null until
 * then.
 */
package com.evtazo.linestarline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evtazo.linestarline.SpecialClesses.DialogBox;

/**
 * Base of the app's screens: the dialog box and the network check they share.
 */
public class BaseActivity extends AppCompatActivity {

    protected DialogBox dialogBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogBox = new DialogBox(this);
    }

    /**
     * With no active network the manager returns null, which counts as offline, the same as a
     * network that is present but not connected.
     */
    public boolean isInternetConnction() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showNoNetworkConnection() {
        dialogBox.ShowDialogBox("No Internet Connection ! Please Check Your Connection", "error");
    }

    /** Closes the loader shown for a request that failed, and shows why it failed. */
    public void showFailure(Throwable t) {
        dialogBox.CloseLoader();
        // The empty-string prefix turns a null message into the text "null" rather than passing
        // null to the dialog.
        dialogBox.ShowDialogBox("" + t.getMessage(), "error");
    }
}
