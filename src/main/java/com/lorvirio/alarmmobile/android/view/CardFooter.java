package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * One tab of a card's footer (see CardFooterLayout): a header shown in the row of tabs and the
 * content shown below it while the tab is open.
 */
public interface CardFooter {
    View getHeader();

    View getContent();

    /**
     * Whether tapping the header opens the footer's content.
     */
    boolean canOpen();

    /**
     * Called each time the footer's content is shown.
     */
    void onOpen();

    void activateHeader();

    void deactivateHeader();
}
