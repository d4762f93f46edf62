/*
 * Wraps a native transaction library for two roles: a central that pulls outgoing packets with
 * nextPacket and feeds replies to handlePacket, and a slave that answers NFC commands through
 * nfcTranseive. start must be called first; it passes the credential's cp, kmd and dUId arrays to
 * the native side. Native return codes map onto WlStatus: -1 fails, 0 completes, and a positive
 * value is a data length. The library is loaded when the object is first used, and fUidRequest is
 * state that start writes and nfcTranseive reads.
 */
package com.galvavel.leafble

/**
 * A data transaction with a specific Credential.
 */
object WlTransaction {
    external fun startTransaction(
        central: Boolean,
        cp: ByteArray,
        cpLength: Int,
        kmd: ByteArray,
        dUId: ByteArray,
        flag: Int
    )

    external fun nfcSlaveTranseive(
        response: ByteArray,
        cmd: ByteArray,
        cmdLength: Int
    ): Int

    external fun centralNextMessage(buffer: ByteArray): Int

    external fun centralHandleMessage(message: ByteArray, length: Int): Int

    external fun getState(): Int

    external fun getReaderUid(uid: ByteArray)

    init {
        System.loadLibrary("leaflib")
    }

    /**
     * Set by start; when true, nfcTranseive ends the exchange as soon as the native side reports a
     * reader UID.
     */
    private var fUidRequest = false

    val readerId: ByteArray
        get() {
            // The native side fills this 8-byte array; all zeros means no UID yet and is reported
            // as an empty array.
            val uid = ByteArray(8)
            getReaderUid(uid)
            return if (uid.contentEquals(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0))) {
                ByteArray(0)
            } else {
                uid
            }
        }

    private fun readerIdAvailable(): Boolean = readerId.isNotEmpty()

    fun start(central: Boolean, credential: WlCredential, flag: Boolean, uidRequest: Boolean) {
        // A UID request is honoured only in slave mode.
        fUidRequest = uidRequest && !central
        startTransaction(
            central,
            credential.cp,
            credential.cp.size,
            credential.kmd,
            credential.dUId,
            if (flag) 1 else 0
        )
    }

    val nextPacket: Pair<WlStatus, ByteArray>
        get() {
            // The native call writes into a fixed 400-byte buffer and returns the length, so a
            // return of 12 yields the first 12 bytes with status OK.
            val buffer = ByteArray(400)
            return when (val len = centralNextMessage(buffer)) {
                -1 -> {
                    Pair(WlStatus.FAILED, ByteArray(0))
                }
                0 -> {
                    Pair(WlStatus.COMPLETE, ByteArray(0))
                }
                else -> {
                    Pair(WlStatus.OK, buffer.copyOf(len))
                }
            }
        }

    fun handlePacket(packet: ByteArray): WlStatus {
        // A negative result fails at once; otherwise the status comes from getState, so an
        // accepted packet can still report AUTHENTICATED or COMPLETE.
        val len = centralHandleMessage(packet, packet.size)

        return when {
            len < 0 -> WlStatus.FAILED
            // native state codes: 1 = authenticated, 3 = finished
            else -> when (getState()) {
                1 -> WlStatus.AUTHENTICATED
                3 -> WlStatus.COMPLETE
                else -> WlStatus.OK
            }
        }
    }

    fun nfcTranseive(cmd: ByteArray): Pair<WlStatus, ByteArray> {
        val buffer = ByteArray(400)
        // The native side reads cmd and writes its reply into buffer, returning the reply length.
        return when (val rxLen = nfcSlaveTranseive(buffer, cmd, cmd.size)) {
            -1 -> Pair(WlStatus.FAILED, ByteArray(0))
            0 -> Pair(WlStatus.COMPLETE, ByteArray(0))
            else -> when {
                // When a UID was requested and is now known, the reader ID is returned with
                // COMPLETE in place of the reply bytes. readerId is read twice here, and each read
                // calls native code.
                fUidRequest && readerIdAvailable() -> {
                    Pair(WlStatus.COMPLETE, readerId)
                }
                else -> Pair(WlStatus.OK, buffer.copyOf(rxLen))
            }
        }
    }
}
