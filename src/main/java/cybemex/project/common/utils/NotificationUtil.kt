/*
 * Two static helpers that Java can call: one reads the app-wide notification switch through
 * NotificationManagerCompat, and the other opens the system page where the user changes it.
 */
package cybemex.project.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user lets the app post notifications, and the way to the settings page that
 * changes it.
 */
class NotificationUtil {
    companion object {
        @JvmStatic
        fun isNotifyEnabled(context: Context): Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        @JvmStatic
        fun toNotificationSetting(activity: Activity) {
            // From Android O (API 26) there is a dedicated notification settings screen keyed by
            // the package name. Older versions fall back to the app's details page, addressed by a
            // package: uri.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            }
            // The settings page is started from the caller's activity, so it opens above that
            // activity.
            activity.startActivity(intent)
        }
    }
}
