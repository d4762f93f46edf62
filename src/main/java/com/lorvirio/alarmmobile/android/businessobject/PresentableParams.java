/*
 * Bundles the display options passed when a device presentable is built: write access, click,
 * long-click and dialog-finished behaviors, a resource collection, a checked flag, a greeting and
 * an editable flag. Each field is set only by the full constructor and the class has getters but
 * no setters, so an instance keeps the values it was built with.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public class PresentableParams {
    private boolean mHasWritePermission;
    private Behavior mOnClickBehavior;
    private Behavior mOnLongClickBehavior;
    private Behavior mOnDialogFinishedBehavior;
    private BaseResourcesCollection mResources;
    private boolean mIsChecked;
    private String mGreeting;
    private boolean mIsEditable;

    public PresentableParams(boolean hasWritePermission, BaseResourcesCollection resources) {
        // This short form chains to the full constructor with null for all three behaviors and the
        // greeting, and false for both the checked and editable flags. Those getters therefore
        // return null or false for instances built this way.
        this(hasWritePermission, null, null, null, resources, false, null, false);
    }

    public PresentableParams(boolean hasWritePermission, Behavior onClickBehavior,
                             Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, BaseResourcesCollection resources,
                             boolean isChecked, String greeting, boolean isEditable) {
        mHasWritePermission = hasWritePermission;
        mOnClickBehavior = onClickBehavior;
        mOnLongClickBehavior = onLongClickBehavior;
        mOnDialogFinishedBehavior = onDialogFinishedBehavior;
        mResources = resources;
        mIsChecked = isChecked;
        mGreeting = greeting;
        mIsEditable = isEditable;
    }

    public boolean hasWritePermission() {
        return mHasWritePermission;
    }

    public Behavior getOnClickBehavior() {
        return mOnClickBehavior;
    }

    public Behavior getOnLongClickBehavior() {
        return mOnLongClickBehavior;
    }

    public Behavior getOnDialogFinishedBehavior() {
        return mOnDialogFinishedBehavior;
    }

    public BaseResourcesCollection getResources() {
        return mResources;
    }

    /**
     * Returns the checked flag given at construction; it stays false when the two-argument
     * constructor was used.
     */
    public boolean getIsChecked() {
        return mIsChecked;
    }

    public String getGreeting() {
        return mGreeting;
    }

    public boolean isEditable() {
        return mIsEditable;
    }
}
