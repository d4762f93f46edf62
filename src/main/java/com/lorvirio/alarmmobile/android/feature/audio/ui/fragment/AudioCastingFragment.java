/*
 * Hosts the casting screen as the view half of an MVP pair. It inflates the layout and forwards
 * user actions (page swipes, select or deselect all, zone checks, mute and volume changes,
 * inactivity timeouts) to AudioCastingPresenter, which in turn calls the AudioCastingView methods
 * here to fill a source pager and a zone list and to start or stop a polling overlay. The source
 * id given to newInstance travels through the arguments bundle to createPresenter. An
 * InactivityTrackingFrameLayout reports timeouts after a delay that depends on whether
 * accessibility is enabled; the accessibility listener registered in onCreateView is removed in
 * onDestroyView.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick an audio source and the zones to play it in.
 */
public class AudioCastingFragment extends AlarmMvpFragment<AudioClient, AudioCastingView, AudioCastingPresenter> implements AudioCastingView, InactivityTrackingFrameLayout.TimeoutListener
{
  /**
   * Created once in onCreate, so it outlives view recreation; each onCreateView attaches it to the
   * new RecyclerView.
   */
  private AudioZonesAdapter mAudioZonesAdapter;
  private AudioSourcePagerAdapter mAudioSourcePagerAdapter;

  private RecyclerView mAudioZonesRecyclerView;
  private ViewPager mAudioSourcesViewPager;
  private ViewPagerIconsLayout mPagerIconsLayout;
  private InactivityTrackingFrameLayout mInactivityTrackingFrameLayout;

  /**
   * Drives the progress bar and the two overlays; setClickable starts it when clickable is false
   * and stops it when true.
   */
  private AudioPollingAnimationHelper mPollingAnimationHelper;

  /**
   * Kept so onDestroyView can unregister the same listener object that onCreateView registered;
   * both stay null when the system returns no AccessibilityManager.
   */
  private AccessibilityManager mAccessibilityManager;
  private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

