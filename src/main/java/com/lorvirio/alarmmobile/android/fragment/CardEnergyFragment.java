/*
 * Dashboard card for energy use that holds no data. Its setup adjusts accessibility, tints the
 * glyph under custom branding, and makes the whole card open a new energy usage screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.energy.ui.fragment.EnergyUsageFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;

public class CardEnergyFragment extends AlarmCardFragment
{
	@Override
	protected DashboardCard generateDashboardCard()
	{
		return new EnergyDashboardCard();
	}

	@Override
	protected void init(View root)
	{
		final ImageView glyph = (ImageView) root.findViewById(R.id.card_energy_glyph);

		FrameLayout headerAndContentLayout = mHeaderAndContentLayout;
		// When the inherited container exists, it becomes the TalkBack focus with the header
		// action description, and the main header layer is excluded so it is not focused
		// separately.
		if (headerAndContentLayout != null) {
			headerAndContentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			setHeaderTalkBackActionDescription(mHeaderAndContentLayout);
			mMainHeaderLayer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}

		if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
			setGlyphTintColor(glyph);
		}

		// Each tap logs the feature event, then pushes a fresh EnergyUsageFragment obtained from
		// getFragmentToLaunch.
		root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ADCAnalyticsUtilsActions.feature("Energy", "Dashboard", "View Energy Usage Data");
				startNewFragment(getFragmentToLaunch(), true);
			}
		});
	}

	/**
	 * Nothing to redraw: the card's content is fixed by its layout.
	 */
	@Override
	protected void doRefreshCard()
	{
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	protected boolean shouldRefreshCard()
	{
		return true;
	}

	@Override
	protected int getContentLayoutResource()
	{
		return R.layout.card_energy_fragment;
	}

	@Override
	protected AlarmFragment getFragmentToLaunch()
	{
		return new EnergyUsageFragment();
	}

	@Override
	protected boolean usesCardOverlay() {
		return false;
	}
}
