/*
 * Maps a list of model items to DevicePresentable objects using the given PresentableFactory,
 * optionally passing shared PresentableParams to every item.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.businessobject.PresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;

import java.util.ArrayList;

public final class PresentableListCreator<S, D extends DevicePresentable, C extends PresentableFactory<S, D>> {

    private C mPresentableFactory;

    public PresentableListCreator(C mPresentableFactory) {
        this.mPresentableFactory = mPresentableFactory;
    }

    public ArrayList<D> createPresentableList(ArrayList<S> modelItemList, PresentableParams presentableParams) {
        // A new list is always returned, so callers get an empty list, never null, when
        // ListUtils.isNullOrEmpty matches the input.
        ArrayList<D> presentableList = new ArrayList<>();

        if (!ListUtils.isNullOrEmpty(modelItemList)) {
            for (S modelItem : modelItemList) {
                // A null params selects the factory's one-argument newPresentable for every item.
                if (presentableParams == null) {
                    presentableList.add(mPresentableFactory.newPresentable(modelItem));
                } else {
                    presentableList.add(mPresentableFactory.newPresentable(modelItem, presentableParams));
                }
            }
        }

        return presentableList;
    }

    public ArrayList<D> createPresentableList(ArrayList<S> modelItemList) {
        // Same as passing null params, so each item goes through the factory's one-argument
        // method.
        return createPresentableList(modelItemList, null);
    }
}
