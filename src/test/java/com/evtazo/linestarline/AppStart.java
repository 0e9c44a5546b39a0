/*
 * Runs the app by hand through a JUnit method, with native graphics so the views draw real pixels.
 * start first backs the app with TestApp's backend and clears the saved user, then builds
 * MainActivity. show prints every visible text of the window and of any dialog still showing, then
 * draws the root view into a PNG under target. With user.id set, start fills and submits the form,
 * then waits for either result before showing the screen again.
 */
package com.evtazo.linestarline;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.linestarline.Storage.SharedPrefrense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start here (not part of the test suite): starts the backend replacement, points the app
 * at it, launches MainActivity under Robolectric, prints the texts of its first screen and writes a
 * screenshot. Given -Duser.id and -Duser.password it signs in through that screen and prints and
 * screenshots the market list. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        TestApp.backend();
        // Clearing the saved user makes onCreate choose the login form even if an earlier run
        // signed in.
        SharedPrefrense.getmInstance(RuntimeEnvironment.getApplication()).clear();
        // setup runs create, start, postCreate, resume and visible, so the layout has been
        // measured and can be drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "start-sign-in");
        String userId = System.getProperty("user.id");
        // A missing user.password property fills an empty password, which the screen refuses with
        // its own field error.
        if (userId != null) {
            ((EditText) activity.findViewById(R.id.user_id)).setText(userId);
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("user.password", ""));
            activity.findViewById(R.id.btn_login).performClick();
            MainActivity main = activity;
            // Stops at whichever comes first: a showing dialog with a message view, as for a
            // refused sign-in or a failure, or the market list with at least one row laid out.
            TestApp.waitFor(() -> (dialog() != null && dialog().findViewById(R.id.message) != null) || (main.findViewById(R.id.market_recycler_view) != null
                    && ((RecyclerView) main.findViewById(R.id.market_recycler_view)).getChildCount() > 0));
            show(activity, "start-markets");
        }
    }

    private static void show(MainActivity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("==== " + name + " ====");
        print(root);
        if (dialog() != null) {
            System.out.println("---- dialog ----");
            print(dialog().getWindow().getDecorView());
        }
        // The bitmap takes the root's laid-out size, which is nonzero only because setup has run
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none, so an old loader is not printed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints its hint in brackets so empty fields can still be told apart; a
            // field with no hint prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown);
        }
        // Depth-first in child order; an invisible group skips its whole subtree because of the
        // check above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
