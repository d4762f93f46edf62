/*
 * Shows a system reminder as a dashboard card and acts as the passive view for a presenter. init
 * binds the views and sends every click to the presenter. The presenter then drives the card
 * through this view: text, one of four layout states, button enablement, image loading and a
 * confirmation dialog, whose result comes back through onDialogFinished. Each show*Layout method
 * first calls resetViews, which hides the shared toggleable views and restores top alignment, and
 * then reveals only the views that state needs. Because the view fields are null until init runs,
 * presenter calls must come after init.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient;
import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenter;
import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class CardSystemRemindersFragment extends AlarmMvpCardFragment<CardSystemRemindersClient, CardSystemRemindersView,
        CardSystemRemindersPresenter>
        implements CardSystemRemindersView {

    private AlarmButton mActionButton;
    private AlarmButton mContactButton;
    private ImageView mDismissButton;
    private TextView mHeaderText;
    private TextView mBodyText;
    private LinearLayout mCardBodyLayout;
    private LinearLayout mButtonLayout;
    private LinearLayout mImageLayout;
    private ImageView mImage;

    /**
     * Holds the dismiss button, contact button, action button and image layout, which resetViews
     * hides as a group. The header and body text are left out, so setTextViewText alone controls
     * whether they show.
     */
    private ArrayList<View> mToggleableViews;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SystemRemindersDashboardCard();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_system_reminders;
    }

    @Override
    protected void init(View v) {
        mHeaderText = (TextView)v.findViewById(R.id.system_reminders_header_text);
        mBodyText = (TextView)v.findViewById(R.id.system_reminders_body_text);
        mCardBodyLayout = (LinearLayout)v.findViewById(R.id.system_reminders_card_body_layout);
        mButtonLayout = (LinearLayout)v.findViewById(R.id.system_reminders_button_layout);
        mDismissButton = (ImageView)v.findViewById(R.id.card_system_reminders_dismiss);
        mContactButton = (AlarmButton) v.findViewById(R.id.system_reminders_contact_button);
        mActionButton = (AlarmButton)v.findViewById(R.id.system_reminders_action_button);
        mImageLayout = (LinearLayout) v.findViewById(R.id.system_reminders_image_layout);
        mImage = (ImageView)v.findViewById(R.id.system_reminders_image);

        // This list must be filled before any show*Layout call; otherwise resetViews would hide
        // nothing, and views from an earlier state would stay visible.
        mToggleableViews = new ArrayList<>();
        mToggleableViews.add(mDismissButton);
        mToggleableViews.add(mContactButton);
        mToggleableViews.add(mActionButton);
        mToggleableViews.add(mImageLayout);

        // Each listener only forwards the click. The presenter decides what to do with it, such as
        // showing the confirmation dialog or launching contact support.
        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().dismissButtonClicked();
            }
        });

        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().contactSupportButtonClicked();
            }
        });

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().actionButtonClicked();
            }
        });
    }

    @Override
    protected boolean shouldShowCardHeader() {
        return false;
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    protected void doRefreshCard() {
        // The base refresh runs first, and only then is the presenter told to reload its data.
        super.doRefreshCard();
        getPresenter().doRefreshCalled();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public CardSystemRemindersPresenter createPresenter() {
        return new CardSystemRemindersPresenterImpl(getAlarmApplication());
    }

    @Override
    public void setText(SystemReminderItem item) {
        // Fields that are null or empty hide their view. This also hides the action button, so
        // whichever runs last, setText or a show*Layout call, decides whether that button is
        // visible.
        setTextViewText(mHeaderText, item.getHeaderText());
        setTextViewText(mBodyText, item.getBodyText());
        setTextViewText(mActionButton, item.getButtonText());
    }

    private void setTextViewText(TextView textView, String text) {
        // A blank value also clears the old text, so a view hidden here never keeps text from an
        // earlier item.
        if (BaseStringUtils.isNullOrEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        // When disabled, the dismiss button disappears entirely and both buttons stop taking
        // clicks. Only the action button is dimmed to half opacity; the contact button keeps full
        // opacity.
        mDismissButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mActionButton.setEnabled(enabled);
        mContactButton.setEnabled(enabled);
        mActionButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void showPromptLayout() {
        // In the prompt state, the dismiss button, the action button and the image show. The
        // contact button stays hidden unless showHideContactSupport is called afterwards.
        resetViews();
        mDismissButton.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
        mImageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRunningLayout() {
        resetViews();
        // INVISIBLE, unlike GONE, keeps the dismiss button's space, so the card does not shift
        // while the request runs, yet the button can't be tapped.
        mDismissButton.setVisibility(View.INVISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
        mImageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailedLayout() {
        resetViews();
        // Only the failed state centres the text and both layouts, and it leaves the image hidden.
        // resetViews undoes the centring on the next state change.
        setAlignment(View.TEXT_ALIGNMENT_CENTER, Gravity.CENTER);
        mDismissButton.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccessLayout() {
        resetViews();
        // The success state shows the dismiss button and the image but not the action button.
        mDismissButton.setVisibility(View.VISIBLE);
        mImageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHideContactSupport(boolean show) {
        // resetViews hides this button, so calling this before a show*Layout call has no lasting
        // effect.
        mContactButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void launchContactSupport() {
        // Clears the back stack before pushing the support web view, so that screen opens on an
        // empty stack.
        getAlarmActivity().clearBackStack();

        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support), true);
    }

    private void resetViews() {
        // Inherited alignment and top gravity are the defaults that every state except the failed
        // state expects.
        setAlignment(View.TEXT_ALIGNMENT_INHERIT, Gravity.TOP);

        for (View v : mToggleableViews) {
            v.setVisibility(View.GONE);
        }
    }

    private void setAlignment(int alignment, int gravity) {
        mHeaderText.setTextAlignment(alignment);
        mBodyText.setTextAlignment(alignment);
        mCardBodyLayout.setHorizontalGravity(gravity);
        mButtonLayout.setHorizontalGravity(gravity);
    }

    @Override
    public void toggleCard(boolean isOpening) {
        super.toggleCard(isOpening);
    }

    @Override
    public void loadImage(ImageUrl imageUrl) {
        // The completion listener and the display options are set on the loader before
        // into(mImage) binds the target view. The presenter learns through onImageLoadComplete
        // whether the load succeeded.
        ImageLoader loader = imageUrl.downloadDrawableWith(this);

        loader.onComplete(new ImageLoader.OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Boolean success) {
                getPresenter().onImageLoadComplete(success);
            }
        });

        // This cast relies on downloadDrawableWith returning a DrawableImageLoader, the only type
        // that offers crossFade and into.
        ImageLoader.DrawableImageLoader drawableLoader = (ImageLoader.DrawableImageLoader)loader;
        drawableLoader.crossFade();
        drawableLoader.into(mImage);
    }

    @Override
    public void showConfirmationDialog(SystemReminderItem item) {
        // This request id must match the case 1 in onDialogFinished; otherwise the dialog's result
        // would never reach the presenter.
        final int REQUEST_ID = 1;

        showFragmentDialog(DialogFactory.buildSystemReminderConfirmationDialog(this, REQUEST_ID, item));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request codes other than 1, and result codes other than 0, 1 and 2, are ignored without
        // any call to the presenter.
        switch (requestCode) {
            case 1:
                // Result codes: 0 = negative, 1 = positive, 2 = neutral
                switch (resultCode) {
                    case 1:
                        getPresenter().positiveConfirmationButtonClicked();
                        break;
                    case 2:
                        getPresenter().neutralConfirmationButtonClicked();
                        break;
                    case 0:
                        getPresenter().negativeConfirmationButtonClicked();
                        break;
                }
                break;
        }
    }
}
