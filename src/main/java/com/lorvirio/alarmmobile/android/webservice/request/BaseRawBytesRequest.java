package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.request.BaseXmlRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base request class for retrieving a raw bytes server response
 *
 * @param <T> the response type parsed from the XML header
 */
public abstract class BaseRawBytesRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    private byte[] mRawBytes;

    public BaseRawBytesRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Method takes ALL streamed response bytes and parses off XML as header information
     * If token status is 0 and raw bytes is greater than 0, calls cacheRequest
     *
     * @param inputStream The {@link InputStream} that is read in for the entire response
     * @return the response parsed from the XML header
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException
    {
        // pull all data from input stream
        int len;
        // 8 KiB read buffer; the whole body is collected in memory before parsing.
        byte[] serverDataBuffer = new byte[0x2000];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // read returns -1 at end of stream, so a 0-byte read keeps looping.
        while ((len = inputStream.read(serverDataBuffer)) > -1)
        {
            byteArrayOutputStream.write(serverDataBuffer, 0, len);
        }
        inputStream.close();

        // add data to a byte array to be cached and manipulated for XML and raw bytes
        byte[] dataArray = byteArrayOutputStream.toByteArray();
        // The first 4 bytes hold the XML header length. For example, a 100-byte body with header
        // length 40 gives 4 + 40 header bytes and 56 raw bytes.
        int headerLength = Converter.intFromByteArray(dataArray, 0);

        // don't allow the stream position to go backwards with negative array sizes
        if (headerLength < 0 || dataArray.length - headerLength - 4 < 0)
        {
            throw new IOException("Response results in negative array size.");
        }

        // set raw bytes after parsing off XML header
        mRawBytes = new byte[dataArray.length - headerLength - 4];
        System.arraycopy(dataArray, headerLength + 4, mRawBytes, 0, mRawBytes.length);

        // parse header and fill part of response table
        BaseResponse response = (BaseResponse) doParseXml(BaseXmlRequest.createXmlPullParser(new ByteArrayInputStream(dataArray, 4, headerLength), getBuildConfigHelper(), debugLog()));

        // if no error, cache request with raw response byte array
        if (response.getTokenStatus() == 0 && mRawBytes.length > 0)
        {
            cacheRequest(dataArray);
        }

        return (T) response;
    }

    /**
     * Method to cache the whole response data array (length prefix + header + raw bytes)
     */
    protected abstract void cacheRequest(byte[] response);

    /**
     * @return the raw bytes of the response data (following the length prefix and XML header)
     */
    public byte[] getRawBytes()
    {
        // Null until doExtractResponse has run.
        return mRawBytes;
    }
}
