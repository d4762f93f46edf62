/*
 * Shows a customer's water devices (valves, meters, sensors and sump pumps) from a
 * GetWaterListResponse and lets the user open or close valves. A cached response is drawn in
 * onStart and new ones arrive through doHandleUpdate. Both paths go to updateUI, which picks the
 * control view (valves with open/close buttons) or the monitoring view (meters, sump pumps,
 * sensors) and calls switchToControlView or switchToMonitoringView. The open and close buttons
 * show a confirmation dialog whose result comes back through onDialogFinished to sendCommand,
 * which queues an OpenCloseWaterValvesRequest. While the polling manager tracks a valve, its row
 * shows the desired state with a pulse animation, and the toggle mode and checked valve rows are
 * kept in the saved instance state.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterFragmentRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable;
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.SumpPumpHelpDialogFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * The {@link WaterFragment} that handles displaying the water module data
 */
public class WaterFragment extends AlarmFragment {

	/* Constants */
	private static final String STATE_CONTROL_MODE = "STATE_CONTROL_MODE";
	/**
	 * Bundle key for the checked flag of each valve row. The array is written by row position in
	 * onSaveInstanceState and read back in switchToMonitoringView and setWaterValveItemList.
	 */
	private static final String CHECKED_WATER_VALVES_LIST = "CHECKED_WATER_VALVES_LIST";

	/* Layout References */
	private TextView mNoWaterManagementText;
	/**
	 * Parent of the scrollable content added in onCreateView and the view returned by
	 * getRefreshableView. setWaterValveItemList hides it when the response lists no valves.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Holds the control/monitoring toggle. hideControlsLayout removes it together with
	 * mControlsDivider when the device mix leaves only one usable view.
	 */
	private FrameLayout mControlsLayout;
	private View mControlsDivider;
	private TextView mMonitoringButton;
	private TextView mWaterControlButton;

	// Sump Pump Items
	private RelativeLayout mSumpPumpHeadingLayout;
	private TextView mSumpPumpHeadingText;
	private ImageView mSumpPumpHelpGlyph;
	private View mSumpPumpSeparator;
	private LinearLayout mSumpPumpsList;
	/**
	 * Shown while switchToMonitoringView waits for a response when nothing is cached.
	 * setSumpPumpItemList and hideMonitoringViews hide it again.
	 */
	private ProgressBar mSumpPumpsProgressBar;

	// Water Sensor Items
	private LinearLayout mWaterSensorsLayout;
	private TextView mWaterSensorHeadingText;
	private View mSensorSeparator;
	private LinearLayout mWaterSensorLayout;
	private TextView mNoSensorsText;

	// Water Valve Items
	private LinearLayout mSingleWaterValveLayout;
	private LinearLayout mWaterValvesList;
	/**
	 * Shown while switchToControlView waits for a response when nothing is cached.
	 * setWaterValveItemList and hideControlViews hide it again.
	 */
	private ProgressBar mWaterValvesProgressBar;
	private ImageView mSingleWaterValveImage;
	private TextView mSingleWaterValveName;
	private TextView mSingleWaterValveState;

	//Water Meter
	private TextView mWaterMetersHeadingText;
	private View mWaterMetersHeadingSeparator;
	private RecyclerView mWaterMetersRecyclerView;
	private View mWaterMetersListSeparator;
	/**
	 * Adapter for the meter list. setWaterMeterItemList gives it a new item list and dispatches a
	 * DiffUtil result computed against its previous items.
	 */
	private WaterFragmentRecyclerViewAdapter mWaterFragmentRecyclerViewAdapter;

	// Buttons
	private LinearLayout mWaterValveButtonsLayout;
	private LinearLayout mOpenButton;
	private LinearLayout mCloseButton;

	/* State Variables */
	private boolean mControlMode;
	/**
	 * True when more than one valve is listed, so the checkbox list is used instead of the
	 * single-valve panel. getCheckedValveIds and doHandlePollingStarted branch on it. It works
	 * alongside mControlMode, which is true for the control view and false for the monitoring
	 * view.
	 */
	private boolean mMultipleWaterValvesMode;
	/**
	 * The only valve in single-valve mode, set by setWaterValveItemList. getCheckedValveIds,
	 * doHandlePollingStarted and updateSingleWaterValveUi read it in that mode, so it must hold a
	 * valve before they run.
	 */
	private WaterMeterValveItem mSingleWaterValve;
	/**
	 * Rows of the multi-valve list in display order. Their positions line up with
	 * mCheckedWaterValvesList when checked flags are saved and restored.
	 */
	private ArrayList<WaterValveViewItem> mWaterValveViewItems;
	private ArrayList<WaterSensorViewItem> mWaterSensorViewItems;
	private ArrayList<SumpPumpViewItem> mSumpPumpViewItems;
	/**
	 * Checked flag per valve row, by position. It is rebuilt in onSaveInstanceState, replaced from
	 * mBundle when a saved state exists, and applied to the rows in updateMultiWaterValveUi.
	 */
	private boolean[] mCheckedWaterValvesList;
	/**
	 * Saved instance state given to onCreateView, kept so the checked flags can be restored when
	 * the valve list is built later. It is null on a fresh start.
	 */
	private Bundle mBundle;
	/**
	 * Set by updateUI when the response has any valve, meter, sensor or sump pump, and cleared by
	 * showNoDataView. The switch methods rebuild their sections only while it is true.
	 */
	private boolean mWaterDevicesExist;



