/*
 * Troubleshooting web view for camera installation. It is created with a specific id in its
 * arguments and shows the INSTALL_TROUBLESHOOTING_WIZARD page. The options menu adds a single
 * close button whose click calls the no-argument finish(), leaving the screen without logging
 * anything or starting another fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;

public class WebViewVideoTroubleshootingFragment extends BaseWebViewInstallationFragment {

    public WebViewVideoTroubleshootingFragment() {
        // Required empty public constructor
    }

    public static WebViewVideoTroubleshootingFragment newInstance(String specificId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_SPECIFIC_ID", specificId);
        WebViewVideoTroubleshootingFragment fragment = new WebViewVideoTroubleshootingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The close button's click is wired to the item's action view rather than through a menu
        // selection callback.
        MenuItem cancelButton = addStringMenuItem(menu, 2, R.string.close);
        cancelButton.getActionView()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum() {
        return WebViewItemEnum.INSTALL_TROUBLESHOOTING_WIZARD;
    }

}
