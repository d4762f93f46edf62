/*
 * Android fragment that shows saved video clips in a RecyclerView and acts as the view for a
 * presenter, which decides what is shown and handles most user input. Toolbar glyph buttons,
 * overflow menu items, row and checkbox taps, scroll distance, dialog results and permission
 * results go to the presenter. The presenter calls back through the show, hide, disable and start
 * methods to toggle menu buttons, switch between progress bar, empty text and list, open dialogs
 * and push follow-up fragments. The integer filter value in the arguments picks the doorbell
 * variant when it equals 1 and is part of the presenter key. The menu item fields exist only from
 * onCreateOptionsMenu onward, so presenter callbacks that touch them must come after the menu is
 * built.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.animation.ExpandAnimation;
import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipsVideoDownloadListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedClipsVideoFragmentMvp extends BaseVideoFragmentMvp<SavedClipsVideoClient, SavedClipsVideoView,
        SavedClipsVideoPresenter> implements SavedClipsVideoView, SavedClipsVideoDownloadListener {

    private ProgressBar mProgressBar;
    private TextView mNoClipsTextView, mFilteredResultsTextView;

    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its item list outlive
     * view recreation and are attached to each new RecyclerView.
     */
    private SavedClipsAdapter mSavedClipsAdapter;
    private RecyclerView mSavedClipRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MenuItem mFilterButton;
    private MenuItem mSettingsButton;
    private MenuItem mPlayButton;
    private MenuItem mProtectButton;
    private MenuItem mUnprotectButton;
    private MenuItem mDeleteButton;
    private MenuItem mDonateButton;
    /**
     * The toolbar's cancel view, not a MenuItem, so it is shown and hidden through
     * showToolBarCancelButton instead of setVisible.
     */
    private View mCancelButton;

    /**
     * Menu from the latest onCreateOptionsMenu. It is null before that and after onDestroyView,
     * and onResume uses that to skip invalidating a menu that does not exist yet.
     */
    private Menu mMenu;

    /**
     * Set while either the expand or the collapse animation of the filtered-results banner runs;
     * hideFilteredResults reads it so a collapse does not start on top of a running animation.
     */
    private boolean mAnimationRunning;
    /**
     * Twice the measured height of the filtered-results banner, in pixels, sent to the presenter
     * with every scroll event; it stays 0 until the first layout that gives the banner a non-zero
     * height.
     */
    private int mThreshold;
    private Animation.AnimationListener mAnimationListener;

    /**
     * The filter value is put into the arguments before removePresenterFromCacheIfPresent runs, so
     * the key built by getPresenterKey for that call already includes this filter value.
     */
    public static SavedClipsVideoFragmentMvp newInstance(int videoClipFilterEnum) {
        SavedClipsVideoFragmentMvp fragment = new SavedClipsVideoFragmentMvp();

        Bundle bundle = new Bundle();
        bundle.putInt("video_filter_enum", videoClipFilterEnum);
        fragment.setArguments(bundle);

        fragment.removePresenterFromCacheIfPresent();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedClipsAdapter = new SavedClipsAdapter(getApplicationInstance()
                .getBrandingManager()
                .getBrandingColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.saved_clips_video_fragment, container, false);

        mProgressBar = view.findViewById(R.id.video_saved_clips_progress_bar);
        mNoClipsTextView = view.findViewById(R.id.video_saved_clips_no_clips);
        mFilteredResultsTextView = view.findViewById(R.id.filtered_results);
        mFilteredResultsTextView.setTextColor(getAlarmApplication().getBrandingManager().getAccentColor());
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSavedClipRecyclerView =  view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        final ListDividerDecorator dividerDecoration = new ListDividerDecorator(getContext());
        mSavedClipRecyclerView.setLayoutManager(layoutManager);
        mSavedClipRecyclerView.addItemDecoration(dividerDecoration);
        mSavedClipRecyclerView.setAdapter(mSavedClipsAdapter);
        // Sums vertical scroll in pixels across events and reports the running total, together
        // with mThreshold, to the presenter on every scroll event.
        mSavedClipRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int mTotalScrolled;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTotalScrolled += dy;
                // Reset the scrolled distance once the list is back at the top
                if (mTotalScrolled < 0 || recyclerView.computeVerticalScrollOffset() <= 0) {
                    mTotalScrolled = 0;
                }
                // Example: scrolling down 120 px and then up 50 px reports 70. Reaching the top
                // reports 0 even if the summed dy has drifted, because the offset check resets the
                // total.
                getPresenter().onRecyclerViewScrolled(mTotalScrolled, mThreshold);
            }
        });

        // Tapping the banner starts the same filter flow as the filter menu button.
        mFilteredResultsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterMenuItemClicked();
            }
        });

        // The banner height is unknown until layout, so this listener waits for the first pass
        // with a non-zero height (40 px gives a threshold of 80) and then removes itself, which
        // fixes the threshold from then on.
        mFilteredResultsTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mFilteredResultsTextView.getHeight();

                if (height > 0) {
                    mThreshold = height * 2;
                    mFilteredResultsTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // One listener shared by the expand and collapse animations, so mAnimationRunning tracks
        // whichever of them is running.
        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        return view;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu = menu;

        // The filter glyph starts as the active icon when the presenter already has a filter
        // applied, so a rebuilt menu matches the filter state; showFilteredResults and
        // hideFilteredResults switch the icon later.
        mFilterButton = initializeMenuGlyphButton(menu, R.id.filter_menu_item, R.string.filter, R.string.saved_video_filters,
                getPresenter().isFiltered() ? R.drawable.icn_filter_active : R.drawable.icn_filter, MenuItem.SHOW_AS_ACTION_IF_ROOM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { filterMenuItemClicked(); }
                });

        mSettingsButton = initializeMenuGlyphButton(menu, R.id.settings_menu_item, R.string.settings, R.string.video_settings,
                R.drawable.icn_cog, MenuItem.SHOW_AS_ACTION_IF_ROOM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { settingsMenuItemClicked(); }
                });

        mPlayButton = initializeMenuGlyphButton(menu, R.id.play_menu_item, R.string.play,
                R.string.play_selected_video_clips, R.drawable.icn_play, MenuItem.SHOW_AS_ACTION_IF_ROOM,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { playMenuItemClicked(); }
                });

        mDonateButton = initializeMenuGlyphButton(menu, R.id.donate_menu_item, R.string.donate,
                R.string.donate_selected_video_clips, R.drawable.icn_donate_clip, MenuItem.SHOW_AS_ACTION_IF_ROOM,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        donateMenuItemClicked();
                    }
                });

        mProtectButton = initializeMenuGlyphButton(menu, R.id.protect_menu_item, R.string.protect,
                R.string.protect_selected_video_clips, R.drawable.icn_lock_locked, MenuItem.SHOW_AS_ACTION_IF_ROOM,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { protectMenuItemClicked(); }
                });

        mUnprotectButton = initializeMenuGlyphButton(menu, R.id.unprotect_menu_item, R.string.unprotect,
                R.string.unprotect_selected_video_clips, R.drawable.icn_lock_unlocked, MenuItem.SHOW_AS_ACTION_IF_ROOM,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { unprotectMenuItemClicked(); }
                });

        mDeleteButton = initializeMenuGlyphButton(menu, R.id.delete_menu_item, R.string.delete,
                R.string.delete_selected_video_clips, R.drawable.icn_trash, MenuItem.SHOW_AS_ACTION_IF_ROOM,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { deleteMenuItemClicked(); }
                });

        // The cancel view belongs to the toolbar, so its click listener is set each time the menu
        // is built and removed again in onDestroyView.
        mCancelButton = getToolBarCancelButton();

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().cancelButtonClicked();
            }
        });

        getAlarmActivity().updateForFragmentProperties(this);
        // The presenter is told last, after every button field is assigned, because its callbacks
        // call setVisible on these fields.
        getPresenter().onCreateOptionsMenu();
    }


    private void filterMenuItemClicked() {
        getPresenter().filterMenuItemClicked();
    }

    /**
     * Filter value 1 hands settings to the parent fragment, which must then be a
     * DoorbellTabsFragment or the cast throws ClassCastException; any other value lets the
     * presenter handle the click.
     */
    private void settingsMenuItemClicked() {
        if (getVideoClipFilterEnum() == 1) {
            ((DoorbellTabsFragment) getParentFragment()).settingsMenuClickedFromSavedTab();
        }
        else {
            getPresenter().settingsMenuItemClicked(this);
        }
    }

    private void playMenuItemClicked() {
        getPresenter().playMenuItemClicked();
    }

    private void deleteMenuItemClicked() {
        getPresenter().deleteMenuItemClicked();
    }

    /**
     * Protect and unprotect pass the currently selected customer id so the presenter acts on that
     * customer's clips.
     */
    private void protectMenuItemClicked() {
        getPresenter().protectMenuItemClicked(getSelectedCustomerId());
    }

    private void unprotectMenuItemClicked() {
        getPresenter().unprotectMenuItemClicked(getSelectedCustomerId());
    }

    private void donateMenuItemClicked() {
        getPresenter().donateMenuItemClicked();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        getPresenter().onFragmentVisibilityChanged(isVisible);
    }

    /**
     * Mirrors the glyph buttons' listeners so the same actions run when an item is chosen from the
     * overflow menu. It returns false in every case, including the ids it handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_menu_item:
                deleteMenuItemClicked();
                break;
            case R.id.donate_menu_item:
                donateMenuItemClicked();
                break;
            case R.id.filter_menu_item:
                filterMenuItemClicked();
                break;
            case R.id.play_menu_item:
                playMenuItemClicked();
                break;
            case R.id.protect_menu_item:
                protectMenuItemClicked();
                break;
            case R.id.settings_menu_item:
                settingsMenuItemClicked();
                break;
            case R.id.unprotect_menu_item:
                unprotectMenuItemClicked();
                break;
        }
        return false;
    }

    /**
     * When the menu is torn down, the toolbar cancel view is hidden if it is showing, so it does
     * not stay visible for the next menu.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        if (mCancelButton != null && mCancelButton.getVisibility() == View.VISIBLE) {
            hideCancelButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending fragment results are passed to the presenter and then cleared, so the next
        // onStart does not apply the same results again. The app-private files directory path is
        // also passed on each start.
        getPresenter().onStartCalled(getFragmentResults());
        getPresenter().setInternalStoragePath(getAlarmActivity().getFilesDir().getPath());
        clearFragmentResults();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Invalidation only makes sense once onCreateOptionsMenu has stored a menu and
        // onDestroyView has not yet cleared it.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public int getMenuTitleResource() {
        // The doorbell variant uses its own title; every other filter value keeps the base class
        // title.
        return getVideoClipFilterEnum() == 1 ? R.string.doorbell
                : super.getMenuTitleResource();
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public int getTimeFrameType() {
        // The time-frame preference is stored as a string, so it is parsed here. With nothing
        // stored it defaults to 0, and a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getAlarmActivity())
                .getString("saved_clips_history_time_frame", Integer.toString(0)));
    }

    @Override
    public void startReleaseAndWaiverAgreement(boolean canContribute) {
        // When canContribute is true the web page gets an always-shown agree check-mark item; when
        // false null is passed and the page opens without it.
        ParcelableMenuItem announcementsItem = canContribute
                ? new ParcelableMenuItem(R.id.check_mark_menu_item, R.string.agree_string, R.string.agree_string,
                R.drawable.icn_check, MenuItem.SHOW_AS_ACTION_ALWAYS, false) : null;
        CustomizableMenuWebViewFragment webViewFragment = CustomizableMenuWebViewFragment.newInstance(
                R.string.menu_video,
                new MultiSystemAccessManager().getSelectedCustomerUnitDescription(),
                announcementsItem,
                WebViewItemEnum.getClipDonationWebViewId(), false);

        startNewFragment(webViewFragment, true);
    }

    @Override
    public void showFilteredResults(boolean animationOnly) {
        // With animationOnly the banner is only expanded, and only if it is GONE, leaving the
        // filter icon alone. animationOnly on a banner that is already visible does nothing.
        // Without animationOnly the icon switches to active, the menu is invalidated if the button
        // exists, and the banner appears at once.
        if (mFilteredResultsTextView.getVisibility() == View.GONE && animationOnly) {
            Animation animation = new ExpandAnimation(mFilteredResultsTextView, 1.0f);
            animation.setAnimationListener(mAnimationListener);
            mFilteredResultsTextView.startAnimation(animation);
        } else if (!animationOnly) {
            if (mFilterButton != null) {
                mFilterButton.setIcon(R.drawable.icn_filter_active);
                invalidateOptionsMenu();
            }
            mFilteredResultsTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFilteredResults(boolean animationOnly) {
        // The animated collapse also requires that no animation is running. The non-animated path
        // resets the icon to the inactive filter glyph and hides the banner at once.
        if (mFilteredResultsTextView.getVisibility() == View.VISIBLE && animationOnly && !mAnimationRunning) {
            Animation animation = new CollapseAnimation(mFilteredResultsTextView);
            animation.setAnimationListener(mAnimationListener);
            mFilteredResultsTextView.startAnimation(animation);
        } else if (!animationOnly) {
            if (mFilterButton != null) {
                mFilterButton.setIcon(R.drawable.icn_filter);
                invalidateOptionsMenu();
            }
            mFilteredResultsTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showClipDonationDialog(int selectedClipCount, ClipQualityFeedbackEnum clipQualityFeedbackEnum, String comments) {
        // Request code 2 sends the result to onDialogFinished, which reads the chosen feedback and
        // comments back out of the result's extras.
        showFragmentDialog(DialogFactory.buildSubmitDonationClipsDialog(
                getListenerTag(),
                2,
                selectedClipCount,
                clipQualityFeedbackEnum,
                comments, getAlarmApplication().getBrandingManager().getAccentColor()));
    }

    @Override
    public void showThankYouDialog() {
        showFragmentDialog(DialogFactory.buildThankYouDialogFragment());
    }

    @Override
    public void showWelcomeDialog() {
        // Request code 3 sends the dismissal to onDialogFinished, which tells the presenter the
        // welcome dialog is gone.
        showFragmentDialog(DialogFactory.buildDonationClipsWelcomeDialog(
                getListenerTag(),
                3,
                getAlarmApplication().getBrandingManager().getAccentColor()));
    }

    private int getVideoClipFilterEnum() {
        // Missing arguments give 0, and so does a missing key through Bundle.getInt's default. The
        // title and settings routing treat value 1 as the doorbell variant.
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }

        return args.getInt("video_filter_enum");
    }

    /**
     * Static and read through the application instance, so callers can get the tab title without a
     * fragment instance.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_saved);
    }

    @Override
    public SavedClipsVideoPresenter createPresenter() {
        // The presenter is built with this fragment's filter value and the app's time zone, so
        // each variant's presenter is tied to one filter.
        return new SavedClipsVideoPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                getVideoClipFilterEnum(), AlarmDateUtils.getTimeZone());
    }

    @Override
    public String getPresenterKey() {
        // Appending the filter value gives each variant its own key, for example the base key
        // followed by "1" for the doorbell list and by "0" when no filter value was given.
        return super.getPresenterKey() + String.valueOf(getVideoClipFilterEnum());
    }

    /**
     * Adapter over a flat list that mixes date headers and clips. Each item's getType picks the
     * row: 1 is a date header and any other value is a clip row.
     */
    private class SavedClipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SavedClipsItem> items = new ArrayList<>();

        public SavedClipsAdapter(int color) {
        }

        /**
         * Replaces the list reference without copying it and without notifying;
         * setSavedClipsAdapter calls notifyDataSetChanged right after. A null list is allowed
         * because getItemCount then reports 0.
         */
        public void setSavedClipItemList(List<SavedClipsItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {

                View view = inflater.inflate(R.layout.video_saved_clip_date_item, parent, false);
                return new DateViewHolder(view);
            }

            View view = inflater.inflate(R.layout.video_saved_clip_item_mvp, parent, false);
            return new SavedClipViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows whose type is not 1 are cast to SavedClipsHistoryItem, so every such item must
            // be of that class or binding throws ClassCastException.
            if (holder.getItemViewType() == 1) {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateText.setText(StringUtils.getHistoryDateFormatted(
                        getAlarmActivity(), items.get(position).getClipDateParsed().getTime()));
            } else {
                SavedClipsHistoryItem item = (SavedClipsHistoryItem) items.get(holder.getAdapterPosition());
                bindClipViewHolder((SavedClipViewHolder) holder, item);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private void bindClipViewHolder(SavedClipViewHolder viewholder, final SavedClipsHistoryItem item) {
            // The reset runs first so that initClipCheckBox only has to check the box when the
            // presenter has the clip selected, and a recycled row never keeps the previous clip's
            // check state, listeners or thumbnail.
            viewholder.setToInitialState();
            viewholder.setItemViewClickListener(item);
            viewholder.initClipText(item);
            viewholder.initClipCheckBox(item);
            viewholder.displayThumbnail(item);
        }
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.video_saved_clip_timestamp);
        }
    }

    /**
     * Holder for one clip row. RecyclerView reuses it for different clips, so each bind goes
     * through setToInitialState before the new item is filled in.
     */
    private class SavedClipViewHolder extends RecyclerView.ViewHolder {
        LinearLayout checkBoxHolder;
        CheckBox clipCheckBox;
        TextView clipCameraName, clipDesc, clipTimestamp;
        ImageView clipThumbnail, clipGlyph, protectedGlyph, donatedGlyph;
        RelativeLayout clipLoadingLayout;

        public SavedClipViewHolder(View itemView) {
            super(itemView);

            checkBoxHolder = itemView.findViewById(R.id.checkbox_holder);
            clipCheckBox = itemView.findViewById(R.id.video_saved_clip_checkbox);
            clipCameraName = itemView.findViewById(R.id.video_saved_clip_camera_name);
            clipDesc = itemView.findViewById(R.id.video_saved_clip_description);
            clipTimestamp = itemView.findViewById(R.id.video_saved_clip_timestamp);
            clipThumbnail = itemView.findViewById(R.id.video_saved_clip_thumbnail);
            clipGlyph = itemView.findViewById(R.id.video_saved_clip_play_glyph);
            // The play glyph is tinted once at creation because the tint does not depend on the
            // clip.
            BaseBrandingUtils.setImageViewTint(clipGlyph,
                    clipGlyph.getContext().getResources().getColor(R.color.semitransparent_white));
            clipLoadingLayout = itemView.findViewById(R.id.video_saved_clip_loading_layout);
            protectedGlyph = itemView.findViewById(R.id.protected_glyph);
            donatedGlyph = itemView.findViewById(R.id.donated_glyph);
        }

        /**
         * clipTimestamp is not hidden here because initClipText always makes it visible again.
         */
        public void setToInitialState() {
            itemView.setOnClickListener(null);
            checkBoxHolder.setOnClickListener(null);
            clipCheckBox.setChecked(false);
            clipThumbnail.setImageDrawable(null);
            clipGlyph.setVisibility(View.GONE);
            clipCameraName.setVisibility(View.GONE);
            clipDesc.setVisibility(View.GONE);
            clipLoadingLayout.setVisibility(View.GONE);
            protectedGlyph.setVisibility(View.GONE);
            donatedGlyph.setVisibility(View.GONE);

        }

        /**
         * A row tap passes only the clip's event id to the presenter. The item is captured on each
         * bind, so a recycled row reports its current clip.
         */
        public void setItemViewClickListener(final SavedClipsHistoryItem item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().savedClipItemClicked(item.getEventId());
                }
            });
        }

        public void initClipText(SavedClipsHistoryItem item) {
            clipCameraName.setVisibility(View.VISIBLE);
            clipDesc.setVisibility(View.VISIBLE);
            clipTimestamp.setVisibility(View.VISIBLE);
            clipCameraName.setText(item.getCameraName());
            clipDesc.setText(item.getClipDescription());
            clipTimestamp.setText(StringUtils.getHistoryTimeFormatted(
                    itemView.getContext(),
                    item.getClipDateParsed().getTime()));
            protectedGlyph.setVisibility(item.isProtected() ? View.VISIBLE : View.GONE);
            donatedGlyph.setVisibility(item.isDonated() ? View.VISIBLE : View.GONE);
        }

        /**
         * The checkbox and the presenter's selection are kept in step by hand. Each tap on the
         * holder flips the box and reports the new state with the item; for example, tapping an
         * unchecked row checks it and sends true.
         */
        public void initClipCheckBox(final SavedClipsHistoryItem item) {
            if (getPresenter().isSelected(item.getEventId())) {
                clipCheckBox.setChecked(true);
            }

            checkBoxHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clipCheckBox.isChecked()) {
                        clipCheckBox.setChecked(false);
                        getPresenter().savedClipCheckBoxChanged(item, false);
                    } else {
                        clipCheckBox.setChecked(true);
                        getPresenter().savedClipCheckBoxChanged(item, true);
                    }
                }
            });
        }

        /**
         * Permission is checked on every bind. With it, the frame URL built from the selected
         * customer id and the clip's thumbnail path is loaded for this fragment, with the loading
         * layout and play glyph handed to the loader, cross-faded into the thumbnail. Without it
         * the thumbnail is left empty.
         */
        public void displayThumbnail(SavedClipsHistoryItem item) {
            if (new MultiSystemAccessManager()
                    .hasSufficientPermissions(new ViewSavedClipsPermissionsChecker())) {

                ImageLoader.DrawableImageLoader imageLoader = getAlarmApplication()
                        .getUrlBuilder()
                        .getVideoClipFrameUrl(getSelectedCustomerId(), item.getThumbnailUrl())
                        .downloadDrawableWith(SavedClipsVideoFragmentMvp.this);

                imageLoader.loadingViews(clipLoadingLayout);
                imageLoader.displayingViews(clipGlyph);
                imageLoader.crossFade();
                imageLoader.into(clipThumbnail);
            } else {
                clipThumbnail.setImageDrawable(null);
            }
        }
    }

    /**
     * Guarded for null because the presenter may report permission before onCreateOptionsMenu has
     * created the button. The show, hide and disable methods below have no guard and need the menu
     * to exist.
     */
    @Override
    public void showFilterButtonWithCheck(boolean hasSufficientPermission) {
        if (mFilterButton != null) {
            if (hasSufficientPermission) {
                showFilterButton();
            } else {
                hideFilterButton();
            }
        }
    }

    private void showFilterButton() {
        mFilterButton.setVisible(true);
    }

    @Override
    public void showSettingsButton() {
        mSettingsButton.setVisible(true);
    }

    @Override
    public void showProtectButton() {
        mProtectButton.setVisible(true);
    }

    @Override
    public void showUnprotectButton() {
        mUnprotectButton.setVisible(true);
    }

    @Override
    public void showDeleteButton() {
        mDeleteButton.setVisible(true);
    }

    @Override
    public void showPlayButton() {
        mPlayButton.setVisible(true);
    }

    /**
     * The cancel control lives on the toolbar, so it is toggled through the base class instead of
     * a menu item.
     */
    @Override
    public void showCancelButton() {
        super.showToolBarCancelButton(true);
    }

    @Override
    public void showDonateButton() {
        mDonateButton.setVisible(true);
    }

    @Override
    public void hideFilterButton() {
        mFilterButton.setVisible(false);
    }

    @Override
    public void hideSettingsButton() {
        mSettingsButton.setVisible(false);
    }

    @Override
    public void hideProtectButton() {
        mProtectButton.setVisible(false);
    }

    @Override
    public void hideUnprotectButton() {
        mUnprotectButton.setVisible(false);
    }

    @Override
    public void hideDeleteButton() {
        mDeleteButton.setVisible(false);
    }

    @Override
    public void hidePlayButton() {
        mPlayButton.setVisible(false);
    }

    @Override
    public void hideCancelButton() {
        super.showToolBarCancelButton(false);
    }

    @Override
    public void hideDonateButton() {
        mDonateButton.setVisible(false);
    }

    /**
     * Disabling goes through the base class setMenuItemEnabled, which leaves the item's visibility
     * unchanged.
     */
    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void disableProtectButton() {
        super.setMenuItemEnabled(mProtectButton, false);
    }

    @Override
    public void disableUnprotectButton() {
        super.setMenuItemEnabled(mUnprotectButton, false);
    }

    @Override
    public void disableDeleteButton() {
        super.setMenuItemEnabled(mDeleteButton, false);
    }

    @Override
    public void showFilterPage(ClipFilterNew clipFilter) {
        // Every filter field, plus the current variant and time-frame preference, is passed to the
        // filter fragment as arguments, so clipFilter must not be null.
        startNewFragment(
                SavedClipsFiltersFragment.newInstance(
                        getVideoClipFilterEnum(),
                        getTimeFrameType(),
                        clipFilter.isIncludeOnlyProtectedClips(),
                        clipFilter.getClipDescriptionFilter(),
                        clipFilter.getCameraMacAddress(),
                        clipFilter.getStartDate(),
                        clipFilter.getEndDate(),
                        clipFilter.getFilterOptions()),
                true);
    }

    @Override
    public void showDeleteDialog(int numberOfSelectedClips, boolean hasProtectedClips) {
        // A protected clip in the selection overrides the count wording. Otherwise a count of 1
        // gets the singular text and, for example, 3 is formatted into the plural text. Request
        // code 1 returns the answer to onDialogFinished.
        int title = R.string.saved_video_clip_dialog_delete_title;
        String message;
        if (hasProtectedClips) {
            message = getString(R.string.saved_video_clip_dialog_delete_protected_message);
        } else if (numberOfSelectedClips == 1) {
            message = getString(R.string.saved_video_clip_dialog_delete_message);
        } else {
            message = String.format(getString(R.string.saved_video_clip_dialog_delete_multiple_message), numberOfSelectedClips);
        }
        super.showFragmentDialog(DialogFactory.buildDeleteDialog(this, title, message, 1));
    }

    @Override
    public void setSavedClipsAdapter(List<SavedClipsItem> itemList) {
        mSavedClipsAdapter.setSavedClipItemList(itemList);
        mSavedClipsAdapter.notifyDataSetChanged();
    }

    @Override
    public void startSavedClipPlaybackView(long selectedId) {
        // A single id is wrapped in a one-element array so both overloads open the same playback
        // fragment.
        startSavedClipPlaybackView(new long[]{selectedId});
    }

    @Override
    public void startSavedVideoSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void startSavedClipPlaybackView(long[] selectedIdList) {
        SavedClipExoPlaybackFragment playbackFragment = SavedClipExoPlaybackFragment.newInstance(
                selectedIdList,
                "Feature Screen");
        // Registers this fragment as the download listener, so onSavedClipVideoDownload receives
        // the event id of a clip downloaded from playback.
        playbackFragment.setSavedClipsDownloadListener(this);
        startNewFragment(playbackFragment, true);

    }

    @Override
    public void invalidateOptionsMenu() {
        // Invalidates the host activity's menu so changes to icons and button visibility are
        // redrawn.
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void refreshClipHistory() {
        doRefresh();
    }

    @Override
    public void showClipsWereProtected() {
        super.showToastFromBackground(R.string.saved_video_clip_toast_protected);
    }

    @Override
    public void showClipsWereUnprotected() {
        super.showToastFromBackground(R.string.saved_video_clip_toast_unprotected);
    }

    @Override
    public void showClipsWereDeletedToast(int numberOfClips) {
        // Counts above 1 use the plural toast; 1, and also 0, use the single-clip text.
        super.showToastFromBackground(numberOfClips > 1
                ? R.string.saved_video_clip_toast_deleted
                : R.string.saved_video_clip_toast_deleted_single);
    }

    @Override
    public void showClipsWereDonated() {
        super.showToastFromBackground(R.string.donate_toast_message);
    }

    @Override
    public void showProgressBar() {
        // showProgressBar, showNoClipsFound and showClipItemsContainer each leave exactly one of
        // the progress bar, the empty text and the list visible.
        mNoClipsTextView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoClipsFound() {
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNoClipsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showClipItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mNoClipsTextView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Shows the list again and stops both the swipe-refresh spinner and the base progress
        // indicator, whichever one started the load.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        clearRefreshing();
        super.hideProgressIndicator();
    }

    @Override
    public void setSwipeRefreshEnabled(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request codes match the dialogs built above: 1 delete, 2 donation, 3 welcome, 4
        // permission settings. Delete and permission act only on result code 1, the welcome dialog
        // reports any dismissal, and the donation result code is passed on for the presenter to
        // judge.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    getPresenter().deleteDialogDeleteButtonClicked(getSelectedCustomerId());
                }
                break;

            case 2:
                Bundle extraArgs = data.getBundleExtra("extra_args");
                // A missing feedback value or comment falls back to ClipQualityFeedbackEnum.NONE
                // and an empty string.
                ClipQualityFeedbackEnum clipQualityFeedbackEnum = BundleUtils.getSerializable(extraArgs,
                        "CLIP_QUALITY_FEEDBACK",
                        ClipQualityFeedbackEnum.NONE);
                String comments = BundleUtils.getString(extraArgs,
                        "CLIP_QUALITY_COMMENTS", "");

                getPresenter().handleDonateDialogFinished(resultCode, clipQualityFeedbackEnum, comments);
                break;

            case 3:
                getPresenter().welcomeDialogDismissed();
                break;

            case 4:
                if (resultCode == 1) {
                    getPresenter().onPermissionPositiveClicked();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // View-bound references are dropped before the base class tears down. The menu is cleared,
        // the cancel listener removed and the adapter detached, because the adapter lives as long
        // as the fragment and would otherwise stay registered with the old RecyclerView.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }

        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(null);
            mCancelButton = null;
        }

        if (mSavedClipRecyclerView != null) {
            mSavedClipRecyclerView.setAdapter(null);
            mSavedClipRecyclerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showSnackBarMessage(int message) {
        showSnackbar(message);
    }

    @Override
    public void showDownloadSuccessSnackBar(File downloadedFile) {
        // The file is first announced with the media scan broadcast; the snackbar's view action
        // then opens it using the intent from FileUtils.getViewFileIntent.
        getAlarmApplication().getContext().sendBroadcast(FileUtils
                .getMediaScanIntent(downloadedFile));

        showSnackbar(R.string.saved_video_clip_download_complete,
                R.string.view,
                (v) -> startActivity(FileUtils.getViewFileIntent(getAlarmApplication()
                        .getContext(), downloadedFile)));
    }

    @Override
    public void showDownloadRetrySnackBar() {
        // Retry goes through the storage permission request with code 1004, and
        // onRequestPermissionsResult reports the outcome to the presenter.
        showSnackbar(R.string.saved_video_clip_download_failed, R.string.retry,
                (v) -> requestPermissionForDownload());
    }

    private void requestPermissionForDownload() {
        requestPermission(1004, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 1004 is handled; results for any other code are ignored here.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                getPresenter().onDownloadPermissionGranted();
            } else {
                getPresenter().onDownloadPermissionDenied();
            }
        }
    }

    @Override
    public void showPermissionDeniedDialog() {
        // Request code 4 returns the answer to onDialogFinished, which acts only on result code 1.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment(this,
                4, R.string.saved_video_clip_need_storage_permission));
    }

    @Override
    public void launchApplicationSettings() {
        startActivity(IntentUtils.createOpenSettingsIntent(getAlarmApplication().getContext()));
    }

    /**
     * Callback from the playback fragment registered in startSavedClipPlaybackView; it only
     * records the event id in the presenter.
     */
    @Override
    public void onSavedClipVideoDownload(long eventId) {
        getPresenter().setCurrentlySavedClipId(eventId);
    }
}
