/*
 * Shows a web page with one optional, configurable menu item; pressing it returns a result and
 * closes the fragment. newInstance packs the page, titles, menu item, event id and history flag
 * into the arguments, and onCreate reads back the menu item, event id and history flag.
 * onCreateOptionsMenu builds the item as a glyph button or a text item but keeps it hidden, and
 * onWebViewFinishedLoading reveals it only when no load error occurred. A press calls
 * menuItemClicked, which sets a result bundle and then finishes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;

public class CustomizableMenuWebViewFragment extends WebViewBasicFragment {
    private MenuItem mMenuItem;
    private ParcelableMenuItem mParcelableMenuItem;
    private long mEventId;
    private boolean mShowHistory;

    public static CustomizableMenuWebViewFragment newInstance(int titleResId,
                                                              String title,
                                                              ParcelableMenuItem parcelableMenuItem,
                                                              WebViewItemEnum webViewUrlEnum,
                                                              boolean showHistory) {
        // This overload stores -1L when there is no event id, so a later menu press reports
        // EVENT_ID as -1.
        return newInstance(titleResId, title, parcelableMenuItem, -1L, webViewUrlEnum, showHistory);
    }

    public static CustomizableMenuWebViewFragment newInstance(int titleResId, String title,
                                                              ParcelableMenuItem parcelableMenuItem,
                                                              long eventId,
                                                              WebViewItemEnum webViewUrlEnum,
                                                              boolean showHistory) {
        CustomizableMenuWebViewFragment customizableMenuWebViewFragment = new CustomizableMenuWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        bundle.putInt("TITLE_RES_ID", titleResId);
        bundle.putParcelable("MENU_ITEM", parcelableMenuItem);
        bundle.putLong("EVENT_ID", eventId);
        bundle.putBoolean("SHOW_HISTORY", showHistory);
        bundle.putString("TITLE_STRING", title);

        customizableMenuWebViewFragment.setArguments(bundle);

        return customizableMenuWebViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mParcelableMenuItem = arguments.getParcelable("MENU_ITEM");
            mEventId = arguments.getLong("EVENT_ID");
            // The true default applies only when the key is absent. With no arguments bundle at
            // all, the fields keep their Java defaults: showHistory returns false, mEventId is 0
            // and no menu item is built.
            mShowHistory = arguments.getBoolean("SHOW_HISTORY", true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu item is added when none was passed in. Later callbacks then skip it, because
        // mMenuItem stays null.
        if (mParcelableMenuItem != null) {
            if (mParcelableMenuItem.useImage()) {
                mMenuItem = initializeMenuGlyphButton(menu,
                        mParcelableMenuItem.getId(),
                        mParcelableMenuItem.getName(),
                        mParcelableMenuItem.getContentDescription(),
                        mParcelableMenuItem.getGlyph(),
                        mParcelableMenuItem.getShowAsAction(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuItemClicked();
                            }
                        });
            } else {
                // For a text item, a listener on the item's action view catches the press, so both
                // branches end in menuItemClicked.
                mMenuItem = addStringMenuItem(menu, mParcelableMenuItem.getId(), mParcelableMenuItem.getName());
                mMenuItem.getActionView()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuItemClicked();
                            }
                        });
            }

            // Hide the menu item until page is loaded.
            mMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean showHistory() {
        return mShowHistory;
    }

    /**
     * Called when the user presses a menu item.
     */
    private void menuItemClicked() {
        Bundle resultBundle = new Bundle();
        // The caller receives MENU_ITEM as true together with the event id given at creation,
        // which is -1 for the short newInstance overload. The results are set before
        // finishFragment is called.
        resultBundle.putBoolean("MENU_ITEM", true);
        resultBundle.putLong("EVENT_ID", mEventId);
        setFragmentResults(resultBundle);
        finishFragment();
    }

    @Override
    public void onWebViewFinishedLoading() {
        super.onWebViewFinishedLoading();

        if (mMenuItem != null) {
            // If loading failed, the item stays hidden. If the menu is created only after loading
            // ends, mMenuItem is still null at this point, and the item built later stays hidden.
            mMenuItem.setVisible(!mErrorOccurred);
        }
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
