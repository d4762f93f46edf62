/*
 * Hosts the user engagement wizard. getLaunchIntent packs the wizard kind and setup data into
 * extras, and onCreate reads them back to attach either the settings migration fragment or the new
 * user setup fragment into the single fragment container, finishing at once for any other kind.
 * onCreate also brands the toolbar, which setToolbarInfo and setActionBarText later retitle. The
 * back key and the up arrow both go through goBack, which first lets the active fragment handle
 * the press. As an AlarmDelegate it sends session and permission failures to the login screen,
 * shows toasts for server and unexpected errors, and ignores the other callbacks.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment.AppSettingMigrationFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class UserEngagementWizardActivity extends BaseAlarmFragmentActivity implements AlarmDelegate {

    private Toolbar mToolBar;
    private ActionBarItem mToolBarCancelButton;
    private TextView mToolBarTitleTextView;
    /**
     * Holds the left padding in pixels used when no up arrow is shown; onCreate fills it from a
     * dimension resource, and the int cast drops the fractional part.
     */
    private int mToolbarLeftPadding;


    public static Intent getLaunchIntent(Context context, UserEngagementStateEnum userEngagementStateEnum, ArrayList<PushGeoDevice> pushGeoDeviceList, NewUserSetupData newUserSetupData) {
        Intent launchIntent = new Intent(context, UserEngagementWizardActivity.class);

        // The device list is stored only for the migration wizard, the only kind whose branch in
        // onCreate reads it.
        if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY) {
            launchIntent.putParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE", pushGeoDeviceList);
        }
        launchIntent.putExtra("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        // Stored as the enum's int value; onCreate converts it back with fromInt, using -1 when
        // the extra is missing.
        launchIntent.putExtra("EXTRA_WIZARD_TYPE", userEngagementStateEnum.getValue());
        return launchIntent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_engagement_wizard_activity);

        mToolbarLeftPadding = (int) getResources().getDimension(R.dimen.user_engagement_toolbar_left_padding);
        mToolBar = findViewById(R.id.toolbar);
        mToolBarCancelButton = findViewById(R.id.cancel_button);
        setSupportActionBar(mToolBar);

        mToolBarTitleTextView = mToolBar.findViewById(R.id.branding_text_view);
        mToolBarTitleTextView.setTextColor(getResources().getColor(R.color.action_bar_icon_color));

        ActionBar supportActionBar = getSupportActionBar();
        BrandingUtils.brandWindow(this, getWindow(), supportActionBar, getResources(),
                getApplicationInstance().getBrandingManager().getNotificationBarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor());

        if (getSupportActionBar() != null) {
            TextView titleView = mToolBar.findViewById(R.id.branding_text_view);
            titleView.setTextColor(getResources().getColor(R.color.action_bar_icon_color));
        }

        // Fragments are attached only on a fresh start, because on recreation the fragment manager
        // restores the fragment already in the container.
        if (savedInstanceState == null) {
            UserEngagementStateEnum userEngagementStateEnum = UserEngagementStateEnum.fromInt(getIntent().getIntExtra("EXTRA_WIZARD_TYPE", -1));

            if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY) {
                attachFragment(AppSettingMigrationFragmentMVP.newInstance(getIntent().getParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE"), (NewUserSetupData) getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA")));
            } else if (userEngagementStateEnum == UserEngagementStateEnum.ONBOARDING) {
                attachFragment(NewUserSetupFragmentMVP.newInstance((NewUserSetupData) getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA"), false));
            } else {
                BaseLogger.e("UserEngagementWizardActivity launched but UserEngagementStateEnum found was: " + userEngagementStateEnum);
                // An unknown or missing wizard kind ends the activity with RESULT_OK through
                // onFinish, so the caller sees a normal completion.
                onFinish(); // Bail
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AlarmFragment currentFragment = getActiveContentFragment();
        /* The result of the location settings prompt (request code 20) is forwarded to the
           new user setup view when it is on screen.
         */
        if (requestCode == 20 && currentFragment != null && currentFragment instanceof NewUserSetupView) {
            ((NewUserSetupView) currentFragment).notifyLocationSettingResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void attachFragment(Fragment fragment)
    {
        // The fragment's canonical class name is used as its tag, so every instance of one step
        // type shares a tag.
        attachFragment(getFragmentContainerId(), fragment, false, true, fragment.getClass().getCanonicalName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // goBack(false) reports true only when the active fragment handled the press
                // itself.
                if (goBack(false))
                {
                    return true;
                }
                break;
        }

        // Returning false lets the system run its default back handling when goBack did not consume the key.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragmentOnScreen = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        // Forwards every permission result to the fragment currently in the container.
        fragmentOnScreen.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns whether the press was consumed. If no transaction is allowed, it returns false. If
     * the fragment's handleBackButton returns true, it returns true. Otherwise, for the up arrow,
     * it pops the back stack when handleBackArrow is also false and returns true. On the back key
     * path it returns false, so the system default runs.
     */
    private boolean goBack(boolean calledFromHome)
    {
        if(!shouldAttemptFragmentTransaction())
        {
            return false;
        }

        if (getActiveContentFragment().handleBackButton())
        {
            return true;
        }

        if(calledFromHome && !getActiveContentFragment().handleBackArrow())
        {
            getSupportFragmentManager().popBackStack();
        }

        return calledFromHome;
    }

    @Override
    public int getFragmentContainerId()
    {
        return R.id.fragment_container;
    }

    @Override
    public void onBackStackChanged()
    {

    }

    @Override
    public void setFooterVisibility(int isVisible)
    {

    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean seamless)
    {
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String messageText, int customerId, boolean canRequestNewTfaCode)
    {
    }

    public void setToolbarInfo(String title, boolean showUpArrow) {
        if(BaseStringUtils.isNullOrEmpty(title)) {
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.GONE);
        }
        else {
            ((AlarmTextView) mToolBar.findViewById(R.id.branding_text_view)).setText(title);
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.VISIBLE);
        }

        // Setting the toolbar again before changing the flags makes getSupportActionBar return the
        // action bar backed by this toolbar.
        setSupportActionBar(mToolBar);

        //Set Action Bar Values
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(showUpArrow);
        actionBar.setDisplayHomeAsUpEnabled(showUpArrow);

        // The left padding is 0 when the up arrow shows and mToolbarLeftPadding otherwise; top,
        // right and bottom padding are always reset to 0.
        int leftPadding = showUpArrow ? 0 : mToolbarLeftPadding;
        mToolBar.setPadding(leftPadding, 0, 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow runs the same back logic as the back key but with calledFromHome
                // true, which may pop the back stack. Its result is ignored, and this method
                // returns false.
                goBack(true);
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment newFragment) {
        // Called with each new fragment to apply the orientation that getOrientationForFragment
        // computes for it.
        setRequestedOrientation(getOrientationForFragment(newFragment));
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Do nothing
    }

    @Override
    public void clearRefreshing() {
        // Do nothing
    }

    @Override
    public void notifyVersionTooOld(String downloadLink) {
        // Do nothing
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginNewResponse) {
        // Do nothing
    }

    @Override
    public void notifyInsufficientPermissions() {
        // Insufficient permissions and expired sessions both open the login screen, told apart
        // only by the action code passed to the intent.
        startActivity(IntentUtils.createLoginIntentWithAction(this, 102));
    }

    @Override
    public void notifyServerError() {
        // The numeric code appended to each toast tells server errors apart from unexpected
        // request failures.
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
    }

    @Override
    public void notifySessionExpired() {
        startActivity(IntentUtils.createLoginIntentWithAction(this, 100));
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode) {
        // Do nothing
    }

    @Override
    public void notifyTfaError(final String errorMessage) {
        // Do nothing
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T baseTokenRequest) {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
    }

    @Override
    public void doRequestFinished() {
        // Do nothing
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Returning false marks no request update as relevant to this activity.
        return false;
    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        // Hands out the cancel button found in onCreate.
        return mToolBarCancelButton;
    }

    /**
     * Sets the text to be displayed in the action bar.
     */
    @Override
    public void setActionBarText(String actionBarText) {
        // Unlike setToolbarInfo, this always makes the title visible, even for an empty string.
        mToolBarTitleTextView.setText(actionBarText);
        mToolBarTitleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns RESULT_OK and completes the activity.
     */
    public void onFinish() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
