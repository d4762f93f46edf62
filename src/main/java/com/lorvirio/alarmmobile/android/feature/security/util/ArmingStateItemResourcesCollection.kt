/*
 * Builds the lookup of icon, HD icon, colour, label and in-progress text for each arming state,
 * keyed by the numeric value of ArmingStateEnum. The Context constructors fill the table through
 * addArmingResTuple. The EBS-communicator constructor then relabels one entry that is already
 * filled. Subclasses can change the four state colours by overriding the open colour properties,
 * which addArmingResTuple reads when it resolves each colour.
 */
package com.lorvirio.alarmmobile.android.feature.security.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple

/**
 * Resource collection for the arming states: "Armed Stay",
 * "Armed Away", "Armed Night" and "Disarmed"
 */
open class ArmingStateItemResourcesCollection(resTupleKey: Int) : ItemResourcesCollection(resTupleKey, R.string.accessibility_show_arming_options) {

    /**
     * Fills the table as part of construction. Any constructor that chains through here, and so
     * any subclass, has all five entries before its own body runs.
     */
    constructor(context: Context, resTupleKey: Int) : this(resTupleKey) {
        addArmingResTuple(context)
    }

    /**
     * This points the base collection at the unknown-state entry, which addArmingResTuple always
     * fills.
     */
    override fun getDefaultResTupleKey(): Int = ArmingStateEnum.UNKNOWN.value

    /**
     * The colour overrides are read during the base constructor, before subclass property
     * initializers run. An override should therefore return a constant resource id rather than
     * read subclass fields.
     */
    protected open val armStayColor: Int
        get() = R.color.system_armed_stay

    protected open val armAwayColor: Int
        get() = R.color.system_armed_away

    protected open val armNightColor: Int
        get() = R.color.system_armed_night

    protected open val disarmedColor: Int
        get() = R.color.system_disarmed

    /**
     * Shared by all three armed states as their in-progress text. The disarmed entry uses a
     * separate disarming string.
     */
    private val armingPollingStringResId: Int
        get() = R.string.arming

    /**
     * The key 5 is passed through unchanged as resTupleKey to the base collection.
     */
    constructor(context: Context) : this(context, 5)

    /**
     * A panel with an EBS communicator has a single armed state, so its armed-away state reads
     * "Armed".
     */
    constructor(context: Context, isPanelEbsCommunicator: Boolean) : this(context) {
        if (isPanelEbsCommunicator) {
            // This works only because this(context) has already run addArmingResTuple, so the
            // armed-away entry exists when it is read here.
            val armedAway = getResTuple(ArmingStateEnum.ARM_AWAY.value)
            // Copies every field of the existing tuple except the label, so only the text changes
            // from "Armed Away" to "Armed".
            putResTuple(ArmingStateEnum.ARM_AWAY.value, ResTuple(armedAway.icon, armedAway.iconHd, armedAway.color,
                context.getString(R.string.armed), armedAway.colorText, armedAway.secondaryColor, armedAway.pollingStr))
        }
    }

    /**
     * Established various arming state color/text/icon resources based
     * upon reported state values (away/night/stay/unknown/disarmed).
     */
    fun addArmingResTuple(context: Context) {
        // For each armed or disarmed state, the text colour is the same resource as the icon
        // colour and the secondary colour is 0.
        var resTuple = ResTuple(
            R.drawable.icn_system_armed_away,
            R.drawable.icn_system_armed_away_hd_alias,
            ContextCompat.getColor(context, armAwayColor),
            context.getString(R.string.armed_away),
            ContextCompat.getColor(context, armAwayColor),
            0,
            context.getString(armingPollingStringResId)
        )
        putResTuple(ArmingStateEnum.ARM_AWAY.value, resTuple)
        resTuple = ResTuple(
            R.drawable.icn_system_armed_stay,
            R.drawable.icn_system_armed_stay_hd_alias,
            ContextCompat.getColor(context, armStayColor),
            context.getString(R.string.armed_stay),
            ContextCompat.getColor(context, armStayColor),
            0,
            context.getString(armingPollingStringResId)
        )
        putResTuple(ArmingStateEnum.ARM_STAY.value, resTuple)

        resTuple = ResTuple(
            R.drawable.icn_system_armed_night,
            R.drawable.icn_system_armed_night_hd_alias,
            ContextCompat.getColor(context, armNightColor),
            context.getString(R.string.armed_night),
            ContextCompat.getColor(context, armNightColor),
            0,
            context.getString(armingPollingStringResId)
        )
        putResTuple(ArmingStateEnum.ARM_NIGHT.value, resTuple)

        resTuple = ResTuple(
            R.drawable.icn_system_disarmed,
            R.drawable.icn_system_disarmed_hd_alias,
            ContextCompat.getColor(context, disarmedColor),
            context.getString(R.string.disarmed),
            ContextCompat.getColor(context, disarmedColor),
            0,
            context.getString(R.string.disarming)
        )
        putResTuple(ArmingStateEnum.DISARM.value, resTuple)

        // The unknown state uses the five-argument ResTuple form, so it supplies no secondary
        // colour or polling text. Its colours are fixed gray and not overridable.
        resTuple = ResTuple(
            R.drawable.icn_system_unknown,
            R.drawable.icn_system_unknown_hd_alias,
            ContextCompat.getColor(context, R.color.button_gray),
            context.getString(R.string.unknown),
            ContextCompat.getColor(context, R.color.button_gray)
        )
        putResTuple(ArmingStateEnum.UNKNOWN.value, resTuple)
    }
}
