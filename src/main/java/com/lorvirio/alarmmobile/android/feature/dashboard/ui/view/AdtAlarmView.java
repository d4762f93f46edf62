package com.lorvirio.alarmmobile.android.feature.dashboard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * Compound view whose children come from the adt_security_alarm_layout resource, configured from
 * the AdtAlarmView styleable attributes.
 */
public class AdtAlarmView extends LinearLayout {

    /**
     * Construct the view
     *
     * @param context The context
     * @param attrs The attributes
     */
    public AdtAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the children to this view, so the returned
        // layout is this view itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.adt_security_alarm_layout, this);

        TextView alarmStatusText = layout.findViewById(R.id.alarm_status_text);
        layout.findViewById(R.id.alarm_status_chevron);
        LinearLayout securityAlarmList = layout.findViewById(R.id.security_alarm_list);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    com.lorvirio.alarmmobile.android.R.styleable.AdtAlarmView);

            // Only attributes actually present in the XML are visited, so a setter runs only when
            // its attribute is set and the getBoolean defaults never apply to absent attributes.
            final int N = typedArray.getIndexCount();

            for (int i = 0; i < N; i++) {
                int attributeIndex = typedArray.getIndex(i);

                // Indices into the AdtAlarmView styleable: 0 canShowChevron, 1 showAllAlarms, 2 truncateAlarmDesc
                switch (attributeIndex) {
                    case 1:
                        setShowAllAlarms(typedArray.getBoolean(attributeIndex, true));
                        break;
                    case 2:
                        setTruncateAlarmDesc(typedArray.getBoolean(attributeIndex, false));
                        break;
                    case 0:
                        setCanShowChevron(typedArray.getBoolean(attributeIndex, false));
                        break;
                    default:
                        break;
                }
            }

            // The TypedArray must be recycled after the loop and never read again afterwards.
            typedArray.recycle();
        }
    }

    /**
     * Set whether to show all alarms or just the most recent
     *
     * @param showAllAlarms
     *        whether or not to show all alarms
     *        if set to false, only show most recent alarm
     */
    public void setShowAllAlarms(boolean showAllAlarms) {
    }

    /**
     * Set whether to truncate alarm descriptions or not
     *
     * @param canTruncate
     *        whether we can truncate the description or not
     */
    public void setTruncateAlarmDesc(boolean canTruncate) {
    }

    /**
     * Set whether the status chevron can be shown
     *
     * @param canShowChevron
     *        whether the chevron can be shown
     */
    public void setCanShowChevron(boolean canShowChevron) {
    }

}
