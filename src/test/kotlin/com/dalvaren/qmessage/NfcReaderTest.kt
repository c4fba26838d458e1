/*
 * Tests NfcReader.extractTagId. The id must come out as uppercase hex, two digits per byte,
 * whether the intent carries the raw EXTRA_ID or only a Tag. An intent with a non-discovery
 * action, or a discovery intent with neither extra, must give null.
 */
package com.dalvaren.qmessage

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.utils.NfcReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NfcReaderTest {

    @Test
    fun extractTagIdGivesTheTagsIdAsHexAndNullForOtherIntents() {
        // 0xA1 and 0xB2 need toByte because they exceed Byte.MAX_VALUE. The leading zeros of 0x04
        // and 0x0C must be kept, giving "04A1B20C".
        val id = byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0x0C)
        assertEquals("04A1B20C", NfcReader.extractTagId(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id)))
        // Only the Tag itself (hidden factory, as the system builds it).
        val tag = Tag::class.java.getMethod("createMockTag", ByteArray::class.java, IntArray::class.java, Array<Bundle>::class.java, Long::class.java)
            .invoke(null, byteArrayOf(0x7F, 0x00), intArrayOf(), arrayOf<Bundle>(), 0L) as Tag
        assertEquals("7F00", NfcReader.extractTagId(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)))

        // A valid id under ACTION_MAIN still gives null, so the action is checked and not just the
        // extra.
        assertNull(NfcReader.extractTagId(Intent(Intent.ACTION_MAIN).putExtra(NfcAdapter.EXTRA_ID, id)))
        assertNull(NfcReader.extractTagId(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)))
    }
}
