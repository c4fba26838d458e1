package com.dalvaren.qmessage.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import android.widget.ImageView
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bugsnag.android.Bugsnag
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.model.response.NotificationData
import com.dalvaren.qmessage.ui.activities.SplashActivity

object Utils {
    private const val CHANNEL_ID = "qMessage_channel"
    private const val WAKE_LOCK_TAG = "qMessage:wakeUpScreen"
    private const val WAKE_LOCK_TIMEOUT_MS = 5_000L

    /**
     * The same ANDROID_ID that V2LoginActivity reads inline; empty when the system has none.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /**
     * App starts Bugsnag only in release builds, so in debug builds this does nothing.
     */
    fun reportBugSnagBreadcrumb(message: String) {
        if (Bugsnag.isStarted()) {
            Bugsnag.leaveBreadcrumb(message)
        }
    }

    /**
     * A question's icon path names one of the app's drawables by its file name, e.g.
     * "icons/Kassenleuchte-mit-NCR.png" -> R.drawable.kassenleuchte_mit_ncr. A missing path or an
     * unknown name shows no_image_ic.
     */
    fun loadIcon(path: String?, imageView: ImageView, context: Context) {
        val name = path
            ?.substringAfterLast('/')
            ?.substringBeforeLast('.')
            ?.lowercase()
            ?.replace(Regex("[^a-z0-9_]"), "_")
        val id = if (name.isNullOrEmpty()) {
            0
        } else {
            context.resources.getIdentifier(name, "drawable", context.packageName)
        }
        imageView.setImageResource(if (id != 0) id else R.drawable.no_image_ic)
    }

    /**
     * True while the system has a default network; it does not probe the server.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        return connectivityManager.getNetworkCapabilities(network) != null
    }

    /**
     * Below API 26 there are no channels, so this is always false there (and creating one does
     * nothing).
     */
    fun doesNotificationChannelExist(context: Context, channelId: String): Boolean =
        NotificationManagerCompat.from(context).getNotificationChannelCompat(channelId) != null

    fun createNotificationChannel(context: Context) {
        val channel = NotificationChannelCompat
            .Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.app_name))
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP works only with a screen wake lock, so the deprecated
     * SCREEN_BRIGHT_WAKE_LOCK is used. The lock releases itself after WAKE_LOCK_TIMEOUT_MS.
     */
    @Suppress("DEPRECATION")
    fun wakeUpScreen(context: Context) {
        val powerManager = context.getSystemService(PowerManager::class.java) ?: return
        powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            WAKE_LOCK_TAG
        ).acquire(WAKE_LOCK_TIMEOUT_MS)
    }

    /**
     * Title and description may hold HTML, as on the home screen. A notification for the same
     * message id replaces the earlier one.
     */
    @SuppressLint("MissingPermission")
    fun showNotification(context: Context, data: NotificationData) {
        fun text(html: String?) = html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.walkie_talkie)
            .setContentTitle(text(data.params?.title))
            .setContentText(text(data.params?.description))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(openAppIntent(context))
            .build()
        NotificationManagerCompat.from(context).notify(data.id?.toInt() ?: 0, notification)
    }

    /**
     * Starts the app the way the launcher does: an already running task comes to the front as
     * it was, otherwise SplashActivity starts it.
     */
    internal fun openAppIntent(context: Context): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }
}
