/*
 * Shows a refer-a-friend page whose title, message, icon and share email all come from a
 * GetReferAFriendResponse. onStart applies any cached response first, then calls doRefresh when
 * the cache is due for a refresh. doRefresh queues a new request only after a customer is
 * selected. Updates accepted by isUpdateRelevant reach doHandleUpdate, which reapplies the views
 * and stores the email subject and body that the button's openEmailApp sends.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetReferAFriendRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

public class ReferAFriendFragment extends AlarmFragment {

	private TextView mRaFButton;
	private TextView mRaFTtile;
	private TextView mRaFMessage;
	private ImageView mRaFIcon;
	/**
	 * Stays null until setReferAFriendViews runs, and openEmailApp treats null as "no data yet".
	 */
	private String mEmailMessage;
	private String mEmailSubject;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.refer_a_friend_fragment, container, false);
		
		//Reference each view
	    mRaFIcon = (ImageView) rootView.findViewById(R.id.refer_a_friend_icon);
	    mRaFTtile = (TextView) rootView.findViewById(R.id.refer_a_friend_message_title);
	    mRaFButton = (TextView) rootView.findViewById(R.id.refer_a_friend_button);
	    mRaFMessage = (TextView) rootView.findViewById(R.id.refer_a_friend_message);
	    
	    mRaFButton.setText(R.string.menu_refer_a_friend);
	    mRaFButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEmailApp();
			}
		});
	    
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		//Did we cache the response?  If so, get it and use it
		GetReferAFriendResponse rafResponse = getCachedResponse(GetReferAFriendResponse.class);
		if (rafResponse != null) {
			setReferAFriendViews(rafResponse);
		}

		//Should we refresh the data?
		if (shouldRefreshCachedResponse(GetReferAFriendResponse.class)) {
			doRefresh();
		}
	}

	@Override
	public void doRefresh() {
		super.doRefresh();
		
		//Wait until a customer is selected before we make the request
		int customerId = getSelectedCustomerId();
		// -1 means no customer is selected, so nothing is queued and the views keep their cached
		// or layout values.
		if(customerId != -1){
			GetReferAFriendRequest rafRequest = new GetReferAFriendRequest(customerId);

			rafRequest.setListener(new BaseModelRequestListener<>(rafRequest, getApplicationInstance()));
			getApplicationInstance().getRequestProcessor().queueRequest(rafRequest);
		}
	}

	/**
	 * Opens and loads info into the native email app
	 */
	public void openEmailApp(){
		// Tapping the button before any response arrives does nothing, instead of opening an empty
		// email.
		if (mEmailMessage == null) {
			return;
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
		// The message is HTML, so Html.fromHtml turns it into styled text for the mail body.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mEmailMessage));

		startActivity(Intent.createChooser(emailIntent, getString(R.string.refer_a_friend_text_on_card)));
	}
	
	/**
	 * Set text, image, and references to email info for this fragment
	 * @param referAFriendResponse the response containing email info
	 */
	public void setReferAFriendViews(GetReferAFriendResponse referAFriendResponse) {
		mRaFTtile.setText(referAFriendResponse.getFeaturePageTitle());
		mRaFMessage.setText(referAFriendResponse.getFeaturePageMessage());

		// An empty image name skips the lookup. A name is resolved against the app's drawables,
		// and getIdentifier returns 0 when nothing matches, so the layout's default icon stays.
		if (referAFriendResponse.getDealerImage().length() > 0) {
			int resId = getResources().getIdentifier(referAFriendResponse.getDealerImage(), "drawable", getActivity().getPackageName());
			if (resId != 0) {
				mRaFIcon.setImageResource(resId);
			}
		}

		mEmailSubject = referAFriendResponse.getEmailSubject();
		mEmailMessage = referAFriendResponse.getEmailMessage();
	}

	@Override
	public boolean isUpdateRelevant(String requestName) {
        // Matching on the request's canonical class name means only refer-a-friend results reach
        // doHandleUpdate.
        return requestName.equals(GetReferAFriendRequest.class.getCanonicalName());
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraDataBundle) {
		// The cast relies on isUpdateRelevant having let only GetReferAFriendRequest results
		// through.
		setReferAFriendViews((GetReferAFriendResponse) response);
	}

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_refer_a_friend;
    }
}
