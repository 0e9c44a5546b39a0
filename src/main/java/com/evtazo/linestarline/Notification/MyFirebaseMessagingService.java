/*
 * Handles push messages for the app: when the messaging service issues a new token, the stored
 * user is read from SharedPrefrense and the token is sent to the server with that user's id, email
 * and Variables.app_id. When a message arrives, a high-importance channel is set up on Android O
 * and later. A custom-layout notification is then built showing the title in upper case, the body
 * and the local time. Every message is posted under one fixed ID, so each new one replaces the
 * notification already shown.
 */
package com.evtazo.linestarline.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evtazo.linestarline.Api.NetworkClient;
import com.evtazo.linestarline.Model.ResultResponse;
import com.evtazo.linestarline.Model.User;
import com.evtazo.linestarline.R;
import com.evtazo.linestarline.SpecialClesses.Variables;
import com.evtazo.linestarline.Storage.SharedPrefrense;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Overwritten on every token registration and read only there.
     */
    User user;

    @Override
    public void onNewToken(String token) {
        // The token is sent to the server before the superclass is given it.
        registerTokenInDatabase(token);
        super.onNewToken(token);
    }

    private void registerTokenInDatabase(String token){
        // If no user has been saved, the uid reads as -1 and the email as null, and those values
        // are what get sent with the token.
        user = SharedPrefrense.getmInstance(getApplicationContext()).getUser();
        // The call runs asynchronously and both callbacks are empty, so the server's answer and
        // any failure are dropped and nothing retries.
        NetworkClient.getmInstance().getApi()
                .insertRegistrationToken(String.valueOf(user.getUr_id()),user.getEmail(),token, Variables.app_id)
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        // The data map is wrapped in JSON only so it can be logged.
        JSONObject jsonObject = new JSONObject(data);
        Log.e("JSON_OBJECT",jsonObject.toString());

        // Timings in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
        long pattern[] = {0,1000,500,1000};
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and creating a channel whose ID already exists does not
        // override settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("KUBERMATKA_CHNNEL", "Your Notifications",NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(pattern);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
       NotificationCompat.Builder builder;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel("KUBERMATKA_CHNNEL").canBypassDnd()) {
            }
        }
        // On versions below O the compat builder ignores the channel ID.
        builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, "KUBERMATKA_CHNNEL");
        // Twelve-hour clock with a marker, for example "03:07 PM", in the device locale.
        String timeStamp = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());

        // A data-only message carries its title and body in its data.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The notification payload wins when present; otherwise the "title" and "body" data keys
        // are used, and either may be null.
        String title = notification != null ? notification.getTitle() : data.get("title");
        String body = notification != null ? notification.getBody() : data.get("body");
        RemoteViews customNotificationResultView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        // A null title shows as empty text, while the body is passed through unchanged.
        customNotificationResultView.setTextViewText(R.id.market_name, title == null ? "" : title.toUpperCase());
        customNotificationResultView.setTextViewText(R.id.result, body);
        customNotificationResultView.setTextViewText(R.id.notification_time, timeStamp);

        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setCustomContentView(customNotificationResultView)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);
        // A constant ID means only the latest message is ever visible.
        int notifyID = 1000;
        mNotificationManager.notify(notifyID,builder.build());
    }
}
