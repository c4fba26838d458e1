/*
 * Shows message rows in a RecyclerView and uses DiffUtil to compare lists by each message's id and
 * by equality. Each row holder binds one message: a sender line, an icon tint and preview chosen
 * from the message type string, an HH:mm time converted from a UTC timestamp, an unread dot, and a
 * click that passes the message to the constructor callback. Callers supply data through
 * ListAdapter's submitList, which diffs the new list against the old one before rows are rebound.
 */
package com.dalvaren.qmessage.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.network.models.v2.V2MessageResponse
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class V2MessageAdapter(
    private val onMessageClick: (V2MessageResponse) -> Unit,
) : ListAdapter<V2MessageResponse, V2MessageAdapter.MessageViewHolder>(MessageDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * It is an inner class so that bind can reach the enclosing adapter's onMessageClick.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused each time a recycled row is rebound.
         */
        private val typeIcon: ImageView = itemView.findViewById(R.id.messageTypeIcon)
        private val senderName: TextView = itemView.findViewById(R.id.senderName)
        private val messagePreview: TextView = itemView.findViewById(R.id.messagePreview)
        private val timestamp: TextView = itemView.findViewById(R.id.timestamp)
        private val unreadDot: View = itemView.findViewById(R.id.unreadDot)

        fun bind(message: V2MessageResponse) {
            val ctx: Context = itemView.context
            // Falls back to the app name when the message has no sender.
            senderName.text = message.senderName ?: ctx.getString(R.string.app_name)

            // Every branch uses the same drawable, so only the tint and the preview text differ.
            // Unknown types clear the tint, so a recycled row does not keep an earlier colour, and
            // they show the raw type string as the preview.
            when (message.messageType) {
                "text" -> {
                    typeIcon.setImageResource(R.drawable.ic_bottom_messages)
                    typeIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.v2_status_break))
                    // Text messages preview their body, or a generic label when the body is null.
                    messagePreview.text = message.textContent
                        ?: ctx.getString(R.string.msg_text)
                }
                "image" -> {
                    typeIcon.setImageResource(R.drawable.ic_bottom_messages)
                    typeIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.v2_accent))
                    messagePreview.text = ctx.getString(R.string.msg_image)
                }
                "video" -> {
                    typeIcon.setImageResource(R.drawable.ic_bottom_messages)
                    typeIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.v2_status_online))
                    messagePreview.text = ctx.getString(R.string.msg_video)
                }
                "voice" -> {
                    typeIcon.setImageResource(R.drawable.ic_bottom_messages)
                    typeIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.v2_primary))
                    messagePreview.text = ctx.getString(R.string.msg_voice)
                }
                else -> {
                    typeIcon.setImageResource(R.drawable.ic_bottom_messages)
                    typeIcon.clearColorFilter()
                    messagePreview.text = message.messageType
                }
            }

            // Show broadcast indicator
            if (message.isBroadcast) {
                // This replaces the sender line set above, so for a broadcast a null sender
                // becomes an empty name before the dash rather than the app name.
                senderName.text = "${message.senderName ?: ""} — ${ctx.getString(R.string.msg_broadcast)}"
            }

            timestamp.text = formatTimestamp(message.createdAt)
            // Both visibility states are assigned because the holder may still show the previous
            // message's state.
            unreadDot.visibility = if (!message.isRead) View.VISIBLE else View.GONE

            // The listener is set on every bind so it captures the message now shown, not the one
            // the recycled row held before.
            itemView.setOnClickListener { onMessageClick(message) }
        }

        /**
         * Parses the leading yyyy-MM-dd'T'HH:mm:ss part as UTC and prints hours and minutes in the
         * device's default zone, so T14:05:00 shows 16:05 at UTC+2. Text after the seconds is not
         * read by parse. Input that cannot be parsed throws and falls back to its first five
         * characters.
         */
        private fun formatTimestamp(iso: String): String {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                // A null parse result returns the input unchanged.
                val date = inputFormat.parse(iso) ?: return iso
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            } catch (e: Exception) {
                iso.take(5)
            }
        }
    }

    /**
     * Rows are matched by id, so an edited message that keeps its id is treated as a change rather
     * than a removal plus an insertion. Contents are compared with equals, and any difference it
     * reports rebinds the row.
     */
    private object MessageDiffCallback : DiffUtil.ItemCallback<V2MessageResponse>() {
        override fun areItemsTheSame(
            old: V2MessageResponse,
            new: V2MessageResponse,
        ): Boolean = old.id == new.id

        override fun areContentsTheSame(
            old: V2MessageResponse,
            new: V2MessageResponse,
        ): Boolean = old == new
    }
}
