/*
 * Tests the v1 home screen's hold-to-record button against the stub backend. Holding records into
 * a cache file, releasing uploads it as a multipart voice message and deletes the file, and
 * swiping left cancels without an upload. Robolectric's recorder writes nothing, so record() fills
 * the file with bytes the upload must carry. The last test puts a MockWebServer proxy between app
 * and stub that fails the first voice upload with 503, so the alert's retry can be shown to resend
 * it.
 */
package com.dalvaren.qmessage

import android.content.DialogInterface
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import com.dalvaren.qmessage.utils.AudioRecordState
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class VoiceMessageTest : AppTest() {
    private lateinit var home: HomeFragment
    private var before = 0
    /**
     * A getter, because each record() call replaces home.
     */
    private val button get() = home.binding.recordButton

    /**
     * Starts Home, notes the uploads so far and holds the record button, standing in for the
     * microphone: Robolectric's MediaRecorder writes nothing, so the test fills the recorder's file.
     * Returns the file and what it holds.
     */
    private fun record(): Pair<File, ByteArray> {
        home = rule.v1Main().get().home
        before = Backend.stub.uploads().size
        touch(button, MotionEvent.ACTION_DOWN, button.width - 10f)
        val helper = home.audioHelper
        waitFor("the recording") { helper.state.value is AudioRecordState.Recording }
        val file = helper.outputFile!!
        assertEquals(rule.app.cacheDir, file.parentFile)
        // The nanosecond time makes the bytes differ on every run, so matching them proves the
        // upload carried this recording.
        val voice = "voice-${System.nanoTime()}".toByteArray()
        file.writeBytes(voice)
        // Runs the main looper two seconds ahead, so the button is held that long before the
        // caller releases it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return file to voice
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun holdRecordsAndReleaseUploads() {
        val (file, voice) = record()
        touch(button, MotionEvent.ACTION_UP, button.width - 10f)
        waitFor("the upload") { Backend.stub.uploads().size > before }
        val upload = Backend.stub.uploads().last()
        // The stub takes the name from the file part's Content-Disposition and the user id from
        // the session behind the upload's token.
        assertEquals(file.name, upload.fileName)
        assertEquals("audio/m4a", upload.contentType)
        assertArrayEquals(voice, upload.bytes)
        assertEquals(101, upload.userId)
        waitFor("the sent toast") { toast() == rule.app.getString(R.string.audio_sent) }
        assertFalse(file.exists())
    }

    @Test
    fun aSwipeLeftPastHalfTheTrackCancels() {
        val (file, _) = record()
        // Worked example: with a 200-pixel button the touch starts at 190 and moves in 20-pixel
        // steps down to -10. That is ten moves across the whole track, and the release comes at
        // that last x.
        var x = button.width - 10f
        while (x > 0) {
            x -= 20f
            touch(button, MotionEvent.ACTION_MOVE, x)
        }
        touch(button, MotionEvent.ACTION_UP, x)
        waitFor("the cancelled toast") { toast() == rule.app.getString(R.string.recording_cancelled) }
        assertEquals(AudioRecordState.Ready, home.audioHelper.state.value)
        assertFalse(file.exists())
        assertEquals(before, Backend.stub.uploads().size)
    }

    @Test
    fun aFailedUploadOffersRetryWhichSendsItAgain() {
        // Between the app and the stub: the first voice message gets 503, everything else passes.
        val client = OkHttpClient()
        var failed = false
        val proxy = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (request.path!!.endsWith("play-over-rcv") && !failed) {
                        failed = true
                        return MockResponse().setResponseCode(503)
                    }
                    // The body keeps its Content-Type, so the multipart boundary still matches the
                    // stub's reader.
                    val body = request.body.readByteArray().toRequestBody(request.getHeader("Content-Type")?.toMediaTypeOrNull())
                    // request.path starts with a slash, so the base URL's trailing one is dropped
                    // to avoid a double slash.
                    val forwarded = Request.Builder().url(Backend.stub.baseUrl.trimEnd('/') + request.path)
                        .method(request.method!!, body.takeIf { request.method != "GET" })
                    // Only these two headers are passed on: the stub checks Authorization for its
                    // session and records Lang from every request.
                    listOf("Authorization", "Lang").forEach { h -> request.getHeader(h)?.let { forwarded.header(h, it) } }
                    // The stub puts its error text in the reason phrase, so the proxy copies the
                    // whole status line as well as the body.
                    client.newCall(forwarded.build()).execute().use { r ->
                        return MockResponse().setStatus("HTTP/1.1 ${r.code} ${r.message}")
                            .setHeader("Content-Type", r.header("Content-Type") ?: "application/json").setBody(r.body!!.string())
                    }
                }
            }
            start()
        }
        proxy.use {
            withBaseUrl(proxy.url("/").toString()) {
                val (_, voice) = record()
                touch(button, MotionEvent.ACTION_UP, button.width - 10f)
                waitFor("the failure alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
                val alert = ShadowDialog.getLatestDialog() as AlertDialog
                val title = alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
                assertEquals(rule.app.getString(R.string.message_send_failed), title)
                // The proxy answered the 503 itself without forwarding, so the stub holds no new
                // upload yet.
                assertEquals(before, Backend.stub.uploads().size)
                alert.getButton(DialogInterface.BUTTON_POSITIVE).apply { assertEquals(rule.app.getString(R.string.retry), text) }.performClick()
                waitFor("the upload") { Backend.stub.uploads().size > before }
                // The retry sends the same recorded bytes through the proxy again, which now
                // forwards them.
                assertArrayEquals(voice, Backend.stub.uploads().last().bytes)
            }
        }
    }
}
