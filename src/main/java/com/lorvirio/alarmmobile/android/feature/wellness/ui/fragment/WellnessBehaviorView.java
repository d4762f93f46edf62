/*
 * Contract the wellness behavior presenter uses to drive its screen: it toggles between a
 * no-wellness message and the content, sets the time frame text, shows or hides the previous and
 * next week buttons, hides the loading state, and builds paged behavior models with their page
 * indicator icons.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel;
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;
import java.util.Map;

public interface WellnessBehaviorView extends AlarmView<WellnessBehaviorPresenter> {
    void showNoWellnessMessage();

    void hideNoWellnessMessage();

    void showContent();

    void hideContent();

    void setTimeFrameText(String text);

    void showPreviousWeekButton();

    void hidePreviousWeekButton();

    void showNextWeekButton();

    void hideNextWeekButton();

    void hideLoading();

    /**
     * Pages are rebuilt from the models, together with the selected values keyed by string and the
     * page to show.
     */
    void refreshPages(List<WellnessBehaviorItemModel> models, Map<String, String> selectedValues, int page);

    /**
     * Sets up pageCount indicator icons with startPosition as the first one selected.
     */
    void initializePageIcons(int pageCount, int startPosition);
}
