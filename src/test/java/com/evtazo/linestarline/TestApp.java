/*
 * Shared helpers for the Robolectric tests: one BackendServer, started on first use and kept for
 * the rest of the run, whose address is written into Variables.BaseUrl, plus sign-in, opening
 * screens, reading lists and dialogs, and waiting. Screens get their replies from another thread,
 * so tests call waitFor, which takes turns idling the main looper and sleeping until a condition
 * holds. open() and clickWhileFailing() steer those replies through the server itself, either by
 * holding its lock or by putting one of its methods into an outage, and the server checks both
 * before it answers.
 */
package com.evtazo.linestarline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test helper: the backend replacement on this machine, a signed-in user, waiting for replies, and reading screens. */
public class TestApp {
    /**
     * Started by the first backend() call and never stopped here, so its lists, balances and
     * outages carry over from one test to the next unless a test resets them.
     */
    static BackendServer server;
    /** The controller of the screen that open() started last, to take it through its lifecycle. */
    public static ActivityController<Activity> controller;

    /** Starts the backend once and points the app at it before NetworkClient is first used. */
    public static BackendServer backend() {
        // Only the first call starts the server and sets BaseUrl; port 0 lets the system choose a
        // free port, which url() then reports.
        if (server == null) {
            server = BackendServer.start(0);
            Variables.BaseUrl = server.url();
        }
        return server;
    }

    /** Saves the backend's user as the signed-in one, as the sign-in screen does. */
    public static void signIn(Context context, String uid) {
        // Copies the server's row whose ur_id equals uid into a User and saves it through
        // SharedPrefrense; if no row matches, nothing is saved, and a matching uid must parse as
        // an int because it becomes the User's last argument.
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
        // Exact specs of 1000 by 5000 pixels force a full measure and layout; the RecyclerView
        // then creates child views only for the rows that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The row at that place among the laid-out list's children, as the screen shows it. */
    public static View row(RecyclerView list, int i) {
        // i indexes the list's children, not adapter positions; use boundRow to reach a position
        // directly.
        return laidOut(list).getChildAt(i);
    }

    /** A fresh row the list's adapter binds for that position, whether or not the list would lay it out. */
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by the adapter but never attached to the list, so its
        // views carry the text and click listeners the binding sets, even for positions past the
        // laid-out height.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Starts a screen with the backend held, so its first replies land after setup() has built the screen and its
     * action bar's balance view, as a device draws its first frame before they come.
     */
    public static Activity open(Class<?> screen, Intent intent) {
        // Without idleHeld the lock is released right after setup(), so the held replies flow as
        // soon as this returns.
        return open(screen, intent, null);
    }

    /** As open(screen, intent), running the main looper for that long (if given) before letting the backend answer. */
    @SuppressWarnings("unchecked")
    public static Activity open(Class<?> screen, Intent intent, Duration idleHeld) {
        // Holding the server's lock blocks its handler, which takes the same lock before
        // answering, so every request the screen sends during setup() waits unanswered until this
        // block ends.
        synchronized (backend()) {
            controller = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
            Activity activity = controller.get();
            if (idleHeld != null) {
                // idleFor advances the main looper's clock by idleHeld and runs what falls due in
                // that time, such as posted frames, while the replies are still held back.
                shadowOf(Looper.getMainLooper()).idleFor(idleHeld);
            }
            return activity;
        }
    }

    /** The text of the TextView with that id under the view, or null if there is none. */
    public static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** The text of the TextView with that id on the screen, or null if there is none. */
    public static String text(Activity screen, int id) {
        TextView v = screen.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** The latest dialog box's R.id.message text, or null if there is no dialog or it has no message. */
    public static String dialogMessage() {
        // Only the most recent dialog is read, so an older dialog that is still open is ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether a loader (the dialog with the spinner) is still shown. */
    public static boolean loaderShowing() {
        // Looks at every dialog shown so far, not just the latest, and counts only those still
        // showing whose view tree contains a ProgressBar.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && holds(d.getWindow().getDecorView(), ProgressBar.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the view tree for a view of that type, starting with the root itself.
     */
    static boolean holds(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the view while the backend's method fails (status -1: a dropped connection, else that HTTP status with
     * no body), and waits until the reply has closed the loader; for a dropped connection, also for the error shown.
     */
    public static void clickWhileFailing(View view, String method, int status) {
        // Kept so that, for a dropped connection, the wait can tell a newly shown dialog from one
        // that was already there.
        Dialog before = ShadowDialog.getLatestDialog();
        backend().outage(method, status);
        try {
            view.performClick();
            // For an HTTP status (status > 0) the wait ends once no loader is showing; for -1 it
            // also needs a new latest dialog that has a message, the error the screen shows for
            // the lost connection.
            waitFor(() -> !loaderShowing() && (status > 0 || ShadowDialog.getLatestDialog() != before && dialogMessage() != null));
        } finally {
            // The outage is ended even when the wait times out, because the server is shared and
            // an outage left on would break later tests.
            backend().outage(method, 0);
        }
    }

    /** Runs the step with no active network (as a device offline), then brings the network back. */
    public static void offline(Runnable step) {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active NetworkInfo, getActiveNetworkInfo() returns null during the step; the
        // earlier value is put back in finally, even when the step throws.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            step.run();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** Destroys the screen that open() started last; its poll thread (its Thread field) ends without a Toast. */
    public static void destroyEndsPoll() throws Exception {
        // The screen is taken before destroy() so its fields can still be read afterwards, and the
        // Toast count is taken first so that any Toast from this point on is caught.
        Activity screen = controller.get();
        int toasts = ShadowToast.shownToastCount();
        controller.destroy();
        // Every declared field whose type is exactly Thread is treated as a poll thread, and each
        // gets three seconds to finish after destroy().
        for (java.lang.reflect.Field f : screen.getClass().getDeclaredFields()) {
            if (f.getType() == Thread.class) {
                f.setAccessible(true);
                Thread poll = (Thread) f.get(screen);
                poll.join(3000);
                if (poll.isAlive()) {
                    throw new AssertionError("the poll outlives " + screen.getClass().getSimpleName());
                }
            }
        }
        // Idling the main looper runs anything the ending threads posted, so a Toast they queued
        // is counted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() != toasts) {
            throw new AssertionError("a Toast after " + screen.getClass().getSimpleName() + " closed");
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from the network thread). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is eight seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Each pass runs the main looper's due tasks before testing the condition, then sleeps
            // 20 ms so the network thread can move forward.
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
                // An interrupt is rethrown unchecked so that callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
