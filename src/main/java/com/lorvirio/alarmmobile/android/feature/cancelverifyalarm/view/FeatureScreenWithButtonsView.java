/*
 * Renders a vertical screen with a first title, an optional second title, a tinted image,
 * instructions text and a row of buttons, all taken from an adapter. The constructor inflates the
 * content layout into this view and caches its children. Nothing is filled in until
 * setAdapterAndBuildUI stores an adapter and runs build. Each build recreates the buttons, and
 * each button reports its list position back to the adapter when clicked.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.BaseFeatureScreenWithButtonsAdapter;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class FeatureScreenWithButtonsView extends LinearLayout {

    private TextView mFirstTitle;
    private TextView mSecondTitle;
    private ImageView mImageView;
    private TextView mInstructions;
    private LinearLayout mButtonsLayout;

    /**
     * Kept so build can create buttons and read color resources later.
     */
    private Context mContext;

    /**
     * Supplies all displayed content and receives button clicks; while null, build does nothing.
     */
    private BaseFeatureScreenWithButtonsAdapter mAdapter;

    public FeatureScreenWithButtonsView(final Context context, final AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // Passing this as parent attaches the inflated views beneath this LinearLayout, so the
        // lookups below search that content.
        View root = LinearLayout.inflate(context, R.layout.cancel_verify_feature_screen_content, this);

        mFirstTitle = root.findViewById(R.id.first_title);
        mSecondTitle = root.findViewById(R.id.second_title);
        mImageView = root.findViewById(R.id.image);
        mInstructions = root.findViewById(R.id.instructions_text);
        mButtonsLayout = root.findViewById(R.id.buttons_layout);

        mContext = context;

        setLayoutParameters();
    }

    private void build() {
        if (mAdapter != null){

            // Set the first title
            mFirstTitle.setText(mAdapter.getFirstTitle());

            // Set the second title, if there is one
            if (BaseStringUtils.isNullOrEmpty(mAdapter.getSecondTitle())) {
                // Hidden here; a later build that supplies a second title makes it visible again.
                mSecondTitle.setVisibility(View.GONE);

            } else {
                mSecondTitle.setVisibility(View.VISIBLE);
                mSecondTitle.setText(mAdapter.getSecondTitle());
                // The second title takes the same color used to tint the image.
                mSecondTitle.setTextColor(mAdapter.getImageColor());
            }

            // Set the image and tint
            mImageView.setImageResource(mAdapter.getImageGlyph());
            BrandingUtils.setHDImageViewTint(mImageView, mAdapter.getImageColor());

            mInstructions.setText(mAdapter.getInstructionsText());

            // Clearing first keeps a repeated build from adding a second set of buttons.
            mButtonsLayout.removeAllViews();

            ArrayList<BaseFeatureScreenWithButtonsAdapter.Button> buttons = mAdapter.getButtons();
            for (int index = 0; index < buttons.size(); index++){
                BaseFeatureScreenWithButtonsAdapter.Button buttonData = buttons.get(index);

                Button button = new Button(mContext);

                button.setText(buttonData.getButtonText());
                button.setTextColor(mContext.getResources().getColor(R.color.white));
                button.setBackgroundColor(buttonData.getButtonColor());

                // Zero width with weight 1 splits the row's width equally among the buttons, e.g.
                // three buttons each get a third less the gaps.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;

                // Example: with three buttons, indexes 0 and 1 get an 8dp end margin and index 2
                // none; a single button gets none.
                if (buttons.size() > 1 && index != buttons.size() - 1){
                    // Space the buttons apart, leaving no gap after the last one.
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(ScreenUtils.dpToPixels(8f));
                }

                button.setLayoutParams(layoutParams);
                // Final copy so the anonymous listener captures this button's own index.
                final int position = index;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.buttonAtPositionClicked(position);
                    }
                });

                mButtonsLayout.addView(button);
            }
        }
    }

    private void setAdapter(final BaseFeatureScreenWithButtonsAdapter adapter){
        mAdapter = adapter;
    }

    /**
     * Calling again with another adapter replaces it and rebuilds the whole screen.
     */
    public void setAdapterAndBuildUI(final BaseFeatureScreenWithButtonsAdapter adapter){
        setAdapter(adapter);
        build();
    }

    /**
     * Fills the parent with an 8dp margin on every side and stacks children vertically.
     */
    private void setLayoutParameters(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, ScreenUtils.dpToPixels(8f), 0, ScreenUtils.dpToPixels(8f));
        params.setMarginStart(ScreenUtils.dpToPixels(8f));
        params.setMarginEnd(ScreenUtils.dpToPixels(8f));

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
    }
}
