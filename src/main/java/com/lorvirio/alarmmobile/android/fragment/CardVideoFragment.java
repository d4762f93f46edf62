/*
 * Provides a dashboard card that hosts a LiveCameraFragment as a child fragment and forwards work
 * to it. The child is restored or created in onViewCreated, saved in onSaveInstanceState under the
 * same tag, and the reference is dropped in onDestroyView. Refresh decisions, header button clicks
 * and permission results are all passed to the child. The screen opened on a card click is chosen
 * from the camera group the child has selected.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;

public class CardVideoFragment extends AlarmCardFragment implements CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener
{
	/**
	 * Null before onViewCreated and after onDestroyView, so every use checks it first.
	 */
	private LiveCameraFragment liveCameraFragment;

	@Override
	public int getRootLayoutResId()
	{
		return super.getRootLayoutResId();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (view != null)
		{
			// Must run before registration, because registerCardHeaderInnerButton does nothing
			// unless the child is already added.
			createLiveCameraFragment(savedInstanceState);

			registerCardHeaderInnerButton(this);
		}
	}

	private void createLiveCameraFragment(final Bundle savedInstanceState)
	{
		FragmentManager fm = this.getChildFragmentManager();

		// Lookup order: the instance saved in state, then one the child manager still holds under
		// the tag, then a new instance.
		if (savedInstanceState != null)
		{
			liveCameraFragment = (LiveCameraFragment) fm.getFragment(savedInstanceState, "live_video_fragment");
		}

		if (liveCameraFragment == null)
		{
			liveCameraFragment = (LiveCameraFragment) fm.findFragmentByTag("live_video_fragment");
		}

		if (liveCameraFragment == null)
		{
			liveCameraFragment = LiveCameraFragment.newInstance("Dashboard", false, false, false);
		}

		if (!liveCameraFragment.isAdded())
		{
			final FragmentTransaction trans = fm.beginTransaction();
			trans.add(R.id.live_camera_fragment, liveCameraFragment, "live_video_fragment");
			// commitNow adds the child synchronously, so isAdded is already true for the
			// registration that follows in onViewCreated.
			trans.commitNow();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		unregisterCardHeaderInnerButton();

		// Clearing the reference makes the later refresh, click and permission forwards skip the
		// child.
		this.liveCameraFragment = null;
	}

	@Override
	protected DashboardCard generateDashboardCard()
	{
		return new VideoDashboardCard();
	}

	@Override
	protected void init(View view)
	{

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		FragmentManager fm = this.getChildFragmentManager();

		if (liveCameraFragment != null && liveCameraFragment.isAdded())
		{
			// Uses the key that createLiveCameraFragment reads back on restore.
			fm.putFragment(outState, "live_video_fragment", liveCameraFragment);
		}
	}

	@Override
	protected boolean isComposedWithChildFragments()
	{
		return true;
	}

	@Override
	protected boolean usesCardOverlay()
	{
		return false;
	}

	@Override
	protected boolean shouldShowCardTitle()
	{
		return true;
	}

	@Override
	protected int getContentLayoutResource()
	{
		return R.layout.card_video_fragment;
	}

	@Override
	protected boolean shouldRefreshCard()
	{
		// Without a child the card always refreshes.
		return liveCameraFragment != null ? liveCameraFragment.shouldRefreshLiveVideo() : true;
	}

	@Override
	protected void doRefreshCard()
	{
		// A card that should not show is hidden, and the video refresh is skipped.
		if (!shouldShowCard((ReorderableCard) mDashboardCard))
		{
			toggleCard(false);
			return;
		}

		if (liveCameraFragment != null)
		{
			liveCameraFragment.doRefreshLiveVideoCalled();

			// After refreshing, the card is hidden if the child has no cameras to show.
			if (!liveCameraFragment.hasCameraItems())
				toggleCard(false);
		}
	}

	@Override
	protected AlarmFragment getFragmentToLaunch()
	{
		if (liveCameraFragment != null)
		{
			VideoPageViewHolder selectedViewHolder = liveCameraFragment.getSelectedViewHolder();

			if (selectedViewHolder != null)
			{
				CameraGroupModel selectedCameraGroup = selectedViewHolder.getPresenter().getSelectedCameraGroup();

				// With no group selected but a doorbell presenter, the doorbell tabs open without
				// a device id.
				if (selectedCameraGroup == null && selectedViewHolder.getPresenter().isDoorbellGroupPresenter())
				{
					return DoorbellTabsFragment.newInstance();
				}

				if (selectedCameraGroup != null && selectedCameraGroup.getViewType() == VideoViewHolderTypeEnum.DOORBELL)
				{
					//Splitting groups results in a 1 to 1 correlation of groups and cameras for the doorbell scheme
					return DoorbellTabsFragment.newInstance(selectedCameraGroup.getSingleMember().getDeviceId());
				}
			}
		}

		// Opens when there is no child, no selected view holder, or a non-doorbell group.
		return VideoFragmentMvp.newInstance();
	}

	@Override
	public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (liveCameraFragment != null)
		{
			// Permission results reach the child only through this card, since the child is
			// nested.
			liveCameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private boolean isNestedFragmentAvailable()
	{
		// Guards the header button calls: the child must exist and be attached.
		return this.liveCameraFragment != null && liveCameraFragment.isAdded();
	}

	@Override
	protected void onCardHeaderOuterButtonClicked()
	{
		if (isNestedFragmentAvailable())
		{
			liveCameraFragment.onCardHeaderOuterButtonClicked();
		}
	}

	@Override
	public void onCardHeaderInnerButtonClicked()
	{
		if (isNestedFragmentAvailable())
		{
			liveCameraFragment.onCardHeaderInnerButtonClicked();
		}
	}

	public void registerCardHeaderInnerButton(final CardHeaderInnerButtonDelegate cardHeaderInnerButtonDelegate)
	{
		if (isNestedFragmentAvailable())
		{
			liveCameraFragment.registerCardHeaderInnerButton(cardHeaderInnerButtonDelegate);
			// The listener is set only when the child accepted the delegate, so clicks are never
			// routed to a missing child.
			cardHeaderInnerButtonDelegate.setCardHeaderInnerButtonListener(this);
		}
	}

	public void unregisterCardHeaderInnerButton()
	{
		if (isNestedFragmentAvailable())
		{
			liveCameraFragment.unregisterCardHeaderInnerButton();
		}
	}
}
