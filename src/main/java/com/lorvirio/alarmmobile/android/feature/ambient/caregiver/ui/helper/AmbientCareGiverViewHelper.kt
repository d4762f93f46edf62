package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverViewCollection
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.InitialDrawable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Stateless helper that binds one care receiver's data into an AmbientCareReceiverViewCollection;
 * every call rewrites all of the card's views, so recycled cards carry no stale state.
 */
object AmbientCareGiverViewHelper {

    /**
     * Values of issuesStatus: 0 unknown, 1 red, 2 yellow, 3 green.
     */
    @IntDef(0, 1, 2, 3)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CareRecipientWellnessStatus

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared, so formatting must stay on
     * one thread, as the UI binding here does. Locale.ROOT keeps the "h:mm a" marker as "AM"/"PM"
     * whatever the device language.
     */
    private val WELLNESS_STATUS_CLIENT_DATE_FORMAT = SimpleDateFormat("h:mm a", Locale.ROOT)

    /**
     * Updates the views in a [AmbientCareReceiverViewCollection]
     *
     * @param viewHolder The [AmbientCareReceiverViewCollection] collection of views to update.
     * @param careReceiverItem The [AmbientCareReceiverItem] model to be used as the data model for the views.
     * @param drawableCache A cache to store [Drawable] images that we get from glide load.
     */
    fun updateSingleUserCard(
        viewHolder: AmbientCareReceiverViewCollection,
        careReceiverItem: AmbientCareReceiverItem,
        drawableCache: MutableMap<Int, Drawable>?
    ) {
        // The nickname is always set first, whatever the invite status.
        val context = viewHolder.view.context
        viewHolder.nickName.text = careReceiverItem.nickName

        // Update the visibility of wellness status data based on invite status.
        when (careReceiverItem.inviteStatus) {
            // Setup not completed.
            1 -> {
                // Clear the wellness status data.
                updateIssuesStatus(viewHolder.wellnessStatusIndicator, 0)
                // Flag 0 matches no case in updateWellnessFlagIndicator, so both the flag icon and
                // the flag count text are hidden.
                updateWellnessFlagIndicator(
                    viewHolder.wellnessFlagIndicator,
                    viewHolder.wellnessFlagNumberText,
                    0
                )
                // The status description is replaced by a fixed message because there is no
                // activity to report yet.
                viewHolder.wellnessStatusDescription.text =
                    context.getString(R.string.ambient_care_receiver_setup_not_completed)
            }
            // Only this status shows real wellness data; every other status resets the indicators
            // so a reused card never shows another receiver's state.
            2 -> {
                // Populate the wellness status data.
                updateIssuesStatus(
                    viewHolder.wellnessStatusIndicator,
                    careReceiverItem.issuesStatus
                )
                updateWellnessFlagIndicator(
                    viewHolder.wellnessFlagIndicator,
                    viewHolder.wellnessFlagNumberText,
                    careReceiverItem.flagIndicator
                )
                // Produces text like "Kitchen motion - 3:05 PM"; an empty lastActivityUtc leaves
                // "Kitchen motion - " with no time.
                viewHolder.wellnessStatusDescription.text = String.format(
                    "%s - %s", careReceiverItem.lastActivityDescription,
                    getWellnessStatusDate(careReceiverItem.lastActivityUtc)
                )
            }
            else -> {
                // Clear the wellness status data.
                updateIssuesStatus(viewHolder.wellnessStatusIndicator, 0)
                updateWellnessFlagIndicator(
                    viewHolder.wellnessFlagIndicator,
                    viewHolder.wellnessFlagNumberText,
                    0
                )
                // Unknown statuses blank the description rather than keeping the text from a
                // previous bind.
                viewHolder.wellnessStatusDescription.text = ""
            }
        }

        // Update profile photo.
        var drawable: Drawable? = null
        // A cached drawable from an earlier successful load is used as the placeholder, so
        // rebinding does not flash the initials before the photo appears.
        if (drawableCache != null) {
            drawable = drawableCache[careReceiverItem.careReceiverId]
        }
        // With no cached photo, the initials drawable is the fallback placeholder.
        if (drawable == null) {
            drawable = textDrawable(viewHolder.view.context, careReceiverItem)
        }
        if (careReceiverItem.profilePhotoUrl.isEmpty()) {
            // Clearing any pending Glide request stops an older load for this view from finishing
            // later and overwriting the initials.
            Glide.with(context).clear(viewHolder.profilePhoto)
            viewHolder.profilePhoto.setImageDrawable(drawable)
        } else {
            Glide.with(context)
                .load(careReceiverItem.profilePhotoUrl)
                .placeholder(drawable)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure itself, leaving the
                    // placeholder on screen.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A copy of the loaded photo is cached by careReceiverId so the next bind
                        // can use it as the placeholder. Returning false lets Glide still set the
                        // image on the target.
                        (resource as? BitmapDrawable)?.bitmap?.let { bitmap ->
                            bitmap.copy(bitmap.config, false)?.let { copy ->
                                drawableCache?.put(
                                    careReceiverItem.careReceiverId,
                                    BitmapDrawable(context.resources, copy)
                                )
                            }
                        }
                        return false
                    }
                })
                .into(viewHolder.profilePhoto)
        }
    }

    /**
     * Returns an [InitialDrawable] using the first letter of the nickname of the [AmbientCareReceiverItem]
     *
     * @param context the Context used to create the drawable.
     * @param item AmbientCareReceiverItem from which the nickname is used.
     * @return InitialDrawable based on the provided [AmbientCareReceiverItem].
     */
    private fun textDrawable(context: Context, item: AmbientCareReceiverItem): InitialDrawable {
        // An empty or null nickname gives an empty initial rather than throwing on substring.
        var firstLetter = ""
        if (!BaseStringUtils.isNullOrEmpty(item.nickName)) {
            val first = item.nickName.substring(0, 1)
            firstLetter = first.uppercase(Locale.getDefault())
        }
        return InitialDrawable(firstLetter, context)
    }

    /**
     * Updates the issues status indicator. Changes the color of the circle based on the
     * wellness status.
     *
     * @param issuesWellnessStatusIndicator View of the wellness status indicator
     * @param wellnessStatus Issues Status
     */
    private fun updateIssuesStatus(
        issuesWellnessStatusIndicator: View?,
        @CareRecipientWellnessStatus wellnessStatus: Int?
    ) {
        // Both the indicator view and the background drawable may be null; with no view, nothing
        // changes.
        if (issuesWellnessStatusIndicator != null) {
            val background = ContextCompat.getDrawable(
                issuesWellnessStatusIndicator.context,
                R.drawable.circle_border_bold
            )?.mutate()
            if (background != null) {
                val indicatorColor: Int
                indicatorColor =
                    when (wellnessStatus) {
                        // 3 is green, 2 yellow and 1 red; any other value, including 0 and null,
                        // is gray.
                        3 ->
                            ContextCompat.getColor(
                                issuesWellnessStatusIndicator.context,
                                R.color.ambient_circle_green_color
                            )
                        2 ->
                            ContextCompat.getColor(
                                issuesWellnessStatusIndicator.context,
                                R.color.ambient_circle_yellow_color
                            )
                        1 ->
                            ContextCompat.getColor(
                                issuesWellnessStatusIndicator.context,
                                R.color.ambient_circle_red_color
                            )
                        else ->
                            ContextCompat.getColor(
                                issuesWellnessStatusIndicator.context,
                                R.color.ambient_circle_gray_color
                            )
                    }
                // setTint alters this drawable instance; the tinted result is then assigned as the
                // view's background.
                background.setTint(indicatorColor)
            }
            // If the drawable lookup returned null, the background is cleared.
            issuesWellnessStatusIndicator.background = background
        }
    }

    /**
     * Updates the issue flag indicator based on the flag type.
     *
     * @param wellnessFlagIndicatorView Flag Indicator View.
     * @param wellnessFlagNumberTextView Flag Number TextView.
     * @param flagIndicator Flag Indicated for Problems in Current Wellness Status.
     */
    private fun updateWellnessFlagIndicator(
        wellnessFlagIndicatorView: ImageView?,
        wellnessFlagNumberTextView: AlarmTextView?,
        @AmbientCareReceiverItem.WellnessPriority flagIndicator: Int?
    ) {
        // Flag values 1 to 4 each map to an icon; any other value, including 0 and null, maps to
        // -1 and hides the flag.
        val drawableId = when (flagIndicator) {
            1 ->
                R.drawable.icn_w_lightning
            2 ->
                R.drawable.icn_battery_0
            3 ->
                R.drawable.icn_wellness_activity
            4 ->
                R.drawable.icn_location
            else -> -1
        }
        // On the visible path the flag count text keeps whatever visibility it already had; only
        // the hide path changes it.
        if (drawableId != -1) {
            wellnessFlagIndicatorView?.let {
                it.visibility = View.VISIBLE
                it.setBackgroundResource(R.drawable.red_circle_background)
                it.setImageDrawable(
                    ContextCompat.getDrawable(wellnessFlagIndicatorView.context, drawableId)
                )
            }
        } else {
            // Both views are hidden together so a count never shows without its flag icon.
            wellnessFlagNumberTextView?.visibility = View.GONE
            wellnessFlagIndicatorView?.visibility = View.GONE
        }
    }

    /**
     * @param localTimeStampXsdUtr Wellness Status date as a GMT XML date string.
     * @return The wellness status indicator text shown next to the issues indicator.
     */
    private fun getWellnessStatusDate(localTimeStampXsdUtr: String): String =
        when {
            // An empty timestamp yields an empty string instead of attempting a parse.
            BaseStringUtils.isNullOrEmpty(localTimeStampXsdUtr) ->
                ""
            else ->
                WELLNESS_STATUS_CLIENT_DATE_FORMAT.format(
                BaseStringUtils.parseGmtXmlDate(localTimeStampXsdUtr)
                )
        }
}
