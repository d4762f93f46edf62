/*
 * Shows image sensor event pictures as a grid with pull-to-refresh, as one page of the image
 * screen's pager. The presenter is told when the fragment starts. The view methods are the
 * callbacks that fill the adapter through setGalleryImageAdapter and switch between the progress,
 * grid, no-images and no-permission states. Each cell sends clicks back to the presenter, and
 * startGalleryImageDetailsView opens the details fragment. The time-frame filter lives in default
 * shared preferences: the filter dialog (request code 2) writes it on apply, and
 * getTimeFrameFilter reads it through ImageSensorUtils. A result flagged IMAGE_DELETED triggers
 * one refresh on start.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AutofitGridRecyclerView;
import com.lorvirio.alarmmobile.android.view.GridDividerDecorator;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorGalleryFragment extends BaseImageSensorFragment<ImageSensorGalleryClient, ImageSensorGalleryView, ImageSensorGalleryPresenter> implements ImageSensorGalleryView
{
    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its item list survive
     * view recreation and are attached to each new recycler view.
     */
    private ImagesAdapter mImagesAdapter;

    private SwipeRefreshLayout mSwipeRefreshView;
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;

    private AutofitGridRecyclerView mImagesRecyclerView;

    /**
     * An inner class, so binding can reach the fragment's presenter, permission check and selected
     * customer id.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder
    {
        TextView mmDateTimeTextView;
        ImageView mmImageView;
        ProgressBar mmProgressBar;

        public ImageViewHolder(View View)
        {
            super(View);

            mmImageView = (ImageView) itemView.findViewById(R.id.image);
            mmDateTimeTextView = itemView.findViewById(R.id.date_time);
            mmProgressBar = itemView.findViewById(R.id.progress_bar);
        }

        /**
         * Holders are recycled, so the click listener and the spinner left by an earlier item are
         * cleared before the new binding.
         */
        public void setToInitialState()
        {
            itemView.setOnClickListener(null);

            mmProgressBar.setVisibility(View.GONE);
        }

        public void setItemViewClickListener(final ImageGalleryAdapterItem item)
        {

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getPresenter().galleryImageItemClicked(item);
                }
            });
        }

        public void setImageText(ImageGalleryAdapterItem item)
        {
            mmDateTimeTextView.setText(item.getEventDateFormatted());
        }

        public void displayImage(ImageGalleryAdapterItem item)
        {
            // Cancel the previous image load
            ImageLoader.clear(ImageSensorGalleryFragment.this, mmImageView);

            // Without this permission no request is made and only the stub image is shown.
            if(hasWritePermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES))
            {
                // The URL is built from the selected customer and the item's correlated id. The
                // stub shows as a placeholder and the holder's progress bar is passed as the
                // loading view until the load finishes.
                ImageLoader.DrawableImageLoader request = getAlarmApplication()
                        .getUrlBuilder()
                        .getImageSensorEventUrl(getSelectedCustomerId(), item.getCorrelatedId(), 1, false)
                        .downloadDrawableWith(ImageSensorGalleryFragment.this);
                request.placeholder(R.drawable.image_sensor_stub);
                request.loadingViews(mmProgressBar);
                request.crossFade();
                request.into(mmImageView);
            }
            else
            {
                mmImageView.setImageResource(R.drawable.image_sensor_stub);
            }
        }
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private List<ImageGalleryAdapterItem> mmItems = new ArrayList<>();

        public ImagesAdapter()
        {
        }

        /**
         * Keeps the given list reference and does not notify the view, so callers must call
         * notifyDataSetChanged, as setGalleryImageAdapter does. A null list counts as zero items.
         */
        public void setImageList(List<ImageGalleryAdapterItem> items)
        {
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.image_sensor_gallery_item, parent, false);

            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            // Reads the item by the position argument rather than by the holder's adapter
            // position.
            bindImageViewHolder((ImageViewHolder) viewHolder, mmItems.get(position));
        }

        @Override
        public int getItemCount()
        {
            return mmItems == null ? 0 : mmItems.size();
        }

        /**
         * The reset comes first, so the stale listener and spinner are cleared before the new ones
         * are set. The TalkBack description is formatted from the parsed event date rather than
         * reusing the visible text.
         */
        private void bindImageViewHolder(ImageViewHolder viewHolder, ImageGalleryAdapterItem item)
        {
            viewHolder.setToInitialState();
            viewHolder.setItemViewClickListener(item);
            viewHolder.setImageText(item);
            viewHolder.displayImage(item);
            viewHolder.mmDateTimeTextView.setContentDescription(StringUtils.getImageGalleryTalkbackDateFormatted(getContext(), item.getEventHistoryItem().getEventDateParsed().getTime()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance; onCreateView only attaches it.
        mImagesAdapter = new ImagesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.image_sensor_gallery_fragment, container, false);
        mSwipeRefreshView = view.findViewById(R.id.swipe_refresh_view);
        mProgressBar = view.findViewById(R.id.image_sensor_gallery_progress_bar);
        mErrorMessageTextView = view.findViewById(R.id.error_message_text);

        mImagesRecyclerView = view.findViewById(R.id.recycler_view);
        mImagesRecyclerView.addItemDecoration(new GridDividerDecorator(getContext(), R.dimen.gallery_item_padding));
        mImagesRecyclerView.setAdapter(mImagesAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getPresenter().onStartCalled();

        // The flag is cleared right after the refresh, so one deletion causes one refresh and not
        // one on every later start.
        Bundle bundle = getFragmentResults();
        if(bundle != null && bundle.getBoolean("IMAGE_DELETED"))
        {
                doRefresh();
                clearFragmentResults();

        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onDestroyView sets mMenu to null, so no invalidation happens while no menu reference is
        // held.
        if(mMenu != null)
        {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshView;
    }

    /**
     * Static and read through the application instance, so the parent's tab titles can be built
     * without creating this fragment.
     */
    public static String getTitle()
    {
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_gallery);
    }

    @Override
    public ImageSensorGalleryPresenter createPresenter()
    {
        return new ImageSensorGalleryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void showProgressIndicator()
    {
        // The central spinner replaces both the grid and the error text; the swipe-refresh spinner
        // is not touched here.
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator()
    {
        // Only stops the swipe-refresh spinner; the central progress bar stays until
        // showGalleryItemsContainer or an error state hides it.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showGalleryItemsContainer()
    {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by both message states; each caller sets its own text afterwards.
     */
    private void showErrorMessage()
    {
        mProgressBar.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoImagesFound()
    {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_images_matching_filters);
    }

    @Override
    public void showHasNoPermission()
    {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_image_permission);
    }

    @Override
    public void showFilterDialog()
    {
        // The dialog opens with the stored time frame preselected, and request code 2 routes its
        // result back through onDialogFinished.
        showFragmentDialog(DialogFactory.buildImageSensorFilterDialog(ImageSensorUtils.getTimeFrameTypeFromSharedPref(getActivity()), getListenerTag(), 2));
    }

    @Override
    public int getTimeFrameFilter()
    {
        return ImageSensorUtils.getTimeFrameTypeFromSharedPref(getActivity());
    }

    @Override
    public void setGalleryImageAdapter(List<ImageGalleryAdapterItem> items)
    {
        mImagesAdapter.setImageList(items);
        mImagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void startGalleryImageDetailsView(ImageGalleryAdapterItem item)
    {
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        startNewFragment(ImageSensorDetailsFragmentMvp.newInstance(item, getContext()),true);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        super.onDialogFinished(requestCode, resultCode, data);
        // Only code 2, the filter dialog, is handled here; other codes get only the base class's
        // handling.
        switch (requestCode)
        {
            case 2:
                onFilterDialogFinished(resultCode, data);
                break;
        }
    }

    private void onFilterDialogFinished(int resultCode, Intent data)
    {
        // Only result code 1 stores the selection and calls the presenter; any other result leaves
        // the filter as it was. If the selected_time_frame_filter entry is missing, the value
        // falls back to 0.
        switch (resultCode)
        {
            case 1:
                Bundle dataBundle = data.getBundleExtra("extra_args");
                int timeFilterType = dataBundle.getInt("selected_time_frame_filter", 0);
                // Stored before the presenter is notified, so getTimeFrameFilter already returns
                // the new value if the presenter reads it during that call.
                storeTimeFrameInSharedPrefs(timeFilterType);
                getPresenter().filterDialogApplyClicked();
                ADCAnalyticsUtilsActions.flurryApplyFilterImageSensor(false, timeFilterType, "Images", "Images", getAlarmActivity());
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Clearing and dropping the menu here stops a later onResume from invalidating a menu tied
        // to the destroyed view.
        if (mMenu != null)
        {
            mMenu.clear();
            mMenu = null;
        }
        super.onDestroyView();
    }

    private void storeTimeFrameInSharedPrefs(int timeFilterType)
    {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        // Saved as a string, so a selection of 3 is written as "3". apply updates the in-memory
        // preferences at once and writes to disk in the background, so a read right after sees the
        // new value.
        prefsEditor.putString("gallery_time_frame_filter", String.valueOf(timeFilterType));
        prefsEditor.apply();
    }
}
