/*
 * Tests FileLogger under concurrency and with a null context. Four threads each log 250 lines, and
 * every line must come out whole and well formed. A call with a null context must then leave the
 * file's length unchanged.
 */
package com.dalvaren.qmessage

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.utils.FileLogger
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FileLoggerTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun keepsEveryLineFromManyThreadsAndWritesNothingWithoutContext() {
        (1..4).map { t -> thread { repeat(250) { FileLogger.log(app, "Writer$t", "line $it") } } }.forEach { it.join() }
        val file = FileLogger.getLogFile(app)
        // Whole lines only: an interleaved write or a clobbered timestamp does not match.
        val line = Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\.\d{3} Writer\d: line \d+""")
        // 1000 is 4 threads × 250 lines.
        assertEquals(1000, file.readLines().count { line.matches(it) })

        val length = file.length()
        FileLogger.log(null, "Writer0", "line 0")
        assertEquals(length, file.length())
    }
}
