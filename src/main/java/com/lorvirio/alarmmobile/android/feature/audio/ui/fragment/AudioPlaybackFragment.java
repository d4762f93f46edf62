/*
 * Displays the audio playback screen as a passive view for AudioPlaybackPresenter. Every button,
 * list row, volume control, menu item and dialog result is forwarded to the presenter, and the
 * presenter calls back through the AudioPlaybackView methods to switch between progress, error and
 * main content, refresh the now-playing controls and fill the lists. onCreate makes the two
 * adapters, onCreateView inflates and wires the layout once, and onStart then tells the presenter
 * to begin. A BottomSheetTransitionManager moves between an expanded and a collapsed panel, and
 * its state, the source list's scroll position and setClickable together decide when
 * pull-to-refresh is enabled.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.BottomSheetTransitionManager;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic arguments tie the fragment to AudioClient, to the view interface it implements
 * itself, and to the presenter type that createPresenter returns.
 */
public class AudioPlaybackFragment extends AlarmMvpFragment<AudioClient, AudioPlaybackView, AudioPlaybackPresenter> implements AudioPlaybackView
{
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * The expanded and collapsed play buttons share one presenter callback, and
	 * updateControlButtonsView gives both the same glyph, enabled state and content description.
	 */
	private View mMainContent, mNoAudioFavoritesContainer, mExpandedNextButton, mExpandedPrevButton, mExpandedPlayButton, mExpandedSourceOptionsButton, mCollapsedPlayButton, mAllZonesVolumeDivider;
	private ImageView mExpandedNextButtonGlyph, mExpandedPrevButtonGlyph, mExpandedPlayButtonGlyph, mExpandedSourceOptionsButtonGlyph, mCollapsedPlayButtonGlyph, mExpandedSourceImage, mCollapsedSourceImage;
	private TextView mExpandedSourceTextLine1, mExpandedSourceTextLine2, mExpandedSourceTextLine3, mCollapsedSourceText, mMainErrorText, mAudioZoneText;
	private ProgressBar mMainProgressBar;
	private MultipleZonesVolumeView mAllZonesVolumeView;
	private InactivityTrackingFrameLayout mVolumeContainer;
	/**
	 * Kept as a field so that setClickable can remove and later re-add this exact listener
	 * instance.
	 */
	private RecyclerView.OnScrollListener mScrollListener;
	private AudioSourcesAndFavoritesAdapter mAudioSourcesAndFavoritesAdapter;
	private AudioZoneVolumesAdapter mAudioZoneVolumesAdapter;
	private RecyclerView mAudioSourcesRecyclerView, mVolumesRecyclerView;
	private BottomSheetTransitionManager mBottomSheetTransitionsManager;
	/**
	 * Kept so that setClickable(true) can restore it after setClickable(false) clears the
	 * manager's listener with null.
	 */
	private BottomSheetTransitionManager.Listener mBottomSheetTransitionsListener;
	private LinearLayout mTrackArtistLayout;
	private AudioPlayBarsView mExpandedPlayBars;
	/**
	 * Started by setClickable(false) and stopped by setClickable(true).
	 */
	private AudioPollingAnimationHelper mPollingAnimationHelper;


	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapters are made here, before any view exists, so they and their items outlive a
		// recreated view; each onCreateView attaches them to the new recycler views.
		mAudioSourcesAndFavoritesAdapter = new AudioSourcesAndFavoritesAdapter();
		mAudioZoneVolumesAdapter = new AudioZoneVolumesAdapter();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.audio_playback_fragment, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.audio_swipe_refresh_layout);
		mMainContent = view.findViewById(R.id.audio_main_content);
		mMainProgressBar = (ProgressBar) view.findViewById(R.id.audio_progress_bar);
		mMainErrorText = (TextView) view.findViewById(R.id.audio_error_message);

		mAudioZoneText = (TextView) view.findViewById(R.id.audio_item_text);
		final View audioItemContainer = view.findViewById(R.id.audio_item_container);

		mExpandedSourceTextLine1 = (TextView) view.findViewById(R.id.audio_source_text_line_1);
		mTrackArtistLayout = (LinearLayout) view.findViewById(R.id.track_and_artist_layout);
		mExpandedSourceTextLine2 = (TextView) view.findViewById(R.id.audio_source_text_line_2);
		mExpandedSourceTextLine3 = (TextView) view.findViewById(R.id.audio_source_text_line_3);
		mExpandedSourceImage = (ImageView) view.findViewById(R.id.audio_source_image);
		mExpandedPlayBars = (AudioPlayBarsView) view.findViewById(R.id.audio_source_play_bars);
		mExpandedPlayButtonGlyph = (ImageView) view.findViewById(R.id.audio_play_button_glyph);
		mExpandedNextButtonGlyph = (ImageView) view.findViewById(R.id.audio_next_button_glyph);
		mExpandedPrevButtonGlyph = (ImageView) view.findViewById(R.id.audio_prev_button_glyph);
		mExpandedNextButton = view.findViewById(R.id.audio_next_button);
		mExpandedPrevButton = view.findViewById(R.id.audio_prev_button);
		mExpandedPlayButton = view.findViewById(R.id.audio_play_button);
		mExpandedSourceOptionsButton = view.findViewById(R.id.audio_source_options_button);
		mExpandedSourceOptionsButtonGlyph = (ImageView) view.findViewById(R.id.audio_source_options_button_glyph);
		final View changeSourceButton = view.findViewById(R.id.audio_change_source_button);
		mCollapsedSourceImage = (ImageView) view.findViewById(R.id.audio_source_image_collapsed);
		mCollapsedSourceText = (TextView) view.findViewById(R.id.audio_source_name_collapsed);

		mCollapsedPlayButton = view.findViewById(R.id.audio_play_button_collapsed);
		mCollapsedPlayButtonGlyph = (ImageView) view.findViewById(R.id.audio_play_button_glyph_collapsed);

		mVolumeContainer = (InactivityTrackingFrameLayout) view.findViewById(R.id.audio_volume_container);
		mVolumesRecyclerView = (RecyclerView) view.findViewById(R.id.audio_single_zone_volumes_recycler_view);
		mAllZonesVolumeView = (MultipleZonesVolumeView) view.findViewById(R.id.audio_all_zones_volume);
		mAllZonesVolumeDivider = view.findViewById(R.id.audio_volume_divider);

		mAudioSourcesRecyclerView = (RecyclerView) view.findViewById(R.id.audio_sources_recycler_view);
		mNoAudioFavoritesContainer = view.findViewById(R.id.audio_no_favorites_container);
		final TextView mAudioFavoritesText = (TextView) view.findViewById(R.id.audio_favorites_text);

		// The no-favorites string resource is parsed as HTML, so markup in it shows as styled
		// text.
		mAudioFavoritesText.setText(BaseStringUtils.fromHtml(getString(R.string.audio_no_favorites)));
		mExpandedPlayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onPlayPauseButtonClicked();
			}
		});
		mExpandedPrevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onPrevButtonClicked();
			}
		});
		mExpandedNextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onNextButtonClicked();
			}
		});
		mExpandedSourceOptionsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onSourceOptionsButtonClicked();
			}
		});
		changeSourceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onChangeSourceButtonClicked();
			}
		});
		mCollapsedPlayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onPlayPauseButtonClicked();
			}
		});
		// Volume callbacks from the all-zones control go straight to the presenter; only the mute
		// callback adds information, namely whether the per-zone volume list is currently visible.
		mAllZonesVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener()
		{
			@Override
			public void onStartTrackingZoneVolumes()
			{
				getPresenter().onStartTrackingVolumeCalled();
			}

			@Override
			public void onZoneVolumesChanged(final SparseIntArray forZoneIds, final boolean isFinishedTrackingVolume)
			{
				getPresenter().onAllZonesVolumeChanged(forZoneIds, isFinishedTrackingVolume);
			}

			@Override
			public void onZonesMuted(final ArrayList<Integer> zoneIds, final boolean isMuted)
			{
				getPresenter().onAllZonesMuteClicked(zoneIds, isMuted, mVolumesRecyclerView.getVisibility() == View.VISIBLE);
			}

			// On timeout the view hands back the volumes, the zones with volume and the muted
			// zones it recorded before the change, so the presenter gets the earlier values.
			@Override
			public void onVolumeViewTimeout(final SparseIntArray beforeVolumes, final ArrayList<Integer> beforeVolumeOnZones, final ArrayList<Integer> beforeMutedZones)
			{
				getPresenter().onVolumeViewTimeout(beforeVolumes, beforeVolumeOnZones, beforeMutedZones);
			}

			@Override
			public void onMultipleZonesSpeakerButtonClicked()
			{
				getPresenter().onSpeakerButtonClicked();
			}
		});
		audioItemContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getPresenter().onZoneClicked();
			}
		});

		final LinearLayoutManager audioSourcesLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mAudioSourcesRecyclerView.setLayoutManager(audioSourcesLayoutManager);
		mAudioSourcesRecyclerView.setAdapter(mAudioSourcesAndFavoritesAdapter);
		// While the sheet manager reports state 4, pull-to-refresh is enabled only when the first
		// source row is fully visible, so a downward swipe scrolls the list until it reaches its
		// top instead of starting a refresh.
		mScrollListener = new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
			{
				if (mBottomSheetTransitionsManager.getState() == 4)
				{
					mSwipeRefreshLayout.setEnabled(isScrolledToTop(recyclerView));
				}
			}
		};

		// setClickable(false) removes this same listener instance and setClickable(true) adds it
		// back.
		mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);

		final LinearLayoutManager volumesLayoutManager = new LinearLayoutManager(getContext());
		mVolumesRecyclerView.setLayoutManager(volumesLayoutManager);
		mVolumesRecyclerView.setAdapter(mAudioZoneVolumesAdapter);

		// Starts expanded unless a fragment result carries EXTRA_START_EXPANDED set to false; the
		// results are cleared after reading, so the flag is consumed once.
		boolean startInExpandedState = true;

		if (getFragmentResults() != null)
		{
			startInExpandedState = getFragmentResults().getBoolean("EXTRA_START_EXPANDED", true);
			clearFragmentResults();
		}

		// Gets the shared container, the expanded and collapsed panels, and the starting state
		// chosen above; the scroll listener and showMainContent read its state.
		mBottomSheetTransitionsManager = new BottomSheetTransitionManager(view.findViewById(R.id.audio_bottom_sheet_container), view.findViewById(R.id.audio_bottom_sheet_expanded), view.findViewById(R.id.audio_bottom_sheet_collapsed), startInExpandedState);
		// On expand, refresh stays enabled only while a refresh is already running; on collapse it
		// is always enabled. setClickable swaps this listener out, so neither runs while the
		// screen is not clickable.
		mBottomSheetTransitionsListener = new BottomSheetTransitionManager.Listener()
		{
			@Override
			public void onExpanded()
			{
				mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing());
			}

			@Override
			public void onCollapsed()
			{
				mSwipeRefreshLayout.setEnabled(true);
			}
		};

		mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener);

		// The helper gets one progress bar and one overlay for each panel, and shows them while
		// the screen is not clickable.
		mPollingAnimationHelper = new AudioPollingAnimationHelper((IndeterminateProgressBarView) view.findViewById(R.id.audio_polling_progress_bar), view.findViewById(R.id.audio_polling_overlay_expanded), view.findViewById(R.id.audio_polling_overlay_collapsed));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The settings glyph is set up with the BASIC_AUDIO_FEATURES permission and the same
		// string for label and description; a click goes to the presenter.
		initializeMenuGlyphButton(menu,
				R.id.settings_menu_item,
				R.string.audio_settings,
				R.string.audio_settings,
				R.drawable.icn_cog,
				PermissionEnum.BASIC_AUDIO_FEATURES,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						getPresenter().onSettingsMenuItemClicked();
					}
				});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The presenter is told after super.onStart, when the views from onCreateView already
		// exist for it to update.
		getPresenter().onStartCalled();
	}

	@Override
	public SwipeRefreshLayout getRefreshableView()
	{
		return mSwipeRefreshLayout;
	}

	@Override
	public boolean locksToPortrait()
	{
		// Phones lock to portrait; tablets may rotate.
		return !getApplicationInstance().isTablet();
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	public int getTitleResource()
	{
		return R.string.menu_audio;
	}

	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data)
	{
		super.onDialogFinished(requestCode, resultCode, data);
		// Request codes match those passed to AudioOptionsBottomSheetDialogFragment by
		// showSourceOptionsDialog (0) and showFavoriteOptionsDialog (1); other codes are ignored.
		switch (requestCode)
		{
			// source options dialog
			case 0:
				// Only result code 0 is handled. The dialog's EXTRA_ARGS bundle carries the chosen
				// row as an int, turned into an outcome by SourceDetailsDialogOutcomeEnum.fromInt,
				// plus the item the dialog filled in.
				if (resultCode == 0)
				{
					final Bundle extraArgs = data.getBundleExtra("EXTRA_ARGS");
					final SourceDetailsDialogOutcomeEnum outcome = SourceDetailsDialogOutcomeEnum.fromInt(extraArgs.getInt("SELECTED_ROW"));
					final AudioSourceItem filledSource = extraArgs.getParcelable("AUDIO_SOURCE");

					getPresenter().onSourceOptionsDialogResult(outcome, filledSource);
				}

				break;
			// favorite options dialog
			case 1:
				if (resultCode == 0)
				{
					final Bundle extraArgs = data.getBundleExtra("EXTRA_ARGS");
					final SourceDetailsDialogOutcomeEnum outcome = SourceDetailsDialogOutcomeEnum.fromInt(extraArgs.getInt("SELECTED_ROW"));
					// Same handling as the source case, except that the item is read under
					// AUDIO_FAVORITE and sent to the favorite callback.
					final AudioFavoriteItem filledFavorite = extraArgs.getParcelable("AUDIO_FAVORITE");

					getPresenter().onFavoriteOptionsDialogResult(outcome, filledFavorite);
				}

				break;
		}
	}

	/////////////////////
	//Presenter Methods//
	/////////////////////

	@Override
	public void setIsRefreshing(final boolean isRefreshing)
	{
		mSwipeRefreshLayout.setRefreshing(isRefreshing);
	}

	@Override
	public void setClickable(final boolean isClickable, final boolean delayedShow)
	{
		// Disabling turns rows inert on rebind, turns refresh off, and drops the sheet and scroll
		// listeners so that no transition or scroll can turn refresh back on while polling shows.
		// Enabling reverses these but leaves refresh itself off until a later scroll, collapse or
		// showMainContent enables it.
		if (isClickable)
		{
			mAudioSourcesAndFavoritesAdapter.setEnabled(true);
			mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener);
			mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);
			mPollingAnimationHelper.stopPolling();
		}
		else
		{
			mAudioSourcesAndFavoritesAdapter.setEnabled(false);
			mSwipeRefreshLayout.setEnabled(false);
			mBottomSheetTransitionsManager.setListener(null);
			mAudioSourcesRecyclerView.removeOnScrollListener(mScrollListener);
			mPollingAnimationHelper.startPolling(delayedShow);
		}
	}

	@Override
	public void showProgressBar()
	{
		// Refresh is disabled while the full-screen progress bar replaces the content.
		mSwipeRefreshLayout.setEnabled(false);
		mMainErrorText.setVisibility(View.GONE);
		mMainContent.setVisibility(View.GONE);
		mMainProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showErrorMessage()
	{
		// Refresh is enabled with the error message, so a pull can start a new load.
		mSwipeRefreshLayout.setEnabled(true);
		mMainErrorText.setVisibility(View.VISIBLE);
		mMainProgressBar.setVisibility(View.GONE);
		mMainContent.setVisibility(View.GONE);
	}

	@Override
	public void showMainContent()
	{
		// Refresh stays on if one is running; otherwise it is on only when the sheet state is 4
		// and the source list is hidden or its first row is fully visible. Since && binds tighter
		// than ||, a run with no refresh, state 4 and a visible list scrolled down gives false.
		mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing() || mBottomSheetTransitionsManager.getState() == 4 && (mAudioSourcesRecyclerView.getVisibility() != View.VISIBLE || isScrolledToTop(mAudioSourcesRecyclerView)));
		mMainErrorText.setVisibility(View.GONE);
		mMainProgressBar.setVisibility(View.GONE);
		mMainContent.setVisibility(View.VISIBLE);
		// Also hides the per-zone volume list at once, through a zero-length fade, and stops
		// volume inactivity tracking.
		showMultipleVolumesView(false, false);
	}

	@Override
	public void showSourceDetailsView()
	{
		mBottomSheetTransitionsManager.expand();
	}

	@Override
	public void showSelectSourcesView()
	{
		mBottomSheetTransitionsManager.collapse();
	}

	@Override
	public void updateControlButtonsView(final AudioZoneItem selectedZone, final AudioSourceItem selectedSource, final boolean isEnabled)
	{
		// Play is enabled for a controllable source or for a zone that is off, which matches the
		// press-play prompt of updateZoneOffView; skip buttons also need a powered zone. Example:
		// isEnabled true, zone off, uncontrollable source gives play enabled, next and previous
		// disabled.
		final boolean shouldAudioBeEnabled = isEnabled && (selectedSource.isControllable() || !selectedZone.isPowered());
		final boolean shouldZoneBeEnabled = isEnabled && selectedZone.isPowered();

		// AudioUtils picks the glyph and the TalkBack text from both the zone and the source, and
		// both play buttons get the same values.
		final int playGlyphResId = AudioUtils.getPlayStateControlGlyph(selectedZone, selectedSource);
		final String talkBackDescription = getString(AudioUtils.getPlayPauseContainerTalkBackDescription(selectedZone, selectedSource));
		mExpandedPlayButtonGlyph.setImageResource(playGlyphResId);
		mCollapsedPlayButtonGlyph.setImageResource(playGlyphResId);

		mExpandedPlayButton.setEnabled(shouldAudioBeEnabled);
		mExpandedPlayButton.setContentDescription(talkBackDescription);
		mExpandedPlayButtonGlyph.setEnabled(shouldAudioBeEnabled);
		mCollapsedPlayButton.setEnabled(shouldAudioBeEnabled);
		mCollapsedPlayButton.setContentDescription(talkBackDescription);
		mCollapsedPlayButtonGlyph.setEnabled(shouldAudioBeEnabled);
		// The play bars animate only while the source is playing and the zone is powered.
		mExpandedPlayBars.show(selectedSource.isPlaying() && selectedZone.isPowered());

		// INVISIBLE, not GONE, keeps the layout space of next and previous when the source has no
		// back or next controls.
		mExpandedNextButton.setVisibility(selectedSource.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);
		mExpandedPrevButton.setVisibility(selectedSource.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);

		mExpandedNextButton.setEnabled(shouldZoneBeEnabled && selectedSource.canSkip());
		mExpandedNextButtonGlyph.setEnabled(shouldZoneBeEnabled && selectedSource.canSkip());
		mExpandedPrevButton.setEnabled(shouldZoneBeEnabled && selectedSource.canSkipBack());
		mExpandedPrevButtonGlyph.setEnabled(shouldZoneBeEnabled && selectedSource.canSkipBack());

		// Visibility of the options button follows isEnabled, but its enabled state follows only
		// whether the zone is powered.
		mExpandedSourceOptionsButton.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
		mExpandedSourceOptionsButton.setEnabled(selectedZone.isPowered());
		mExpandedSourceOptionsButtonGlyph.setEnabled(selectedZone.isPowered());

		// Rebinds every list row, so each source row re-reads isPlaying for its highlight and play
		// bars.
		mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateZoneOnView(final AudioZoneItem selectedZone, final AudioSourceItem selectedSource, final int zonesPlayingSourceCount)
	{
		// The selector text is built from the source, the zone and how many zones play that
		// source.
		mAudioZoneText.setText(AudioUtils.getZoneSelectorText(getContext(), selectedSource, selectedZone, zonesPlayingSourceCount));

		// The all-zones volume is usable only with write permission for basic audio features;
		// updateZoneOffView disables it again.
		mAllZonesVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));
		mAllZonesVolumeView.setSpeakerClickable(true);

		AudioUtils.loadImage(this, selectedSource, mExpandedSourceImage, mCollapsedSourceImage);

		mCollapsedSourceText.setText(selectedSource.getDisplayTextLine1());

		// the zone off view hides the first line
		mExpandedSourceTextLine1.setVisibility(View.VISIBLE);
		// Each text line is replaced only when its text differs from what is shown, leaving
		// unchanged lines untouched.
		if (!mExpandedSourceTextLine1.getText().equals(selectedSource.getDisplayTextLine1()))
		{
			mExpandedSourceTextLine1.setText(selectedSource.getDisplayTextLine1());
		}

		// Collects, for TalkBack, the second and third lines that were replaced in this call, each
		// formatted through audio_accessibility_track_artist.
		final StringBuilder sourceTextContentDescriptionBuilder = new StringBuilder();

		final String sourceTextLine2 = selectedSource.getDisplayTextLine2();
		if (!mExpandedSourceTextLine2.getText().equals(sourceTextLine2))
		{
			mExpandedSourceTextLine2.setText(sourceTextLine2);
			sourceTextContentDescriptionBuilder.append(getString(R.string.audio_accessibility_track_artist, sourceTextLine2));
		}
		final String sourceTextLine3 = selectedSource.getDisplayTextLine3();
		if (!mExpandedSourceTextLine3.getText().equals(sourceTextLine3))
		{
			mExpandedSourceTextLine3.setText(sourceTextLine3);
			sourceTextContentDescriptionBuilder.append(getString(R.string.audio_accessibility_track_artist, sourceTextLine3));
		}
		mTrackArtistLayout.setContentDescription(sourceTextContentDescriptionBuilder.toString());

		// postSelectOnTextViews gets a 1000 ms delay and all four source text views;
		// resetAutoScrollText clears their selected state again.
		ViewUtils.postSelectOnTextViews(1000L,
				mCollapsedSourceText,
				mExpandedSourceTextLine1,
				mExpandedSourceTextLine2,
				mExpandedSourceTextLine3);
	}

	@Override
	public void updateZoneOffView(final AudioZoneItem selectedZone)
	{
		// Shows only the zone name, disables the volume control, puts the press-play prompt in the
		// collapsed text and second line, hides the first line (updateZoneOnView makes it visible
		// again) and falls back to the default thumbnails.
		mAudioZoneText.setText(selectedZone.getName());

		mAllZonesVolumeView.setEnabled(false);
		mCollapsedSourceText.setText(R.string.audio_zone_off_press_play);
		mExpandedSourceTextLine1.setVisibility(View.INVISIBLE);
		mExpandedSourceTextLine2.setText(R.string.audio_zone_off_press_play);

		mExpandedSourceImage.setImageResource(R.drawable.audio_default_thumb);
		mCollapsedSourceImage.setImageResource(R.drawable.audio_default_thumb);
	}

	@Override
	public void initVolumeView(final List<AudioZoneVolumeAdapterItem> zoneVolumes, final boolean showMultipleVolumes)
	{
		// The all-zones view always receives every zone together with the volume container.
		mAllZonesVolumeView.init(zoneVolumes, mVolumeContainer);
		// The per-zone rows get the zone list only when more than one zone plays the source.
		// Otherwise the adapter gets an empty list, and the all-zones view alone reflects the volumes.
		mAudioZoneVolumesAdapter.setZonesList(showMultipleVolumes ? zoneVolumes : new ArrayList<AudioZoneVolumeAdapterItem>());
		// initVolumeView refreshes the rows itself, because setZonesList only stores the list.
		mAudioZoneVolumesAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateVolumeView()
	{
		// Redraws the all-zones control from the items it was given in initVolumeView.
		mAllZonesVolumeView.update();
	}

	@Override
	public void updateZoneVolumesAdapter()
	{
		// Rebinds the per-zone rows, which reuse the list given in initVolumeView.
		mAudioZoneVolumesAdapter.notifyDataSetChanged();
	}

	@Override
	public void showMultipleVolumesView(final boolean showView, final boolean delayedHide)
	{
		// Showing takes effect at once; hiding runs a fade of 300 ms when delayedHide is true and
		// 0 ms otherwise, and the list becomes GONE only in onAnimationEnd.
		if (showView)
		{
			mVolumesRecyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			fadeOutAnimation.setDuration(delayedHide ? 300L : 0L);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mVolumesRecyclerView.setVisibility(View.GONE);
					// The finished fade is cleared so it does not stay attached to the list when
					// the list is shown again.
					mVolumesRecyclerView.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			mVolumesRecyclerView.startAnimation(fadeOutAnimation);
		}

		// Zone text, percent label and divider are shown only together with the per-zone list.
		mAllZonesVolumeView.setTextVisibility(showView ? View.VISIBLE : View.GONE);
		mAllZonesVolumeView.showPercent(showView);
		mAllZonesVolumeDivider.setVisibility(showView ? View.VISIBLE : View.GONE);
		// Inactivity tracking runs only while the per-zone list shows; the container is then the
		// activity's touch event observer and is cleared with null when hidden. The null check
		// skips this when no activity is attached.
		mVolumeContainer.setListening(showView);
		if (getAlarmActivity() != null)
		{
			getAlarmActivity().setTouchEventObserver(showView ? mVolumeContainer : null);
		}
	}

	@Override
	public void showNoFavoritesMessage()
	{
		// With the list hidden, showMainContent treats the source list as being at its top.
		mNoAudioFavoritesContainer.setVisibility(View.VISIBLE);
		mAudioSourcesRecyclerView.setVisibility(View.GONE);
	}

	@Override
	public void showSourcesAndFavoritesList(final List<AudioSourceItem> sourceItems, final List<AudioFavoriteItem> favoriteItems, final String uniqueSourceId, final boolean zoneIsOn)
	{
		mNoAudioFavoritesContainer.setVisibility(View.GONE);
		mAudioSourcesRecyclerView.setVisibility(View.VISIBLE);
		// The adapter stores the passed list references, not copies, and this method notifies it
		// afterwards.
		mAudioSourcesAndFavoritesAdapter.setItems(sourceItems, favoriteItems, uniqueSourceId, zoneIsOn);
		mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
	}

	@Override
	public void showSourceOptionsDialog(final AudioSourceItem selectedSource, final AudioZoneItem selectedZone)
	{
		// Request code 0 routes the result to the source case in onDialogFinished.
		showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(AudioPlaybackFragment.this, 0, selectedZone, selectedSource));
	}

	@Override
	public void showFavoriteOptionsDialog(final AudioFavoriteItem selectedFavorite, final AudioZoneItem selectedZone, final ConnectionTypeEnum connectionType)
	{
		// Request code 1 routes the result to the favorite case in onDialogFinished, and the
		// connection type is passed to the dialog.
		showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(AudioPlaybackFragment.this, 1, selectedZone, selectedFavorite, connectionType));
	}

	@Override
	public void launchAudioChooseZonesForSourcesFragment(final String sourceId)
	{
		// The casting fragment receives the id of the source to assign zones to.
		startNewFragment(AudioCastingFragment.newInstance(sourceId), true);
	}

	@Override
	public void launchAudioProvisioningFragment()
	{
		startNewFragment(AudioProvisioningFragment.newInstance(true), true);
	}

	@Override
	public void launchAudioSelectZoneOrRoomFragment(final int audioControllerId)
	{
		startNewFragment(SelectAudioZoneOrRoomFragment.newInstance(true, audioControllerId), true);
	}

	@Override
	public int getSelectedZoneId()
	{
		// The host activity is cast to MainActivity and asked for the index stored for
		// AudioZoneItem.
		return ((MainActivity)getActivity()).getSelectedIndex(AudioZoneItem.class);
	}

	@Override
	public boolean showHistory()
	{
		return false;
	}

	@Override
	public boolean hasTitle()
	{
		return true;
	}

	@Override
	public AudioPlaybackPresenter createPresenter()
	{
		// A new presenter is built around the application instance.
		return new AudioPlaybackPresenterImpl(AlarmMobile.getApplicationInstance());
	}

	@Override
	public void resetAutoScrollText()
	{
		// Undoes the delayed selection set by updateZoneOnView on all four text views.
		mCollapsedSourceText.setSelected(false);
		mExpandedSourceTextLine1.setSelected(false);
		mExpandedSourceTextLine2.setSelected(false);
		mExpandedSourceTextLine3.setSelected(false);
	}

	private boolean isScrolledToTop(final RecyclerView recyclerView)
	{
		// True only when row 0 is fully visible; for an empty list
		// findFirstCompletelyVisibleItemPosition returns NO_POSITION, so this gives false. The
		// cast holds because both lists get a LinearLayoutManager in onCreateView.
		return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
	}

	@Override
	public void onDestroyView()
	{
		// The volume container is notified before super.onDestroyView runs.
		mVolumeContainer.onViewDestroyed();
		super.onDestroyView();
	}

	/////////////
	//Favorites//
	/////////////

	private class AudioSourcesAndFavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * Rows start enabled and both lists start empty, so the item count is 0 until setItems is
		 * called.
		 */
		private boolean mmIsEnabled = true;
		private List<AudioSourceItem> mmSourceItems = new ArrayList<>();
		private List<AudioFavoriteItem> mmFavoriteItems = new ArrayList<>();
		private boolean mmSelectedZoneIsOn;
		private String mmSelectedUniqueId;

		public AudioSourcesAndFavoritesAdapter()
		{
		}

		/**
		 * Only stores the values; the caller must call notifyDataSetChanged for rows to change.
		 */
		public void setItems(final List<AudioSourceItem> sourceItems, final List<AudioFavoriteItem> favoriteItems, final String selectedUniqueId, final boolean selectedZoneIsOn)
		{
			mmSourceItems = sourceItems;
			mmFavoriteItems = favoriteItems;
			mmSelectedZoneIsOn = selectedZoneIsOn;
			mmSelectedUniqueId = selectedUniqueId;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			// Favorites and sources share one layout and one holder type, so viewType is not used.
			return new AudioSourceFavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_source_favorite_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			// Favorites come first, then sources. With 2 favorites and 3 sources, positions 0 and
			// 1 bind favorites, and positions 2 to 4 bind sources 0 to 2 (position minus 2).
			if (position < mmFavoriteItems.size())
			{
				bindAudioFavoriteViewHolder((AudioSourceFavoriteViewHolder) holder, mmFavoriteItems.get(position));
			}
			else
			{
				bindAudioSourceViewHolder((AudioSourceFavoriteViewHolder) holder, mmSourceItems.get(position - mmFavoriteItems.size()));
			}
		}

		@Override
		public int getItemCount()
		{
			return mmSourceItems.size() + mmFavoriteItems.size();
		}

		/**
		 * Notifies right away, so every visible row rebinds with or without click listeners.
		 */
		public void setEnabled(final boolean isEnabled)
		{
			mmIsEnabled = isEnabled;
			notifyDataSetChanged();
		}

		private void bindAudioSourceViewHolder(final AudioSourceFavoriteViewHolder holder, final AudioSourceItem item)
		{
			// Holders are recycled, so each bind resets the row before filling it.
			holder.setToInitialState();
			holder.update(item, mmIsEnabled, false);

			// Only a source row is highlighted, and only when the zone is on and its unique id
			// equals the selected id; setSelected makes the text bold and swaps in play bars only
			// when the source is playing.
			if (mmSelectedZoneIsOn && item.getUniqueId().equals(mmSelectedUniqueId))
			{
				holder.setSelected(item.isPlaying());
			}
		}

		private void bindAudioFavoriteViewHolder(final AudioSourceFavoriteViewHolder holder, final AudioFavoriteItem item)
		{
			holder.setToInitialState();
			holder.update(item, mmIsEnabled, true);
		}
	}

	private class AudioSourceFavoriteViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Views of one list row, looked up once per holder and reused for each bind.
		 */
		TextView mmName;
		TextView mmContentCreator;
		ImageView mmGlyph;
		View mmMoreButton;
		AudioPlayBarsView mmPlayBars;

		public AudioSourceFavoriteViewHolder(final View itemView)
		{
			super(itemView);
			mmName = (TextView) itemView.findViewById(R.id.audio_source_favorite_name);
			mmContentCreator = (TextView) itemView.findViewById(R.id.audio_source_favorite_content_creator);
			mmGlyph = (ImageView) itemView.findViewById(R.id.audio_source_favorite_glyph);
			mmMoreButton = itemView.findViewById(R.id.audio_source_favorite_more_button);
			mmPlayBars = (AudioPlayBarsView) itemView.findViewById(R.id.audio_source_favorite_play_bars);
		}

		/**
		 * The view holders are reused and so reset the state back to the beginning
		 */
		public void setToInitialState()
		{
			mmGlyph.setVisibility(View.VISIBLE);
			mmName.setTypeface(Typeface.DEFAULT);
			mmContentCreator.setTypeface(Typeface.DEFAULT);
			mmPlayBars.setVisibility(View.INVISIBLE);
			mmMoreButton.setVisibility(View.VISIBLE);

			// Clearing both listeners stops a recycled row from keeping the callbacks of the item
			// it showed before.
			mmMoreButton.setOnClickListener(null);
			itemView.setOnClickListener(null);
			itemView.setClickable(true);
		}

		public void update(final AudioSourceFavoriteItem item, final boolean isEnabled, final boolean isFavorite)
		{
			// AudioUtils fills the name, content creator and glyph from the item.
			AudioUtils.updateSourceFavoriteView(AudioPlaybackFragment.this, item, mmName, mmContentCreator, mmGlyph, true);

			// A row reacts only when the adapter is enabled and the user has write permission;
			// otherwise it becomes unclickable and the more button is hidden but keeps its space.
			if (isEnabled && hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES))
			{
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// isFavorite picks both the presenter call and the cast; the cast holds
						// because the adapter passes true only with favorite items and false only
						// with source items.
						if (isFavorite)
						{
							getPresenter().onFavoriteItemSelected((AudioFavoriteItem) item);
						}
						else
						{
							getPresenter().onSourceItemSelected((AudioSourceItem) item);
						}
					}
				});

				mmMoreButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						if (isFavorite)
						{
							getPresenter().onFavoriteOptionsButtonClicked((AudioFavoriteItem) item);
						}
						else
						{
							getPresenter().onSourceOptionsButtonClicked((AudioSourceItem) item);
						}
					}
				});
			}
			else
			{
				itemView.setClickable(false);
				mmMoreButton.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Setting the typeface to null with BOLD gives the default face in bold. The animate flag,
		 * passed the source's isPlaying, decides whether the glyph gives way to animated play
		 * bars; setToInitialState undoes both changes.
		 */
		public void setSelected(final boolean animate)
		{
			mmName.setTypeface(null, Typeface.BOLD);
			mmContentCreator.setTypeface(null, Typeface.BOLD);

			if (animate)
			{
				mmGlyph.setVisibility(View.INVISIBLE);
				mmPlayBars.setVisibility(View.VISIBLE);
				mmPlayBars.show(true);
			}
		}
	}

	//////////////////
	//Volume Control//
	//////////////////

	private class AudioZoneVolumesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * The list may be replaced by setZonesList at any time; getItemCount treats null as empty.
		 */
		private List<AudioZoneVolumeAdapterItem> mmItems = new ArrayList<>();

		public AudioZoneVolumesAdapter()
		{
		}

		public void setZonesList(final List<AudioZoneVolumeAdapterItem> items)
		{
			// Stores the reference only; initVolumeView notifies the adapter after calling this.
			mmItems = items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			return new AudioZoneVolumeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_single_zone_volume_item, parent, false));
		}

		/**
		 * Reads the item through holder.getAdapterPosition() rather than the position argument.
		 */
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			((AudioZoneVolumeViewHolder) holder).update(mmItems.get(holder.getAdapterPosition()));
		}

		@Override
		public int getItemCount()
		{
			return mmItems == null ? 0 : mmItems.size();
		}
	}

	private class AudioZoneVolumeViewHolder extends RecyclerView.ViewHolder
	{
		AudioVolumeView mmVolumeView;

		public AudioZoneVolumeViewHolder(final View itemView)
		{
			super(itemView);
			mmVolumeView = (AudioVolumeView) itemView.findViewById(R.id.audio_volume_view);
		}

		public void update(final AudioZoneVolumeAdapterItem item)
		{
			// Each bind installs a new listener holding this row's item, so callbacks go to the
			// zone the row shows now. Intermediate drag values are sent with false and the value
			// on release with true; the start of tracking and the speaker button are ignored here.
			mmVolumeView.update(item);
			mmVolumeView.setText(item.getName());
			mmVolumeView.setTextVisibility(View.VISIBLE);
			mmVolumeView.setListener(new AudioVolumeView.Listener()
			{
				@Override
				public void onVolumeChanged(final int volume)
				{
					getPresenter().onSingleZoneVolumeChanged(item, volume, false);
				}

				@Override
				public void onStartTrackingVolume()
				{
				}

				@Override
				public void onStopTrackingVolume(final int volume)
				{
					getPresenter().onSingleZoneVolumeChanged(item, volume, true);
				}

				@Override
				public void onMuteClicked(boolean isMuted)
				{
					// Mute toggles go to the presenter with the row's zone item.
					getPresenter().onSingleZoneMuteClicked(item, isMuted);
				}

				@Override
				public void onSpeakerButtonClicked()
				{
					//Not used
				}
			});
		}
	}
}
