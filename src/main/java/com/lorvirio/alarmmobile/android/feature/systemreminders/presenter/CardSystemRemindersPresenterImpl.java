package com.lorvirio.alarmmobile.android.feature.systemreminders.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient;
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClientImpl;
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class CardSystemRemindersPresenterImpl extends
		AlarmPresenterImpl<CardSystemRemindersView, CardSystemRemindersClient>
		implements CardSystemRemindersPresenter
{
	/**
	 * The reminder shown on the card; null means none is selected yet, and the first item is
	 * picked on the next update.
	 */
	private SystemReminderItem mSystemReminderItem;
	/**
	 * Set when the last image load failed, so the next update reloads the image.
	 */
	private boolean mImageLoadFailed;

	public CardSystemRemindersPresenterImpl(AlarmApplication alarmApplication)
	{
		super(alarmApplication);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared with the view so a new view starts with no selection and no pending reload.
		mSystemReminderItem = null;
		mImageLoadFailed = false;
	}

	@Override
	protected CardSystemRemindersClient createClient()
	{
		return new CardSystemRemindersClientImpl(mAlarmApplication,
				mAlarmApplication.getRequestProcessor(), this);
	}

	@Override
	public <T extends BaseResponse> void onUpdate(T response, Bundle arguments)
	{
		if (response instanceof TransitionSystemReminderStateResponse)
		{
			handleTransitionSystemReminderStateResponse((TransitionSystemReminderStateResponse) response);
		}
	}

	private void handleTransitionSystemReminderStateResponse(TransitionSystemReminderStateResponse response)
	{
		updateUi(response);
	}

	@Override
	public void doRefreshCalled()
	{
		// A refresh reuses the last cached transition response; with none cached the card is
		// removed.
		updateUi(mAlarmApplication.getCachedResponse(TransitionSystemReminderStateResponse.class));
	}

	private void updateUi(TransitionSystemReminderStateResponse systemRemindersResponse)
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}

		if (systemRemindersResponse == null)
		{
			removeCard();
			return;
		}
		ArrayList<SystemReminderItem> systemReminderItems =
				systemRemindersResponse.getSystemReminderItems();
		if (CollectionUtils.isNullOrEmpty(systemReminderItems))
		{
			removeCard();
			return;
		}

		// If image load failed, then we should attempt to re-load image, and rebuild the card view
		if(mImageLoadFailed)
		{
			//If image failed, we need to reset the Card view before we update, to prevent "jumpy" UI
			getView().toggleCard(false);
		}

		// If no selected reminder, default to the first one
		if (mSystemReminderItem != null)
		{
			boolean itemFound = false;
			for(SystemReminderItem item : systemReminderItems)
			{
				// Matched by reminder id, then the fresh item replaces the old one so status and
				// text come from the new response.
				if (mSystemReminderItem.getReminderId() == item.getReminderId())
				{
					itemFound = true;
					mSystemReminderItem = item;
					break;
				}
			}

			// If selected reminder is not found, then hide this card view, since it
			//  is no longer in the response
			if(!itemFound)
			{
				removeCard();
				return;
			}

			//If image failed, we need to attempt to re-load
			if(mImageLoadFailed)
			{
				loadImage();
			}
		}
		else
		{
			// The image is always loaded for a new selection; the card becomes visible only when
			// the load completes.
			mSystemReminderItem = systemReminderItems.get(0);
			loadImage();
		}

		setViewLayout();
	}

	private void removeCard()
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}
		// Clearing the selection makes the next update start again from the first item.
		mSystemReminderItem = null;
		getView().toggleCard(false);
	}

	private void setViewLayout()
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}

		// The layout assumes a reminder is selected; every caller sets it first.
		switch (mSystemReminderItem.getCardStatus())
		{
			case UNKNOWN:
				getView().showPromptLayout();
				break;

			case FAILED:
				getView().showFailedLayout();
				// Only the failed state turns contact support on; no other branch turns it off.
				getView().showHideContactSupport(true);
				break;

			case SUCCESS:
				getView().showSuccessLayout();
				break;

			case RUNNING:
				getView().showRunningLayout();
				break;

			default:
				break;
		}

		// Buttons are enabled only with read-write permission and while the reminder is not RUNNING.
		getView().setText(mSystemReminderItem);
		getView().setButtonsEnabled((mSystemReminderItem.getPermissionValue() != PermissionValueEnum.READ_WRITE)
				|| mSystemReminderItem.getCardStatus() == SystemReminderCardStatusEnum.RUNNING ? false : true);
	}

	@Override
	public void dismissButtonClicked()
	{
		doTransitionSystemReminderStateRequest(SystemReminderStateEnum.DISMISS);
	}

	@Override
	public void contactSupportButtonClicked()
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}
		getView().launchContactSupport();
	}

	@Override
	public void actionButtonClicked()
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}

		// A non-empty confirmation text means a dialog comes before the action; an empty one
		// starts the action at once.
		if (!mSystemReminderItem.getConfirmationBodyText().isEmpty())
		{
			getView().showConfirmationDialog(mSystemReminderItem);
		}
		else
		{
			doTransitionSystemReminderStateRequest(SystemReminderStateEnum.START_ACTION);
		}
	}

	@Override
	public void positiveConfirmationButtonClicked()
	{
		doTransitionSystemReminderStateRequest(SystemReminderStateEnum.START_ACTION);
	}

	@Override
	public void neutralConfirmationButtonClicked()
	{
		doTransitionSystemReminderStateRequest(SystemReminderStateEnum.DISMISS);
	}

	@Override
	public void negativeConfirmationButtonClicked()
	{
		doTransitionSystemReminderStateRequest(SystemReminderStateEnum.POSTPONE);
	}

	@Override
	public void onImageLoadComplete(boolean imageLoadWasSuccessful)
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}
		// A failed load leaves the card hidden and flags a retry on the next update.
		mImageLoadFailed = !imageLoadWasSuccessful;
		getView().toggleCard(imageLoadWasSuccessful);
	}

	private void doTransitionSystemReminderStateRequest(SystemReminderStateEnum transitionType)
	{
		if (getClient() == null)
		{
			// Client is not available, exit before a NPE occurs
			return;
		}

		try
		{
			// With no selected reminder this throws a null pointer exception, which is caught and
			// logged, so no request is sent.
			getClient().doTransitionSystemReminderStateRequest(mAlarmApplication.getSelectedCustomerId(),
					mSystemReminderItem.getReminderId(), transitionType);
		}
		catch (NullPointerException e)
		{
			BaseLogger.e(e, "Null item unexpectedly found in System Reminders for transition type: " +
					transitionType);
		}

	}

	private void loadImage()
	{
		if (getView() == null)
		{
			// View is no longer attached, so do not continue
			return;
		}

		// A missing or empty URL counts as a failed load, so the card stays hidden.
		String imageUrl = mSystemReminderItem.getImageUrl();
		if (BaseStringUtils.isNullOrEmpty(imageUrl))
		{
			onImageLoadComplete(false);
			return;
		}

		ImageUrl url = ImageUrl.getCachedImageUrl(mAlarmApplication,
				mAlarmApplication.getSelectedCustomerId(), imageUrl);
		getView().loadImage(url);
	}
}
