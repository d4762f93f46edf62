package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view;

import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenter;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

/**
 * The system reminders card as its presenter sees it: one layout per reminder state, the texts,
 * the image and the buttons.
 */
public interface CardSystemRemindersView extends AlarmView<CardSystemRemindersPresenter>
{
	void toggleCard(boolean isOpening);

	void showPromptLayout();

	void showRunningLayout();

	void showFailedLayout();

	void showSuccessLayout();

	void showHideContactSupport(boolean show);

	void setText(SystemReminderItem item);

	void setButtonsEnabled(boolean enabled);

	void launchContactSupport();

	void loadImage(ImageUrl imageUrl);

	void showConfirmationDialog(SystemReminderItem item);
}
