/*
 * Dashboard card that shows one message's title, body and image, leaving the id source, the
 * details request and the dismiss and learn-more actions to subclasses. Each refresh reads the id
 * from getUpdatedMessageId, treats -1 or lower as no message, and either shows the card and asks
 * the subclass to fetch details or hides it. The subclass passes the fetched item to updateView
 * and the dismiss outcome to dismissEvent. A bad image or a successful dismiss hides the card and
 * resets the id to -1 through invalidateMessage, which subclasses may extend.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.BaseMessageItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.view.PixelUtil;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public abstract class CardBaseMessageFragment extends AlarmCardFragment {

    /**
     * -1 means no message; any other value is the id that the subclass requests and acts on.
     */
    private int mMessageId;
    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mImage;

    /* ------------------------------
     * BASE CLASSES
     * ------------------------------
     */

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_message_fragment;
    }

    @Override
    protected void init(View view) {
        mTitleText = (TextView) view.findViewById(R.id.card_message_title);
        mBodyText = (TextView) view.findViewById(R.id.card_message_body);
        mImage = (ImageView) view.findViewById(R.id.card_message_image);

        if (getContext() != null) {
            // mutate gives this card its own copy of the drawable, so recoloring it does not
            // change other views that load the same resource.
            GradientDrawable dismissBackground = (GradientDrawable) getContext().getDrawable(R.drawable.background_button_single_filled);
            if (dismissBackground != null) {
                dismissBackground = (GradientDrawable) dismissBackground.mutate();
                int brandingColor = getAlarmApplication().getBrandingManager().getBrandingColor();
                dismissBackground.setColor(brandingColor);
                // A 1dp stroke in the fill colour makes the border match the button body.
                dismissBackground.setStroke(PixelUtil.dpToPx(getContext(), 1), brandingColor);
                TextView dismissButton = (TextView) view.findViewById(R.id.card_message_button);
                dismissButton.setBackground(dismissBackground);
            }
        }

        View dismissButton = view.findViewById(R.id.card_message_dismiss);
        dismissButton.setOnClickListener(v -> dismissClicked());

        // A tap anywhere else on the card runs the subclass's learn-more action.
        view.setOnClickListener(v -> learnMoreClicked());
    }

    @Override
    protected void doRefreshCard() {
        // Example: an id of -5 becomes -1 and hides the card, while an id of 0 shows the card and
        // requests details.
        mMessageId = this.getUpdatedMessageId();
        // any id below -1 is treated as "no message"
        if (this.getUpdatedMessageId() < -1)
            mMessageId = -1;

        if (mMessageId != -1) {
            toggleCard(true);
            sendMessageDetailsRequest();
        } else {
            toggleCard(false);
        }
    }

    protected void updateView(BaseMessageItem messageItem) {
        mTitleText.setText(messageItem.getHeaderText());
        mBodyText.setText(messageItem.getBodyText());

        // Requires non-null image bytes, because the length is read directly; decodeByteArray
        // gives null for bytes that are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(messageItem.getImageBytes(), 0, messageItem.getImageBytes().length);

        if (bitmap != null) {
            // clear out old bitmap to free up memory
            BitmapDrawable oldDrawable = (BitmapDrawable) mImage.getDrawable();
            // Recycles the previous bitmap before it is replaced; the cast expects the current
            // drawable to be a BitmapDrawable.
            if (oldDrawable != null)
                oldDrawable.getBitmap().recycle();

            mImage.setImageBitmap(bitmap);
        } else {
            BaseLogger.w("Message bitmap was invalid, hiding Message card");
            // An undecodable image hides the card and drops the message id rather than showing an
            // empty image.
            toggleCard(false);
            invalidateMessage();
        }
    }


    /**
     * Hide card and clear out mMessageId if no errors occurred
     * @param hadSuccess whether the dismiss request succeeded
     */
    protected void dismissEvent(boolean hadSuccess) {
        if (hadSuccess) {
            toggleCard(false);
            invalidateMessage();
        } else {
            // On failure the card stays visible and the id is kept, so the user can try dismissing
            // again.
            showToastFromBackground(R.string.message_dismiss_error_toast);
        }
    }

    protected void invalidateMessage() {
        mMessageId = -1;
    }

    /**
     * Returns -1 after invalidateMessage or when the last refresh found no message.
     */
    protected int getMessageId() {
        return mMessageId;
    }

    /* ------------------------------
     * ABSTRACTION METHODS
     * ------------------------------
     */

    protected abstract void dismissClicked();
    protected abstract void learnMoreClicked();
    protected abstract int getUpdatedMessageId();
    protected abstract void sendMessageDetailsRequest();

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // No fragment is launched from here; card taps go to learnMoreClicked through the listener
        // set in init.
        return null;
    }

    @Override
    protected boolean shouldShowCardHeader() {
        // The card is drawn without a header and without an overlay.
        return false;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }
}
