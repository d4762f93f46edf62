/*
 * Polls a camera for single frames through the app's request processor and feeds them into the
 * MjpegStream pipeline as if they were a live stream. Playing registers this object as a model
 * delegate and queues one reusable VideoFrameRequest. Each relevant response decodes its raw
 * bytes, passes any bitmap to the base stream and queues the same request again, so polling runs
 * as a chain of one request per response until stop clears the flag. The mMakeRequests flag is the
 * shared state: it gates re-queuing and is reported as the streaming state.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraRequestStatusEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.VideoFrameRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;

public class FrameRequester extends MjpegStream implements ModelDelegate 
{
	private VideoFrameRequest mRequest;
	/**
	 * True between playInternal and stopInternal; it decides whether an arriving response queues
	 * the next poll or ends the stream.
	 */
	private boolean mMakeRequests;
	
	private final String mMacAddress;
	private AlarmApplication mAppInstance;
	
	public FrameRequester(AlarmApplication context, MjpegStreamListener mjpegListener, CameraMemberModel model, int customerId) 
	{
		super(mjpegListener, model.toIdentifier(), context);
		
		mMacAddress = model.getMacAddress();
		mAppInstance = context;
		
		// One request object is built here and reused for every poll; the customer id is passed
		// through unchanged.
		mRequest = new VideoFrameRequest(customerId, mMacAddress, 1, 1);
		mRequest.setListener(new BaseModelRequestListener<VideoFrameResponse>(mRequest, mAppInstance));
	}
	
    @Override
    protected void playInternal()
    {
        // The guard makes play idempotent, so a repeat call while already polling does not start a
        // second request chain.
        if (!mMakeRequests)
        {
            mMakeRequests = true;
            mAppInstance.addModelDelegate(this);
            mAppInstance.getRequestProcessor().queueRequest(mRequest);
        }
    }

    @Override
    protected void stopInternal()
    {
        // Clearing the flag makes any response still delivered here end the stream instead of
        // queuing another poll.
        mMakeRequests = false;
        mAppInstance.removeModelDelegate(this);
    }

    @Override
    public boolean isStreaming()
    {
        return mMakeRequests;
    }

	@Override
	public boolean isUpdateRelevant(String modelName) 
	{
		// Matching is by the canonical class name of the request type, not the response, so only
		// frame-request updates reach handleUpdate.
		return modelName.equals(VideoFrameRequest.class.getCanonicalName());
	}

	@Override
	public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) 
	{
		if (response instanceof VideoFrameResponse)
		{
			handleVideoFrameResponse((VideoFrameResponse) response);
		}
	}

	private void handleVideoFrameResponse(VideoFrameResponse response) 
	{
		// A response that arrives after stop ends the stream rather than re-queuing.
		if (mMakeRequests)
		{
			// CAMERA_FOUND means the camera delivered a frame
			if (response.getCameraRequestStatus() == CameraRequestStatusEnum.CAMERA_FOUND.getValue())
			{
				// The connected state is reported on every frame-bearing response, not only the
				// first.
				super.onStateConnected("");
				
				Bitmap frame = DirectStreamRequester.VideoFrameDecoder.decode(response.getRawBytes());
				// A frame that fails to decode is dropped, but the next poll is still queued
				// below.
				if (frame != null) 
				{
					super.onVideoFrameProduced(frame);
				}
				
				// The same request object is re-queued, so frames arrive at the pace of responses;
				// a status other than CAMERA_FOUND also re-queues, retrying with no delay or limit
				// added here.
				mRequest.setMacAddress(mMacAddress);
				mAppInstance.getRequestProcessor().queueRequest(mRequest);
			}
			else
			{
				mRequest.setMacAddress(mMacAddress);
				mAppInstance.getRequestProcessor().queueRequest(mRequest);
			}
		}
		else
		{
			super.onStateStreamEnded();
		}
	}

    @Override
    public void doRequestFinished(Bundle extras) {}

    @Override
    public void handlePollingStarted(Bundle extras) {}

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {}

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {}

    @Override
    public void onRetryDialogConfirmed(String requestType) {}

    @Override
    public void onRetryDialogCanceled(String requestType) {}

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {}
}
