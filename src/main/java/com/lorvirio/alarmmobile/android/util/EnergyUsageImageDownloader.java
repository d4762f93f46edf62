/*
 * Fetches energy-usage graph images for an EnergyUsageView. A recent copy is served from an
 * on-disk cache; otherwise a web request is queued and its result comes back through the
 * ModelDelegate callbacks. displayImage builds the request and consults getCachedResponse, then
 * either draws the cached bitmap and legend at once or tags the ImageView with the request, tracks
 * it in mImageViewsWithPendingRequests and shows a progress bar. When a response arrives,
 * handleUpdate posts drawing to the view's thread and doRequestFinished hides the progress bar.
 * Results go to the view from the most recent displayImage call, since mEnergyUsageView is
 * overwritten on each call.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.EnergyUsageView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EnergyUsageImageRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class EnergyUsageImageDownloader implements ModelDelegate
{
    private IRequestProcessor mRequestProcessor;
    private ArrayList<ImageView> mImageViewsWithPendingRequests;
    private File mCacheDir;
    private Context mContext;
    /**
     * Static, so the last decoded graph is shared by every instance.
     */
    private static Bitmap sBitmap;
    private AlarmApplication mApplication;
    /**
     * Set by each displayImage call; callbacks draw into and hide the progress bar of this view
     * only, and do nothing while it is null.
     */
    private EnergyUsageView mEnergyUsageView;

    public EnergyUsageImageDownloader(Context context, IRequestProcessor requestProcessor)
    {
        this.mContext = context;
        this.mRequestProcessor = requestProcessor;
        this.mImageViewsWithPendingRequests = new ArrayList<ImageView>();

        // The context must be the AlarmMobile application object; any other Context fails this
        // cast with ClassCastException.
        mApplication = (AlarmMobile) context;

        // Registering makes this object receive isUpdateRelevant, handleUpdate and
        // doRequestFinished calls for queued requests.
        mApplication.addModelDelegate(this);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            BaseLogger.i("EnergyUsageImageDownloader will use external storage");
            this.mCacheDir = new File(context.getExternalCacheDir(), "EnergyUsageImageCache");
        }
        else
        {
            BaseLogger.i("EnergyUsageImageDownloader will use application cache directory");
            // Without external storage, cache files go straight into the app's cache directory
            // with no subfolder, which clearCache then empties.
            this.mCacheDir = context.getCacheDir();
        }

        if (!mCacheDir.exists())
        {
            BaseLogger.i("Creating cache directory " + mCacheDir.getAbsolutePath());

            mCacheDir.mkdirs();
        }
    }

    public void displayImage(Activity activity, int customerId, int deviceId, Calendar startDate, Calendar endDate, Calendar previousDeviceDate, ImageView imageView, final ProgressBar progressBar, EnergyUsageView energyUsageView)
    {
        // Cancels any request still pending for this ImageView, so only the newest request for the
        // view stays queued.
        clearPendingRequests(imageView);

        String startDateString = BaseStringUtils.getGmtDateFormatted(startDate.getTime());
        String endDateString = BaseStringUtils.getGmtDateFormatted(endDate.getTime());
        String previousDeviceTime = previousDeviceDate != null ? BaseStringUtils.getGmtDateFormatted(previousDeviceDate.getTime()) : null;
        String displayName = TimeZone.getDefault().getDisplayName(Locale.US);

        // Measured height and width are 0 if the view has not been laid out yet.
        EnergyUsageImageRequest request = new EnergyUsageImageRequest(customerId, deviceId, imageView.getMeasuredHeight(),
                imageView.getMeasuredWidth(), displayName, startDateString, endDateString, previousDeviceTime,
                mCacheDir, mContext);

        GetEnergyUsageImageResponse cachedResponse = getCachedResponse(request);
        mEnergyUsageView = energyUsageView;

        // A missing, expired or unreadable cache file, a response without legend, or an empty
        // image all count as a miss and go to the network.
        if (cachedResponse == null || cachedResponse.getLegend() == null || cachedResponse.getRawBytes().length == 0)
        {
            request.setCached(false);

            request.setListener(new BaseModelRequestListener<>(request, mApplication));

            // The tag lets clearPendingRequests find and cancel this request when the view is
            // asked for another image.
            imageView.setTag(request);

            mImageViewsWithPendingRequests.add(imageView);

            mRequestProcessor.queueRequest(request);

            if (progressBar != null)
            {
                // The progress bar is made visible on the UI thread through the activity;
                // doRequestFinished hides it once the request ends.
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        else
        {
            // The cache-hit branch touches the views directly, so for this case displayImage must
            // be called on the UI thread.
            Bitmap bitmap = BitmapFactory.decodeByteArray(cachedResponse.getRawBytes(), 0, cachedResponse.getRawBytes().length);

            energyUsageView.updateGraphAndLegend(bitmap, cachedResponse.getLegend());

            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private GetEnergyUsageImageResponse getCachedResponse(EnergyUsageImageRequest request)
    {
        File cacheFile = request.getCacheFile();

        // lastModified is 0 when the file does not exist, giving the 1970 epoch, which fails both
        // checks below so the method returns null.
        Date fileLastModified = new Date(cacheFile.lastModified());

        DateFormat sdf = BaseStringUtils.GMT_DATE_FORMAT;

        Date requestEndDate;

        try
        {
            requestEndDate = sdf.parse(request.getEndDate());
        }
        catch (ParseException e)
        {
            BaseLogger.e(e.getMessage());
            return null;
        }
        //One hour
        long EXPIRE_TIME_MS = 60 * 60 * 1000;

        long now = new Date().getTime();

        Date expireTime = new Date(now - EXPIRE_TIME_MS);

        // Valid if written within the last hour, or if written after the requested range ended.
        // Example: a range ending yesterday 00:00 GMT with a file written this morning stays valid
        // days later; for a range ending tomorrow only the one-hour rule applies.
        boolean fileIsValid = (fileLastModified.after(expireTime)) || (fileLastModified.after(requestEndDate));

        if (fileIsValid)
        {
            try (FileInputStream inputStream = new FileInputStream(cacheFile))
            {
                // Marks the request as served from cache before its stored response is parsed.
                request.setCached(true);

                return (GetEnergyUsageImageResponse) request.doExtractResponse(inputStream);
            }
            catch (IOException | XmlPullParserException e)
            {
                BaseLogger.e(e.getMessage());
            }
        }

        // Null means a cache miss; displayImage then queues a network request.
        return null;
    }

    private void clearPendingRequests(ImageView imageView)
    {
        int mPendingItemIndex;

        int mPendingItemSize;

        BaseLogger.i("mImageViewsWithPendingRequests size=" + mImageViewsWithPendingRequests.size());

        // After a removal the list shifts left, so index and size are both decremented; this keeps
        // the next element from being skipped and removes the same view if it is listed more than
        // once.
        for (mPendingItemIndex = 0, mPendingItemSize = mImageViewsWithPendingRequests.size(); mPendingItemIndex < mPendingItemSize; mPendingItemIndex++)
        {
            ImageView pendingItem = mImageViewsWithPendingRequests.get(mPendingItemIndex);

            if (pendingItem == imageView)
            {
                EnergyUsageImageRequest event = (EnergyUsageImageRequest) pendingItem.getTag();

                pendingItem.setTag(null);

                BaseLogger.i("Canceling event=");

                // Cancels the queued request that displayImage stored in the tag.
                event.cancel();

                mImageViewsWithPendingRequests.remove(mPendingItemIndex);

                mPendingItemIndex--;
                mPendingItemSize--;
            }
        }
    }

    public synchronized void clearCache()
    {
        // Forgets pending views without cancelling their requests, so their responses can still
        // arrive through handleUpdate.
        mImageViewsWithPendingRequests.clear();

        // listFiles returns null if the directory is missing or unreadable; only entries directly
        // inside are deleted, and File.delete fails on non-empty subdirectories.
        File[] cacheFiles = mCacheDir.listFiles();

        if (cacheFiles != null)
        {
            for (File cacheFile : cacheFiles)
            {
                cacheFile.delete();
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String aUpdateClassName)
    {
        // Restricts the callbacks this delegate reacts to to energy-usage image requests.
        return aUpdateClassName.equals(EnergyUsageImageRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(Bundle aRequestOptions)
    {
        // Starts a timed analytics event that handleGetEnergyUsageImageResponse ends with
        // endTimeEventRefresh.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Energy", "Feature Screen",  mContext);
    }

    @Override public <T extends BaseTokenRequest> void handleNoConnection(T tBaseRequest) {}
    @Override public void onRetryDialogConfirmed(String requestClassName) {}
    @Override public void onRetryDialogCanceled(String requestClassName) {}

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(final T aUberResponse, final Bundle aRequestOptions) {}

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(final T aUberResponse, final Bundle aRequestOptions) {}

    @Override
    public void doRequestFinished(final Bundle aRequestOptions)
    {
        // The bundle must carry REQUEST_CLASS; a missing key gives null and a NullPointerException
        // here.
        if (aRequestOptions.getString("REQUEST_CLASS").equals(EnergyUsageImageRequest.class.getCanonicalName()))
        {
            doEnergyUsageImageRequestFinished();
        }
    }

    private void doEnergyUsageImageRequestFinished()
    {
        if (mEnergyUsageView != null)
        {
            // The progress bar is looked up inside the current EnergyUsageView and hidden through
            // post, so this callback can run on any thread.
            final ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);

            if (progressBar != null)
            {
                progressBar.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T aResponse, final Bundle aRequestOptions)
    {
        // Other response types are ignored; handling is posted to the view so drawing happens on
        // its thread.
        if (aResponse instanceof GetEnergyUsageImageResponse)
        {
            if (mEnergyUsageView != null)
            {
                mEnergyUsageView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleGetEnergyUsageImageResponse((GetEnergyUsageImageResponse) aResponse);
                    }
                });
            }
        }
    }

    private void handleGetEnergyUsageImageResponse(GetEnergyUsageImageResponse aResponse)
    {
        GetEnergyUsageImageResponse response = aResponse;

        BaseLogger.i("Got image from web service");

        // A token status of 0 is the success case; any other value only hides the progress bar.
        if (response.getTokenStatus() == 0)
        {
            BaseLogger.i("Size in bytes=" + response.getRawBytes().length);

            sBitmap = BitmapFactory.decodeByteArray(response.getRawBytes(), 0, response.getRawBytes().length);

            // A decode failure leaves the graph as it was; the progress bar is still hidden by
            // doRequestFinished.
            if (sBitmap == null)
            {
                BaseLogger.e("Failed to decode byte array");
            }
            else
            {
                if (mEnergyUsageView != null)
                {
                    mEnergyUsageView.updateGraphAndLegend(sBitmap, response.getLegend());
                }
            }
            // Ends the timed event started in handlePollingStarted, also when decoding failed.
            ADCAnalyticsUtilsActions.endTimeEventRefresh();
        }
        else
        {
            if (mEnergyUsageView != null)
            {
                final ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);

                if (progressBar != null)
                {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
