/*
 * Static dashboard card whose logo and text are set once in init. Tapping its whole layout opens a
 * web view fragment for the MY_DEALER_PORTAL item, titled with my_dealer_title.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Card for launching the MyDealer WebView experience.
 */
public class CardMyDealer extends AlarmCardFragment

{
    private View mRoot;

    /**
     * setup layouts assign initial values construct appropriate objects
     */
    @Override
    protected void init(View container) {
        mRoot = container;

        ImageView logo = mRoot.findViewById(R.id.logo_my_dealer);
        logo.setImageResource(R.drawable.my_dealer_logo);

        TextView text = mRoot.findViewById(R.id.text_my_dealer);
        text.setText(R.string.my_dealer_card_text);

        //manage click action
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a new web view fragment through webViewFragment.
                startNewFragment(webViewFragment(), true);
            }
        };

        LinearLayout parent = mRoot.findViewById(R.id.parent_mydealer_layout);
        parent.setOnClickListener(listener);
    }

    /**
     * Shared by the click listener and getFragmentToLaunch, so both open the same kind of web
     * view.
     */
    private WebViewBasicFragment webViewFragment() {
        return WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return webViewFragment();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_my_dealer;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new MyDealerDashboardCard();
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Always true, and doRefreshCard does nothing, since the content set in init never depends
        // on a response.
        return true;
    }

    @Override
    protected void doRefreshCard() {

    }

    @Override
    protected boolean usesCardOverlay() { return false; }
}
