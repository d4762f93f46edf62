package com.lorvirio.alarmmobile.android.feature.systemreminders.presenter;

import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient;
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the system reminders card: shows the first reminder and handles its buttons and the
 * confirmation dialog.
 */
public interface CardSystemRemindersPresenter extends AlarmPresenter<CardSystemRemindersView, CardSystemRemindersClient>
{
	void doRefreshCalled();

	void dismissButtonClicked();

	void contactSupportButtonClicked();

	void actionButtonClicked();

	void positiveConfirmationButtonClicked();

	void neutralConfirmationButtonClicked();

	void negativeConfirmationButtonClicked();

	void onImageLoadComplete(boolean imageLoadWasSuccessful);
}
