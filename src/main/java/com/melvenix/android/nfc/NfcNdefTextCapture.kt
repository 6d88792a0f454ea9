/*
 * Reads the text of NDEF Text records from tags tapped while reader mode is on for an activity,
 * and reports the result or any failure to a Listener. start() enables reader mode for NFC-A, B, F
 * and V tags with readerCallback. Each discovered tag goes to onTagDiscovered, which hands
 * readNdefText to RxTask and then calls onTextCaptured or onError. The adapter field is shared:
 * start() stores it and stop() uses it to disable reader mode.
 */
package com.melvenix.android.nfc

import android.app.Activity
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import androidx.annotation.MainThread
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import java.io.IOException
import java.nio.charset.Charset

/**
 * 前台读取 NDEF Text 记录。
 */
class NfcNdefTextCapture(
    private val listener: Listener
) {
    companion object {
        /** 冒号分隔的十六进制 Tag ID。 */
        @Throws(IOException::class)
        fun tagIdHex(tag: Tag): String {
            // A tag with a null id yields an empty string.
            val bytes = tag.id ?: return ""
            // Each byte becomes two uppercase hex digits, so id bytes 0x04, 0xA1 give "04:A1".
            return bytes.joinToString(":") { b -> String.format("%02X", b) }
        }
    }

    interface Listener {
        fun onTextCaptured(text: String, tag: Tag)
        fun onError(message: String, tag: Tag?)
    }

    /**
     * Set by every start() call, even to null, so stop() does nothing before start() or on a
     * device without NFC.
     */
    private var adapter: NfcAdapter? = null

    private val readerCallback = NfcAdapter.ReaderCallback { tag -> onTagDiscovered(tag) }

    /**
     * Returns the first well-known Text record with a non-empty payload, or null if there is none.
     * Status bit 7 picks UTF-16 over UTF-8, and the low six bits give the language-code length.
     * For payload [0x02,'e','n','H','i'] the length is 2, so the text starts at index 3 and reads
     * "Hi".
     */
    private fun extractText(message: NdefMessage): String? {
        for (rec in message.records) {
            if (rec.tnf == NdefRecord.TNF_WELL_KNOWN && rec.type.contentEquals(NdefRecord.RTD_TEXT)) {
                val payload = rec.payload
                if (payload == null || payload.isEmpty()) continue
                val status = payload[0].toInt() and 0xFF
                val utf16 = status and 0x80 != 0
                val langLen = status and 0x3F
                // If the language length runs past the payload, copyOfRange throws, and
                // readNdefText turns that into null.
                val textBytes = payload.copyOfRange(1 + langLen, payload.size)
                val charset = if (utf16) Charset.forName("UTF-16") else Charsets.UTF_8
                return String(textBytes, charset)
            }
        }
        return null
    }

    /**
     * Returns null for a non-NDEF tag and for any read failure. close() runs after both success
     * and failure, and its own errors are only logged.
     */
    private fun readNdefText(tag: Tag): String? {
        val ndef = Ndef.get(tag) ?: return null
        return try {
            ndef.connect()
            ndef.ndefMessage?.let { extractText(it) }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("NfcNdefTextCapture", "readNdefText: ${e.message}", e)
            null
        } finally {
            try {
                ndef.close()
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("NfcNdefTextCapture", "readNdefText: ${e.message}", e)
            }
        }
    }

    private fun onTagDiscovered(tag: Tag) {
        // Tag I/O runs in the background, not in the reader callback itself.
        // RxJava emits no null, so a tag without text comes through as "".
        RxTask.ofDefault<String>()
            .fromCallable { readNdefText(tag) ?: "" }
            .setOnNext { text ->
                if (text.isBlank()) {
                    // isBlank covers a missing record, an unreadable tag and whitespace-only text.
                    listener.onError("标签无 NDEF 文本或不可读", tag)
                } else {
                    listener.onTextCaptured(text, tag)
                }
            }
            .setOnError { e: Throwable ->
                YZJLog.errorWithThrowable("NfcNdefTextCapture", "readerCallback: ${e.message}", e)
                listener.onError(e.message ?: "读取 NDEF 失败", tag)
            }
            .subscribe()
    }

    /**
     * 在 Resumed 的 [Activity] 中开启前台读卡。
     */
    @MainThread
    fun start(activity: Activity): Boolean {
        // Disables reader mode held from an earlier start(), so repeated calls do not stack.
        stop(activity)
        val nfc = NfcAdapter.getDefaultAdapter(activity.applicationContext)
        adapter = nfc
        if (nfc == null) {
            listener.onError("设备不支持 NFC", null)
            return false
        }
        // NFC that is present but switched off is reported the same way and returns false.
        if (!nfc.isEnabled) {
            listener.onError("请在系统设置中打开 NFC", null)
            return false
        }
        val flags = NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
            NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V
        try {
            // Extras are null. Any exception here is logged, passed to onError with a null tag,
            // and makes start() return false.
            nfc.enableReaderMode(activity, readerCallback, flags, null)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("NfcNdefTextCapture", "start: ${e.message}", e)
            listener.onError(e.message ?: "未知错误", null)
            return false
        }
        return true
    }

    @MainThread
    fun stop(activity: Activity) {
        try {
            // Exceptions are logged and swallowed, so start() can call this even when reader mode
            // is not on.
            adapter?.disableReaderMode(activity)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("NfcNdefTextCapture", "stop: ${e.message}", e)
        }
    }
}
