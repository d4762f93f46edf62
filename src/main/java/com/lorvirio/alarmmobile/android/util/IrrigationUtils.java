/*
 * Static helpers for irrigation screens that keep no state of their own. They build a
 * progress-wheel animator from a zone's start time and duration, and ask the application's polling
 * manager whether a controller, zone or schedule is listed for a command. They also run fade and
 * cross-fade view animations, find schedules and zones by id, and build localized rain-delay and
 * last-watered text. determineRefreshDelay picks how long to wait before the next controller
 * refresh.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStopWateringConfirmationDialog;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class IrrigationUtils {
    /**
     * zoneDuration is in seconds, and both times are cut to whole seconds. For example, with a
     * duration of 600, 150 s elapsed and a max of 100, the wheel animates from 25 to 100 over 450
     * s.
     */
    public static ObjectAnimator buildProgressWheelAnimator(ProgressBar progressWheel, Date zoneStarted, long zoneDuration) {
        long currentTime = new Date().getTime() / 1000;
        long startTime = zoneStarted.getTime() / 1000;
        long elapsedTime = currentTime - startTime;

        // A zone running past its duration is clamped to zero remaining time, so the animator's
        // duration is never negative.
        long remainingTime = zoneDuration - elapsedTime;
        if (remainingTime < 0) {
            remainingTime = 0;
        }

        int progressFrom;

        // A zero duration would divide by zero below, so the wheel simply starts full.
        if (zoneDuration == 0) {
            progressFrom = progressWheel.getMax();
        } else {
            // Multiplying before dividing keeps integer precision; dividing first would round
            // elapsed/duration to 0 for any running zone.
            progressFrom = (int) (elapsedTime * progressWheel.getMax() / zoneDuration);
        }

        int progressTo = progressWheel.getMax();

        ObjectAnimator anim = ObjectAnimator.ofInt(progressWheel, "progress", progressFrom, progressTo);
        // Converts the remaining seconds to the milliseconds the animator expects.
        anim.setDuration(remainingTime * 1000);
        anim.setInterpolator(new LinearInterpolator());

        // The wheel is made visible here, but the returned animator is not started; the caller
        // must start it.
        progressWheel.setVisibility(View.VISIBLE);

        return anim;
    }

    public static AlarmDialogFragmentNew createStopWateringConfirmationDialog(String deviceObjectId, int controllerId, int sequenceId) {
        return IrrigationStopWateringConfirmationDialog.newInstance(deviceObjectId, controllerId, sequenceId);
    }

    /**
     * Each isPollingFor check reads the polling manager's current collection for one command type
     * on every call, so the result follows that manager's state.
     */
    public static boolean isPollingForStandby(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnOffIrrigationControllerIds().contains(deviceModuleId);
    }

    public static boolean isPollingForRainDelay(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingSetRainDelayIrrigationControllerIds().contains(deviceModuleId);
    }

    public static boolean isPollingForStopWatering(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStopWateringIrrigationControllerIds().contains(deviceModuleId);
    }

    /**
     * This collection maps a controller id to a list of zone sequence ids, so this is true if any
     * zone of the controller is listed.
     */
    public static boolean isPollingForTurnOnZones(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().containsKey(deviceModuleId);
    }

    /**
     * Narrows the check to one zone; a controller with no entry has a null list and yields false.
     */
    public static boolean isPollingForTurnOnZones(int deviceModuleId, int sequenceId) {
        ArrayList<Integer> zones = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(deviceModuleId);

        if (zones == null) {
            return false;
        }

        return zones.contains(sequenceId);
    }

    /**
     * Schedule polling maps each controller id to a single schedule id string.
     */
    public static boolean isAnySchedulePollingForStart(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().containsKey(deviceModuleId);
    }

    public static boolean isPollingForStartSchedule(int deviceModuleId, String scheduleId) {
        String scheduleForController = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().get(deviceModuleId);
        // The null check covers controllers with no entry before comparing ids with equals.
        return scheduleForController != null && scheduleForController.equals(scheduleId);
    }

    /**
     * Returns null when the controller has no entry, so callers must handle null.
     */
    public static ArrayList<Integer> zonesPollingForController(int deviceModuleId) {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(deviceModuleId);
    }

    /**
     * The view's property animator is reused, so clearing the listener removes the hide-on-end
     * listener left by fadeOutAnimation. Without this, the fade-in's end would set the view to
     * GONE.
     */
    public static void fadeInAnimation(final View animatedView) {
        animatedView.animate().setListener(null).alpha(1.0f).setDuration(300);
    }

    /**
     * The 300 ms fade ends with GONE so the view also stops taking layout space. The listener
     * stays on the animator until fadeInAnimation clears it.
     */
    public static void fadeOutAnimation(final View fadeOutView) {
        fadeOutView.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutView.setVisibility(View.GONE);
            }
        });
    }

    public static void fadeInToVisibleAnimation(View fadeInView) {
        // A GONE view has its alpha reset first so it doesn't flash at full opacity; a view still
        // fading out is faded back in, so its fade-out can't hide it.
        if (fadeInView.getVisibility() == View.GONE) {
            fadeInView.setAlpha(0f);
            fadeInView.setVisibility(View.VISIBLE);
        }
        IrrigationUtils.fadeInAnimation(fadeInView);
    }

    /**
     * Only VISIBLE views are faded; INVISIBLE or GONE views are left as they are.
     */
    public static void fadeOutToGoneAnimation(View fadeOutView) {
        if (fadeOutView.getVisibility() == View.VISIBLE) {
            IrrigationUtils.fadeOutAnimation(fadeOutView);
        }
    }

    /**
     * Both fades run at the same time over 300 ms.
     */
    public static void crossFadeAnimation(View fadeOutView, View fadeInView) {
        IrrigationUtils.fadeInToVisibleAnimation(fadeInView);
        IrrigationUtils.fadeOutToGoneAnimation(fadeOutView);
    }

    /**
     * Returns the schedule's position in the controller's schedule list, matched with equals, or
     * -1 when no schedule has that id.
     */
    public static int getScheduleAnimId(IrrigationControllerItem controllerItem, String scheduleId) {
        for (int i = 0; i < controllerItem.getSchedules().size(); i++) {
            if (controllerItem.getSchedules().get(i).getScheduleId().equals(scheduleId)) {
                return i;
            }
        }

        return -1;
    }

    public static String getRainDelayExpiryText(Context context, Date rainDelayExpiry) {
        return getRainDelayExpiryText(context, rainDelayExpiry, false);
    }

    /**
     * With includeRoot, returns only a plural days-remaining string, with the day count cast to
     * int. Otherwise it picks the today, tomorrow or dated variant, each with the time of day.
     */
    public static String getRainDelayExpiryText(Context context, Date rainDelayExpiry, boolean includeRoot) {
        if (includeRoot) {
            int daysRemaining = (int) BaseDateUtils.daysUntilDate(rainDelayExpiry);
            String remaining = context.getResources().getQuantityString(R.plurals.irrigation_days_remaining, daysRemaining, daysRemaining);

            return remaining;
        }

        String time = StringUtils.getHoursTimeFormatted(context, rainDelayExpiry.getTime());

        if (BaseDateUtils.isToday(rainDelayExpiry)) {
            return String.format(context.getString(R.string.irrigation_rain_delay_until_today_at), time);
        } else if (AlarmDateUtils.isTomorrow(rainDelayExpiry)) {
            return String.format(context.getString(R.string.irrigation_rain_delay_until_tomorrow_at), time);
        } else {
            String date = StringUtils.getIrrigationDateFormatted(context, rainDelayExpiry.getTime());
            return String.format(context.getString(R.string.irrigation_rain_delay_until_at), date, time);
        }
    }

    /**
     * Picks the wording by age: today or yesterday with a time, weekday plus time for younger
     * dates, and date only from 6 days back. For example, 3 days ago gives weekday and time, while
     * 8 days ago gives the date. prefixed selects the prefixed string variants.
     */
    public static String getLastWateredText(Context context, Date lastWatered, boolean prefixed) {
        if (BaseDateUtils.isToday(lastWatered)) {
            return String.format(context.getString(prefixed ? R.string.irrigation_last_watered_today_prefixed : R.string.irrigation_last_watered_today), StringUtils.getHoursTimeFormatted(context, lastWatered.getTime()));
        } else if (AlarmDateUtils.isYesterday(lastWatered)) {
            return String.format(prefixed ? context.getString(R.string.irrigation_last_watered_yesterday_prefixed) : context.getString(R.string.irrigation_last_watered_yesterday), StringUtils.getHoursTimeFormatted(context, lastWatered.getTime()));
        } else if (BaseDateUtils.daysInThePast(lastWatered, true) >= 6.0d) {
            if (prefixed) {
                return String.format(context.getString(R.string.irrigation_last_watered_prefixed), StringUtils.getIrrigationDateFormatted(context, lastWatered.getTime()));
            } else {
                return StringUtils.getIrrigationDateFormatted(context, lastWatered.getTime());
            }
        } else {
            return String.format(context.getString(prefixed ? R.string.irrigation_last_watered_at_prefixed : R.string.irrigation_last_watered_at), StringUtils.getDayOfWeekFormatted(context, lastWatered.getTime()), StringUtils.getHoursTimeFormatted(context, lastWatered.getTime()));
        }
    }

    /**
     * Skips controllers whose next update time is 30 s or more in the past and takes the earliest
     * remaining time. It returns the milliseconds until that time, but at least 10 s, or 0 when no
     * controller qualifies, including an empty list. For example, at now=100000 with next updates
     * 60000 and 80000, 60000 is skipped, 80000 is chosen, and -20000 is raised to 10000.
     */
    public static long determineRefreshDelay(long nowMillis, ArrayList<IrrigationControllerItem> controllers) {
        Long delay = null;

        for (IrrigationControllerItem controller : controllers) {
            if (nowMillis - controller.getNextUpdateTime() >= 30000) {
                continue;
            }

            if (delay == null || controller.getNextUpdateTime() < delay) {
                delay = controller.getNextUpdateTime();
            }
        }

        if (delay != null) {
            return Math.max(delay - nowMillis, 10000);
        } else {
            return 0;
        }
    }

    /**
     * Linear search by zone id; returns null when the controller has no such zone.
     */
    public static IrrigationZoneItem getZoneFromController(IrrigationControllerItem controller, int zoneId) {
        for (IrrigationZoneItem zoneItem: controller.getZones()) {
            if (zoneId == zoneItem.getZoneId()) {
                return zoneItem;
            }
        }
        return null;
    }
}
