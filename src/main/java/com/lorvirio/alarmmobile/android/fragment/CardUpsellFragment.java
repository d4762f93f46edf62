/*
 * Shows an upsell offer as a dashboard card and lets the user either dismiss it or open its
 * details. Offer details are fetched with GetUpsellOfferDetailsRequest, and the response is
 * rendered in doHandleUpdate. Dismissing opens a single-choice dialog; its result comes back to
 * onDialogFinished, which queues DismissUpsellOfferRequest, and that response then drives
 * dismissEvent. The offer id is read from the cached dashboard response, and invalidateMessage
 * resets it there to -1.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.AdapterView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.eventmessage.fragment.CardBaseMessageFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DismissUpsellOfferRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetUpsellOfferDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

public class CardUpsellFragment extends CardBaseMessageFragment
{

	@Override
	public void onDialogFinished(int requestId, int resultCode, Intent data)
	{
		// Request id 1 is the id given to the dialog builder in dismissClicked, so only that
		// dialog's result is handled here, and only when the result code is 1.
		if (requestId == 1 && resultCode == 1)
		{
			// Falls back to INVALID_POSITION when the extra is missing, so nothing is sent in that
			// case.
			int selectedChoice = data.getIntExtra("selected_single_choice_item", AdapterView.INVALID_POSITION);

			if (selectedChoice > AdapterView.INVALID_POSITION)
			{
				// Index 0 is "not relevant" and index 1 is "not interested", so the flag is true
				// only for the second item. For example, choice 1 sends true and choice 0 sends
				// false.
				DismissUpsellOfferRequest request =
					new DismissUpsellOfferRequest(getSelectedCustomerId(), getMessageId(), selectedChoice > 0);
				request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
				getApplicationInstance().getRequestProcessor().queueRequest(request);
			}
		}
	}

	@Override
	protected DashboardCard generateDashboardCard()
	{
		return new UpsellDashboardCard();
	}

	@Override
	public boolean isUpdateRelevant(String className)
	{
		// Requests are matched by canonical class name, so only updates for the details and
		// dismiss requests reach doHandleUpdate.
		return GetUpsellOfferDetailsRequest.class.getCanonicalName().equals(className) || DismissUpsellOfferRequest.class.getCanonicalName().equals(className);
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle resultData)
	{
		if (response instanceof GetUpsellOfferDetailsResponse)
		{
			GetUpsellOfferDetailsResponse upsellDetailsResponse = (GetUpsellOfferDetailsResponse)response;
			// The details response fills the card with the offer item.
			updateView(upsellDetailsResponse.getUpsellOfferItem());
		}
		else if (response instanceof DismissUpsellOfferResponse)
		{
			DismissUpsellOfferResponse upsellDismissResponse = (DismissUpsellOfferResponse)response;
			// The dismiss response reports success, which dismissEvent receives.
			dismissEvent(upsellDismissResponse.isSuccess());
		}
	}

	@Override
	protected void dismissClicked()
	{
		// Title and body are joined with a newline so that one span can shrink everything after
		// the first newline.
		final String titleText = getString(R.string.upsell_dismiss_dialog_title) +
					"\n" +
					getString(R.string.upsell_dismiss_dialog_body);

		SpannableString s = new SpannableString(titleText);
		int subtitleStart = titleText.indexOf("\n") + 1; // skip past the \n
		int subtitleEnd = titleText.length();
		// The body is drawn at 60% of the title's size, and the title keeps its normal size.
		s.setSpan(new RelativeSizeSpan(0.6f), subtitleStart, subtitleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
			.title(s)
			.singleChoiceItems(new String[] { getString(R.string.upsell_dismiss_dialog_not_relevant),
				getString(R.string.upsell_dismiss_dialog_not_interested) })
			.setSelectedSingleChoiceItem(0)
			.positiveButton(R.string.tfa_dialog_submit)
			.negativeButton(R.string.generic_dialog_cancel_button_negative);
		showFragmentDialog((AlarmDialogFragmentNew) builder.build());
	}

	@Override
	protected void learnMoreClicked()
	{
		// The details page is opened in a web view, keyed by the offer id as a string.
		startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.UPSELL_OFFER_DETAIL, Integer.toString(getMessageId()), R.string.menu_upsell), true);
	}

	@Override
	protected int getUpdatedMessageId()
	{
		GetDashboardResponse dashboardCache = getCachedResponse(GetDashboardResponse.class);
		// Returns -1 when no dashboard response is cached.
		return dashboardCache != null ? dashboardCache.getUpsellOfferId() : -1;
	}

	@Override
	protected void sendMessageDetailsRequest()
	{
		GetUpsellOfferDetailsRequest request = new GetUpsellOfferDetailsRequest(getSelectedCustomerId(), getMessageId());
		request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
		getApplicationInstance().getRequestProcessor().queueRequest(request);
	}

	@Override
	protected void invalidateMessage()
	{
		super.invalidateMessage();

		GetDashboardResponse dashboardCache = getCachedResponse(GetDashboardResponse.class);
		// Resetting the cached id makes getUpdatedMessageId return -1 afterwards, until the
		// dashboard cache holds a new id.
		if (dashboardCache != null)
			dashboardCache.setUpsellOfferId(-1);
	}

}
