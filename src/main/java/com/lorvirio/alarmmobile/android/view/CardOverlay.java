/*
 * Draws a vertical overlay over its parent that shows a title with a button, an optional list of
 * check boxes, a row of buttons and a malfunction warning, all supplied by a CardOverlayAdapter.
 * The adapter must be set through setCardOverlayAdapter before update runs; the adapter's
 * constructor does this. update rebuilds the check boxes and refreshes the buttons. It then
 * chooses between the warning and the normal content, and finally repositions the button row from
 * the check box visibility that results. Taps on the title button, buttons and check boxes go back
 * to the adapter with their list positions, and show and hide animate the overlay itself.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lorvirio.alarmmobile.android.animation.CardExpandAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.List;

/**
 * CardOverlay.java
 *
 * custom view that provides a virtual card on it's parent base view
 *
 */
public class CardOverlay extends LinearLayout {
    private ConstraintLayout mConstraintLayout;
    private TextView mTitle;
    private ImageView mTitleButton;
    private LinearLayout mButtonHolder;
    private LinearLayout mCheckBoxHolder;
    private TextView mWarningText;
    private ImageView mWarningImage;

    /**
     * Source of all content and receiver of every click; it is null until setCardOverlayAdapter
     * runs, and every update method dereferences it.
     */
    private CardOverlayAdapter mCardOverlayAdapter;

    /**
     * Kept from the constructor so the check box and button child views can be built during later
     * updates.
     */
    private Context mContext;

    public CardOverlay(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the root adds the layout's views as children of the overlay, so
        // the lookups below search inside it.
        View parentView = layoutInflater.inflate(R.layout.card_overlay, this);

        // These are FrameLayout parameters, so the bottom gravity takes effect when the overlay is
        // added to a FrameLayout.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(getResources().getColor(R.color.overlay_thick));
        // Clickable from the start, so the overlay consumes taps instead of letting them reach the
        // views beneath; show turns this off when the expand animation ends.
        this.setClickable(true);
        this.setOrientation(LinearLayout.VERTICAL);

        mConstraintLayout = (ConstraintLayout) parentView.findViewById(R.id.card_overlay_constraint_Layout);
        mTitle = (TextView) parentView.findViewById(R.id.overlay_title_text);
        mTitleButton = (ImageView) parentView.findViewById(R.id.overlay_title_button);
        mButtonHolder = (LinearLayout) parentView.findViewById(R.id.button_holder_layout);
        mCheckBoxHolder = (LinearLayout) parentView.findViewById(R.id.check_box_holder_layout);
        mWarningImage = (ImageView) parentView.findViewById(R.id.warning_message_glyph);
        mWarningText = (TextView) parentView.findViewById(R.id.warning_message);

        mContext = context;
    }

    /**
     * The order matters: updateWarnings sets the check box holder's visibility from the children
     * updateCheckBoxes has just added, and updateButtonConstraints reads that visibility to place
     * the buttons.
     */
    public void update() {
        updateTitle();
        updateCheckBoxes();
        updateButtons();
        updateWarnings();
        updateButtonConstraints();
    }

