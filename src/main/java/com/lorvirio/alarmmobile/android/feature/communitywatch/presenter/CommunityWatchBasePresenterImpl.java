/*
 * Presenter base for community watch screens that calls doRefreshCalled every time it starts and
 * holds the list of presentable items its subclasses build.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter;

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchBasePresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public abstract class CommunityWatchBasePresenterImpl<V extends AlarmView, C extends AlarmClient, I extends CommunityWatchBasePresentable>
        extends AlarmPresenterImpl<V, C> implements AlarmPresenter<V, C> {

    /**
     * Created once and never replaced; subclasses fill and clear this same list through
     * getPresentableList.
     */
    private ArrayList<I> mPresentableList = new ArrayList<>();

    public CommunityWatchBasePresenterImpl(AlarmApplication application) {
        super(application);
    }

    public CommunityWatchBasePresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the inherited start work, so every onStart, not only the first, triggers
        // doRefreshCalled.
        doRefreshCalled();
    }

    protected ArrayList<I> getPresentableList() {
        // Returns the live list, not a copy, so caller changes persist in the presenter.
        return mPresentableList;
    }

}
