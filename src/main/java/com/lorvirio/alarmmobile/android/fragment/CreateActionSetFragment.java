/*
 * Edits a scene (an ActionSet) on a working copy kept in the shared ActionSetManager singleton,
 * while the untouched original stays in mOriginalActionSet for comparison. onCreateView seeds the
 * manager with a deep copy of the argument set and makes the name field write straight into that
 * copy. The floating button and the icon row open the device picker and the icon/colour picker.
 * onStart redraws the name, the icon and one card per device type from the manager's current set.
 * Save checks the name, broadcasts the change and queues a SaveActionSetRequest; doHandleUpdate
 * then updates the original and closes the screen. Back and delete go through confirmation dialogs
 * whose results arrive in onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.SceneChangeReceiver;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesEditAudioDeviceFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Fragment to create/edit an ActionSet.
 */
public class CreateActionSetFragment extends AlarmFragment {
    /**
     * Bundle key for the parcelable ActionSet; getFragmentArgs writes it and onCreateView reads
     * it.
     */
    private static final String EXTRA_ACTION_SET = "EXTRA_ACTION_SET";

    /**
     * Request codes given to AlarmDialogFragmentNew.Builder; onDialogFinished switches on them to
     * tell the delete confirmation from the discard warning.
     */
    private static final int DIALOG_REMOVE = 0;
    private static final int DIALOG_DISCARD = 1;

    /**
     * Result value that onDialogFinished treats as the positive button; any other result leaves
     * the screen as it is.
     */
    private static final int DIALOG_RESULT_POSITIVE = 1;

    /**
     * The action set as received, which the UI never edits. equals against the manager's copy
     * decides whether there are unsaved changes, and the field only changes in doHandleUpdate once
     * a save response arrives.
     */
    private ActionSet mOriginalActionSet;

    private ScrollView mScrollView;
    /**
     * Holds one card per device type that has actions; updateUI empties and refills it.
     */
    private LinearLayout mDeviceRowsMain;
    private TextView mNoDevicesText;

    private ImageView mActionSetIcon;
    private LinearLayout mChangeIconLinearLayout;

    /**
     * Typing here writes into the working copy through the TextWatcher set in onCreateView.
     */
    private EditText mActionName;
    /**
     * Taken from ActionSetManager.getInstance() in onCreateView; its action set is the working
     * copy this screen edits and compares.
     */
    private ActionSetManager mActionSetManager;
    private FloatingActionButton mFab;

    /**
     * Both other factories end up here, so every instance built through them clears the shared
     * manager before onCreateView calls ActionSetManager.getInstance().
     */
    public static CreateActionSetFragment newInstance(Bundle b) {
        CreateActionSetFragment fragment = new CreateActionSetFragment();
        fragment.setArguments(b);

        // Ensure there is never an existing ActionSetManager
        ActionSetManager.clear();

        return fragment;
    }

    public static CreateActionSetFragment newInstance(ActionSet actionSet) {
        return CreateActionSetFragment.newInstance(getFragmentArgs(actionSet));
    }

    /**
     * Follows the same path as editing an existing set; only the contents of the set differ.
     */
    public static CreateActionSetFragment newInstanceCreateCompletelyNewActionSet() {
        return newInstance(ActionsUtils.createNewActionSet());
    }

