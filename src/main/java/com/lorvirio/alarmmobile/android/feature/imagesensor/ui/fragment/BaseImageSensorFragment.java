/*
 * Base fragment for image sensor screens that adds peek-in and filter glyph buttons to the options
 * menu, hands their clicks to the presenter, and runs a two-step peek-in dialog flow. The menu
 * item fields are assigned only in onCreateOptionsMenu, so the presenter's show and hide calls on
 * them need that method to have run first. showPeekInDialog opens a camera picker with request
 * code 0. A peek-in choice there opens a confirmation dialog with request code 1. A confirmed
 * result sends one presenter call per selected camera.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;

import java.util.ArrayList;

/**
 * The superclass is bound to the base client, view and presenter types; P comes into play only
 * where getPresenter casts the presenter to the subclass's type.
 */
public abstract class BaseImageSensorFragment<C extends BaseImageSensorClient, V extends BaseImageSensorView
        , P extends BaseImageSensorPresenter> extends AlarmMvpFragment<BaseImageSensorClient, BaseImageSensorView, BaseImageSensorPresenter>
        implements BaseImageSensorView
{
    public MenuItem mPeekInButton;
    public MenuItem mFilterButton;
    public Menu mMenu;

    /**
     * For propagating options menu creation to the presenter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu = menu;

        // An item already in the menu is reused rather than built again, so a recreated menu does
        // not get a second button; only the peek-in button is given a permission value.
        mPeekInButton = (mMenu.findItem(R.id.peek_in_menu_item) != null) ? mMenu.findItem(R.id.peek_in_menu_item) :
                initializeMenuGlyphButton(menu, R.id.peek_in_menu_item, R.string.peek_in,
                        R.string.image_sensor_gallery_peek_in, R.drawable.icn_camera, PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getPresenter().peekInMenuItemClicked();
                            }
                        });

        mFilterButton = (mMenu.findItem(R.id.filter_menu_item) != null) ? mMenu.findItem(R.id.filter_menu_item) :
                initializeMenuGlyphButton(menu, R.id.filter_menu_item, R.string.filter,
                        R.string.image_sensor_gallery_filters, R.drawable.icn_filter,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getPresenter().filterMenuItemClicked();
                            }
                        });

        // Called after both buttons are assigned, so the presenter can show or hide them right
        // away.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public P getPresenter()
    {
        // Unchecked cast: a presenter of another type fails only where the caller uses the result
        // as P.
        return (P) super.getPresenter();
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean isPageFragment()
    {
        return true;
    }

    @Override
    public boolean shouldUpdateForProperties()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideFilterButton()
    {
        mFilterButton.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hidePeekInButton()
    {
        mPeekInButton.setVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showFilterButton()
    {
        mFilterButton.setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPeekInButton()
    {
        mPeekInButton.setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitleString()
    {
        // Needs the parent fragment to be an AlarmFragment; the title is not kept here.
        return ((AlarmFragment) getParentFragment()).getTitleString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasActionBarShadow()
    {
        return false;
    }

    public void invalidateOptionsMenu()
    {
        getAlarmActivity().invalidateOptionsMenu();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPeekInCommandSentToast()
    {
        showToastFromBackground(R.string.peek_in_command_was_sent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPeekInCommandFailedToast()
    {
        showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPeekInDialog(int peekInsRemainingToday, ArrayList<ImageSensorCameraItem> cameras)
    {
        // The dialog title is two lines: the heading, then the remaining-uploads count formatted
        // into its string.
        String title = getString(R.string.card_image_sensor_peek_in_dialog_title)
                + "\n" + String.format(getString(R.string.peek_in_uploads_remaining_format), peekInsRemainingToday);

        SpannableString titleSpanned = new SpannableString(title);

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
        // Only the second line is shrunk to 70% size: with a 7-character first line the newline
        // sits at index 7, so the span runs from 8 to the end.
        titleSpanned.setSpan(relativeSizeSpan, title.indexOf("\n") + 1, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Request code 0 sends this dialog's result to onPeekInDialogFinished through
        // onDialogFinished.
        showFragmentDialog(ImageSensorPeekInDialog.newInstance(this, 0, cameras, titleSpanned));
    }

    /**
     * Show peek in confirmation dialog.
     *
     * @param checkedCameras    cameras selected for peek in
     * @param isPeekInNow       true if peek in now else peek in on next motion
     */
    public void showPeekInConfirmationDialog(boolean[] checkedCameras, boolean isPeekInNow)
    {
        // With no camera checked, a message asks for at least one camera instead of going on to
        // confirmation.
        if(Utils.areAllFalse(checkedCameras))
        {
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        }
        else
        {
            // onPeekInConfirmationDialogFinished reads these two keys back from the result's
            // "extra_args" bundle.
            Bundle bundle = new Bundle();
            bundle.putBooleanArray("peek_in_cameras", checkedCameras);
            bundle.putBoolean("peek_in_now", isPeekInNow);

            showFragmentDialog(DialogFactory.buildPeekInConfirmationDialog(this
                    , getString(isPeekInNow ? R.string.peek_in_now_confirmation : R.string.peek_in_next_motion_confirmation)
                    , bundle, 1));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogFinished(int requestCode, int result, Intent data)
    {
        // The cases match the request codes given to the picker (0) and the confirmation (1); any
        // other code is ignored.
        switch (requestCode)
        {
            case 0:
                onPeekInDialogFinished(result, data);
                break;
            case 1:
                onPeekInConfirmationDialogFinished(result, data);
                break;

            default:
                break;
        }
    }

    /**
     * Called when device selection dialog in peek-in flow is dismissed.
     *
     * @param result    dialog result code
     * @param data      data passed from dialog
     */
    private void onPeekInDialogFinished(int result, Intent data)
    {
        // In the picker, 1 is the peek-in-now button and 0 the next-motion button; any other
        // result ends the flow.
        if(result == 1 || result == 0)
        {
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", (result == 1) ? "Peek-In Now" : "Peek-In Next Motion");
            // The picker's result holds one flag per listed camera, in the order the cameras were
            // passed in.
            showPeekInConfirmationDialog(data.getBooleanArrayExtra("selected_multi_choice_items"), (result == 1));
        }
    }

    /**
     * Called when peek-in confirmation dialog is dismissed.
     *
     * @param result    dialog result code
     * @param data      data passed from dialog
     */
    private void onPeekInConfirmationDialogFinished(int result, Intent data)
    {
        if(result == 1)
        {
            // The flags are matched to the peekable cameras from the cached camera list, so this
            // list has to have the same order and size as the one shown in the picker.
            ArrayList<ImageSensorCameraItem> cameraList = ImageSensorUtils.getPeekableCameras(getCachedResponse(GetImageSensorCameraListResponse.class).getImageSensorCameraItems());
            boolean[] selectedItems = data.getBundleExtra("extra_args").getBooleanArray("peek_in_cameras");
            // The mode goes to the presenter as 1 for peek in now and 0 for next motion.
            int peekInNow = data.getBundleExtra("extra_args").getBoolean("peek_in_now") ? 1 : 0;

            for(int i = 0; i < cameraList.size(); i++)
            {
                // Each checked camera gets its own presenter call: flags {true, false, true} send
                // requests for cameras 0 and 2.
                if(selectedItems[i])
                {
                    getPresenter().onPeekInConfirmationDialogSuccess(cameraList.get(i).getDeviceId(), peekInNow);
                }
            }
        }
        else if(result == 0)
        {
            // Here a result of 0 means the confirmation was dismissed without a peek-in, so it is
            // logged as a close.
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Close Peek-In");
        }
    }
}