	/**
	 * Control mode is the default. A saved state wins over the fragment arguments, which are read
	 * only on a fresh start. initControlView can still force monitoring mode later when the user
	 * lacks read permission for water control.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControlMode = true;
		mWaterDevicesExist = false;

		//Get View State if possible
		if (savedInstanceState != null) {
			mControlMode = savedInstanceState.getBoolean(STATE_CONTROL_MODE);

		} else {
			//If there's no saved instance state, check arguments for state.
			Bundle arguments = getArguments();
			if (arguments != null) {
				mControlMode = arguments.getBoolean(STATE_CONTROL_MODE);
			}
		}

	}

	/**
	 * Inflates the root layout and a separate scrollable content layout, binds every view
	 * reference, and then adds the scrollable part as the child of mSwipeRefreshLayout. Views in
	 * the scrollable part are looked up on scrollableContainer, not on view, because it is
	 * attached to the root only near the end of this method.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.water_fragment, container, false);
		mSwipeRefreshLayout = view.findViewById(R.id.water_swipe_refresh_layout);
		mNoWaterManagementText = view.findViewById(R.id.no_water_management_found_text);
		View scrollableContainer = inflater.inflate(R.layout.water_fragment_scrollable_content, mSwipeRefreshLayout, false);

		//Layout
		mControlsLayout = view.findViewById(R.id.water_controls_layout);
		mMonitoringButton = view.findViewById(R.id.water_monitoring_button);
		mWaterControlButton = view.findViewById(R.id.water_control_button);
		mControlsDivider = view.findViewById(R.id.controls_divider);

		// Sump Pump Items
		mSumpPumpHeadingLayout = scrollableContainer.findViewById(R.id.sump_pump_heading_layout);
		mSumpPumpHeadingText = scrollableContainer.findViewById(R.id.sump_pump_heading_text);
		mSumpPumpHelpGlyph = scrollableContainer.findViewById(R.id.sump_pump_help_glyph);
		mSumpPumpSeparator = scrollableContainer.findViewById(R.id.sump_pump_heading_separator);
		mSumpPumpsList = scrollableContainer.findViewById(R.id.water_sump_pumps_list);
		mSumpPumpsProgressBar = scrollableContainer.findViewById(R.id.water_sump_pumps_progress_bar);

		// Water Sensor Items
		mWaterSensorsLayout = scrollableContainer.findViewById(R.id.water_sensors_layout);
		mWaterSensorHeadingText = scrollableContainer.findViewById(R.id.water_sensors_heading_text);
		mSensorSeparator = scrollableContainer.findViewById(R.id.water_sensors_heading_separator);
		mWaterSensorLayout = scrollableContainer.findViewById(R.id.water_sensors_list);
		mNoSensorsText = scrollableContainer.findViewById(R.id.water_water_sensors_no_sensors);

		// Water Valve Items
		mSingleWaterValveLayout = scrollableContainer.findViewById(R.id.water_valve_layout);
		mWaterValvesList = scrollableContainer.findViewById(R.id.water_valves_list);
		mWaterValvesProgressBar = scrollableContainer.findViewById(R.id.water_valve_progress_bar);
		mSingleWaterValveImage = scrollableContainer.findViewById(R.id.single_water_valve_current_state_icon);
		mSingleWaterValveName = scrollableContainer.findViewById(R.id.single_water_valve_name);
		mSingleWaterValveState = scrollableContainer.findViewById(R.id.single_water_valve_current_state_text);

		//Water Meters
		mWaterMetersHeadingText = scrollableContainer.findViewById(R.id.water_meters_heading_text);
		mWaterMetersHeadingSeparator = scrollableContainer.findViewById(R.id.water_meters_heading_separator);
		
		mWaterFragmentRecyclerViewAdapter = new WaterFragmentRecyclerViewAdapter();
		mWaterMetersRecyclerView = scrollableContainer.findViewById(R.id.water_meters_recycler_view);
		mWaterMetersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mWaterMetersRecyclerView.setAdapter(mWaterFragmentRecyclerViewAdapter);
		mWaterMetersRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
		// Nested scrolling is turned off so the meter list moves with the surrounding scrollable
		// content instead of scrolling on its own.
		mWaterMetersRecyclerView.setNestedScrollingEnabled(false);
		mWaterMetersListSeparator = scrollableContainer.findViewById(R.id.water_meters_list_separator);

		//Inflate Buttons
		boolean inflateOpen = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (!(((MainActivity) getActivity()).isTabletLandscapeMode())) {

				ViewStub viewStub = scrollableContainer.findViewById(R.id.water_buttons_stub);
				inflateOpen = true;
				viewStub.inflate();
			}
		}

		if (!inflateOpen) {
			ViewStub viewStub = view.findViewById(R.id.water_buttons_stub);
			viewStub.inflate();
		}

		//Inflate open and close buttons
		if (inflateOpen) {
			mWaterValveButtonsLayout = scrollableContainer.findViewById(R.id.water_valve_buttons_layout);
		} else {
			mWaterValveButtonsLayout = view.findViewById(R.id.water_valve_buttons_layout);
		}

		mOpenButton = mWaterValveButtonsLayout.findViewById(R.id.open_button);
		mCloseButton = mWaterValveButtonsLayout.findViewById(R.id.close_button);
		ImageView openButtonImage = mWaterValveButtonsLayout.findViewById(R.id.open_button_glyph);
		ImageView closeButtonImage = mWaterValveButtonsLayout.findViewById(R.id.close_button_glyph);

		// Branding colors are applied only when a custom color is configured. Otherwise the
		// layout's own backgrounds stay.
		if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
			applyCustomBrandingColor(view);
		}

		mSumpPumpViewItems = new ArrayList<>();
		mWaterSensorViewItems = new ArrayList<>();
		mWaterValveViewItems = new ArrayList<>();

		mSwipeRefreshLayout.addView(scrollableContainer);

		// The valve image, the buttons and the sensor section start hidden. The switch methods
		// reveal them once a response shows which devices exist.
		mSingleWaterValveImage.setVisibility(View.GONE);
		mWaterValveButtonsLayout.setVisibility(View.GONE);
		mWaterSensorsLayout.setVisibility(View.GONE);

		// Each toggle logs an analytics event and then switches view. The switch methods also
		// enable and disable the two toggle buttons, so the active one can't be tapped again.
		mWaterControlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ADCAnalyticsUtilsActions.feature(
						"Water",
						"Feature Screen",
						"Toggle to Control View"
				);
				switchToControlView();
			}
		});

		mMonitoringButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ADCAnalyticsUtilsActions.feature(
						"Water",
						"Feature Screen",
						"Toggle to Monitoring View"
				);
				switchToMonitoringView();
			}
		});


		// Kept for switchToMonitoringView and setWaterValveItemList, which restore the checked
		// valve flags from it.
		mBundle = savedInstanceState;

		// Reset view items
		mWaterValveViewItems.clear();
		mWaterSensorViewItems.clear();
		mSumpPumpViewItems.clear();

		// initControlView runs after the buttons are bound because it sets their listeners. It can
		// also drop mControlMode to false for users without read permission.
		initControlView();
		initMonitoringView();

		return view;
	}

	/**
	 * The cached response is drawn first so the screen fills at once. A new request is sent only
	 * when nothing is being polled and shouldRefreshCachedResponse reports the cache as due.
	 */
	@Override
	public void onStart() {
		super.onStart();

		GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);
		if (cachedResponse != null) {
			updateUI(cachedResponse);
		}

