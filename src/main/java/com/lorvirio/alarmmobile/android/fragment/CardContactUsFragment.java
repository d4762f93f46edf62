/*
 * Dashboard card that shows contact-us text and the branding login logo, and opens the help web
 * view on tap. shouldRefreshCard stores the latest cached dashboard response in mLastResponse, and
 * doRefreshCard draws from that stored value, so the two are meant to run in that order.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class CardContactUsFragment extends AlarmCardFragment
{
	private GetDashboardResponse mLastResponse;
	private View mRoot;

	@Override
	protected void init(View root)
	{
		// Cleared so doRefreshCard skips the text and logo until shouldRefreshCard has stored a
		// response.
		mLastResponse = null;
		mRoot = root;
	}

	@Override
	protected boolean shouldRefreshCard()
	{
		GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);

		// With no cached response the card reports no refresh, and mLastResponse keeps its
		// previous value.
		if (response == null)
		{
			return false;
		}

		mLastResponse = response;
		return true;
	}

	@Override
	protected void doRefreshCard()
	{
		if (mLastResponse != null)
		{
			TextView contactText = (TextView) mRoot.findViewById(R.id.card_contact_us_text);
			contactText.setText(mLastResponse.getContactUsText());

			byte[] loginLogo = getApplicationInstance().getBrandingManager().getLoginLogo();
			// The logo is optional; with no bytes the image view keeps whatever the layout gives
			// it.
			if (loginLogo != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(loginLogo, 0, loginLogo.length);
				ImageView iconView = (ImageView) mRoot.findViewById(R.id.logo_contact_us);
				iconView.setImageBitmap(bitmap);
			}
		}

		// The click listener is set on each refresh, even when no response is stored.
		View.OnClickListener contactUsListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support), true);
			}
		};

		LinearLayout contactLayout = (LinearLayout) getView().findViewById(R.id.parent_contactus_layout);
		contactLayout.setOnClickListener(contactUsListener);

	}

	@Override
	protected int getContentLayoutResource()
	{
		return R.layout.card_contact_us;
	}

	@Override
	protected AlarmFragment getFragmentToLaunch()
	{
		return EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support);
	}

	@Override
	protected DashboardCard generateDashboardCard()
	{
		return new ContactUsDashboardCard();
	}

	@Override
	public boolean canRefresh()
	{
		return true;
	}

	@Override
	protected boolean usesCardOverlay() {
		return false;
	}
}
