/*
 * Builds a titled list of single-choice rows from matching label and value arrays, and slides it
 * in and out from the bottom. The rows are rebuilt only when the values change; otherwise only the
 * checked row moves. mVisible tracks the intended state and flips at once, while GONE is applied
 * only when the slide-out ends.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class SVRRadioButtonLayout extends BaseRadioButtonLayout
{
    private TextView mTitle;
    private boolean mVisible;

    public SVRRadioButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        View view = ScrollView.inflate(getContext(), R.layout.svr_radio_buttons_layout, this);
        // mGroup, mValues and mRadioButtons are fields inherited from BaseRadioButtonLayout.
        mGroup = (LinearLayout)view.findViewById(R.id.radio_buttons_layout);
        mTitle = (TextView)findViewById(R.id.title);
    }

    public void initWithValues(String title, String[] labels, Object[] values, int selectedIndex) {
        setSelectedRadioButton(selectedIndex); // select before the values check, which may return early

        // Arrays.equals compares element by element, so a new array with equal Integers or the
        // same enum constants skips the rebuild, and the title and labels are then not refreshed
        // either.
        if (Arrays.equals(mValues, values))
        {
            return;
        }
        mValues = values;

        mTitle.setText(title);
        AlarmMobile application = (AlarmMobile) getContext().getApplicationContext();
        mTitle.setTextColor(application.getBrandingManager().getAccentColor());

        // Rows are dropped and recreated together, so the row views and mRadioButtons stay
        // index-aligned with mValues.
        mRadioButtons = new ArrayList<>();

        mGroup.removeAllViews();

        for(int i = 0; i < values.length; i++) {

            // Captured per row, so each click reports its own index.
            final int position = i;

            View item = LayoutInflater.from(getContext()).inflate(R.layout.basic_single_radio_item, mGroup, false);

            FrameLayout.LayoutParams rootParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(rootParams);

            TextView textView = ((TextView) item.findViewById(R.id.text));
            textView.setText(labels[i]);

            RadioButton radioButton = (RadioButton) item.findViewById(R.id.radio_button);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPosition(position);
                }
            });

            mGroup.addView(item);

            if (i == selectedIndex) {
                radioButton.setChecked(true);
            }
            mRadioButtons.add(radioButton);
        }

        requestLayout();

    }

    /**
     * Returns the new visibility: true after sliding in, false once the slide-out has started.
     */
    public boolean toggle() {

        if( mVisible ) {
            hide();
        }
        else {

            setVisibility(VISIBLE);
            final Animation slideUp = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.slide_in_from_bottom);
            startAnimation(slideUp);
            mVisible = true;
        }

        return mVisible;
    }

    private void hide() {
        Animation slideDown = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.slide_out_from_bottom);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(slideDown);
        // Cleared before the animation ends, so toggle() and close() treat the panel as closed at
        // once.
        mVisible = false;
    }

    public void close() {
        // Animates only if the panel is open, so closing a hidden panel does nothing.
        if( mVisible ) {
            hide();
        }
    }

    public void setSelectedRadioButton(int position) {
        // Before the first initWithValues there are no rows, so this does nothing; a position
        // outside the rows unchecks them all.
        if (mValues == null || mRadioButtons == null) {
            return;
        }
        for(int i = 0; i < mRadioButtons.size(); i++) {
            boolean match = i == position;
            mRadioButtons.get(i).setChecked(match);
        }
    }
}
