/*
 * Base presenter for one step in a camera's list of post-installation steps, identified by its
 * position. The menu shows Next on every step but the last, which shows Done. Both actions move on
 * only when the view allows a fragment transaction. Otherwise a flag is set and onResume retries
 * the move. Done also marks post-installation complete on the shared camera before returning to
 * the configure page.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.BasePostInstallationStepView;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BasePostInstallationStepPresenterImpl<V extends BasePostInstallationStepView, C extends AlarmClient> extends AlarmPresenterImpl<V, C> implements BasePostInstallationStepPresenter<V, C>
{
    protected SharedInstallingCamera mCamera;
    protected int mPosition;
    /**
     * Deferred return to the configure page; checked before the next-step flag in onResume, so it
     * wins if both are set.
     */
    private boolean mRemoveInOnResume = false;
    private boolean mGoToNextStepInOnResume = false;

    public BasePostInstallationStepPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager, SharedInstallingCamera camera, int position)
    {
        super(alarmApplication, multiSystemAccessManager);
        mCamera = camera;
        mPosition = position;
    }
    @Override
    public void onResume()
    {
        super.onResume();

        if(mRemoveInOnResume)
        {
            attemptNavigationToConfigurePage();
        }
        else if(mGoToNextStepInOnResume)
        {
            attemptNavigationToNextStep();
        }
    }

    @Override
    public void initOptionsMenu(BasePostInstallationStepView view, Menu menu)
    {
        if(isLastPostInstallationStep())
        {
            view.addDoneMenuItem(menu);
        }
        else
        {
            view.addNextMenuItem(menu);
        }
    }

    protected boolean isLastPostInstallationStep()
    {
        // With 3 steps, positions 0 to 2, only position 2 gives Done. With no steps, size minus
        // one is -1, so any position counts as last.
        return mPosition >= mCamera.getPostInstallationSteps().size() - 1;
    }

    @Override
    public void onNextClicked()
    {
        attemptNavigationToNextStep();
    }

    private void attemptNavigationToNextStep()
    {
        BasePostInstallationStepView view = getView();

        // A detached or unsafe view defers the move instead of dropping it; the flag is cleared
        // only after the move runs.
        if(view != null && view.isSafeToDoFragmentTransaction())
        {
            mGoToNextStepInOnResume = false;
            view.disableMenuButton();
            int nextPosition = mPosition + 1;
            if (nextPosition < mCamera.getPostInstallationSteps().size())
            {
                view.goToStep(mCamera, nextPosition);
            }
            else
            {
                // Reached only if Next is used on the last step, which the menu built in
                // initOptionsMenu does not offer.
                throw new IllegalStateException("We should not have a next button here if we are at or passed the last post installation step.");
            }
        }
        else
        {
            mGoToNextStepInOnResume = true;
        }
    }

    @Override
    public void onDoneClicked()
    {
        // Completion is recorded at once, even if the return to the configure page is deferred to
        // onResume.
        mCamera.setPostInstallationComplete(true);
        getView().disableMenuButton();
        attemptNavigationToConfigurePage();
    }

    private void attemptNavigationToConfigurePage()
    {
        BasePostInstallationStepView view = getView();

        if(view != null && view.isSafeToDoFragmentTransaction())
        {
            mRemoveInOnResume = false;
            view.goBackToConfigurePage();
        }
        else
        {
            mRemoveInOnResume = true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // No-op, the default back behavior applies.
    }
}