		if (!isPolling() && shouldRefreshCachedResponse(GetWaterListResponse.class)) {
			doRefresh();
		}
	}

	/**
	 * Saves the toggle mode and the valve checked flags by row position. For example, three rows
	 * with only the second checked store {false, true, false}. On restore the flags are applied to
	 * rows in the same order, so they assume the valve list comes back in that order.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the state of the toggle button
		outState.putBoolean(STATE_CONTROL_MODE, mControlMode);

		// This copies each row's checked flag, by position, into a new array sized to
		// mWaterValveViewItems.
		mCheckedWaterValvesList = new boolean[mWaterValveViewItems.size()];
		int index = 0;

		for (WaterValveViewItem item : mWaterValveViewItems) {
			mCheckedWaterValvesList[index] = item.isChecked();
			index++;
		}

		outState.putBooleanArray(CHECKED_WATER_VALVES_LIST, mCheckedWaterValvesList);
	}

	/**
	 * Only the confirmation dialog from createCommandConfirmationDialog uses request code 0; the
	 * sump pump help dialog uses 1. sendCommand runs only when the dialog also reports return code
	 * 1.
	 */
	@Override
	public void onDialogFinished(int requestCode, int returnCode, Intent data) {
		if (requestCode == 0 && returnCode == 1) {
			sendCommand(data);
		}
	}

	/**
	 * Reads the desired state that createCommandConfirmationDialog stored in extra_args: 3 from
	 * the open button, 2 from the close button. The ids come from getCheckedValveIds, so in
	 * single-valve mode the command always targets mSingleWaterValve. The request is queued with a
	 * listener that receives the same ids and state. speakOpenClose gets both command-sent strings
	 * plus the state to choose between them.
	 */
	private void sendCommand(Intent data) {
		Bundle args = data.getParcelableExtra("extra_args");
		int desiredState = args.getInt("desired_state");

		ArrayList<Integer> checkedValveIds = getCheckedValveIds();

		// The analytics label is "Close" for state 2 and "Open" for any other state.
		ADCAnalyticsUtilsActions.feature(
				"Water",
				"Feature Screen",
				desiredState == 2 ? "Close" : "Open"
		);

		OpenCloseWaterValvesRequest openCloseWaterValvesRequest = new OpenCloseWaterValvesRequest(getSelectedCustomerId(), checkedValveIds, desiredState, true);
		openCloseWaterValvesRequest.setListener(new OpenCloseWaterValvesRequestListener(openCloseWaterValvesRequest, getApplicationInstance(), checkedValveIds, desiredState, "Feature Screen"));
		getApplicationInstance().getRequestProcessor().queueRequest(openCloseWaterValvesRequest);
		speakOpenClose(desiredState, getString(R.string.water_valve_open_command_sent), getString(R.string.water_valve_close_command_sent));
		showProgressIndicator(false);
	}

	@Override
	public void doRefresh() {
		refreshWaterList();
	}

	@Override
	public SwipeRefreshLayout getRefreshableView() {
		return mSwipeRefreshLayout;
	}

	/**
	 * Only the water list request and the valve command request count as relevant, matched by
	 * canonical class name.
	 */
	@Override
	public boolean isUpdateRelevant(String requestClassName) {
		return GetWaterListRequest.class.getCanonicalName().equals(requestClassName)
				|| OpenCloseWaterValvesRequest.class.getCanonicalName().equals(requestClassName);
	}

	/**
	 * Handles the start of polling. In single mode the panel and buttons switch at once to the
	 * desired state from the polling manager. In multi mode each checked row is unchecked and
	 * redrawn so it shows its polled state. Each uncheck recomputes the buttons, and once no row
	 * is checked getMultiValveState gives 0. The animations start last.
	 */
	@Override
	public void doHandlePollingStarted(Bundle extras) {
		int desiredWaterValveState;
		if (!mMultipleWaterValvesMode) {

			desiredWaterValveState = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mSingleWaterValve.getId());
			updateSingleWaterValveUi(desiredWaterValveState);
			updateOpenCloseButtons(desiredWaterValveState);

		} else {

			//Uncheck checkboxes
			ArrayList<Integer> checkedIdList = getCheckedValveIds();
			for (WaterValveViewItem item : mWaterValveViewItems) {
				if (checkedIdList.contains(item.getWaterMeterValveItem().getId())) {
					item.setChecked(false);
					item.refreshView();
				}
			}
		}
		startAnimations();
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
		// Other response types are ignored here, even though isUpdateRelevant also accepts the
		// valve command request.
		if (response instanceof GetWaterListResponse) {
			GetWaterListResponse updateResponse = (GetWaterListResponse) response;
			updateUI(updateResponse);
		}
	}

	@Override
	public Set<Integer> getPollingIds() {
		return getApplicationInstance().getUberPollingManager().getPollingWaterValveIds();
	}

	/**
	 * Does nothing when getSelectedCustomerId returns -1. Otherwise it queues a
	 * GetWaterListRequest; isUpdateRelevant accepts that class, and doHandleUpdate draws a
	 * GetWaterListResponse.
	 */
	private void refreshWaterList() {
		int customerId = getSelectedCustomerId();

		if (customerId != -1) {

			GetWaterListRequest getWaterListRequest = new GetWaterListRequest(customerId);
			getWaterListRequest.setListener(new BaseModelRequestListener<>(getWaterListRequest, getApplicationInstance()));
			getApplicationInstance().getRequestProcessor().queueRequest(getWaterListRequest);
		}
	}

	/**
	 * True when at least one of the three lists is non-empty. Meters and valves share one list.
	 */
	private boolean responseHasData(GetWaterListResponse response) {
		return response.getWaterMeterValvesList().size() > 0 ||
				response.getWaterSensorsList().size() > 0 ||
				response.getSumpPumpsList().size() > 0;
	}

	/**
	 * Shows the empty-state text and hides the sump pump heading. mWaterDevicesExist goes false,
	 * so later toggles leave the device sections alone.
	 */
	private void showNoDataView() {
		mWaterDevicesExist = false;
		mNoWaterManagementText.setVisibility(View.VISIBLE);
		mSumpPumpHeadingLayout.setVisibility(View.GONE);

		mSumpPumpHeadingText.setVisibility(View.GONE);
		mSumpPumpHelpGlyph.setVisibility(View.GONE);
		mSumpPumpSeparator.setVisibility(View.GONE);
	}

	private void hideControlsLayout() {
		mControlsLayout.setVisibility(View.GONE);
		mControlsDivider.setVisibility(View.GONE);
	}

	/**
	 * Wires the open button (state 3) and the close button (state 2). Each needs at least one
	 * checked valve and otherwise shows a message instead of the dialog. It then marks the control
	 * button as the active toggle.
	 */
	private void initControlView() {

		mOpenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In single-valve mode getCheckedValveIds always holds the one valve, so this
				// check matters only for the multi list.
				if (getCheckedValveIds().size() > 0) {

					showFragmentDialog(createCommandConfirmationDialog(
							R.string.water_valve_dialog_confirmation_message_open,
							3
					));
				} else {
					showGenericFragmentDialog(R.string.water_you_must_select_one_valve);
				}
			}
		});

		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getCheckedValveIds().size() > 0) {

					showFragmentDialog(createCommandConfirmationDialog(
							R.string.water_valve_dialog_confirmation_message_close,
							2
					));
				} else {
					showGenericFragmentDialog(R.string.water_you_must_select_one_valve);
				}
			}
		});


		//Set View Mode
		mWaterControlButton.setEnabled(false);
		mWaterControlButton.setTextColor(getResources().getColor(R.color.white));
		setTextColorForButton(mMonitoringButton);

		// Without read permission for water control, the screen starts in monitoring mode. The
		// control button gets a disabled background here and is kept disabled.
		if (!hasReadPermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)) {

			mControlMode = false;
			mWaterControlButton.setBackgroundResource(R.drawable.background_button_left_disabled);
		}
	}

	/**
	 * Only the help glyph needs a listener here. The monitoring content itself is built later by
	 * switchToMonitoringView.
	 */
	private void initMonitoringView() {
		mSumpPumpHelpGlyph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", "Open Help");
				showSumpPumpHelpFragmentDialog();
			}
		});
	}

	/**
	 * Rebuilds meters, sump pumps and sensors from the cached response and refreshes the existing
	 * valve rows. Sump pumps must come before sensors because setWaterSensorItemList looks up each
	 * active sensor's pump in mSumpPumpViewItems. With no cache it shows the sump pump spinner and
	 * requests the list. The toggle buttons are updated even when no devices exist, and the
	 * control button is enabled only with read permission.
	 */
	private void switchToMonitoringView() {
		mControlMode = false;

		if (mWaterDevicesExist) {

			GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);
			if (cachedResponse != null) {

				setWaterMeterItemList(cachedResponse);
				setSumpPumpItemList(cachedResponse);
				setWaterSensorItemList(cachedResponse);
				refreshWaterValveViewItems(cachedResponse.getWaterMeterValvesList());

				// The flags are reset to one per meter or valve in the cached list, then replaced
				// by the saved array when a saved state was present.
				mCheckedWaterValvesList = new boolean[cachedResponse.getWaterMeterValvesList().size()];

				if (mBundle != null) {
					mCheckedWaterValvesList = mBundle.getBooleanArray(CHECKED_WATER_VALVES_LIST);
				}
			} else {
				mSumpPumpsProgressBar.setVisibility(View.VISIBLE);
				refreshWaterList();
			}

			// Hides whichever valve layout the current mode uses. hideControlViews then hides the
			// valve image, name, state, buttons and spinner.
			if (mMultipleWaterValvesMode) {
				mWaterValvesList.setVisibility(View.GONE);
			} else {
				mSingleWaterValveLayout.setVisibility(View.GONE);
			}

			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			hideControlViews();
		}

		mWaterControlButton.setEnabled(hasReadPermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES));
		setTextColorForButton(mWaterControlButton);
		mMonitoringButton.setEnabled(false);
		mMonitoringButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Only the valves are rebuilt here. The monitoring sections are hidden rather than cleared,
	 * and switching back rebuilds them from the cache.
	 */
	private void switchToControlView() {
		mControlMode = true;

		if (mWaterDevicesExist) {

			GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);
			if (cachedResponse != null) {
				//Set items
				setWaterValveItemList(cachedResponse);
			} else {
				mWaterValvesProgressBar.setVisibility(View.VISIBLE);
				refreshWaterList();
			}

			hideMonitoringViews();
		}

		mWaterControlButton.setEnabled(false);
		mWaterControlButton.setTextColor(getResources().getColor(R.color.white));
		mMonitoringButton.setEnabled(true);
		setTextColorForButton(mMonitoringButton);
	}

	private void hideMonitoringViews() {
		mSumpPumpsProgressBar.setVisibility(View.GONE);
		mSumpPumpsList.setVisibility(View.GONE);

		mWaterSensorsLayout.setVisibility(View.GONE);
		mWaterSensorHeadingText.setVisibility(View.GONE);
		mWaterSensorLayout.setVisibility(View.GONE);

		mSumpPumpHeadingLayout.setVisibility(View.GONE);
		mSumpPumpHeadingText.setVisibility(View.GONE);
		mSumpPumpHelpGlyph.setVisibility(View.GONE);
		mSumpPumpSeparator.setVisibility(View.GONE);

		mNoSensorsText.setVisibility(View.GONE);

		mWaterMetersHeadingText.setVisibility(View.GONE);
		mWaterMetersHeadingSeparator.setVisibility(View.GONE);
		mWaterMetersRecyclerView.setVisibility(View.GONE);
		mWaterMetersListSeparator.setVisibility(View.GONE);
	}

	private void hideControlViews() {
		mWaterValvesProgressBar.setVisibility(View.GONE);

		//Control
		mSingleWaterValveImage.setVisibility(View.GONE);
		mSingleWaterValveName.setVisibility(View.GONE);
		mSingleWaterValveState.setVisibility(View.GONE);

		mWaterValveButtonsLayout.setVisibility(View.GONE);
		mOpenButton.setVisibility(View.GONE);
		mCloseButton.setVisibility(View.GONE);
	}

	/**
	 * Chooses the mode from the device mix. With no meters or valves, the toggle is hidden and
	 * monitoring is forced. With valves but no meters, sensors or sump pumps, the toggle is hidden
	 * and control is forced. In any other mix the current mode stays. For example, one valve and
	 * one sensor keep the toggle, while two valves alone force control with the toggle hidden.
	 */
	private void updateUI(GetWaterListResponse getWaterListResponse) {
		if (responseHasData(getWaterListResponse)) {
			mWaterDevicesExist = true;
			//If device configuration doesn't support control get out of control mode
			if (getWaterListResponse.getWaterMeterValvesList().size() < 1) {
				hideControlsLayout();
				mControlMode = false;
			} else if (CollectionsKt.count(getWaterListResponse.getWaterMeterValvesList(), waterMeterValveItem -> ((WaterMeterValveItem) waterMeterValveItem).isMeter()) < 1
					&& getWaterListResponse.getWaterSensorsList().size() < 1
					&& getWaterListResponse.getSumpPumpsList().size() < 1) {

				hideControlsLayout();
				mControlMode = true;
			}

			// This count covers meters and valves together. setWaterValveItemList later sets the
			// flag again from valves alone.
			if (getWaterListResponse.getWaterMeterValvesList().size() > 1) {
				mMultipleWaterValvesMode = true;
			}

			if (mControlMode) {
				switchToControlView();
			} else {
				switchToMonitoringView();
			}
		} else {
			showNoDataView();
		}

		// Runs on every path, including the empty one, so the refresh indicator always stops.
		clearRefreshing();
	}

	/**
	 * Groups pumps by alert status and appends them in this order: 4 and 5, then 3, then any other
	 * value, then 2, then 1. Each pump's glyph is chosen from its status as it is sorted. Within a
	 * group the response order is kept. For example, statuses [1, 4, 2, 7] become rows in the
	 * order 4, 7, 2, 1.
	 */
	@SuppressWarnings("ConstantConditions")
	private void setSumpPumpItemList(GetWaterListResponse getWaterListResponse) {

		mSumpPumpViewItems.clear();

		ArrayList<SumpPumpItem> sumpPumpsList = getWaterListResponse.getSumpPumpsList();

		if (sumpPumpsList.size() > 0) {

			// Ordered lists
			ArrayList<SumpPumpItem> criticalSumpPumps = new ArrayList<>();
			ArrayList<SumpPumpItem> runningCriticalSumpPumps = new ArrayList<>();
			ArrayList<SumpPumpItem> unknownSumpPumps = new ArrayList<>();
			ArrayList<SumpPumpItem> normalSumpPumps = new ArrayList<>();
			ArrayList<SumpPumpItem> offSumpPumps = new ArrayList<>();

			for (SumpPumpItem sumpPumpItem : sumpPumpsList) {

				switch (sumpPumpItem.getSumpPumpAlertStatus()) {
					case 1:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_idle);
						offSumpPumps.add(sumpPumpItem);
						break;
					case 2:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running);
						normalSumpPumps.add(sumpPumpItem);
						break;
					case 3:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running_critical);
						runningCriticalSumpPumps.add(sumpPumpItem);
						break;
					case 4:
					case 5:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_critical);
						criticalSumpPumps.add(sumpPumpItem);
						break;
					default:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_help);
						unknownSumpPumps.add(sumpPumpItem);
						// Statuses outside 1 to 5 get the help glyph and are logged with the
						// pump's name and id.
						BaseLogger.d("SumpPumpItem with status UNKNOWN has been detected. Water name: "
								+ sumpPumpItem.getWaterName()
								+ " | id: "
								+ sumpPumpItem.getId());
				}
			}

			addSumpPumpItems(criticalSumpPumps);
			addSumpPumpItems(runningCriticalSumpPumps);
			addSumpPumpItems(unknownSumpPumps);
			addSumpPumpItems(normalSumpPumps);
			addSumpPumpItems(offSumpPumps);

			updateMultiSumpPumpUi();

			mSumpPumpsList.setVisibility(View.VISIBLE);
			mSumpPumpHeadingLayout.setVisibility(View.VISIBLE);
			mSumpPumpHeadingText.setVisibility(View.VISIBLE);
			mSumpPumpHelpGlyph.setVisibility(View.VISIBLE);
			mSumpPumpSeparator.setVisibility(View.VISIBLE);

		} else {
			mSumpPumpsList.setVisibility(View.GONE);
			mSumpPumpHeadingLayout.setVisibility(View.GONE);
			mSumpPumpHeadingText.setVisibility(View.GONE);
			mSumpPumpHelpGlyph.setVisibility(View.GONE);
			mSumpPumpSeparator.setVisibility(View.GONE);
		}

		// The spinner shown by switchToMonitoringView is hidden whether or not any pumps were
		// found.
		mSumpPumpsProgressBar.setVisibility(View.GONE);
		clearRefreshing();
	}

	private void addSumpPumpItems(ArrayList<SumpPumpItem> sumpPumpItems) {

		if (sumpPumpItems != null && sumpPumpItems.size() > 0) {

			for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
				mSumpPumpViewItems.add(new SumpPumpViewItem(sumpPumpItem));
			}
		}
	}

	/**
	 * Rebuilds the list from scratch, each row followed by a divider. Nothing happens when isAdded
	 * is false.
	 */
	private void updateMultiSumpPumpUi() {
		if (isAdded()) {
			mSumpPumpsList.removeAllViews();

			for (SumpPumpViewItem item : mSumpPumpViewItems) {
				mSumpPumpsList.addView(item.getRow());
				mSumpPumpsList.addView(createDivider());
			}
		}
	}

	/**
	 * Sorts sensors into three groups: active (status 3), active with a linked sump pump in alert
	 * status 3, and dry (status 2). Sensors with any other status get no row. Active rows come
	 * first, then active-critical rows, then dry rows, and both active groups use the wet color
	 * and warning glyph. mSumpPumpViewItems must already hold the current pumps, which
	 * switchToMonitoringView ensures by calling setSumpPumpItemList first.
	 */
	@SuppressWarnings("ConstantConditions")
	private void setWaterSensorItemList(GetWaterListResponse getWaterListResponse) {

		ArrayList<WaterSensorItem> sensorsList = getWaterListResponse.getWaterSensorsList();

		mWaterSensorViewItems.clear();

		// Needed to be able to set the color ordering
		ArrayList<WaterSensorItem> activeSensors = new ArrayList<>();
		ArrayList<WaterSensorItem> activeCriticalSensors = new ArrayList<>();
		ArrayList<WaterSensorItem> inactiveSensors = new ArrayList<>();

		if (sensorsList.size() > 0) {

			// Find the sump pump associated with each active water sensor
			// and sort the water sensor based off of its alert status.
			for (WaterSensorItem waterSensor : sensorsList) {

				switch (waterSensor.getWaterStatus()) {

					case 3:

						SumpPumpItem sumpPump = null;

						for(SumpPumpViewItem sumpPumpViewItem : mSumpPumpViewItems){
							// A pump is linked to a sensor when its associated water sensor device
							// id equals the sensor's id. The first match wins.
							if(sumpPumpViewItem.getSumpPumpItem().getAssociatedWaterSensorDeviceId() == waterSensor.getId()){
								sumpPump = sumpPumpViewItem.getSumpPumpItem();
								break;
							}
						}

						// If there is a corresponding sump pump and it reports a possible issue, add
						// this water sensor to the active critical sensors list.
						if ((sumpPump != null) &&
								(sumpPump.getSumpPumpAlertStatus() == 3)
						) {
							activeCriticalSensors.add(waterSensor);
						} else {
							activeSensors.add(waterSensor);
						}
						break;
					case 2:
						inactiveSensors.add(waterSensor);
						break;
				}
			}

			// Create the Active and Inactive list views
			addActivatedWaterSensorItems(activeSensors, R.color.water_sensor_wet);
			addActivatedWaterSensorItems(activeCriticalSensors, R.color.water_sensor_wet);
			addIdleWaterSensorItems(inactiveSensors);

			mWaterSensorLayout.setVisibility(View.VISIBLE);
			mNoSensorsText.setVisibility(View.GONE);
		} else {

			mWaterSensorLayout.setVisibility(View.GONE);

			mNoSensorsText.setVisibility(View.VISIBLE);
		}

		// The section and heading are shown either way. updateWaterSensorUi hides the heading and
		// separator again when no rows were made, for example when every sensor had a status other
		// than 2 or 3.
		mWaterSensorsLayout.setVisibility(View.VISIBLE);
		mWaterSensorHeadingText.setVisibility(View.VISIBLE);

		updateWaterSensorUi();
	}

	/**
	 * Dry rows get the dry color and the dry glyph.
	 */
	private void addIdleWaterSensorItems(ArrayList<WaterSensorItem> idleWaterSensors) {

		if (idleWaterSensors != null && idleWaterSensors.size() > 0) {
			for (WaterSensorItem waterSensorItem : idleWaterSensors) {
				mWaterSensorViewItems.add(new WaterSensorViewItem(waterSensorItem,
						getResources().getColor(R.color.water_sensor_dry), R.drawable.icn_water_sensor_dry));
			}
		}
	}

	private void addActivatedWaterSensorItems(ArrayList<WaterSensorItem> activatedWaterSensors, int color) {
		if (activatedWaterSensors != null && activatedWaterSensors.size() > 0) {

			for (WaterSensorItem waterSensorItem : activatedWaterSensors) {
				mWaterSensorViewItems.add(new WaterSensorViewItem(waterSensorItem,
						getResources().getColor(color), R.drawable.icn_warning));
			}
		}
	}

	/**
	 * Rebuilds the sensor rows with a divider after each one, and does nothing when isAdded is
	 * false.
	 */
	private void updateWaterSensorUi() {
		if (isAdded()) {
			mWaterSensorLayout.removeAllViews();

			if (mWaterSensorViewItems.size() != 0) {
				for (WaterSensorViewItem waterSensorViewItem : mWaterSensorViewItems) {

					mWaterSensorLayout.addView(waterSensorViewItem.getRow());

					mWaterSensorLayout.addView(createDivider());
				}
			} else {

				mWaterSensorHeadingText.setVisibility(View.GONE);
				mSensorSeparator.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Filters the combined list down to valves. With several valves, the rows are rebuilt only
	 * when their count differs from the current rows; otherwise the existing rows are updated in
	 * place by id and keep their checked state. With one valve, the single panel shows it, and a
	 * pulse animation is registered for its id. With no valves, the whole swipe layout is hidden.
	 */
	@SuppressWarnings("ConstantConditions")
	private void setWaterValveItemList(GetWaterListResponse getWaterListResponse) {

		List<WaterMeterValveItem> waterValveList = CollectionsKt.filter(getWaterListResponse.getWaterMeterValvesList(), waterMeterValveItem -> ((WaterMeterValveItem) waterMeterValveItem).isValve());
		// Reset to one false per valve, then replaced by the saved flags when a saved state
		// exists.
		mCheckedWaterValvesList = new boolean[waterValveList.size()];

		if (mBundle != null) {
			mCheckedWaterValvesList = mBundle.getBooleanArray(CHECKED_WATER_VALVES_LIST);
		}

		if (waterValveList.size() > 0) {

			//Water Valve View is showing - ensure buttons are shown
			mSingleWaterValveImage.setVisibility(View.VISIBLE);
			mCloseButton.setVisibility(View.VISIBLE);
			mOpenButton.setVisibility(View.VISIBLE);
			mWaterValveButtonsLayout.setVisibility(View.VISIBLE);
			int desiredWaterValveState;

			if (waterValveList.size() > 1) {
				mMultipleWaterValvesMode = true;

				// For example, rows for valves A and B and a response listing A and B rebuild
				// nothing. A response that adds a third valve C rebuilds all three rows and
				// reapplies mCheckedWaterValvesList by position.
				boolean updateUI = !(waterValveList.size() == mWaterValveViewItems.size());
				if (updateUI) {
					mWaterValveViewItems.clear();
					for (WaterMeterValveItem item : waterValveList) {
						mWaterValveViewItems.add(new WaterValveViewItem(item));
					}
					updateMultiWaterValveUi();
				} else {

					refreshWaterValveViewItems(waterValveList);
				}

				// The buttons follow the shared state of the checked rows, which is 0 when no row
				// is checked or the checked rows differ.
				desiredWaterValveState = getMultiValveState();
				updateOpenCloseButtons(desiredWaterValveState);

				mWaterValvesList.setVisibility(View.VISIBLE);
				mSingleWaterValveLayout.setVisibility(View.GONE);
				mSingleWaterValveName.setVisibility(View.GONE);
				mSingleWaterValveState.setVisibility(View.GONE);

			} else {
				mMultipleWaterValvesMode = false;
				mSingleWaterValve = waterValveList.get(0);

				ProgressPulseAnimation animation = new ProgressPulseAnimation(mSingleWaterValveImage, mSingleWaterValveState);
				registerAnimation(mSingleWaterValve.getId(), animation);

				int waterStatus = mSingleWaterValve.getWaterStatus();

				// isPolling covers any polling, not just this valve's id. While it is true the
				// animation runs and the desired state from the polling manager replaces the
				// reported status.
				if (isPolling()) {
					animation.start();
					waterStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mSingleWaterValve.getId());
				}

				updateSingleWaterValveUi(waterStatus);
				updateOpenCloseButtons(waterStatus);

				mWaterValvesList.setVisibility(View.GONE);
				mSingleWaterValveLayout.setVisibility(View.VISIBLE);
				mSingleWaterValveName.setVisibility(View.VISIBLE);
				mSingleWaterValveState.setVisibility(View.VISIBLE);
			}

			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mWaterValvesProgressBar.setVisibility(View.GONE);

		} else { //No water valves available
			mMultipleWaterValvesMode = false;
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mWaterValvesProgressBar.setVisibility(View.GONE);
		}

		clearRefreshing();
	}

	/**
	 * Matches rows to new items by id. Rows with no match keep their old item, and new ids without
	 * a row are ignored; adding rows is left to setWaterValveItemList.
	 */
	private void refreshWaterValveViewItems(List<WaterMeterValveItem> waterValveList) {
		//Loop through current items replacing each WaterMeterValveItem with the newly received WaterMeterValveItem
		for (WaterValveViewItem item : mWaterValveViewItems) {
			for (WaterMeterValveItem newItem : waterValveList) {
				if (item.getWaterMeterValveItem().getId() == newItem.getId()) {
					item.refreshView(newItem);
					break;
				}
			}
		}
	}

	/**
	 * Hides the meter section and returns when there are no meters. Otherwise it builds
	 * presentables through WaterViewUtils and maps them to adapter items. It then computes a
	 * DiffUtil result against the adapter's current items, without move detection, sets the new
	 * items and dispatches the changes so only changed rows are rebound.
	 */
	private void setWaterMeterItemList(final GetWaterListResponse getWaterListResponse) {
		List<WaterMeterValveItem> waterMeters = CollectionsKt.filter(getWaterListResponse.getWaterMeterValvesList(), waterMeterValveItem -> ((WaterMeterValveItem) waterMeterValveItem).isMeter());

		if (waterMeters.size() == 0) {

			mWaterMetersHeadingText.setVisibility(View.GONE);
			mWaterMetersHeadingSeparator.setVisibility(View.GONE);
			mWaterMetersRecyclerView.setVisibility(View.GONE);
			mWaterMetersListSeparator.setVisibility(View.GONE);
			return;

		} else {
			mWaterMetersHeadingText.setVisibility(View.VISIBLE);
			mWaterMetersHeadingSeparator.setVisibility(View.VISIBLE);
			mWaterMetersRecyclerView.setVisibility(View.VISIBLE);
			mWaterMetersListSeparator.setVisibility(View.VISIBLE);
		}

		List<WaterMeterValvePresentable> meterValvePresentables = WaterViewUtils.getWaterMeterValvePresentables(
				waterMeters,
				new WaterStatusPresentable(null, 0, getContext()),
				getAlarmApplication().getSelectedCustomerId(),
				getAlarmApplication().getUberPollingManager(),
				false,
				ItemResourceUtils.getWaterMeterValveResources(getContext()));

		List<WaterDeviceListAdapterItem> items = getListAdapterItems(meterValvePresentables);
		DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
				new WaterDeviceListDiffCallback(mWaterFragmentRecyclerViewAdapter.getItems(), items),
				false
		);

		mWaterFragmentRecyclerViewAdapter.setItems(items);

		diffResult.dispatchUpdatesTo(mWaterFragmentRecyclerViewAdapter);

		mWaterFragmentRecyclerViewAdapter.setItems(getListAdapterItems(meterValvePresentables));
	}

	/**
	 * Each presentable becomes one adapter item carrying its id, glyph, description, usage text
	 * and resolved status color. The boolean argument is always false here.
	 */
	private List<WaterDeviceListAdapterItem> getListAdapterItems(List<WaterMeterValvePresentable> meterValvePresentables) {
		return CollectionsKt.map(meterValvePresentables, meterValvePresentable ->
				new WaterDeviceListAdapterItem(
						meterValvePresentable.getId(),
						meterValvePresentable.getMeterStatusGlyph(),
						meterValvePresentable.getDeviceDescription(),
						meterValvePresentable.getWaterUsageDescription(getContext().getResources()),
						false,
						ContextCompat.getColor(getContext(), meterValvePresentable.getWaterMeterStatusColor())));
	}

	/**
	 * Valves being polled count by their desired state rather than their reported one. For
	 * example, two checked valves both in state 2 give 2. A checked valve in state 2 and another
	 * in state 3 return 0 as soon as the second one is reached.
	 */
	private int getMultiValveState() {
		// Returns the shared state of the checked valves,
		// or 0 when no valve is checked or the checked valves differ.

		int desiredWaterValveState = 0;
		boolean firstSelectedValve = true;

		for (WaterValveViewItem item : mWaterValveViewItems) {
			if (item.isChecked()) {
				int waterValveState = item.getWaterMeterValveItem().getWaterStatus();
				if (isPollingForId(item.getWaterMeterValveItem().getId())) {
					waterValveState = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(item.getWaterMeterValveItem().getId());
				}

				//if the state of the valve is un-set or the same as the current
				if (firstSelectedValve) {
					desiredWaterValveState = waterValveState;
					firstSelectedValve = false;
				} else if (desiredWaterValveState != waterValveState) {
					return 0;
				}
			}
		}
		return desiredWaterValveState;
	}

	/**
	 * State 2 shows the closed image, 3 the open image, and any other value the unknown image,
	 * each with its own color. While the valve's id is being polled, the text reads closing or
	 * opening instead of closed or open. The name, text color and image tint are then set, and
	 * nothing happens when isAdded is false.
	 */
	private void updateSingleWaterValveUi(int desiredState) {
		if (isAdded()) {
			int imageId;
			int color;

			switch (desiredState) {
				case 2:
					imageId = R.drawable.icn_water_valve_closed_hd;
					mSingleWaterValveState.setText(getString(isPollingForId(mSingleWaterValve.getId()) ? R.string.closing : R.string.closed));
					color = getResources().getColor(R.color.water_valve_closed);
					break;
				case 3:
					imageId = R.drawable.icn_water_valve_open_hd;
					mSingleWaterValveState.setText(getString(isPollingForId(mSingleWaterValve.getId()) ? R.string.opening : R.string.open));
					color = getResources().getColor(R.color.water_valve_open);
					break;
				default:
					imageId = R.drawable.icn_water_valve_unknown_hd;
					mSingleWaterValveState.setText(R.string.unknown);
					color = getResources().getColor(R.color.water_valve_unknown);
					break;
			}

			mSingleWaterValveName.setText(mSingleWaterValve.getWaterName());
			mSingleWaterValveState.setTextColor(color);
			mSingleWaterValveImage.setImageResource(imageId);
			BrandingUtils.setHDImageViewTint(mSingleWaterValveImage, color);
		}
	}

	/**
	 * Rebuilds the rows and applies the saved flags by position until the array runs out. Rows
	 * beyond the array's length keep their own flag.
	 */
	private void updateMultiWaterValveUi() {
		if (isAdded()) {
			mWaterValvesList.removeAllViews();
			int checkedIndex = 0;

			for (WaterValveViewItem item : mWaterValveViewItems) {

				if (mCheckedWaterValvesList != null) {
					if(checkedIndex < mCheckedWaterValvesList.length) {
						item.setChecked(mCheckedWaterValvesList[checkedIndex]);
						checkedIndex++;
					}

					mWaterValvesList.addView(item.getRow());
					mWaterValvesList.addView(createDivider());
				}
			}
		}
	}

	/**
	 * Without write permission both buttons are disabled whatever the state. Otherwise state 2
	 * enables only open, 3 enables only close, 0 enables both, and any other value disables both.
	 */
	private void updateOpenCloseButtons(int desiredWaterValveState) {
		if (!hasWritePermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)) {

			updateButton(mOpenButton, false);
			updateButton(mCloseButton, false);

		} else {
			switch (desiredWaterValveState) {
				case 2:
					//Enable open, disable close
					updateButton(mOpenButton, true);
					updateButton(mCloseButton, false);

					break;
				case 3:
					//Disable open, enable close
					updateButton(mOpenButton, false);
					updateButton(mCloseButton, true);
					break;
				case 0: // Also used when no valve is checked
					//Enable both
					updateButton(mOpenButton, true);
					updateButton(mCloseButton, true);
					break;
				default:
					//Disable both
					updateButton(mOpenButton, false);
					updateButton(mCloseButton, false);
			}
		}
	}

	/**
	 * Expects the button's first child to be the glyph and its second child the label. The label
	 * is enabled or disabled before its current color is read, so the glyph tint uses the label's
	 * color for the new state.
	 */
	private void updateButton(LinearLayout button, boolean enable) {
		button.setEnabled(enable);
		TextView buttonText = (TextView) button.getChildAt(1);
		buttonText.setEnabled(enable);
		ImageView buttonImage = (ImageView) button.getChildAt(0);

		setGlyphTintColor(buttonImage, buttonText.getCurrentTextColor());

		buttonImage.setEnabled(enable);
	}

	/**
	 * In multi mode, returns the ids of the checked rows in row order. In single mode, returns a
	 * list holding only mSingleWaterValve's id.
	 */
	private ArrayList<Integer> getCheckedValveIds() {
		ArrayList<Integer> checkedValves = new ArrayList<>();
		if (mMultipleWaterValvesMode) {
			for (WaterValveViewItem item : mWaterValveViewItems) {
				if (item.isChecked()) {
					checkedValves.add(item.getWaterMeterValveItem().getId());
				}
			}
		} else {
			checkedValves.add(mSingleWaterValve.getId());
		}
		return checkedValves;
	}

	/**
	 * Request code 0 routes the result to the command branch of onDialogFinished. desired_state is
	 * stored in the extra args, and sendCommand reads it back from the extra_args bundle of the
	 * result intent.
	 */
	private AlarmDialogFragmentNew createCommandConfirmationDialog(int messageId, int desiredState) {
		Bundle args = new Bundle();
		args.putInt("desired_state", desiredState);

		return new AlarmDialogFragmentNew.Builder(this, 0)
				.message(messageId)
				.positiveButton(R.string.locks_dialog_confirmation_button_positive)
				.negativeButton(R.string.locks_dialog_confirmation_button_negative)
				.extraArgs(args)
				.build();
	}

	/**
	 * Uses request code 1, so its result never reaches sendCommand.
	 */
	public void showSumpPumpHelpFragmentDialog() {
		showFragmentDialog(SumpPumpHelpDialogFragment.newInstance(this, 1));
	}

	/**
	 * Apply custom branding to our layout
	 *
	 * @param rootView the root of our layout
	 */
	private void applyCustomBrandingColor(View rootView) {
		// The left and right toggle backgrounds and the divider between them are rebuilt in the
		// branding color. The divider is looked up on rootView because it isn't kept in a field.
		int backgroundBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

		Drawable backgroundButtonBranded = BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), backgroundBrandingColor);
		mWaterControlButton.setBackgroundDrawable(backgroundButtonBranded);

		Drawable backgroundButton = BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), backgroundBrandingColor);
		mMonitoringButton.setBackgroundDrawable(backgroundButton);

		View mControlMonitoringDivider = rootView.findViewById(R.id.water_control_monitoring_divider);
		mControlMonitoringDivider.setBackgroundDrawable(new ColorDrawable(backgroundBrandingColor));
	}

	@Override
	public int getTitleResource() {
		return R.string.menu_water;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	/**
	 * One inflated row for a sump pump, filled in at construction from the pump's alert status.
	 */
	@SuppressWarnings("UnusedDeclaration")
	private class SumpPumpViewItem {
		private SumpPumpItem sumpPumpItem;
		private View row;
		private ImageView statusGlyph;
		private TextView name;
		private TextView statusDescription;

		public SumpPumpViewItem(SumpPumpItem sumpPumpItem) {
			
			this.sumpPumpItem = sumpPumpItem;
			LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
			this.row = inflater.inflate(R.layout.water_item, mSumpPumpsList, false);
			this.statusGlyph = row.findViewById(R.id.water_glyph);
			this.name = row.findViewById(R.id.water_name);
			this.statusDescription = row.findViewById(R.id.water_status);

			refreshView();
		}

		/**
		 * Status 4 and 5 read as a critical issue, 2 as normal operation, 3 as a possible issue
		 * and 1 as off. Any other value shows unknown with the color_picker_pointer_gone drawable.
		 * The status text color and the glyph tint share the chosen color.
		 */
		public void refreshView() {
			String statusDescriptionString;
			int waterNameColor;
			int imageResId;

			this.name.setText(sumpPumpItem.getWaterName());

			switch (this.sumpPumpItem.getSumpPumpAlertStatus()) {
				case 4:
				case 5:
					statusDescriptionString = getString(R.string.sump_pump_alert_critical_issue);
					waterNameColor = getResources().getColor(R.color.sump_pump_critical);
					imageResId = R.drawable.icn_sumppump_critical;
					break;
				case 2:
					statusDescriptionString = getString(R.string.sump_pump_alert_normal_operation);
					waterNameColor = getResources().getColor(R.color.sump_pump_normal);
					imageResId = R.drawable.icn_sumppump_running;
					break;
				case 3:
					statusDescriptionString = getString(R.string.sump_pump_alert_possible_issue);
					waterNameColor = getResources().getColor(R.color.sump_pump_possible_issue);
					imageResId = R.drawable.icn_sumppump_running_critical;
					break;
				case 1:
					statusDescriptionString = getString(R.string.sump_pump_alert_critical_issue_off);
					waterNameColor = getResources().getColor(R.color.sump_pump_idle);
					imageResId = R.drawable.icn_sumppump_idle;
					break;
				default:
					statusDescriptionString = getString(R.string.unknown);
					waterNameColor = getResources().getColor(R.color.sump_pump_unknown);
					imageResId = R.drawable.color_picker_pointer_gone;
			}

			this.statusDescription.setText(statusDescriptionString);
			this.statusDescription.setTextColor(waterNameColor);
			this.statusGlyph.setImageResource(imageResId);

			setGlyphTintColor(this.statusGlyph, waterNameColor);

		}

		public SumpPumpItem getSumpPumpItem() {
			return sumpPumpItem;
		}

		public View getRow() {
			return row;
		}
	}

	/**
	 * The status text comes from the sensor (3 active, 2 dry, anything else unknown). The color
	 * and glyph are passed in by the caller, so setWaterSensorItemList decides the wet or dry
	 * look. The glyph is left untouched when the caller passes color_picker_pointer_gone.
	 */
	private class WaterSensorViewItem {
		private View row;

		public WaterSensorViewItem(WaterSensorItem waterSensorItem, int color, int imageId) {

			LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
			this.row = inflater.inflate(R.layout.water_item, mWaterSensorLayout, false);

			ImageView statusGlyph = row.findViewById(R.id.water_glyph);
			TextView name = row.findViewById(R.id.water_name);
			TextView status = row.findViewById(R.id.water_status);

			String statusString = getResources().getString(R.string.water_sensor_status_unknown);

			if (waterSensorItem.getWaterStatus() == 3) {
				statusString = getResources().getString(R.string.water_sensor_status_active);
			} else if (waterSensorItem.getWaterStatus() == 2) {
				statusString = getResources().getString(R.string.water_sensor_status_dry);
			}

			name.setText(waterSensorItem.getWaterName());
			status.setText(statusString);
			status.setTextColor(color);
			if (imageId != R.drawable.color_picker_pointer_gone) {

				statusGlyph.setImageResource(imageId);
				setGlyphTintColor(statusGlyph, color);
			}
		}

		public View getRow() {
			return row;
		}
	}

	/**
	 * Checkbox row for one valve in the multi list. A pulse animation is registered under the
	 * valve id at construction and started if that id is being polled. refreshView stops it once
	 * polling for the id has ended.
	 */
	private class WaterValveViewItem {
		private WaterMeterValveItem waterMeterValveItem;
		private boolean checked;
		private View row;
		private CheckBox checkBox;
		private TextView valveName;
		private TextView valveStatus;
		private ImageView statusGlyph;

		public WaterValveViewItem(WaterMeterValveItem waterMeterValveItem) {

			this.waterMeterValveItem = waterMeterValveItem;
			this.checked = false;
			LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
			this.row = inflater.inflate(R.layout.device_checkbox_row, mWaterValvesList, false);
			checkBox = row.findViewById(R.id.check_box);
			valveName = row.findViewById(R.id.device_name);
			valveStatus = row.findViewById(R.id.device_status_text);
			statusGlyph = row.findViewById(R.id.device_status_icon);

			ProgressPulseAnimation animation = new ProgressPulseAnimation(statusGlyph, valveStatus);
			registerAnimation(waterMeterValveItem.getId(), animation);

			if (isPollingForId(waterMeterValveItem.getId())) {
				animation.start();
			}

			// Tapping anywhere on the row toggles the checkbox, unless the checkbox is disabled,
			// and recomputes the buttons from the new set of checked rows.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isEnabled()) {
						checkBox.toggle();
						setChecked(checkBox.isChecked());
						updateOpenCloseButtons(getMultiValveState());
					}
				}
			});
			refreshView(waterMeterValveItem);
		}

		public void refreshView() {
			refreshView(this.waterMeterValveItem);
		}

		/**
		 * Replaces the stored item, so later calls to refreshView() redraw from the newest data.
		 * While the id is polled, the desired state is shown with closing or opening text;
		 * otherwise the reported status is shown and the animation is stopped.
		 */
		public void refreshView(WaterMeterValveItem newWaterMeterValveItem) {
			this.waterMeterValveItem = newWaterMeterValveItem;

			int waterStatus = this.waterMeterValveItem.getWaterStatus();
			if (isPollingForId(waterMeterValveItem.getId())) {

				waterStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(this.waterMeterValveItem.getId());
			} else {
				stopAnimation(this.waterMeterValveItem.getId());
			}

			String valveStateString;
			int valveStateColor;
			int imageResId;

			this.valveName.setText(this.waterMeterValveItem.getWaterName());

			switch (waterStatus) {
				case 2:
					valveStateString = getString(isPollingForId(waterMeterValveItem.getId()) ? R.string.closing : R.string.closed);
					valveStateColor = getResources().getColor(R.color.water_valve_closed);
					imageResId = R.drawable.icn_water_valve_closed;
					break;
				case 3:
					valveStateString = getString(isPollingForId(waterMeterValveItem.getId()) ? R.string.opening : R.string.open);
					valveStateColor = getResources().getColor(R.color.water_valve_open);
					imageResId = R.drawable.icn_water_valve_open;
					break;
				default:
					valveStateString = getString(R.string.unknown);
					valveStateColor = getResources().getColor(R.color.water_valve_unknown);
					imageResId = R.drawable.icn_water_valve_unknown;
			}

			this.valveStatus.setText(valveStateString);
			this.valveStatus.setTextColor(valveStateColor);
			this.statusGlyph.setImageResource(imageResId);

			setGlyphTintColor(this.statusGlyph, valveStateColor);
		}


		public WaterMeterValveItem getWaterMeterValveItem() {
			return waterMeterValveItem;
		}

		public boolean isChecked() {
			return checked;
		}

		/**
		 * Keeps the field and the checkbox in step and recomputes the buttons. Every change of
		 * checked state, including the restores in updateMultiWaterValveUi, therefore refreshes
		 * the buttons.
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
			checkBox.setChecked(checked);
			updateOpenCloseButtons(getMultiValveState());
		}

		public View getRow() {
			return row;
		}
	}
}