    private void updateTitle() {
        this.setContentDescription(mCardOverlayAdapter.getContentDescription());
        mTitle.setText(mCardOverlayAdapter.getTitleText());
        // A fresh listener replaces the previous one on every update.
        mTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardOverlayAdapter.buttonTitleClicked();
            }
        });
    }

    private void updateCheckBoxes() {
        // Check boxes are rebuilt from scratch on every update, unlike buttons, so their texts and
        // listeners always match the current list.
        if(mCheckBoxHolder.getChildCount() > 0) {
            mCheckBoxHolder.removeAllViews();
        }

        if(mCardOverlayAdapter.getCardCheckBoxes() != null && mCardOverlayAdapter.getCardCheckBoxes().size() != 0) {
            List<CardOverlayAdapter.CardCheckBox> cardCheckBoxes = mCardOverlayAdapter.getCardCheckBoxes();
            for(int i = 0; i < cardCheckBoxes.size(); i++) {
                CardOverlayAdapter.CardCheckBox cardCheckBox = cardCheckBoxes.get(i);
                // Copied into a final local so each listener reports its own index; the third
                // check box reports position 2.
                final int position = i;
                CardCheckBoxView cardCheckBoxView = new CardCheckBoxView(mContext);
                cardCheckBoxView.update(cardCheckBox.getCheckBoxText(), cardCheckBox.isChecked(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        mCardOverlayAdapter.checkBoxAtPositionChecked(position, isChecked);
                    }
                });
                mCheckBoxHolder.addView(cardCheckBoxView);
            }
        } else {
            // A null or empty list hides the holder here, but a non-empty list does not make it
            // visible; updateWarnings does that.
            mCheckBoxHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Public so the adapter can refresh the buttons alone; called that way, it changes neither the
     * warning state nor the constraints. getCardButtons must return a non-null list, since size is
     * called on it directly.
     */
    public void updateButtons() {
        List<CardOverlayAdapter.CardButton> cardButtons = mCardOverlayAdapter.getCardButtons();

        // Example: with three views shown and three buttons supplied, each view is updated in
        // place and keeps its click listener, whose captured position still matches. If two
        // buttons are supplied instead, all views are removed and rebuilt.
        if(mButtonHolder.getChildCount() == cardButtons.size()) { //if the number of buttons is the same as before (i.e. just updating text)

            //update the information in each button

            for(int i = 0; i < mButtonHolder.getChildCount(); i++) {

                CardOverlayAdapter.CardButton cardButton = cardButtons.get(i);
                CardButtonView buttonView = (CardButtonView)mButtonHolder.getChildAt(i);
                buttonView.update(cardButton);
            } //end for children

        } else {

            //delete and re-add existing buttons since the count is different

            mButtonHolder.removeAllViews();

            for(int i = 0; i < cardButtons.size(); i++) {

                CardOverlayAdapter.CardButton cardButton = cardButtons.get(i);
                CardButtonView buttonView = new CardButtonView(mContext);
                buttonView.update(cardButton);

                final int position = i;
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCardOverlayAdapter.buttonAtPositionClicked(position);
                    }
                });

                mButtonHolder.addView(buttonView);

            } //end for cardbuttons list

        } //end if different amount of cards
    }

    private void updateWarnings() {
        // A malfunction shows only the warning glyph and text, and hides the title, check boxes
        // and buttons.
        if (mCardOverlayAdapter.isDeviceInMalfunction()) {
            mWarningImage.setVisibility(View.VISIBLE);
            mWarningText.setVisibility(View.VISIBLE);

            String warningString = "";

            // A null text leaves the warning empty.
            if(mCardOverlayAdapter.deviceMalfunctionText() != null) { //make sure it's valid
                warningString = mCardOverlayAdapter.deviceMalfunctionText();
            }

            mWarningText.setText(warningString);

            mCheckBoxHolder.setVisibility(View.GONE);
            mButtonHolder.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
        } else {
            mWarningImage.setVisibility(View.GONE);
            mWarningText.setVisibility(View.GONE);

            // Visible only when updateCheckBoxes added at least one check box.
            mCheckBoxHolder.setVisibility(mCheckBoxHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            mButtonHolder.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    private void updateButtonConstraints() {

        int buttonHolderId = mButtonHolder.getId();
        int parentConstraintId = mConstraintLayout.getId();
        int checkBoxHolderId = mCheckBoxHolder.getId();


        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies every current constraint of the layout, so applying the set below changes
        // only the button holder's vertical anchors.
        constraintSet.clone(mConstraintLayout);

        //clear the vertical constraints
        constraintSet.clear(buttonHolderId, ConstraintSet.BOTTOM);
        // Both vertical anchors are cleared first so that a connection left from the previous
        // update does not remain alongside the new one.
        constraintSet.clear(buttonHolderId, ConstraintSet.TOP);

        // With no check boxes the buttons are centered in the parent; otherwise they sit below the
        // check boxes, with a bottom margin of PixelUtil.dpToPx(mContext, 8) to the parent.
        if(mCheckBoxHolder.getVisibility() == View.GONE) {
            constraintSet.centerVertically(buttonHolderId, parentConstraintId);
        } else {
            constraintSet.connect(buttonHolderId, ConstraintSet.TOP, checkBoxHolderId, ConstraintSet.BOTTOM);
            constraintSet.connect(buttonHolderId, ConstraintSet.BOTTOM, parentConstraintId, ConstraintSet.BOTTOM, PixelUtil.dpToPx(mContext, 8));
        }

        constraintSet.applyTo(mConstraintLayout);
    }

    public void setCardOverlayAdapter(CardOverlayAdapter cardOverlayAdapter) {
        mCardOverlayAdapter = cardOverlayAdapter;
    }

    public void show() {
        CardExpandAnimation animation = new CardExpandAnimation(this, 1.5f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the expansion finishes, the overlay stops being clickable and requests
                // accessibility focus, so a screen reader moves to it and to the content
                // description set in updateTitle.
                CardOverlay.this.setClickable(false);
                CardOverlay.this.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

    public void hide() {
        Animation animation = new CollapseAnimation(this, 1.5f);
        this.startAnimation(animation);
    }
}