  public static AudioCastingFragment newInstance(String audioSourceUniqueId)
  {
    Bundle args = new Bundle();
    args.putString("EXTRA_AUDIO_SELECTED_UNIQUE_ID", audioSourceUniqueId);

    AudioCastingFragment fragment = new AudioCastingFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mAudioZonesAdapter = new AudioZonesAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    View fragmentLayout = inflater.inflate(R.layout.audio_casting_fragment, container, false);
    mAudioZonesRecyclerView = (RecyclerView)fragmentLayout.findViewById(R.id.audio_zones_recycler_view);
    mAudioSourcesViewPager = (ViewPager)fragmentLayout.findViewById(R.id.audio_sources_view_pager);
    mPagerIconsLayout = (ViewPagerIconsLayout)fragmentLayout.findViewById(R.id.audio_pager_icons_layout);
    mInactivityTrackingFrameLayout = (InactivityTrackingFrameLayout)fragmentLayout.findViewById(R.id.audio_inactivity_tracking_container);

    View selectAllButton = fragmentLayout.findViewById(R.id.audio_select_all_button);
    View deselectAllButton = fragmentLayout.findViewById(R.id.audio_deselect_all_button);

    selectAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        getPresenter().onSelectOrDeselectAllClicked(true);
      }
    });

    deselectAllButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        getPresenter().onSelectOrDeselectAllClicked(false);
      }
    });

    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
    mAudioZonesRecyclerView.setLayoutManager(layoutManager);

    mAudioZonesRecyclerView.setAdapter(mAudioZonesAdapter);

    // Only page selection is handled; the new page index goes to the presenter's onSourceChanged.
    mAudioSourcesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        getPresenter().onSourceChanged(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    mPollingAnimationHelper = new AudioPollingAnimationHelper(
            ((IndeterminateProgressBarView)fragmentLayout.findViewById(R.id.audio_polling_progress_bar)),
            fragmentLayout.findViewById(R.id.audio_polling_overlay),
            fragmentLayout.findViewById(R.id.audio_polling_buttons_overlay));

    // The inactivity timeout is longer while accessibility services are enabled.
    AccessibilityManager manager = (AccessibilityManager)fragmentLayout.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    // The listener ignores its enabled argument and rereads manager.isEnabled(), choosing 5000
    // when enabled and 1800 otherwise, so enabling an accessibility service switches the layout to
    // 5000.
    if (manager != null)
    {
      mAccessibilityManager = manager;
      mAccessibilityStateChangeListener = enabled -> mInactivityTrackingFrameLayout.setListener(
              AudioCastingFragment.this,
              manager.isEnabled() ? 5000 : 1800);
      manager.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
    }

    // The starting delay uses the same rule, since the listener fires only on later state changes;
    // without a manager the 1800 value is used.
    mInactivityTrackingFrameLayout.setListener(
            this,
            manager != null && manager.isEnabled() ? 5000 : 1800);

    return fragmentLayout;
  }

  @Override
  public void onStart()
  {
    super.onStart();

    getPresenter().onStartCalled();
  }

  @Override
  public AudioCastingPresenter createPresenter()
  {
    Bundle args = getArguments();
    // Missing arguments give a null id, which is passed to the presenter as is.
    String audioSourceUniqueId = args != null ? args.getString("EXTRA_AUDIO_SELECTED_UNIQUE_ID") : null;

    return new AudioCastingPresenterImpl(getApplicationInstance(), audioSourceUniqueId);
  }

  @Override
  public void finishFragment()
  {
    super.finishFragment();
  }

  @Override
  public void setAudioSourcesAdapter(List<AudioSourceItem> audioSources, int startingPosition)
  {
    // Each call builds a new pager adapter from the list and reinitialises the page indicator with
    // the item count and startingPosition.
    mAudioSourcePagerAdapter = new AudioSourcePagerAdapter(audioSources);
    mAudioSourcesViewPager.setAdapter(mAudioSourcePagerAdapter);
    mPagerIconsLayout.init(mAudioSourcesViewPager, audioSources.size(), startingPosition);
    mAudioSourcePagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void setAudioZonesAdapter(List<AudioCastingAdapterItem> audioZones)
  {
    // The adapter keeps the given list itself, not a copy, so later changes the caller makes show
    // up once updateAudioZonesAdapter notifies the RecyclerView.
    mAudioZonesAdapter.setZonesList(audioZones);
    mAudioZonesAdapter.notifyDataSetChanged();
  }

  @Override
  public void updateAudioZonesAdapter()
  {
    mAudioZonesAdapter.notifyDataSetChanged();
  }

  @Override
  public void setClickable(boolean clickable, boolean casting)
  {
    if (clickable)
    {
      mPollingAnimationHelper.stopPolling();
    }
    else
    {
      mPollingAnimationHelper.startPolling(casting);
    }
  }

  @Override
  public void setListening(boolean listening)
  {
    // While listening, page swipes are switched off and the activity forwards touch events to the
    // inactivity layout; when listening ends the observer is cleared with null.
    mAudioSourcesViewPager.setEnabled(!listening);

    mInactivityTrackingFrameLayout.setListening(listening);

    // The observer is set only when getAlarmActivity returns an activity.
    if (getAlarmActivity() != null)
    {
      getAlarmActivity().setTouchEventObserver(listening ? mInactivityTrackingFrameLayout : null);
    }
  }

  @Override
  public void showNoAudioControllersView()
  {
  }

  @Override
  public void onTimeout()
  {
    getPresenter().onTimeout();
  }

  @Override
  public void onDestroyView()
  {
    // The accessibility listener's lambda refers to mInactivityTrackingFrameLayout, so it is
    // unregistered here along with the layout's teardown before the view goes away.
    mInactivityTrackingFrameLayout.onViewDestroyed();

    if (mAccessibilityManager != null && mAccessibilityStateChangeListener != null)
    {
      mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
    }
    mAccessibilityManager = null;
    mAccessibilityStateChangeListener = null;

    super.onDestroyView();
  }

  @Override
  public int getTitleResource()
  {
    return R.string.menu_audio;
  }

  @Override
  public boolean hasTitle()
  {
    return true;
  }

  @Override
  public boolean showBackArrow()
  {
    return true;
  }

  @Override
  public boolean showHistory()
  {
    return false;
  }

  /**
   * Only getPageForItem is supplied here, turning each AudioSourceItem into an
   * AudioSourcePagerPage.
   */
  private class AudioSourcePagerAdapter extends BaseCardPagerAdapter<AudioSourcePagerPage, AudioSourceItem>
  {
    public AudioSourcePagerAdapter(List<AudioSourceItem> items)
    {
      super(items);
    }

    @Override
    public AudioSourcePagerPage getPageForItem(Context context, AudioSourceItem item)
    {
      return new AudioSourcePagerPage(item);
    }
  }

  /**
   * One pager card: inflates its layout once, keeps the image and text views, and remembers the
   * last source so the no-argument refresh can redraw it.
   */
  private class AudioSourcePagerPage implements CardPagerPage<AudioSourceItem>
  {
    View mmView;
    ImageView mmSourceImage;
    TextView mmSourceContentCreator;
    TextView mmSourceName;

    AudioSourceItem mmSource;

    AudioSourcePagerPage(AudioSourceItem source)
    {
      mmView = LayoutInflater.from(getContext()).inflate(R.layout.audio_source_pager_page, null);

      mmSourceImage = (ImageView)mmView.findViewById(R.id.audio_source_image);
      mmSourceContentCreator = (TextView)mmView.findViewById(R.id.audio_source_content_creator);
      mmSourceName = (TextView)mmView.findViewById(R.id.audio_source_name);

      refresh(source);
    }

    @Override
    public View getPage()
    {
      return mmView;
    }

    @Override
    public void refresh()
    {
      refresh(mmSource);
    }

    @Override
    public void refresh(AudioSourceItem source)
    {
      mmSource = source;

      AudioUtils.updateSourceFavoriteView(
              AudioCastingFragment.this,
              source,
              mmSourceName,
              mmSourceContentCreator,
              mmSourceImage,
              true);
    }
  }

  private class AudioZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    /**
     * Starts empty so getItemCount is 0 before the presenter supplies zones; setZonesList can also
     * set it to null, which getItemCount treats as 0.
     */
    private List<AudioCastingAdapterItem> mmItems = new ArrayList<>();

    public AudioZonesAdapter()
    {
    }

    public void setZonesList(List<AudioCastingAdapterItem> items)
    {
      mmItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_zone_checkbox_item, parent, false);
      return new AudioZoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos)
    {
      AudioZoneViewHolder holder = (AudioZoneViewHolder)viewHolder;
      // The item is read by getAdapterPosition rather than pos; resetting the holder first clears
      // the previous item's listeners, so the setChecked call in update cannot report the old
      // binding to the presenter.
      AudioCastingAdapterItem item = mmItems.get(viewHolder.getAdapterPosition());
      holder.setToInitialState();
      holder.update(item);
    }

    @Override
    public int getItemCount()
    {
      return (mmItems == null) ? 0 : mmItems.size();
    }
  }

  private class AudioZoneViewHolder extends RecyclerView.ViewHolder
  {
    private LinearLayout mmCheckboxContainer;
    private AudioVolumeView mmVolumeView;
    private CheckBox mmCheckBox;
    private TextView mmZoneName;

    public AudioZoneViewHolder(View itemView)
    {
      super(itemView);

      mmCheckboxContainer = (LinearLayout)itemView.findViewById(R.id.audio_zone_checkbox_container);
      mmCheckBox = (CheckBox)itemView.findViewById(R.id.audio_zone_checkbox);
      mmZoneName = (TextView)itemView.findViewById(R.id.audio_zone_name);
      mmVolumeView = (AudioVolumeView)itemView.findViewById(R.id.audio_volume_selector);
    }

    /**
     * Besides clearing listeners, this restores mutable and percent display on the volume view
     * each time a holder is rebound.
     */
    public void setToInitialState()
    {
      mmVolumeView.setListener(null);
      mmCheckBox.setOnCheckedChangeListener(null);
      mmCheckboxContainer.setOnClickListener(null);

      mmVolumeView.setMutable(true);
      mmVolumeView.showPercent(true);
    }

    public void update(AudioCastingAdapterItem item)
    {
      mmZoneName.setText(item.getName());

      // The volume control shows only for checked zones; the checkbox listener below keeps this in
      // step when the user toggles.
      mmVolumeView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
      mmVolumeView.update(item);

      // Mute clicks and the end of a volume drag go to the presenter with the holder's current
      // adapter position; the other callbacks are empty, so intermediate volume changes are not
      // reported.
      mmVolumeView.setListener(new AudioVolumeView.Listener()
      {
        @Override
        public void onVolumeChanged(int newVolume)
        {

        }

        @Override
        public void onSpeakerButtonClicked()
        {

        }

        @Override
        public void onMuteClicked(boolean muted)
        {
          getPresenter().onZoneMuteClicked(getAdapterPosition(), muted);
        }

        @Override
        public void onStartTrackingVolume()
        {

        }

        @Override
        public void onStopTrackingVolume(int newVolume)
        {
          getPresenter().onZoneVolumeChanged(getAdapterPosition(), newVolume);
        }
      });

      // setChecked runs before the new listener is attached, so binding itself does not report a
      // change to the presenter.
      mmCheckBox.setChecked(item.isChecked());
      mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
          mmVolumeView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
          getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
        }
      });

      // Tapping anywhere on the row toggles the checkbox, which then fires the checked-change
      // listener above.
      mmCheckboxContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Toggle the checkbox.
          mmCheckBox.setChecked(!mmCheckBox.isChecked());
        }
      });
    }
  }
}
