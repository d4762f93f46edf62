/*
 * Builds RemoteViews for scene home-screen widgets and pushes them to AppWidgetManager under the
 * widget's id. updateWidgetUi is the entry point. ACTIVE widgets get the full layout: a scene
 * glyph, a progress ring and cancel background colored to match the scene, and a tap that runs the
 * scene through WidgetRequestServiceReceiver. Every other state gets the disabled layout: a
 * warning icon, text chosen by state, and a login intent only when logged out. Colors are matched
 * by exact int equality with resolved palette resources. Anything unmatched gets the black
 * variants.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.WidgetRequestServiceReceiver;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class WidgetUtils {
    /**
     * Builds the whole active widget view from scratch on each call, then replaces the widget's
     * current view with it.
     */
    private static void enableWidget(Context context, SceneWidget widgetItem) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The layout variant depends only on whether the widget is the one-by-one size.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getResourceForWidgetLayout(widgetItem.getLayout()));
        remoteViews.setViewVisibility(R.id.widget_scene_image, View.VISIBLE);
        // GlyphConstantsConverter maps the stored image name to a drawable resource for the scene
        // icon.
        remoteViews.setImageViewResource(R.id.widget_scene_image, GlyphConstantsConverter.GlyphConstantFromName(widgetItem.getImage()));


        //If no valid dark mode color is stored, derive it from the light color's position in the palette
        int lightModeColor = Color.parseColor(widgetItem.getImageColor());
        int darkModeColor;
        // If Color.parseColor rejects the stored dark-mode color string with
        // IllegalArgumentException, the catch block derives a dark color from the palettes
        // instead. The failure is logged at info level.
        try {
            darkModeColor = Color.parseColor(widgetItem.getImageDarkModeColor());
        } catch (IllegalArgumentException e) {
            BaseLogger.i(e, e.getMessage());
            // Finds the light color's index in the action_icon_colors array and takes the dark
            // color at the same index in the dark palette. For example, a light color at index 2
            // gets dark-palette entry 2. An index of -1, meaning the light color is not in the
            // palette, falls back to action_icon_black_dark.
            int lightModePosition = ActionsUtils.getPositionByActionSetColor(context.getResources().getIntArray(R.array.action_icon_colors), lightModeColor);
            int[] darkModeColorPalette = context.getResources().getIntArray(R.array.action_icon_dark_mode_colors);
            if (lightModePosition == -1) {
                darkModeColor = ContextCompat.getColor(context, R.color.action_icon_black_dark);
            } else {
                darkModeColor = Color.parseColor(ActionsUtils.getActionSetColorByPosition(darkModeColorPalette, lightModePosition));
            }
        }

        // The cancel background is set by reflection through setImageResource. Its drawable is
        // picked from the light and dark colors together.
        remoteViews.setInt(R.id.widget_cancel_button_background, "setImageResource",
                getDrawableForDayNightCancelAction(context, lightModeColor, darkModeColor));


        // In the idle active state the cancel control is hidden, and tapping the widget runs the
        // scene.
        remoteViews.setViewVisibility(R.id.cancel_widget_request, View.GONE);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, WidgetRequestServiceReceiver.getExecuteWidgetPendingIntent(context, widgetItem));
        remoteViews.setTextViewText(R.id.widget_text, widgetItem.getSceneName());
        // The progress container is made visible here and then filled with the color-matched
        // progress layout.
        remoteViews.setViewVisibility(R.id.progress_bar_container, View.VISIBLE);


        inflateNewProgressBarLayout(context, remoteViews, lightModeColor, darkModeColor);

        // The circle, rectangle and scene glyph are all tinted white against the colored
        // background.
        int white = ContextCompat.getColor(context, android.R.color.white);
        remoteViews.setInt(R.id.widget_white_circle, "setColorFilter", white);
        remoteViews.setInt(R.id.widget_rectangle, "setColorFilter", white);
        remoteViews.setInt(R.id.widget_scene_image, "setColorFilter", white);

        // RemoteViews actions are applied in order and the last one wins, so this second
        // setImageResource on the same view sets the same day/night drawable as above.
        remoteViews.setInt(R.id.widget_cancel_button_background, "setImageResource",
                getDrawableForDayNightCancelAction(context, lightModeColor, darkModeColor));

        remoteViews.setInt(R.id.icon_close, "setColorFilter", white);
        // Text color comes from the widget_text_color resource, unlike the disabled layout, which
        // uses white text.
        remoteViews.setTextColor(R.id.widget_text, ContextCompat.getColor(context, R.color.widget_text_color));

        // Pushes the built views to the widget with this id, replacing what it showed before.
        appWidgetManager.updateAppWidget(widgetItem.getWidgetId(), remoteViews);
    }

    /**
     * Only ACTIVE gets the enabled layout. LOGGED_OUT_OF_ACCOUNT, SCENE_DELETED and every other
     * state go to disableWidget.
     */
    public static void updateWidgetUi(Context context, SceneWidget widgetItem) {
        switch (widgetItem.getState()) {
            case ACTIVE:
                WidgetUtils.enableWidget(context, widgetItem);
                break;
            default:
                WidgetUtils.disableWidget(context, widgetItem);
                break;
        }
    }

    /**
     * Any layout value other than ONE_BY_ONE, including null, gets the default widget_icon layout.
     */
    public static int getResourceForWidgetLayout(SceneWidgetLayoutEnum layout) {
        return layout == SceneWidgetLayoutEnum.ONE_BY_ONE ? R.layout.widget_icon_1x1 : R.layout.widget_icon;
    }

    private static int getResourceForDisabledWidgetLayout(SceneWidgetLayoutEnum layout) {
        return layout == SceneWidgetLayoutEnum.ONE_BY_ONE ? R.layout.widget_icon_1x1_disabled : R.layout.widget_icon_disabled;
    }

    /**
     * Only the light color picks the progress bar layout.
     */
    private static void inflateNewProgressBarLayout(Context context, RemoteViews rv, int lightModeColor, int darkModeColor) {
        RemoteViews progressBarLayout = new RemoteViews(context.getPackageName(), getLayoutForProgressBar(context, lightModeColor));

        // Clearing first leaves the container holding exactly the two layouts added here, whatever
        // the base layout declared inside it.
        rv.removeAllViews(R.id.progress_bar_container);
        rv.addView(R.id.progress_bar_container, progressBarLayout);

        //Full, determinate progress ring
        rv.setProgressBar(R.id.widget_progress_bar, 1, 1, false);
        //Overlay the white ring on top of the progress bar
        RemoteViews progressBarRing = new RemoteViews(context.getPackageName(), R.layout.white_progress_bar_ring_layout);
        // Added after the colored bar, so it is the container's last child.
        rv.addView(R.id.progress_bar_container, progressBarRing);
    }

    /**
     * Compares against each palette color resolved for this context, in order. A color that equals
     * none of them exactly, such as one with a different alpha, gets the black layout.
     */
    private static int getLayoutForProgressBar(Context context, int actionSetColor) {
        if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_red)) {
            return R.layout.red_progress_bar_layout;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_orange)) {
            return R.layout.orange_progress_bar_layout;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_yellow)) {
            return R.layout.yellow_progress_bar_layout;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_green)) {
            return R.layout.green_progress_bar_layout;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_blue)) {
            return R.layout.blue_progress_bar_layout;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_purple)) {
            return R.layout.purple_progress_bar_layout;
        } else {
            return R.layout.black_progress_bar_layout;
        }
    }

    /**
     * Shows the disabled layout with the progress area invisible, a white-tinted warning icon, and
     * white state-specific text. The circle and rectangle are tinted with widget_text_color.
     */
    private static void disableWidget(Context context, SceneWidget widgetItem) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getResourceForDisabledWidgetLayout(widgetItem.getLayout()));
        int widgetTextColor = ContextCompat.getColor(context, R.color.widget_text_color);
        remoteViews.setInt(R.id.widget_white_circle, "setColorFilter", widgetTextColor);
        remoteViews.setInt(R.id.widget_rectangle, "setColorFilter", widgetTextColor);
        remoteViews.setViewVisibility(R.id.progress_bar_container, View.INVISIBLE);
        remoteViews.setImageViewResource(R.id.widget_scene_image, R.drawable.icn_warning);
        int white = ContextCompat.getColor(context, android.R.color.white);
        remoteViews.setInt(R.id.widget_scene_image, "setColorFilter", white);
        remoteViews.setTextViewText(R.id.widget_text, getDisplayString(context, widgetItem));
        remoteViews.setTextColor(R.id.widget_text, white);
        // The click intent is null for every state except LOGGED_OUT_OF_ACCOUNT.
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, getPendingIntent(context, widgetItem));
        appWidgetManager.updateAppWidget(widgetItem.getWidgetId(), remoteViews);
    }

    private static PendingIntent getPendingIntent(Context context, SceneWidget widgetItem) {
        PendingIntent pendingIntent;
        switch (widgetItem.getState()) {
            case LOGGED_OUT_OF_ACCOUNT:
                Intent intent = new Intent(context, LoginActivity.class);
                // The request code is the calling thread's CPU time in milliseconds, cast to int.
                // With FLAG_CANCEL_CURRENT, an existing PendingIntent that matches the same intent
                // and request code is cancelled before the new one is created.
                pendingIntent = PendingIntent.getActivity(context, (int) SystemClock.currentThreadTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            default:
                pendingIntent = null;
                break;
        }
        return pendingIntent;
    }

    /**
     * A logged-out widget shows its unit description, a deleted scene shows the scene_deleted
     * string, and every other state shows the generic widget_error string.
     */
    private static String getDisplayString(Context context, SceneWidget widgetItem) {
        switch (widgetItem.getState()) {
            case LOGGED_OUT_OF_ACCOUNT:
                return widgetItem.getUnitDescription();
            case SCENE_DELETED:
                return context.getString(R.string.scene_deleted);
            default:
                return context.getString(R.string.widget_error);
        }
    }

    private static int getDrawableForCancelAction(Context context, int actionSetColor) {
        if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_red)) {
            return R.drawable.red_circle_background;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_orange)) {
            return R.drawable.orange_circle_background;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_yellow)) {
            return R.drawable.yellow_circle_background;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_green)) {
            return R.drawable.green_circle_background;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_blue)) {
            return R.drawable.blue_circle_background;
        } else if (actionSetColor == ContextCompat.getColor(context, R.color.action_icon_purple)) {
            return R.drawable.purple_circle_background;
        } else {
            return R.drawable.black_circle_background;
        }
    }

    /**
     * A match needs both colors to belong to the same hue pair. For example, light action_icon_red
     * with a dark color other than action_icon_red_dark matches no branch and gets the black
     * day/night drawable.
     */
    private static int getDrawableForDayNightCancelAction(Context context, int lightModeActionSetColor, int darkModeActionSetColor) {
        if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_red) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_red_dark)) {
            return R.drawable.red_circle_background_daynight;
        } else if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_orange) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_orange_dark)) {
            return R.drawable.orange_circle_background_daynight;
        } else if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_yellow) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_yellow_dark)) {
            return R.drawable.yellow_circle_background_daynight;
        } else if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_green) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_green_dark)) {
            return R.drawable.green_circle_background_daynight;
        } else if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_blue) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_blue_dark)) {
            return R.drawable.blue_circle_background_daynight;
        } else if (lightModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_purple) && darkModeActionSetColor == ContextCompat.getColor(context, R.color.action_icon_purple_dark)) {
            return R.drawable.purple_circle_background_daynight;
        } else {
            return R.drawable.black_circle_background_daynight;
        }
    }
}