    /**
     * Puts the set under EXTRA_ACTION_SET. Passing this bundle to newInstance(Bundle) gives the
     * same fragment as newInstance(ActionSet).
     */
    public static Bundle getFragmentArgs(ActionSet actionSet) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_ACTION_SET, actionSet);

        return extras;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final int createActionSetMainLayoutId = R.layout.create_action_set_main_layout;

        // The outer layout holds the scroll view and the floating button, while the editable
        // content is inflated separately below.
        View actionSetView = inflater.inflate(R.layout.create_action_set_layout_main_scrollable, container, false);
        mScrollView = actionSetView.findViewById(R.id.create_action_set_scroll_view);

        // Inflated against mScrollView only to get layout parameters, with attachToRoot false. It
        // is added at the end of onCreateView, once its views are found and wired.
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(createActionSetMainLayoutId, mScrollView, false);

        mActionSetIcon = mainLayout.findViewById(R.id.scene_image);
        mActionName = mainLayout.findViewById(R.id.edit_action_name);
        mDeviceRowsMain = mainLayout.findViewById(R.id.action_set_devices_linear_layout_main);
        mNoDevicesText = mainLayout.findViewById(R.id.action_set_no_devices);
        mChangeIconLinearLayout = mainLayout.findViewById(R.id.change_icon_linear_layout);
        AccessibilityExtensionsKt.setTalkBackActionDescription(mChangeIconLinearLayout,
                getString(R.string.accessibility_change_icon_button),
                getString(R.string.accessibility_change_icon));
        mFab = actionSetView.findViewById(R.id.fabButton);
        AccessibilityExtensionsKt.setTalkBackActionDescription(mFab, getString(R.string.accessibility_add_action));

        mActionSetManager = ActionSetManager.getInstance();

        // Reset every time the view is created, so the flag starts false for this editing session.
        mActionSetManager.setHasSavedChanges(false);
        // Only when arguments exist is the manager re-initialised and mOriginalActionSet set.
        Bundle b = getArguments();
        if (b != null) {
            mOriginalActionSet = b.getParcelable(EXTRA_ACTION_SET);

            // A bundle without an action set starts from a brand-new one, which then serves as
            // mOriginalActionSet.
            if (mOriginalActionSet == null) {
                mOriginalActionSet = ActionsUtils.createNewActionSet();
            }
            ActionSet actionSet = mOriginalActionSet;

            // Deep copy, so that edits made through the manager never reach mOriginalActionSet. If
            // both shared one object, the equals checks in shouldShowDiscardDialog and in save
            // would always match, and changes would never be seen or saved.
            ActionSet copyActionSet = ParcelableExtensionsKt.immediateDeepCopy(actionSet);

            mActionSetManager.init(copyActionSet);
        }

        // The name can only be edited for action sets of type 0
        mActionName.setEnabled(false);
        // The delete menu item checks the same type 0, so only these sets can be both renamed and
        // deleted.
        if (mActionSetManager.getActionSet().getActionSetType() == 0) {
            mActionName.setEnabled(true);
        }
        mActionName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the trimmed text in the working copy. For example, typing
                // "Night " stores "Night", so the set differs from the original as soon as the
                // name changes.
                mActionSetManager.getActionSet().setActionSetName(mActionName.getText().toString().trim());
            }

            public void afterTextChanged(Editable s) {}
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device picker to add an action. When this fragment starts again,
                // onStart rebuilds the cards from the manager.
                startNewFragment(new ChooseDeviceForActionFragment(), true);
            }
        });

        mChangeIconLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the icon and colour picker; onStart redraws the icon from the manager's
                // set when this screen returns.
                startNewFragment(new ChooseIconAndColorForActionSet(), true);
            }
        });

        // Attached last, after every view in mainLayout has been looked up and given its
        // listeners.
        mScrollView.addView(mainLayout);

        return actionSetView;
    }

    @Override
    public void onDialogFinished(int requestCode, int result, Intent data) {
        switch (requestCode) {
        case DIALOG_DISCARD:
            if (result == DIALOG_RESULT_POSITIVE) {
                // Leaving through discard never writes the working copy back, so
                // mOriginalActionSet and the server keep the old data.
                finishFragment();
            }
            break;
        case DIALOG_REMOVE:
            if (result == DIALOG_RESULT_POSITIVE) {
                // The working copy was deep-copied from the original, so it carries the same id
                // for the request and the broadcast.
                ActionSet actionSet = ActionSetManager.getInstance().getActionSet();

                DeleteActionSetRequest removeRequest = new DeleteActionSetRequest(getSelectedCustomerId(),
                        actionSet.getActionSetId());
                removeRequest.setListener(new BaseModelRequestListener<>(removeRequest,
                        getApplicationInstance()));
                // The request is only queued. The broadcast and cache removal below run at once
                // without waiting, and the later DeleteActionSetResponse is what closes the screen
                // in doHandleUpdate.
                getApplicationInstance().getRequestProcessor().queueRequest(removeRequest);

                // Notify other screens that this action set was deleted
                String actionSetName = actionSet.getActionSetName();
                sendActionSetDeletedBroadcast(actionSet.getActionSetId());

                // Remove the deleted action set from the cached response, if there is one
                GetActionSetsResponse actionSetsResponse = (GetActionSetsResponse) getCachedResponse(GetActionSetsResponse.class);
                if (actionSetsResponse != null) {
                    actionSetsResponse.removeActionSet(actionSet.getActionSetId());
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends a SCENE_DELETED broadcast so screens listening for it can update their scene lists.
     */
    private void sendActionSetDeletedBroadcast(long sceneId) {
        // This intent names no target component, so it reaches any receiver of the app for the
        // SCENE_DELETED action (the app's package lets it reach the manifest's SceneChangeReceiver).
        Intent intent = new Intent();

        intent.setAction("com.lorvirio.alarmmobile.android.SCENE_DELETED");
        intent.setPackage(getApplicationInstance().getContext().getPackageName());

        // Uses the same SCENE_ID and CUSTOMER_ID keys as sendSceneChangeBroadcast, so receivers
        // can read both actions the same way.
        intent.putExtra("SCENE_ID", sceneId);
        intent.putExtra("CUSTOMER_ID", getSelectedCustomerId());

        getApplicationInstance().getContext().sendBroadcast(intent);
    }

    /**
     * Built with DIALOG_REMOVE, so the button chosen comes back to onDialogFinished under that
     * code.
     */
    private AlarmDialogFragmentNew createConfirmInDialog() {
        @SuppressWarnings("deprecation") AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, DIALOG_REMOVE);

        builder.title(R.string.action_set_delete_scene)
                .message(R.string.action_set_are_you_sure_delete_scene)
                .positiveButton(R.string.delete)
                .negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than onCreateView, so returning from the screens started here
        // redraws from the manager's current set.
        initActionSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus, for instance when the pickers opened
        // from here come to the front.
        getAlarmActivity().hideKeyboard();
    }

    /**
     * Fills the screen from the current ActionSet.
     */
    private void initActionSet() {

        // The manager can hold no set; the else branch then shows only the default scenes icon.
        ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
        if (actionSet != null) {
            mFab.setVisibility(View.VISIBLE);
            mNoDevicesText.setVisibility(View.GONE);

            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
            // Color.parseColor throws IllegalArgumentException for a string that is not a valid
            // colour, so the set's colour string has to be parseable.
            int color = Color.parseColor(actionSet.getActionSetImageColor(getResources()));
            setGlyphTintColor(mActionSetIcon, color);
            // The tag keeps the glyph resource id shown in the view; the no-set branch stores the
            // default drawable id the same way.
            mActionSetIcon.setTag(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));

            // setText fires the TextWatcher, which writes the trimmed text back into the set.
            // Filling the field therefore also trims the stored name.
            mActionName.setText(actionSet.getActionSetName());
            updateUI(actionSet);
        } else {
            mActionSetIcon.setImageResource(R.drawable.icn_feature_scenes);
            mActionSetIcon.setTag(R.drawable.icn_feature_scenes);
            // With no set, only the device list is hidden; the floating button and the no-devices
            // text keep their layout state.
            mDeviceRowsMain.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking a card's content opens ScenesEditDeviceFragment with the device type's value under
     * EXTRA_DEVICE_TYPE. The audio card removes this listener and uses per-row listeners instead.
     */
    private View createNewCardView(final DeviceTypeEnumForActions deviceTypeEnum) {
        LayoutInflater inflaterScenes = LayoutInflater.from(getActivity());

        // Inflated with a null root; it gets layout parameters only when added to mDeviceRowsMain.
        final View actionSetCardView = inflaterScenes.inflate(R.layout.scenes_edit_scene_action_card, null, false);

        View actionSetContent = actionSetCardView.findViewById(R.id.scenes_action_content);

        AccessibilityExtensionsKt.setTalkBackActionDescription(actionSetContent,
                getString(R.string.accessibility_edit_action));

        actionSetContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScenesEditDeviceFragment editDevicesFragment = new ScenesEditDeviceFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_DEVICE_TYPE", deviceTypeEnum.getValue());
                editDevicesFragment.setArguments(bundle);

                startNewFragment(editDevicesFragment, true);
            }
        });

        return actionSetCardView;
    }

    /**
     * Updates the UI with the current ActionSet object.
     */
    private void updateUI(ActionSet actionSet) {
        // Clearing first is required because initActionSet runs on every onStart and on thermostat
        // or audio responses. Without it, each run would add a second set of cards.
        mDeviceRowsMain.removeAllViews();
        initAllRows(actionSet);
    }

    private void initAllRows(ActionSet actionSet) {

        // The call order fixes the card order on screen: security, locks, garage doors, gates,
        // lights, water, thermostats, audio, access control doors, shades.
        initSecurityDevices(actionSet);
        initDevices(actionSet.getActionLocks(), DeviceTypeEnumForActions.LOCKS);
        initDevices(actionSet.getActionGarages(), DeviceTypeEnumForActions.GARAGE_DOOR);
        initDevices(actionSet.getActionGates(), DeviceTypeEnumForActions.GATE);
        initDevices(actionSet.getActionLights(), DeviceTypeEnumForActions.LIGHTS);
        initDevices(actionSet.getActionWaters(), DeviceTypeEnumForActions.WATER);
        initThermostatDevices(actionSet);
        initAudioDevices(actionSet);
        initDevices(actionSet.getActionAccessControlDoors(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);
        initDevices(actionSet.getActionShades(), DeviceTypeEnumForActions.SHADES);
    }

    /**
     * Security, thermostat and audio rows are built from the whole ActionSet by their own helpers;
     * the other types share the generic initDevices.
     */
    private void initSecurityDevices(ActionSet actionSet) {
        if (actionSet.getActionPartitions().size() > 0) {
            final View securityCardView = createNewCardView(DeviceTypeEnumForActions.SECURITY);
            LinearLayout securityRows = (LinearLayout) securityCardView.findViewById(R.id.scenes_action_content);
            ArrayList<View> securityRowsList = ActionsUtils.getSecurityRows(actionSet, false, getAlarmActivity());

            for (View row : securityRowsList) {
                securityRows.addView(row);
            }
            mDeviceRowsMain.addView(securityCardView);
        }
    }

    /**
     * An empty list adds no card. A type with three actions gets one card holding the three rows
     * ActionsUtils.getDeviceRows returns.
     */
    private <T extends SimpleAction> void initDevices(ArrayList<T> array, DeviceTypeEnumForActions deviceType) {
        if (array.size() > 0) {
            final View cardView = createNewCardView(deviceType);

            LinearLayout rows = (LinearLayout) cardView.findViewById(R.id.scenes_action_content);
            ArrayList<View> rowsList = ActionsUtils.getDeviceRows(array, false, getAlarmActivity());

            for (View row : rowsList) {
                rows.addView(row);
            }

            mDeviceRowsMain.addView(cardView);
        }
    }

    private void initAudioDevices(ActionSet actionSet) {
        if (actionSet.getActionAudioZones().size() > 0) {
            final View audioZoneCardView = createNewCardView(DeviceTypeEnumForActions.AUDIO_ZONE);
            // Clearing the card content's listener leaves the per-row listeners below to open the edit
            // screen for a single audio zone.
            audioZoneCardView.findViewById(R.id.scenes_action_content).setOnClickListener(null);

            LinearLayout rows = (LinearLayout) audioZoneCardView.findViewById(R.id.scenes_action_content);
            ArrayList<View> rowsList = ActionsUtils.getAudioZoneRows(actionSet, false, getAlarmActivity());

            for (final View row : rowsList) {
                rows.addView(row);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the zone id from the row's view id and the optional zone name from
                        // its tag. A null tag passes a null name on to the edit screen.
                        int zoneId = row.getId();
                        String zoneName = row.getTag() == null ? null : (String) row.getTag();
                        final ScenesEditAudioDeviceFragment fragment = ScenesEditAudioDeviceFragment.newInstance(zoneId, true, zoneName);
                        startNewFragment(fragment, true);
                    }
                });
            }
            mDeviceRowsMain.addView(audioZoneCardView);
        }
    }

    private void initThermostatDevices(ActionSet actionSet) {
        if (actionSet.getActionThermostats().size() > 0) {
            final View cardView = createNewCardView(DeviceTypeEnumForActions.THERMOSTATS);

            LinearLayout rows = (LinearLayout) cardView.findViewById(R.id.scenes_action_content);
            ArrayList<View> rowsList = ActionsUtils.getThermostatRows(actionSet, false, getAlarmActivity());

            for (View row : rowsList) {
                rows.addView(row);
            }

            mDeviceRowsMain.addView(cardView);
        }
    }

    /**
     * Called when the back arrow is tapped.
     */
    @Override
    public boolean handleBackArrow() {
        // The arrow and the hardware back button share one check, so both behave the same way.
        return shouldShowDiscardDialog();
    }

    /**
     * Called when the back button is pressed.
     */
    @Override
    public boolean handleBackButton() {
        return shouldShowDiscardDialog();
    }

    private boolean shouldShowDiscardDialog() {
        // The cancel event is logged on every back attempt, whether or not a dialog follows.
        ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Cancel");
        ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
        // Any difference between the working copy and the original shows the discard warning and
        // returns true. An unchanged set returns false and leaves the back action to the caller.
        if (!(actionSet.equals(mOriginalActionSet))) {
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        @SuppressWarnings("deprecation") AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, DIALOG_DISCARD);
        // Only a message and two buttons, with no title; Discard reports the positive result that
        // onDialogFinished acts on.
        builder.message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel);
        return builder.build();
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {

        // Delete is offered only for a set whose id is not -1 and whose type is 0.
        if (!(mActionSetManager.getActionSet().getActionSetId() == -1L) &&
                (mActionSetManager.getActionSet().getActionSetType() == 0)) {
            // Delete takes Menu.FIRST + 1 and save takes Menu.FIRST.
            View delete = addMenuItem(menu, Menu.FIRST + 1, R.string.delete, R.drawable.icn_trash);

            AccessibilityExtensionsKt.setTalkBackActionDescription(delete,
                    getString(R.string.accessibility_delete_button),
                    getString(R.string.accessibility_delete_scene));
            delete.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showFragmentDialog(createConfirmInDialog());
                }
            });
        }

        View save = addMenuItem(menu, Menu.FIRST, R.string.save, R.drawable.icn_check);

        AccessibilityExtensionsKt.setTalkBackActionDescription(save,
                getString(R.string.accessibility_save_button),
                getString(R.string.accessibility_save_scene));
        save.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        if (save != null) {
            // Captured once, when the menu is built; the click handler works on this reference
            // rather than reading the manager again.
            final ActionSet actionSet = ActionSetManager.getInstance().getActionSet();

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Stops a second save while one is pending. The flag is set just before
                    // queuing and cleared in doHandleUpdate or in handleNoConnection.
                    if (isFragmentWaitingResponseFromServer) {
                        return;
                    }

                    ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Done");

                    Activity parent = getActivity();
                    if (parent != null) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) parent.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    if (actionSet != null) {
                        // The field text is trimmed, so a name of only spaces becomes empty and
                        // shows the no-name toast.
                        String currentActionSetName = mActionName.getText().toString().trim();
                        if (!BaseStringUtils.isNullOrEmpty(currentActionSetName)) {
                            // If nothing differs from the original, the screen just closes and no
                            // request is sent.
                            if (!actionSet.equals(mOriginalActionSet)) {

                                GetActionSetsResponse actionSetsResponse =
                                        getCachedResponse(GetActionSetsResponse.class);

                                ArrayList<ActionSet> actionSets;
                                if (actionSetsResponse != null) {
                                    actionSets = actionSetsResponse.getActionSets();
                                } else {
                                    actionSets = null; // No cached list, so the name check is skipped
                                }

                                // Example: the original is "Morning", it is renamed "Evening", and
                                // a cached set is named "Evening ". Trimmed, the names match and
                                // differ from the original name, so the toast shows and nothing is
                                // sent. Keeping the original name never matches this test, even
                                // against the set's own cached entry.
                                if (actionSets != null) {
                                    for (ActionSet set : actionSets) {
                                        String setName = set.getActionSetName().trim();

                                        // Scene names must be unique unless the name was not changed
                                        if (currentActionSetName.equals(setName) &&
                                                !currentActionSetName.equals(mOriginalActionSet.getActionSetName())) {
                                            showToastFromBackground(R.string.action_set_error_name_in_use);
                                            return;
                                        }
                                    }
                                }

                                // Send broadcast with new data so other views know the updated name/icon
                                sendSceneChangeBroadcast(actionSet.getActionSetId(), actionSet.getActionSetImage(),
                                        actionSet.getActionSetImageColor(), actionSet.getActionSetDarkModeImageColor(),
                                        actionSet.getActionSetName(), getSelectedCustomerId());

                                // Save a copy so mOriginalActionSet is only updated once the server responds
                                ActionSet copyOfOriginalActionSet =
                                        ParcelableExtensionsKt.immediateDeepCopy(mOriginalActionSet);
                                // Merges the working copy's contents into the copy of the
                                // original. The request and the result bundle carry that same
                                // merged object.
                                copyOfOriginalActionSet.updateActionSet(actionSet);

                                isFragmentWaitingResponseFromServer = true;
                                SaveActionSetRequest saveRequest =
                                        new SaveActionSetRequest(getSelectedCustomerId(), copyOfOriginalActionSet);

                                // The key matches what doHandleUpdate reads from options to update
                                // mOriginalActionSet.
                                Bundle bundle =
                                        BundleUtils.newBundle("EXTRA_SAVED_ACTION_SET", copyOfOriginalActionSet);

                                saveRequest.setListener(new BaseModelRequestListener<>(saveRequest,
                                        getAlarmApplication(), bundle));

                                getApplicationInstance().getRequestProcessor().queueRequest(saveRequest);
                            } else {
                                finishFragment();
                            }
                        } else {
                            showToastFromBackground(R.string.action_set_error_no_name);
                        }
                    } else {
                        showToastFromBackground(R.string.action_set_error_while_saving);
                    }
                }
            });
        }
    }

    /**
     * Broadcasts the updated scene data.
     */
    private void sendSceneChangeBroadcast(long sceneId, String image, String imageColor, String darkImageColor, String name, int customerId) {
        // Aimed at SceneChangeReceiver by component, unlike the delete broadcast, which is
        // addressed only by action and package.
        Intent intent = new Intent(getAlarmActivity(), SceneChangeReceiver.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("com.lorvirio.alarmmobile.android.SCENE_CHANGED");

        intent.putExtra("SCENE_ID", sceneId);
        intent.putExtra("SCENE_IMAGE", image);
        intent.putExtra("SCENE_IMAGE_COLOR", imageColor);
        intent.putExtra("SCENE_IMAGE_DARK_MODE_COLOR", darkImageColor);
        intent.putExtra("SCENE_NAME", name);
        intent.putExtra("CUSTOMER_ID", customerId);

        getAlarmActivity().sendBroadcast(intent);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    @Override
    public boolean isUpdateRelevant(String responseName) {
        // Matched by request class canonical name: save and delete close the screen, and
        // thermostat or audio controller lists trigger a redraw.
        return SaveActionSetRequest.class.getCanonicalName().equals(responseName) ||
                DeleteActionSetRequest.class.getCanonicalName().equals(responseName) ||
                ThermostatsListRequest.class.getCanonicalName().equals(responseName) ||
                GetAudioControllersRequest.class.getCanonicalName().equals(responseName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, Bundle options) {
        if ((response instanceof SaveActionSetResponse) ||
                (response instanceof DeleteActionSetResponse)) {
            // Save and delete both end the wait and close the screen.
            isFragmentWaitingResponseFromServer = false;
            if (response instanceof SaveActionSetResponse) {
                // Apply the saved copy to the in-memory original action set
                ActionSet updatedActionSet = options.getParcelable("EXTRA_SAVED_ACTION_SET");

                if (updatedActionSet != null) {
                    // Updates the original in place with the data that was sent, so later equals
                    // checks compare against what the server saved.
                    mOriginalActionSet.updateActionSet(updatedActionSet);
                } else {
                    BaseLogger.w("Could not update in-memory ActionSet after receiving SaveActionSetResponse");
                }
            }
            finishFragment();
        } else if (response instanceof GetThermostatsListResponse ||
                (response instanceof GetAudioControllersResponse)) {
            // Redraws the whole screen from the manager's set when thermostat or audio controller
            // data arrives.
            initActionSet();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        super.handleNoConnection(request);
        if (request instanceof SaveActionSetRequest) {
            // Only a save clears the flag here; without this, the save button would keep ignoring
            // taps after a failed connection.
            isFragmentWaitingResponseFromServer = false;
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public int getTitleResource() {
        return R.string.edit_scene;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
