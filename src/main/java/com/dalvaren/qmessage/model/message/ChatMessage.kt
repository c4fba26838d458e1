/*
 * Immutable chat message that can travel through Android Parcels; writeToParcel and CREATOR must
 * use the same field order: three strings, then the timestamp.
 */
package com.dalvaren.qmessage.model.message

import android.os.Parcel
import android.os.Parcelable

data class ChatMessage(
    val senderId: String,
    val senderName: String,
    val message: String,
    val timestamp: Long,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(senderId)
        dest.writeString(senderName)
        dest.writeString(message)
        dest.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            // Reads in the order written; each !! throws if a string comes back null from the
            // parcel.
            return ChatMessage(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
