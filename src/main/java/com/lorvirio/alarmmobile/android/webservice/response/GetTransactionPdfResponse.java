package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A transaction PDF: the status from the XML header and the document's raw bytes. The array is
 * kept and returned by reference.
 */
public class GetTransactionPdfResponse extends GetTransactionPdfResponseWithoutPdf
{
    private byte[] mRawBytes;

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }
}
