package com.lorvirio.alarmmobile.android.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.cpi.R

/**
 * An adapter for all of the feature flags in the [DebugFeatureFlags]
 */
class DebugFeatureItemAdapter(savedInstanceState: Bundle?) : RecyclerView.Adapter<DebugFeatureItemHolder>() {

    private val featureItemList = DebugFeatureFlags.featureItems

    // A map of the initial values of the settings, so that we can check for changes when leaving the stack
    private var initialValues: HashMap<String, Boolean> = hashMapOf()

    init {
        if (savedInstanceState == null) {
            // Snapshot each flag's value when the screen first opens, so later changes can be
            // compared against the state on entry.
            initialValues.putAll(featureItemList.map { Pair(it.featureName, it.readFunc()) })
        } else {
            // On recreation the first snapshot is restored rather than re-read, otherwise flags
            // toggled before a rotation would look unchanged.
            @Suppress("UNCHECKED_CAST")
            initialValues = savedInstanceState.getSerializable("InitialValues") as HashMap<String, Boolean>
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugFeatureItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.debug_feature_item, parent, false)
        return DebugFeatureItemHolder(view)
    }

    override fun getItemCount() = featureItemList.size

    override fun onBindViewHolder(holder: DebugFeatureItemHolder, position: Int) {
        val item = featureItemList[position]

        with(holder) {
            featureToggle.text = item.featureName
            featureToggle.setOnCheckedChangeListener(null)
            featureToggle.isChecked = item.readFunc()

            // Setting isChecked above runs before this listener is attached, so binding never
            // writes a value; a recycled holder's previous listener is cleared first.
            featureToggle.setOnCheckedChangeListener { _, isChecked ->
                item.writeFunc(isChecked)
            }
        }
    }

    /**
     * Save the initial values for all of the settings
     */
    fun onSaveInstanceState(savedInstanceState: Bundle?) {
        // A null bundle is ignored and nothing is saved.
        savedInstanceState?.putSerializable("InitialValues", initialValues)
    }

    /**
     * Checks if a setting was changed in this session
     */
    private fun settingChanged(item: DebugFeatureItem) = initialValues[item.featureName] != item.readFunc()

    /**
     * Checks if any setting was changed and requires the current sessions to be cleared
     * @return true if a setting has changed and requires the sessions to be cleared, false otherwise
     */
    fun anyRequiresClearSession() = featureItemList.any { it.requiresClearSession && settingChanged(it) }

    /**
     * Runs whatever actions on back pressed were specified by the changed settings.
     *
     * @param app The AlarmMobile object that these settings affect
     */
    fun onBackPressed(app: AlarmMobile) {
        featureItemList
            .filter { settingChanged(it) }
            .forEach {
                // Only flags whose current value differs from the snapshot run their action; a
                // flag toggled and then toggled back runs nothing.
                it.onBackPressedFunc(app)
            }
    }
}
