/*
 * Posts each conference chat message as a high-importance system notification and later removes
 * them all at once. showChatMessageNotification creates the channel if needed, then posts under a
 * fixed tag with an id taken from an in-memory counter. Tapping a notification opens the app
 * through Utils.openAppIntent and dismisses it. cancelChatMessageNotifications lists the app's
 * active notifications and cancels each one that carries that tag.
 */
package com.dalvaren.qmessage.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.model.message.ChatMessage
import java.util.concurrent.atomic.AtomicInteger

/**
 * Conference chat messages as system notifications, one per message, all under one tag so they can
 * be cancelled together when the chat is opened.
 */
object NotificationUtils {
    /**
     * This string is the only link between posting and cancelling, so both sides must use the same
     * value.
     */
    private const val CHAT_MESSAGE_TAG = "chat_message"
    /**
     * incrementAndGet starts at 1 and gives each message in the process a new id, so a new message
     * never replaces an earlier one. The counter lives in memory and starts from 0 again when the
     * process restarts.
     */
    private val nextChatMessageId = AtomicInteger()

    @SuppressLint("MissingPermission")
    fun showChatMessageNotification(context: Context, chatMessage: ChatMessage) {
        val channelId = context.getString(R.string.chat_messages_notification_channel_id)
        val manager = NotificationManagerCompat.from(context)
        // Creating an existing channel changes nothing, so this is safe on every message.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.chat_messages_notification_channel_name))
                .build()
        )
        // The message's own timestamp is shown as the time, not the moment the notification is
        // posted.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.walkie_talkie)
            .setContentTitle(chatMessage.senderName)
            .setContentText(chatMessage.message)
            .setWhen(chatMessage.timestamp)
            .setShowWhen(true)
            .setGroup(context.getString(R.string.chat_messages_notification_group_id))
            .setAutoCancel(true)
            .setContentIntent(Utils.openAppIntent(context))
            .build()
        // Tag and id together identify the notification. Only the tag is needed to find it again
        // when cancelling.
        manager.notify(CHAT_MESSAGE_TAG, nextChatMessageId.incrementAndGet(), notification)
    }

    fun cancelChatMessageNotifications(context: Context) {
        // If the service is unavailable, the method returns without cancelling anything.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Only this app's currently shown notifications are listed. Those from
        // Utils.showNotification are posted without a tag, so the filter leaves them alone.
        manager.activeNotifications
            .filter { it.tag == CHAT_MESSAGE_TAG }
            .forEach { manager.cancel(it.tag, it.id) }
    }
}
