package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that apply brand colors to windows, images, touch feedback and the recents entry,
 * plus the list shown in the what's-new dialog.
 */
public class BrandingUtils extends BaseBrandingUtils {
    /**
     * Sentinel for "no override color" in getDarkerOrLighterColor. Because of it, an override of
     * exactly #FFFFFE cannot be expressed and is treated as absent.
     */
    @ColorInt
    static int unsetColor = Color.parseColor("#FFFFFE");

     /**
	 * Change image color to match branding.
	 * @param imageView
	 * @param color - tint color, multiplied into the image
	 */
	public static void setHDImageViewTint(ImageView imageView, int color) {
		// An ImageView with no drawable is left unchanged.
		final Drawable image = imageView.getDrawable();
        if (image != null) {
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // views that load the same resource. MULTIPLY keeps white areas at the tint color and
            // black areas black.
            image.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
	}


    /**
     * Changes the icon and color that shows up in recents for our application.
     * @param res
     */
    public static void setTaskDescriptionBranding(Activity activity, Resources res, @ColorInt int color)
    {
        // The icon bitmap is decoded from resources on every call.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                res.getString(R.string.app_name),
                BitmapFactory.decodeResource(res, R.mipmap.application_icon),
                color
        );
        activity.setTaskDescription(taskDescription);
    }

    /**
     * Set branding on window.
     */
    public static void brandWindow(Activity activity, Window window, ActionBar actionBar, Resources res, @ColorInt int statusBarColor, @ColorInt int toolbarColor, @ColorInt int recentActionBarColor) {
        // The recents color is passed separately here, while the manager-based overloads reuse the
        // toolbar color for it.
        setStatusBarColor(window, statusBarColor);
        setToolbarColor(actionBar, toolbarColor);
        setTaskDescriptionBranding(activity, res, recentActionBarColor);
    }

    /**
     * Set branding on window and spinner swipe view from the branding manager.
     */
    public static void brandWindow(Activity activity, Window window, ActionBar actionBar, SpinnerSwipeView spinnerSwipeView, Resources res, BrandingManager brandingManager) {
        // Some screens have no swipe view; setSpinnerSwipeColor skips a null one.
        setStatusBarColor(window, brandingManager.getNotificationBarColor(activity));
        setToolbarColor(actionBar, brandingManager.getToolbarColor(activity));
        setSpinnerSwipeColor(spinnerSwipeView, brandingManager.getSpinnerSwipeColor(activity));
        setTaskDescriptionBranding(activity, res, brandingManager.getToolbarColor(activity));
    }

    /**
     * Set branding on window from the branding manager.
     */
    public static void brandWindow(Activity activity, Window window, ActionBar actionBar, Resources res, BrandingManager brandingManager) {
        setStatusBarColor(window, brandingManager.getNotificationBarColor(activity));
        setToolbarColor(actionBar, brandingManager.getToolbarColor(activity));
        setTaskDescriptionBranding(activity, res, brandingManager.getToolbarColor(activity));
    }

    /**
     * Returns the code-defined items whose isAvailable check passes, in their defined order. The
     * result is never empty.
     */
    public static List<WhatsNewFeatureItem> getWhatsNewItemList(@NonNull Resources resources) {
        List<WhatsNewFeatureItem> codeWhatsNewItems = getCodeBaseWhatsNewFeatureItems(resources);

        List<WhatsNewFeatureItem> filteredList = new ArrayList<>();
        for (WhatsNewFeatureItem item : codeWhatsNewItems) {
            if (item.isAvailable(resources)) {
                filteredList.add(item);
            }
        }

        // If nothing is available, a single bug-fixes entry is shown, so the dialog always has
        // content.
        if (filteredList.isEmpty()) {
            filteredList.add(new WhatsNewFeatureItem(
                    WhatsNewFeature.BUG_FIXES,
                    resources.getString(R.string.whats_new_dialog_entry_title_bug_fixes),
                    resources.getString(R.string.whats_new_dialog_entry_text_bug_fixes),
                    GlyphConstants.WRENCH));
        }

        return filteredList;
    }

    /**
     * Defines every candidate entry. Availability is filtered later by getWhatsNewItemList.
     */
    private static List<WhatsNewFeatureItem> getCodeBaseWhatsNewFeatureItems(@NonNull Resources resources) {
        List<WhatsNewFeatureItem> codeWhatsNewItems = new ArrayList<>();
        codeWhatsNewItems.add(new WhatsNewFeatureItem(
                WhatsNewFeature.DISCOVER,
                resources.getString(R.string.whats_new_dialog_entry_title_1),
                resources.getString(R.string.whats_new_dialog_entry_text_1),
                GlyphConstants.DISCOVER));
        codeWhatsNewItems.add(new WhatsNewFeatureItem(
                WhatsNewFeature.AUDIO_SD,
                resources.getString(R.string.whats_new_dialog_entry_title_3),
                resources.getString(R.string.whats_new_dialog_entry_text_3),
                R.drawable.icn_feature_video));

        return codeWhatsNewItems;
    }

