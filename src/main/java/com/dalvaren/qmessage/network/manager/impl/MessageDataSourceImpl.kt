/*
 * Sends message actions and audio uploads through MessageApi and turns any failure into the error
 * built by NetworkErrorConverterHelper. Each method wraps its single API call in a try/catch on
 * Throwable, so callers only see converted errors.
 */
package com.dalvaren.qmessage.network.manager.impl

import com.dalvaren.qmessage.network.api.MessageApi
import com.dalvaren.qmessage.network.manager.MessageDataSource
import com.dalvaren.qmessage.network.models.message.requests.ActionRequest
import com.dalvaren.qmessage.network.util.NetworkErrorConverterHelper

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class MessageDataSourceImpl(
    private val messageApi: MessageApi,
    private val networkErrorConverterHelper: NetworkErrorConverterHelper,
) : MessageDataSource {

    override suspend fun sendMessageAction(
        deviceId: String,
        id: Long,
        result: String
    ) {
        try {
            messageApi.sendMessageAction(
                deviceId = deviceId,
                actionRequest = ActionRequest(
                    id = id,
                    result = result
                )
            )
        } catch (ex: Throwable) {
            // Rethrows whatever parseError returns in place of the original exception.
            throw networkErrorConverterHelper.parseError(ex)
        }
    }

    override suspend fun sendAudioMessage(file: File) {
        try {

            // The media type is always audio/m4a, whatever the file's extension. The body reads
            // the file only when the request is written, so a missing file fails during the call,
            // inside this try.
            val requestFile = file.asRequestBody("audio/m4a".toMediaType())
            // The file goes in the form field "file" and keeps its own name.
            val multipartBody = MultipartBody.Part.createFormData(
                name = "file",
                filename = file.name,
                body = requestFile
            )

            messageApi.sendAudioMessage(
                file = multipartBody
            )

        } catch (ex: Throwable) {
            throw networkErrorConverterHelper.parseError(ex)
        }
    }
}
