/*
 * Base fragment for the steps that follow a camera install. After the base menu is built, the
 * presenter adds its own items through addNextMenuItem or addDoneMenuItem, whose taps call back
 * into the presenter. The navigation methods skip any fragment transaction while the fragment is
 * inactive, has no manager, or has saved its state. Back presses reach the presenter before the
 * default handling runs.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.BasePostInstallationStepPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;

public abstract class BasePostInstallationStepFragment<C extends AlarmClient, V extends BasePostInstallationStepView<P>, P extends BasePostInstallationStepPresenter<V, C>> extends BaseCameraInstallationFragmentMVP<C, V, P> implements BasePostInstallationStepView<P> {

    /**
     * Holds the most recently added Next or Done item, so enableMenuButton and disableMenuButton
     * act on that item. One of the add methods must run before those two are called, because they
     * dereference this field without a check.
     */
    protected MenuItem mMenuItem;

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);
        // Runs after super, so the base Next item (if any) is already in the menu when the
        // presenter adds its own.
        getPresenter().initOptionsMenu(this, menu); // allow presenters to add any additional menu items
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_additional_set_up;
    }

    // Other Classes can use this to easily add a next menu item to their step
    public final void addNextMenuItem(Menu menu) {
        // Uses id 1, the same id as the base Next item.
        addStringMenuItem(menu, 1, R.string.camera_installations_next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onNextClicked();
            }
        });
    }

    // Other Classes can use this to easily add a done menu item to their step
    public final void addDoneMenuItem(Menu menu) {
        // Uses id 2.
        addStringMenuItem(menu, 2, R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onDoneClicked();
            }
        });
    }

    private void addStringMenuItem(Menu menu, int id, int resourceId, View.OnClickListener onClickListener) {
        mMenuItem = addStringMenuItem(menu, id, resourceId);
        mMenuItem.getActionView().setOnClickListener(onClickListener);
    }

    @Override
    public void goToStep(SharedInstallingCamera mSharedInstallingCamera, int currentPostInstallStepIndex) {
        FragmentManager fragmentManager = getFragmentManager();
        // A fragment transaction committed after the FragmentManager has saved state throws, so
        // navigation is skipped silently in that case.
        if (!isActiveFragment() || fragmentManager == null || fragmentManager.isStateSaved())
            return;

        // Builds the fragment for the step at the given index from the camera's step list. The
        // index must lie within that list.
        startNewFragment(mSharedInstallingCamera.getPostInstallationSteps().get(currentPostInstallStepIndex).getPostInstallationFragment(mSharedInstallingCamera, currentPostInstallStepIndex), true);
    }

    @Override
    public boolean isSafeToDoFragmentTransaction() {
        FragmentManager fragmentManager = getFragmentManager();

        // Exposes the same three conditions the navigation methods check, so a presenter can test
        // them first.
        return isActiveFragment() && fragmentManager != null && !fragmentManager.isStateSaved();
    }

    @Override
    public void goBackToConfigurePage() {
        FragmentManager fragmentManager = getFragmentManager();
        if (!isActiveFragment() || fragmentManager == null || fragmentManager.isStateSaved())
            return;

        // Pops back to the entry named by ConfigureCameraFragment's canonical name. Flag 0 keeps
        // that entry on the stack.
        fragmentManager.popBackStack(ConfigureCameraFragment.class.getCanonicalName(), 0);
    }

    @Override
    public void disableMenuButton() {
        View nextButton = mMenuItem.getActionView();
        if (nextButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(nextButton, false);
        }
    }

    @Override
    public void enableMenuButton() {
        View nextButton = mMenuItem.getActionView();
        if (nextButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(nextButton, true);
        }
    }

    @Override
    public boolean handleBackArrow() {
        // The presenter is told first, and the result of the default handling is then returned.
        getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public boolean handleBackButton() {
        getPresenter().onBackPressed();
        return super.handleBackButton();
    }
}
