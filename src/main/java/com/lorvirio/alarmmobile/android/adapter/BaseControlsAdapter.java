/*
 * Generic base that builds a fixed row of command controls and keeps their enabled, visible and
 * weight state in step with index-keyed maps. The constructor loads the subclass's resources,
 * registers itself with the view, then attaches controls, which lazily builds them once from
 * getControlIdsList and createIndividualControl; those hooks therefore run before any subclass
 * constructor body. Controls are addressed by list index, matching the order of the id array, and
 * SparseBooleanArray lookups read false for missing indices, so an absent entry disables or hides
 * that control.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.view.BaseControlsView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseControlsAdapter<V extends BaseControlsView, C extends CommandControl,
        L extends CommandControlActionListener, T extends ResTuple, R extends BaseResourcesCollection<T>> {

    protected L mListener;
    private R mResources;
    private V mControlsView;
    private List<C> mControlsList;

    /**
     * Order matters: mResources must be set before buildControlViews, since building controls
     * reads it, and mListener must be set before it is handed to each control.
     */
    public BaseControlsAdapter(Context context, V controlsView, L controlsListener){
        mResources = getResourcesCollection(context);
        mControlsView = controlsView;
        mControlsView.setControlsAdapter(this);
        mListener = controlsListener;

        // Generate and add controls for the view.
        buildControlViews();
    }

    /**
     * Shows enabled controls, hides the rest and splits weight among the shown ones: a single
     * shown control gets weight .5 rather than 1, while three shown controls get 1/3 each. With
     * none enabled, weights are left as they were.
     */
    protected void hideDisabledControls(){
        List<C> availableControls = new ArrayList<>();

        for(C control : getControls()){
            if(control.isEnabled()){
                availableControls.add(control);
                control.setVisibility(View.VISIBLE);
            }
            else{
                control.setVisibility(View.GONE);
            }
        }

        if(availableControls.size() == 1)
            availableControls.get(0).setLayoutWeight(.5f);
        else if(availableControls.size() > 1)
            for(C aControl : availableControls)
                aControl.setLayoutWeight(1f / (float) availableControls.size());
    }

    /**
     * Index i maps to the i-th control; indices absent from visibleControls hide their control.
     */
    public void showHideControls(SparseBooleanArray visibleControls){
        for(int i = 0; i < getControlIdsList().length; i++){
            getControls().get(i).setVisibility(visibleControls.get(i) ? View.VISIBLE : View.GONE);
        }
    }

    private List<C> buildControls() {

        List<C> controls = new ArrayList<>();
        int[] controlIdsList = getControlIdsList();

        // Create and add individual controls.
        for (int id : controlIdsList) {
            // Each control starts with an equal share of weight, e.g. 4 ids give 0.25 each;
            // hideDisabledControls later redistributes it.
            controls.add(createIndividualControl(mResources.getResTuple(id), id, 1f / (float) controlIdsList.length));
        }

        return controls;
    }

    /**
     * Maps each index 0..n-1 to the same value, n being the length of the id array.
     */
    private SparseBooleanArray buildMapWithState(boolean isEnabled) {
        SparseBooleanArray enabledResult = new SparseBooleanArray();

        for(int i = 0; i < getControlIdsList().length; i++)
            enabledResult.put(i, isEnabled);

        return enabledResult;
    }

    private void buildControlViews(){
        List<C> controls = getControls();

        // Returns early when the view already holds controls, so this adapter adds none of its
        // built controls and sets no listener on them.
        if(mControlsView.haveAttachedControlsToView())
            return;

        // Add each individual control to the view.
        for(C control : controls) {
            mControlsView.addControlToView(control);
            control.setCommandControlActionListener(mListener);
        }
    }

    /**
     * Entry i sets control i, with missing indices disabling their control; hiding runs only after
     * all controls are updated.
     */
    public void enableDisableControls(SparseBooleanArray enabledControls,
                                      boolean hideDisabledControls){

        for(int i = 0; i < getControls().size(); i++){
            getControls().get(i).setEnabled(enabledControls.get(i));
        }

        if(hideDisabledControls)
            hideDisabledControls();
    }

    /******************************************
     * Sets all controls to enabled.
     ******************************************/
    protected void enableAllControls(){

        // Enable all boxes.
        SparseBooleanArray enabledMap = buildMapWithState(true);

        enableDisableControls(enabledMap, false);
    }

    /********************************************
     * Sets all controls to disabled.
     ********************************************/
    protected void disableAllControls(){

        // An empty map disables every control, since each missing index reads as false.
        SparseBooleanArray disableMap = new SparseBooleanArray();

        enableDisableControls(disableMap, false);
    }

    public List<C> getControls() {

        // Built once on first use and cached, so a later change in getControlIdsList is not picked
        // up.
        if(mControlsList == null){
            // Initialize the controls list.
            mControlsList = buildControls();
        }

        return mControlsList;
    }

    /**
     * Linear search by each control's own position value, not its list index; returns the first
     * match.
     */
    public C getControlByPosition(int position){
        List<C> controls = getControls();

        for(C control : controls){
            if(control.getControlPosition() == position)
                return control;
        }

        // In case there is no control at this position.
        return null;
    }

    public V getView(){
        return mControlsView;
    }

    // Get the control id list for this collection.
    protected abstract int[] getControlIdsList();

    protected abstract C createIndividualControl(T resTuple, int controlId, float layoutWeight);

    protected abstract R getResourcesCollection(Context context);
}
