package com.evtazo.linestarline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test helper: the backend replacement on this machine, a signed-in user, and waiting for replies. */
public class TestApp {
    static BackendServer server;

    /** Starts the backend once and points the app at it before NetworkClient is first used. */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            Variables.BaseUrl = server.url();
        }
        return server;
    }

    /** Saves the backend's user as the signed-in one, as the sign-in screen does. */
    public static void signIn(Context context, String uid) {
        for (Map<String, String> u : backend().users()) {
            if (u.get("ur_id").equals(uid)) {
                SharedPrefrense.getmInstance(context).SaveUser(new User(u.get("userid"), u.get("password"), u.get("mobile"),
                        u.get("email"), u.get("fname"), u.get("lname"), u.get("bank_ac"), u.get("ifsc_code"), u.get("bank_name"),
                        u.get("holder_name"), u.get("paytm"), u.get("phon_pe"), u.get("google_pay"), u.get("address"), u.get("city"),
                        u.get("pincode"), u.get("user_status"), u.get("deviceId"), u.get("mpin"), Integer.parseInt(uid)));
            }
        }
    }

    /** Lays a list out tall enough to hold all its rows, so they can be read and clicked. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Runs the main looper until the condition holds (replies arrive from the network thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
