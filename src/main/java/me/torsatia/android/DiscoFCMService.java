/*
 * Handles incoming push messages and device token refreshes. onMessageReceived checks whether the
 * system lets the app post notifications (NotificationManagerCompat on API 24 and up, a reflective
 * AppOpsManager check below that), sends a "message_received" analytics event, then builds a
 * notification from the message's notification payload or its data map; tapping it opens
 * MainActivity with deep-link extras. onNewToken sends the new token through the repository's API.
 * Both rely on repository and analytics, which onCreate takes from the application's component, so
 * TorsatiaApplication must have built that component first.
 */
package me.torsatia.android;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import okhttp3.ResponseBody;

import me.torsatia.R;
import me.torsatia.android.ui.MainActivity;

import retrofit2.HttpException;

/**
 * Receives push messages and token refreshes. A notification is shown only while the user is
 * logged in and has notifications turned on in the settings.
 */
public class DiscoFCMService extends FirebaseMessagingService {
    /**
     * Maps the "android_channel_id" data value to a notification channel; GENERAL is the only
     * constant, and its id must match the channel TorsatiaApplication creates on API 26 and up.
     */
    public enum ChannelType {
        GENERAL("general", R.string.general_channel_name, R.string.general_channel_description);

        public final String channelId;
        public final int channelNameResId;
        public final int channelDescriptionResId;

        ChannelType(String channelId, int channelName, int channelDescription) {
            this.channelId = channelId;
            this.channelNameResId = channelName;
            this.channelDescriptionResId = channelDescription;
        }

        public int getChannelName() {
            return channelNameResId;
        }

        public int getChannelDescription() {
            return channelDescriptionResId;
        }

        public String getChannelId() {
            return channelId;
        }

        /**
         * Unknown or null ids fall back to GENERAL: for null, "general".equals(null) is false, so
         * the loop finds no match.
         */
        public static ChannelType enumOf(String channelId) {
            for (ChannelType type : ChannelType.values()) {
                if (type.channelId.equals(channelId)) {
                    return type;
                }
            }
            // default
            return GENERAL;
        }
    }
    @Inject
    public AppRepository repository;
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * The injected fields are filled here by hand from the application's providers rather than by
     * an injector call.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AppComponent component = ((TorsatiaApplication) getApplication()).getAppComponent();
        analytics = component.analyticsProvider.get();
        repository = component.repositoryProvider.get();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        boolean isLoggedIn = repository.isLoggedIn();

        Bundle bundle = new Bundle();
        Context context = getApplicationContext();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // Starts as true so that, below API 24, a failed reflective check leaves notifications
        // reported as enabled.
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= 24) {
            enabled = notificationManagerCompat.areNotificationsEnabled();
        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The app-ops constant and checkOpNoThrow are looked up by reflection, and any
                // failure falls through to the catch below.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the argument passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                if (((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg)) != AppOpsManager.MODE_ALLOWED) {
                    enabled = false;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // keep notifications reported as enabled when the check is unavailable
            }
        }
        // The event value is "true" or "false" when system notifications are allowed; otherwise
        // the login state is prefixed, e.g. blocked and logged in gives "false + true".
        bundle.putString("value", enabled ? String.valueOf(isLoggedIn) : "false + " + String.valueOf(isLoggedIn));
        analytics.logEvent("message_received", bundle);

        String message;
        String title;

        // A notification payload wins over the data map; either source may leave message or title
        // null.
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
        } else {
            message = data.get("message");
            title = data.get("title");
        }

        String channelId = ChannelType.enumOf(data.get("android_channel_id")).getChannelId();

        // Displays a notification in the notifications bar when receiving a message from the server.
        Log.d("DiscoFCMService", "GCM receiver. message=" + message);

        // Logged-out users, and users who turned notifications off in the settings, get no
        // notification, although the analytics event above has already been sent.
        if (!isLoggedIn || !repository.areNotificationsEnabled()) {
            return;
        }

        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        if (data.get("deeplink_path") != null) {
            resultIntent.putExtra("deeplink_path", data.get("deeplink_path"));
        }
        if (data.get("event_id") != null) {
            resultIntent.putExtra("event_id", data.get("event_id"));
        }
        if (data.get("venue_id") != null) {
            resultIntent.putExtra("venue_id", data.get("venue_id"));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // overwrites the extras a tap on an older notification would deliver.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication(), channelId);

        builder.setSmallIcon(R.drawable.ic_stat_torsatia);
        builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.light_blue));

        builder.setContentText(message);

        // A null or empty title leaves the notification without a content title.
        if (title != null && !title.isEmpty()) {
            builder.setContentTitle(title);
        }

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentIntent(resultPendingIntent);
        // -1 sets every default bit, so the system's default sound, vibration and lights are all
        // used.
        builder.setDefaults(-1);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one shown before.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onNewToken(String s) {
        Log.d("DiscoFCMService", "Refreshed token");

        // The request runs on the io scheduler and its callbacks arrive on the main thread;
        // success needs no further handling.
        repository.api
                .sendDeviceToken(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        onSuccess();
                    }

                    public void onSuccess() {
                        return;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A 401 response is logged as a single line without a stack trace; any
                        // other error, including an HttpException with no response, is logged with
                        // its throwable.
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException)throwable;
                            if (httpException.response() != null
                                    && httpException.response().raw().code() == 401) {
                                Log.e("DiscoFCMService", "401 on sendDeviceToken()");
                                return;
                            }
                        }

                        Log.e("DiscoFCMService", "sendDeviceToken()", throwable);
                    }
                });
    }
}
