/*
 * Shows the image sensor upload events as a list with date headers, lets the user pick a time
 * frame filter and confirm an image upload, and reports the remaining upload count. The presenter
 * is built in createPresenter and notified from onStart. The ImageSensorUploadsView methods here
 * switch which of the progress bar, error text, remaining-uploads text and list are visible.
 * Dialogs from DialogFactory are told apart by ids 3 and 4 and come back through onDialogFinished,
 * which routes them to the filter or upload handler. The chosen time frame is kept in default
 * SharedPreferences under one key, which feeds both the filter dialog and getTimeFrameFilter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorUploadsFragment extends
        BaseImageSensorFragment<ImageSensorUploadsClient, ImageSensorUploadsView, ImageSensorUploadsPresenter> implements ImageSensorUploadsView {

    /**
     * Created once in onCreate rather than per view, so the same adapter and its current list are
     * attached again whenever the view is recreated.
     */
    private UploadsAdapter mUploadsAdapter;
    private SwipeRefreshLayout mSwipeRefreshView;
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private TextView mRemainingUploadsTextView;
    private RecyclerView mUploadsRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists, because onCreateView hands this instance to the
        // RecyclerView and must not find it null.
        mUploadsAdapter = new UploadsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the returned view is attached to the container
        // by the fragment framework, not here.
        final View rootView = layoutInflater.inflate(R.layout.image_sensor_uploads_fragment, container, false);

        mSwipeRefreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.image_sensor_uploads_progress_bar);
        mErrorMessageTextView = (TextView) rootView.findViewById(R.id.error_message_text);
        mRemainingUploadsTextView = (TextView) rootView.findViewById(R.id.remaining_uploads);

        mUploadsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Vertical linear layout with a divider decoration between rows; the adapter is attached
        // last so that the first layout pass already uses both.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ListDividerDecorator divider = new ListDividerDecorator(getContext());
        mUploadsRecyclerView.addItemDecoration(divider);
        mUploadsRecyclerView.setLayoutManager(layoutManager);
        mUploadsRecyclerView.setAdapter(mUploadsAdapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from a detail screen, so the presenter gets a
        // chance to reload on each visit.
        getPresenter().onStartCalled();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMenu comes from the base class; the menu is only invalidated once one exists, which
        // skips the first resume before the menu has been built.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    public void onDestroyView() {
        // Clears and drops the menu before the base teardown, so the null check in onResume skips
        // invalidation while no menu is held.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static and read through the application instance, so callers can get the title without an
     * instance of this fragment.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_uploads);
    }

    @Override
    public ImageSensorUploadsPresenter createPresenter() {
        // Each presenter gets its own new MultiSystemAccessManager.
        return new ImageSensorUploadsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void showProgressIndicator() {
        // The remaining-uploads text is left as it was, so a count shown earlier stays on screen
        // during loading.
        mErrorMessageTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoUploadsFound() {
        // showErrorMessage hides the remaining-uploads text, so it is made visible again
        // afterwards; this order keeps the count next to the no-match message.
        showErrorMessage();
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mErrorMessageTextView.setText(R.string.no_uploads_matching_filters);
    }

    @Override
    public void showHasNoPermission() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_uploads_permission);
    }

    @Override
    public void showHasNoSupportForImageUpload() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_support_for_image_upload);
    }

    /**
     * Shared by the three error states: hides everything except the error text, and each caller
     * sets the message after calling it.
     */
    private void showErrorMessage() {
        mProgressBar.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mUploadsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Only stops the swipe-to-refresh spinner; the progress bar is hidden by showErrorMessage
        // or showUploadItemsContainer instead.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showUploadCommandSentToast() {
        showToastFromBackground(R.string.upload_command_was_sent);
    }

    @Override
    public void showUploadCommandFailedToast() {
        showToastFromBackground(R.string.upload_failed_over_upload_limit);
    }

    @Override
    public void showNoRemainingUploads() {
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mRemainingUploadsTextView.setText(getString(R.string.peek_in_uploads_remaining_none));
    }

    @Override
    public void showRemainingUploads(int remainingUploads) {
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        // The format string takes one integer, so a remaining count of 3 is put in place of its
        // single placeholder.
        mRemainingUploadsTextView.setText(String.format(getString(R.string.peek_in_uploads_remaining_format), remainingUploads));
    }

    /**
     * The dialog opens on the stored time frame, which is 0 when nothing has been saved yet.
     */
    @Override
    public void showFilterDialog() {
        // dialog id 3: time frame filter dialog
        super.showFragmentDialog(DialogFactory.buildImageSensorFilterDialog(getTimeFrameTypeFromSharedPref(), getListenerTag(), 3));
    }

    @Override
    public void showUploadImageDialog(UploadsAdapterItem uploadsAdapterItem) {
        // Builds three labelled sections separated by blank lines: the camera description, the
        // formatted event date, and the event time in 12 or 24 hour style according to the device
        // setting.
        final String message = getString(R.string.is_upload_dialog_camera) + " " + uploadsAdapterItem.getEventDescription() + "\n\n"
                + getString(R.string.is_upload_dialog_date) + " " + StringUtils.getWeekOfTimeFormatted(getAlarmActivity(), uploadsAdapterItem.getEventDate().getTime())
                + "\n\n" + getString(R.string.is_upload_dialog_time) + " " + StringUtils.getTimeFormatted(uploadsAdapterItem.getEventDate().getTime()
                , false, DateFormat.is24HourFormat(getAlarmActivity()));

        final Bundle dialogExtras = new Bundle();
        // The key must match the one read back in onUploadImageDialogFinished, where the id comes
        // out of the "extra_args" bundle of the result intent.
        dialogExtras.putLong("correlated_id", uploadsAdapterItem.getCorrelatedId());

        // dialog id 4: upload image confirmation dialog
        super.showFragmentDialog(DialogFactory.buildUploadImageDialog(this, message, dialogExtras, 4));
    }

    @Override
    public void startImageDetailsView(UploadsAdapterItem uploadsAdapterItem) {
        // Records the analytics event before navigating to the detail screen built from the same
        // item.
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        startNewFragment(ImageSensorDetailsFragmentMvp.newInstance(uploadsAdapterItem, getContext()), true);
    }

    @Override
    public void onDialogFinished(int dialogId, int which, Intent extras) {
        // The base class handles the result first; ids other than 3 and 4 are ignored here.
        super.onDialogFinished(dialogId, which, extras);
        switch (dialogId) {
            case 3:
                onFilterDialogFinished(which, extras);
                break;
            case 4:
                onUploadImageDialogFinished(which, extras);
                break;
        }
    }

    private void onFilterDialogFinished(int which, Intent extras) {
        // Only a which value of 1 applies the filter; any other value leaves the stored time frame
        // unchanged.
        if (which == 1) {
            final Bundle args = extras.getBundleExtra("extra_args");
            // Falls back to 0 when the key is missing, the same default used when reading the
            // preference.
            final int timeFrameType = args.getInt("selected_time_frame_filter", 0);
            // Stored before the presenter is notified; apply() updates the in-memory preferences
            // at once, so getTimeFrameFilter already returns the new value when the presenter
            // reacts.
            storeFiltersInSharedPrefs(timeFrameType);
            getPresenter().filterDialogApplyClicked();
            ADCAnalyticsUtilsActions.flurryApplyFilterImageSensor(true, timeFrameType, "Images", "Image Events Only", getAlarmActivity());
        }
    }

    private void onUploadImageDialogFinished(int which, Intent extras) {
        if (which == 1) {
            final long correlatedId = extras.getBundleExtra("extra_args").getLong("correlated_id");
            getPresenter().onUploadImageDialogSuccess(correlatedId);
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Image Upload");
        } else if (which == 0) {
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Cancel Image Upload");
        }
    }

    @Override
    public void setUploadsAdapter(List<UploadsAdapterItem> filteredUploads) {
        // Keeps the given list itself rather than a copy and redraws every row; a null list is
        // shown as empty because getItemCount returns 0 for it.
        mUploadsAdapter.setUploadsList(filteredUploads);
        mUploadsAdapter.notifyDataSetChanged();
    }

    @Override
    public int getTimeFrameFilter() {
        return getTimeFrameTypeFromSharedPref();
    }

    private int getTimeFrameTypeFromSharedPref() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        // Returns 0 when the filter has never been stored.
        return sp.getInt("uploads_time_frame_filter", 0);
    }

    private void storeFiltersInSharedPrefs(int timeFrameType) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        sp.putInt("uploads_time_frame_filter", timeFrameType);
        sp.apply();
    }

    @Override
    public boolean canRefresh() {
        // The screen always allows pull-to-refresh, whatever state it is in.
        return true;
    }

    private class UploadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts as an empty list so the adapter reports zero rows before the first
         * setUploadsList; it can later be replaced with null, which is why getItemCount checks for
         * it.
         */
        private List<UploadsAdapterItem> mmItems = new ArrayList<>();

        public UploadsAdapter() {

        }

        public void setUploadsList(List<UploadsAdapterItem> uploadsList) {
            mmItems = uploadsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Type 1 gets the date header layout; every other type, including type 4, uses the
            // event row layout.
            switch (viewType) {
                // view type 1: date header
                case 1:
                    return new DateViewHolder(inflater.inflate(R.layout.image_sensor_uploads_date_item, parent, false));
                default:
                    return new UploadViewHolder(inflater.inflate(R.layout.image_sensor_uploads_event_item, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each item's own type decides which holder kind onCreateViewHolder builds for that
            // row.
            return mmItems.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    // The header text is the formatted date of the item's event date, so each date
                    // row carries its own date.
                    bindDateViewHolder((DateViewHolder) holder, StringUtils.getHistoryDateFormatted(getAlarmActivity(), mmItems.get(position).getEventDate().getTime()));
                    break;
                default:
                    // Event rows read their item at the holder's adapter position, while header
                    // rows use the position passed in.
                    final int adapterPos = holder.getAdapterPosition();
                    bindUploadEventViewHolder((UploadViewHolder) holder, mmItems.get(adapterPos));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindUploadEventViewHolder(UploadViewHolder uploadViewHolder, UploadsAdapterItem uploadEventItem) {
            // Holders are recycled, so the click listener and the visibility of the views are
            // reset first; afterwards only the parts that this item needs are turned back on.
            uploadViewHolder.setToInitialState();
            uploadViewHolder.initListener(uploadEventItem);
            uploadViewHolder.initGlyphView(uploadEventItem);
            uploadViewHolder.setEventText(uploadEventItem);
            uploadViewHolder.setTimeText(uploadEventItem);
        }

        private void bindDateViewHolder(DateViewHolder dateViewHolder, String date) {
            dateViewHolder.setDateText(date);
        }
    }

    private static class DateViewHolder
            extends RecyclerView.ViewHolder {

        TextView mmDateTextView;

        public DateViewHolder(View view) {
            super(view);

            mmDateTextView = (TextView) view.findViewById(R.id.date);
        }

        public void setDateText(String date) {
            mmDateTextView.setText(date);
        }
    }

    private class UploadViewHolder extends RecyclerView.ViewHolder {

        ImageView mmGlyphImageView;
        TextView mmEventTextView;
        TextView mmTimeTextView;

        public UploadViewHolder(View view) {
            super(view);
            mmGlyphImageView = (ImageView) view.findViewById(R.id.upload_event_glyph);
            mmEventTextView = (TextView) view.findViewById(R.id.upload_event_description);
            mmTimeTextView = (TextView) view.findViewById(R.id.upload_event_time);
        }

        public void setToInitialState() {
            // Defaults to a disabled row with no click handler, which a non-clickable item keeps.
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);
            mmGlyphImageView.setVisibility(View.GONE);
            mmEventTextView.setVisibility(View.GONE);
            mmTimeTextView.setVisibility(View.GONE);
        }

        public void initListener(final UploadsAdapterItem uploadEventItem) {
            // Only clickable items are enabled and get a listener, and each click passes this
            // row's item to the presenter.
            if (uploadEventItem.isClickable()) {
                itemView.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().eventItemClicked(uploadEventItem);
                    }
                });
            }
        }

        public void initGlyphView(UploadsAdapterItem uploadsAdapterItem) {
            mmGlyphImageView.setVisibility(View.VISIBLE);
            // getGlyph supplies a drawable resource id, and the glyph is made visible again after
            // setToInitialState hid it.
            mmGlyphImageView.setImageResource(uploadsAdapterItem.getGlyph());
        }

        public void setEventText(UploadsAdapterItem uploadsAdapterItem) {
            mmEventTextView.setVisibility(View.VISIBLE);
            mmEventTextView.setText(uploadsAdapterItem.getEventDescription());
            // item type 4 is shown in italics
            if (uploadsAdapterItem.getType() == 4) {
                mmEventTextView.setTypeface(null, Typeface.ITALIC);
            }
        }

        public void setTimeText(UploadsAdapterItem uploadsAdapterItem) {
            mmTimeTextView.setVisibility(View.VISIBLE);
            // The time text comes preformatted from the item, unlike the date header, which is
            // formatted in the adapter.
            mmTimeTextView.setText(uploadsAdapterItem.getEventTime());
        }
    }
}
