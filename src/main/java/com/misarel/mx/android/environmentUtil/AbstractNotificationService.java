/*
 * Base foreground service that shows a notification described by a private copy of
 * NotificationSpecs. On API 26 and later, onCreate registers the notification channel; each
 * onStartCommand builds the notification and promotes the service with startForeground under
 * instanceId; onDestroy removes it with stopForeground(true). Binding is not offered, because
 * onBind returns null.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

public abstract class AbstractNotificationService extends AbstractScopedService {

    /**
     * Cloned in the constructor so that later edits to the caller's specs object do not change
     * this service.
     */
    private final NotificationSpecs notifSpecs;

    /**
     * instanceIconResId and instanceId are unboxed in onStartCommand, so leaving either null
     * throws a NullPointerException there; a null lowProfile fails the same way in
     * evaluateImportance.
     */
    public static final class NotificationSpecs extends AbstractCloneable<NotificationSpecs> {

        public String channelId, channelName;
        public PendingIntent instanceContentIntent;
        @DrawableRes
        public Integer instanceIconResId;
        public String instanceBodyText;
        @Nullable
        public String instanceHeaderText;
        public Integer instanceId;
        /**
         * The default true gives LOW channel importance, PRIORITY_LOW before API 26, and the
         * big-text layout.
         */
        public Boolean lowProfile = true;

        public NotificationSpecs() {
        }

        public NotificationSpecs(Initializer<NotificationSpecs> notificationSpecsInitializer) {
            // The initializer edits this instance in place; any value it returns is ignored here.
            notificationSpecsInitializer.initialize(this);
        }

        public NotificationImportance evaluateImportance() {
            return lowProfile ? NotificationImportance.LOW : NotificationImportance.DEFAULT;
        }
    }

    public AbstractNotificationService(NotificationSpecs notifSpecs) {
        this.notifSpecs = notifSpecs.clone();
    }

    public AbstractNotificationService(Initializer<NotificationSpecs> notifSpecsInitializer) {
        // The value returned by the initializer is what gets cloned, so the initializer has to
        // return the specs it filled in.
        this(notifSpecsInitializer.initialize(new NotificationSpecs()));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @CallSuper
    public void onCreate() {
        _Log.d("onCreate()");
        super.onCreate();
        // Notification channels exist only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerExtensions ext = ContextExt.getNotificationManagerExt();
            ext.createChannel(notifSpecs.channelId, notifSpecs.channelName, notifSpecs.evaluateImportance().ConstValue);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        _Log.d("onDestroy()");
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    @CallSuper
    public int onStartCommand(Intent intent, int flags, int startId) {
        _Log.d("onStartCommand()");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder
                .setSmallIcon(notifSpecs.instanceIconResId)
                .setAutoCancel(false);

        // The low-profile path puts the body in BigTextStyle so long text can expand; the other
        // path uses plain content text and title.
        if (notifSpecs.lowProfile) {
            NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
            bts.bigText(notifSpecs.instanceBodyText);
            if (notifSpecs.instanceHeaderText != null) {
                bts.setBigContentTitle(notifSpecs.instanceHeaderText);
            }
            builder.setStyle(bts);
        } else {
            builder.setContentText(notifSpecs.instanceBodyText);
            if (notifSpecs.instanceHeaderText != null) {
                builder.setContentTitle(notifSpecs.instanceHeaderText);
            }
        }

        if (notifSpecs.instanceContentIntent != null) {
            builder.setContentIntent(notifSpecs.instanceContentIntent);
        }

        // From API 26 the channel's importance governs the notification, so priority is set per
        // notification only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notifSpecs.channelId);
        } else {
            builder.setPriority(notifSpecs.lowProfile ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_DEFAULT);
        }

        _Log.d("onStartCommand() -- BEFORE calling 'startForeground(...)'");
        // Called on every start command; reusing the same instanceId replaces the existing
        // notification instead of adding another.
        startForeground(notifSpecs.instanceId, builder.build());
        _Log.d("onStartCommand() -- AFTER calling 'startForeground(...)'");

        return super.onStartCommand(intent, flags, startId);
    }
}
