/*
 * Requests an energy-usage graph image for one device over a date range, sized to a given height
 * and width. The constructor posts the query fields and keeps copies of them, which also name the
 * local cache file. When the XML reply arrives, doParseXml combines the legend and token status
 * parsed by EnergyUsageResponseParser with the inherited raw image bytes, taking the dark variant
 * when the dark theme is active. cacheRequest writes those bytes to the cache file unless
 * setCached(true) was called.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.EnergyUsageResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyUsageImageRequest extends BaseRawBytesMultipleImagesRequest<GetEnergyUsageImageResponse>
{
    private int mCustomerId;
    private int mDeviceId;
    private int mHeight;
    private int mWidth;
    private String mStart;
    private String mEnd;
    private String mCompareDates;
    private File mCacheDir;
    private Context mContext;

    /**
     * When true, cacheRequest writes nothing; it starts false, so bytes are written unless a
     * caller sets it.
     */
    private boolean mCached = false;

    public EnergyUsageImageRequest(int customerId, int deviceId, int height, int width, String timeZone, String start, String end, String compareDates, File cacheDir, Context context)
    {
        super(customerId);
        mCustomerId = customerId;
        mDeviceId = deviceId;
        mStart = start;
        mEnd = end;
        mCompareDates = compareDates;
        mCacheDir = cacheDir;
        mHeight = height;
        mWidth = width;
        mContext = context;

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("H", Integer.toString(height));
        setPostData("W", Integer.toString(width));
        setPostData("tz", timeZone);
        setPostData("start", start);
        setPostData("end", end);
        // A null compareDates is still posted, as an empty string, while getCacheFileName leaves
        // the compare part out entirely.
        if(compareDates != null)
        {
            setPostData("compareDates", compareDates);
        }
        else
        {
            setPostData("compareDates", "");
        }
    }

    @Override
    protected GetEnergyUsageImageResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        GetEnergyUsageResponse parsedResponse = new EnergyUsageResponseParser().parse(parser);

        GetEnergyUsageImageResponse response = new GetEnergyUsageImageResponse();
        response.setLegend(parsedResponse.getLegend());

        // Without a Context the light image is used; with one, Utils.isDarkThemeActive on its
        // resources picks getRawBytesDark over getRawBytes.
        response.setRawBytes(mContext != null && Utils.isDarkThemeActive(mContext.getResources()) ?
                getRawBytesDark() :
                getRawBytes());
        response.setTokenStatus(parsedResponse.getTokenStatus());
        return response;
    }

    @Override
    protected String getAction()
    {
        return "GetEnergyUsageGraph";
    }

    public String getCacheFileName()
    {
        // Colons in each date become dashes, and compareDates adds a part only when it is
        // non-null; start and end must be non-null. For example, customer 5, device 9, start
        // "10:00", end "11:00", no compare, height 200 and width 300 give
        // EnergyUsage_5_9_10-00_11-00_200x300.
        return "EnergyUsage_"
                + mCustomerId + "_"
                + mDeviceId + "_"
                + mStart.replace(":", "-") + "_"
                + mEnd.replace(":", "-") + ( mCompareDates == null ? "" : "_" + mCompareDates.replace(":" ,"-" ) ) + "_"
                + mHeight + "x" + mWidth;
    }

    public File getCacheFile()
    {
        return new File(mCacheDir, getCacheFileName());
    }

    public String getEndDate()
    {
        return mEnd;
    }

    public void setCached(boolean cached)
    {
        mCached = cached;
    }

    /**
     * IO errors are only logged, so a failed cache write never fails the request. The stream is
     * closed even when write throws.
     */
    @Override
    protected void cacheRequest(byte[] bytes)
    {
        if (!mCached)
        {
            try
            {
                // FileOutputStream truncates an existing file of the same name, so an earlier
                // image for the same parameters is overwritten.
                FileOutputStream cacheStream = new FileOutputStream(getCacheFile());
                try
                {
                    cacheStream.write(bytes);
                    cacheStream.flush();
                }
                finally
                {
                    cacheStream.close();
                }

                BaseLogger.i("New cache file created: " + getCacheFileName());
            }
            catch (IOException e)
            {
                BaseLogger.e(e.getMessage());
            }
        }
    }
}