    /**
     * Method to set button's alpha upon touch
     * @param button enabled button
     * @param pollingIdProvider polling manager
     */
    public static void setButtonFade(View button, PollingIdProvider pollingIdProvider) {
        // The button fades itself, and it stays active while polling.
        setButtonFade(button, new View[]{button}, false, pollingIdProvider);
    }

    /**
     * Method to set button's alpha upon touch
     * @param button1 enabled button
     * @param toFade additional views/images to fade
     */
    public static void setButtonFade(View button1, final View[] toFade, final boolean disableWhilePolling, final PollingIdProvider pollingIdProvider) {

        // This replaces any touch listener already set on button1.
        button1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View button, MotionEvent event) {
                // A non-clickable view, or one that is blocked while polling, gets no fade.
                if (!button.isClickable() || (disableWhilePolling && pollingIdProvider.isPolling()))
                    return false;

                for (View view : toFade) {
                    float alpha = view.getAlpha();
                    // Down halves the alpha and up or cancel doubles it, so one full gesture
                    // restores it. For example, 1.0 goes to 0.5 and back to 1.0.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setAlpha(alpha / 2);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(alpha * 2);
                            break;
                    }
                }

                // Returning false leaves the event unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Returns overrideColor when one is set. Otherwise it shifts originalColor in HSV. Each branch
     * is worked through below with value (V) and saturation (S).
     */
    @ColorInt 
    static int getDarkerOrLighterColor(@ColorInt int originalColor, @ColorInt int overrideColor, boolean darker)
    {
        if(overrideColor != unsetColor)
        {
            //Override present, return this color
            return overrideColor;
        }

        float hsv[] = new float[3];
        Color.colorToHSV(originalColor, hsv);

        // On saturation: the most intense color is at 1, and the least intense 0 (grey).
        // the changing of saturation really only affects our lightest color.
        // on values: white is at 1, black at 0
        if(!darker) //Adjust relative to the current brightness
        {
            // This branch runs for V above .15, even when a lighter color is requested. For
            // example, V .9 becomes .5, and V .3 becomes -.1, which is then clamped to 0.
            if(hsv[2] > .15f) // The color is light
            {
                // keep current saturation, make value darker
                hsv[2] = hsv[2] - .4f ;
            }
            else //the colors are dark,
            {
                // colorToHSV gives V exactly 0 only when all RGB channels are 0. The result is a
                // grey with V .2.
                if(hsv[2] == 0f) //Special case for black
                {
                    // remove the saturation, raise the value
                    hsv[1] = 0;
                    hsv[2] = hsv[2] + .2f;
                }
                else if (hsv[2] > 0f && hsv[2] <= .1f) //Special case for very very dark
                {
                    // lower the saturation a bit, raise the value
                    hsv[1] = hsv[1] * .625f;
                    // For example, S .8 and V .05 become S .5 and V .35.
                    hsv[2] = hsv[2] + .3f;
                }
                else
                {
                    //lower the saturation a bit
                    hsv[1] = hsv[1] * .625f;

                    //Add a value
                    hsv[2] = hsv[2] + .2f;
                }
            }
        }
        else // make it a darker color
        {
            // keep the current saturation level, subtract the value
            hsv[2] = hsv[2] - .4f;
        }

        //Ensure still within bounds
        if(hsv[1] > 1f)
        {
            hsv[1] = 1f;
        }
        // The subtraction branches can push V below zero. HSVToColor expects V in the range 0 to
        // 1.
        if (hsv[2] < 0f)
        {
            hsv[2] = 0f;
        }

        int adjustedColor = Color.HSVToColor(hsv);

        // Locale.US keeps the logged digits in ASCII regardless of the device locale.
        BaseLogger.d(String.format(Locale.US, "Original Color rgb: %d, %d, %d\nAdjusted Color rgb: %d, %d, %d", 
                Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor), 
                Color.red(adjustedColor), Color.green(adjustedColor), Color.blue(adjustedColor)));

        return adjustedColor;
    }

    private static void setSpinnerSwipeColor(SpinnerSwipeView spinnerSwipeView, @ColorInt int spinnerSwipeColor) {
        // A null view is skipped, for screens that have no swipe view.
        if (spinnerSwipeView != null) {
            spinnerSwipeView.setColorBackground(spinnerSwipeColor);
        }
    }
}
