/*
 * Builds the row of panic buttons: one inflated view per panic item, with icon, tint and label
 * taken from the item's panic type, added in the same order as the list. When the buttons are
 * enabled and a listener is supplied, each icon container gets a touch handler. Pressing reports
 * the item to the listener, turns that button into its pressed look, and grays out and partially
 * fades every other button. Releasing or cancelling reports back and reverses both effects. The
 * helper that dims the other buttons relies on view index i matching item index i, which the
 * builder keeps by adding views in list order.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;

public class LocalPanicHelper {

    public ArrayList<View> buildPanicButtonViews(Context context, ArrayList<PanicItem> panicItemList,
            final PanicTouchActionListener touchActionListener, final boolean isEnabled) {
        ArrayList<View> panicItemViews = new ArrayList<>();
        final int grayColor = ContextCompat.getColor(context, R.color.gray);
        final int whiteColor = ContextCompat.getColor(context, R.color.white);

        // Both animations are loaded once, and the same instances are started on every other
        // button, so those buttons fade together.
        final Animation partialFadeInAnim = AnimationUtils.loadAnimation(context, R.anim.partial_fade_in);
        final Animation partialFadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.partial_fade_out);

        // Loop through all the panic items in the list
        for (int i = 0; i < panicItemList.size(); i++) {
            final PanicItem panicItem = panicItemList.get(i);

            // Inflate layout.
            final LinearLayout panicItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.panic_icon_button, null);
            // Screen readers hear the item description, a line break, then the shared instruction
            // text.
            String accessibilityString = panicItem.getPanicDescription() + "\n" + context.getString(R.string.accessibility_panic_button_instruction);
            panicItemLayout.setContentDescription(accessibilityString);

            // Get UI Elements.
            FrameLayout iconContainer = (FrameLayout) panicItemLayout.findViewById(R.id.icon_container);
            final ImageView panicIcon = (ImageView) panicItemLayout.findViewById(R.id.panic_button_icon);
            TextView labelText = (TextView) panicItemLayout.findViewById(R.id.panic_button_label_text);

            // The container's own background drawable is kept so the press animation can tint it
            // with the panic color.
            final Drawable iconBackground = iconContainer.getBackground();

            // Add inflated layout to the list of views.
            panicItemViews.add(panicItemLayout);

            // Setup child views.
            // Setup panic icon resource id
            panicIcon.setImageResource(panicItem.getPanicTypeEnum().getIconResourceId());

            // Setup panic icon color
            final int panicColor = ContextCompat.getColor(context, panicItem.getPanicTypeEnum().getColorResourceId());
            BaseBrandingUtils.setImageViewTint(panicIcon, panicColor);

            // Setup panic label
            labelText.setText(panicItem.getPanicDescription());

            // Setup onTouch listener.
            if (isEnabled && touchActionListener != null) {
                // Copied into a final local so the anonymous listener knows which list position is
                // the pressed one.
                final int currentIndex = i;

                // Add touch listener to item.
                iconContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Masking drops the pointer-index bits. Secondary-pointer actions match no
                        // case and are simply consumed.
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                // Keep parents from intercepting touch events while the button is held.
                                panicItemLayout.requestDisallowInterceptTouchEvent(true);

                                // The listener is told first, then the visuals change: this icon
                                // fades to white over a panic-colored background, while the rest
                                // go gray and fade out.
                                touchActionListener.onActionDown(panicItem);
                                changePanicButtonToPressedState(
                                        panicIcon, iconBackground, panicColor, whiteColor);
                                activateDeactivateOtherPanicButtons(
                                        context, false, panicItemViews,
                                        panicItemList, currentIndex, grayColor, partialFadeOutAnim);
                                break;

                            // Cancel is handled like release, so a button does not stay pressed
                            // when the gesture is aborted or taken by a parent.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Make it so that we intercept touch events when something like
                                // a scroll view wants to.
                                panicItemLayout.requestDisallowInterceptTouchEvent(false);

                                touchActionListener.onActionUp();
                                changePanicButtonToUnPressedState(
                                        panicIcon, iconBackground, panicColor, whiteColor);
                                activateDeactivateOtherPanicButtons(
                                        context, true, panicItemViews,
                                        panicItemList, currentIndex, grayColor, partialFadeInAnim);
                                break;
                        }
                        // Every event is consumed, including DOWN; returning false there would
                        // stop the later UP or CANCEL from reaching this listener. The captured
                        // panicItemViews list is still being filled at this point, but by the time
                        // a touch arrives the loop has finished.
                        return true;
                    }
                });
            }
        }

        // The views were inflated with a null root, so they have no parent yet; the caller must
        // add them to a layout.
        return panicItemViews;
    }

    /**
     * Animates every view except currentIndex. Its icon moves between the item's own type color
     * and gray over 250 ms, and the given view animation also runs. With activateButton true the
     * icon fades from gray back to the type color; with false it fades to gray. Indexes in
     * panicItemViews and panicItemList must line up.
     */
    private void activateDeactivateOtherPanicButtons(Context context, boolean activateButton, ArrayList<View> panicItemViews,
            ArrayList<PanicItem> panicItemList, int currentIndex, int grayColor, Animation animation) {
        // Loop through the panic views.
        for (int i = 0; i < panicItemViews.size(); i++) {

            // Only do action for views not pushed.
            if (currentIndex != i) {

                // Find the image view.
                ImageView iconView = (ImageView) panicItemViews.get(i).findViewById(R.id.panic_button_icon);
                int originalColor = ContextCompat.getColor(context, panicItemList.get(i).getPanicTypeEnum().getColorResourceId());
                // Determine if we want to activate or deactivate this button.
                Animator hideAnim;
                if (activateButton) {
                    hideAnim = AlarmAnimationUtils.fadeImageColorChange(grayColor, originalColor, iconView, 250);
                } else {
                    hideAnim = AlarmAnimationUtils.fadeImageColorChange(originalColor, grayColor, iconView, 250);
                }
                hideAnim.start();
                panicItemViews.get(i).startAnimation(animation);
            }
        }
    }

    /**
     * Over 200 ms the icon goes from the panic color to white, while the background, tinted by
     * multiply, goes from white to the panic color, which inverts the button's colors.
     */
    private void changePanicButtonToPressedState(
            ImageView panicIcon, Drawable iconBackground, int panicColor, int whiteColor) {
        Animator animator =  AlarmAnimationUtils.fadeImageColorChange(panicColor, whiteColor, panicIcon, 200);
        animator.start();

        Animator backgroundAnimator = AlarmAnimationUtils.fadeDrawableColorChange(whiteColor, panicColor, iconBackground, 200, PorterDuff.Mode.MULTIPLY);
        backgroundAnimator.start();
    }

    /**
     * The exact reverse of the pressed state: a panic-colored icon on a white-tinted background
     * again.
     */
    private void changePanicButtonToUnPressedState(
            ImageView panicIcon, Drawable iconBackground, int panicColor, int whiteColor) {
        Animator animator = AlarmAnimationUtils.fadeImageColorChange(whiteColor, panicColor, panicIcon, 200);
        animator.start();

        Animator backgroundAnimator = AlarmAnimationUtils.fadeDrawableColorChange(panicColor, whiteColor, iconBackground, 200, PorterDuff.Mode.MULTIPLY);
        backgroundAnimator.start();
    }

    /**
     * Receives press and release of a panic button. onActionUp carries no item and fires on both
     * release and cancel.
     */
    public interface PanicTouchActionListener {
        void onActionDown(PanicItem panicItem);
        void onActionUp();
    }
}
