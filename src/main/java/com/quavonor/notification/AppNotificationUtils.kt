/*
 * Turns a Firebase push message into a local notification that opens the launcher activity. The
 * message body becomes the notification text. If the data payload has an app-jump value, that
 * value and a marker naming the push source are passed to the activity. The notification uses a
 * custom layout and is posted under one fixed ID, and a report value in the payload can trigger an
 * analytics event. Any exception during handling is caught and printed.
 */
package com.quavonor.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.garteria.PLog
import com.google.firebase.messaging.RemoteMessage
import com.cybemex.bubbleshoot.LauncherActivity
import com.cybemex.bubbleshoot.R
import cybemex.project.ProjectConfig
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.utils.AppGotoManager

class AppNotificationUtils {


    companion object {

        val TAG = "AppNotification"

        fun printlnLog(string: String) {
            PLog.i(TAG, string)
        }

        /**
         * This is not used as a channel here: its hash code serves as the notification ID, so each
         * new push replaces the one still shown.
         */
        val sChannelId = "default_notification_channel_id"
        val sLeanCloudPushChannelId = "default_leancloud_channel_id"

        fun handleRemoteMessageFromFireBase(context: Context, remoteMessage: RemoteMessage?) {
            if (remoteMessage == null) return
            try {
                val notification = remoteMessage.notification ?: return
                // Messages with no notification part, or with an empty body, are dropped without
                // posting anything.
                if (TextUtils.isEmpty(notification.body)) return
                // The body is used as the displayed text, while the title is always the app name.
                var title: String? = notification.body
                var extras = remoteMessage.data
                printlnLog("receive message from fireBase $title")
                printlnLog("receive message from fireBase extras $extras")
                // 打开 LauncherActivity
                val intent = Intent(context, LauncherActivity::class.java)
                // The activity gets the jump target, together with the source marker, only when
                // the payload carries a non-empty one.
                if (!TextUtils.isEmpty(extras[AppGotoManager.sAppGotoKey])) {
                    intent.putExtra(AppGotoManager.sGooglePushDataKey, "google")
                    intent.putExtra(AppGotoManager.sAppGotoKey, extras[AppGotoManager.sAppGotoKey])
                }
                val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                val notificationBuilder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelId = context.packageName
                    if (notificationManager?.getNotificationChannel(channelId) == null) {
                        val channel = NotificationChannel(channelId, channelId,
                                NotificationManager.IMPORTANCE_LOW)
                        channel.description = channelId
                        channel.setShowBadge(false)
                        notificationManager?.createNotificationChannel(channel)
                    }
                    NotificationCompat.Builder(context, channelId)
                } else NotificationCompat.Builder(context)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setContentTitle(context.getString(R.string.appName))
                notificationBuilder.setContentText(title)
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setSound(notificationSound)
                // The custom layout takes its title and icon from project config and its text from
                // the message body.
                var contentView = RemoteViews(context.packageName, com.R.layout.layout_notification_chat)
                contentView.setTextViewText(com.R.id.notification_title, ProjectConfig.APP_NAME)
                contentView.setImageViewResource(com.R.id.notification_image, ProjectConfig.APP_ICON)
                contentView.setTextViewText(com.R.id.notification_text, title);
                notificationBuilder.setContent(contentView)
                // From API 31 every PendingIntent must state its mutability, so the immutable flag
                // is used there; older versions get a one-shot intent. Either way the pending intent
                // an earlier push left (same request code) takes this push's extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                } else {
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))
                }
                notificationManager?.notify(sChannelId.hashCode(), notificationBuilder.build())

                PLog.i(TAG, "handleRemoteMessageFromFireBase:$extras")
                // A report value of exactly "console" sends a fixed tracking event; any other
                // value, or none, sends nothing.
                var reportEvent = extras[AppGotoManager.sReport]
                if (TextUtils.equals(reportEvent, "console")) {
                    PLog.i(TAG, "handleRemoteMessageFromFireBase console report Adjust")
                    ApplicationReporter.trackEvent("iaj6py")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
