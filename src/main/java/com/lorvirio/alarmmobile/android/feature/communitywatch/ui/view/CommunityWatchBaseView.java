package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view;

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface CommunityWatchBaseView<P extends AlarmPresenter, I extends CommunityWatchBasePresentable> extends AlarmView<P> {

    /**
     * Populates the list with items.
     * @param items The items that will be created from the list.
     */
    void setListItems(ArrayList<I> items);

    /**
     * Dismiss the progress indicator.
     */
    void dismissProgressIndicator();
}
