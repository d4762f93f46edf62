/*
 * History item for business-hour events that appends who triggered the event, read from the "ew"
 * tag of the parsed comment, to the sensor description. It also formats event times as a clock
 * time followed by "today", "yesterday" or a formatted date. getEventDescription forces comment
 * parsing first, so whoIs is filled before use.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class BusinessHourItem extends HistoryItem
{
	private String whoIs;
	private Context context;

	public BusinessHourItem(EventHistoryItem item, String comment, Context c)
	{
		super(item, comment, c, false, null, null);
		context = c;
	}

	@Override
	public void doParseComment(Map<String, String> parsedComment)
	{
		// Only the "ew" tag is used and other tags are ignored; with no such tag whoIs stays null,
		// and the plain description is returned.
		for (String cmntTagS : parsedComment.keySet())
		{
			switch (cmntTagS)
			{
				case "ew":
					whoIs = parsedComment.get(cmntTagS);

					break;
			}
		}
	}

	@Override
	public String getEventDescription()
	{
		ensureCommentParsed();

		String sensorDescription = getEventHistoryItem().getEventDescription();

		if (!BaseStringUtils.isNullOrEmpty(whoIs)) return String.format(context.getString(R.string.business_hour_who_is),
																		sensorDescription,
																		whoIs
		);
		else return sensorDescription;
	}

	public String getBusinessHourRelativeTime(Date input, Context context)
	{
		String time = (StringUtils.getTimeFormatted(input.getTime(),
													false,
													BaseStringUtils.is24HourFormat(context)
		)) + ", ";
		Date currentDate = new Date();
		Long difference = currentDate.getTime() - input.getTime();

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeZone(AlarmDateUtils.getTimeZone());

		calendar.setTime(currentDate);
		int today = calendar.get(Calendar.DAY_OF_WEEK);

		calendar.setTime(input);
		int target = calendar.get(Calendar.DAY_OF_WEEK);

		// Within 24 hours, a matching weekday means today; otherwise the event was before
		// midnight, so yesterday. For example, now Tue 01:00 and event Mon 23:00 gives
		// "yesterday".
		if (difference < DateUtils.DAY_IN_MILLIS)
		{
			if (today == target)
			{
				return time + context.getResources().getString(R.string.today_tab_title);
			}
			else
			{
				return time + context.getResources().getString(R.string.yesterday_tab_title);
			}

		}
		else if (difference > DateUtils.DAY_IN_MILLIS)
		{
			// Between one and two days back counts as yesterday only when the event's weekday is
			// the one before today, e.g. now Mon 09:00 and event Sun 08:00. A difference of
			// exactly one day matches neither branch and gets the full date.
			if (difference < DateUtils.DAY_IN_MILLIS * 2L)
			{
				if (isNextDay(target, today))
				{
					return time + context.getResources().getString(R.string.yesterday_tab_title);
				}
			}

		}
		return time + StringUtils.getDateFormatted(context, input.getTime(), 26);
	}

	// Whether "today" is the weekday right after "day", wrapping Saturday to Sunday
	private boolean isNextDay(int day, int today)
	{
		return today == 1 ? (day == 7) : ((today - day) == 1);
	}
}
