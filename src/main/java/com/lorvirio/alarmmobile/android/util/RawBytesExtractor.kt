/*
 * Reads an entire input stream into memory at construction, closing the stream, then serves copies
 * of byte ranges and little-endian 32-bit ints from that array.
 */
package com.lorvirio.alarmmobile.android.util

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RawBytesExtractor(inputStream: InputStream) {

    val rawBytes: ByteArray = getBytesFromStream(inputStream)

    fun extractBytes(offset: Int, length: Int): ByteArray {
        val value = ByteArray(length)
        // Throws IndexOutOfBoundsException when offset plus length runs past rawBytes; the result
        // is a copy, so callers can't alter rawBytes through it.
        System.arraycopy(rawBytes, offset, value, 0, length)
        return value
    }

    fun extractInt(offset: Int): Int {
        val value = extractBytes(offset, 4)
        // Little-endian order: bytes 01 00 00 00 at offset give 1.
        return ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).int
    }

    private fun getBytesFromStream(stream: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()

        val buffer = ByteArray(8192)
        try {
            var bytesRead = stream.read(buffer)
            while (bytesRead > -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead)
                bytesRead = stream.read(buffer)
            }
        } finally {
            // Runs even when a read throws, so the caller's stream is closed after construction
            // either way.
            stream.close()
        }
        val bytes = byteArrayOutputStream.toByteArray()

        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()
        return bytes
    }
}
