/*
 * Builds a custom bottom bar from the alarm_snackbar layout. make inflates the layout, finds its
 * message TextView and action Button, and hands both to a ContentViewCallback that fades them in
 * and out as the base class shows and hides the bar. The setters look the same views up again by
 * id on getView(), so they change the views the callback animates. Each setter returns this for
 * chaining, and the action button only joins the fades once setAction has made it visible.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;

@SuppressWarnings("ALL")
public class AlarmSnackbar extends BaseTransientBottomBar<AlarmSnackbar>
{
    /**
     * Runs the base constructor first so that getView() exists, then paints that view light_gray,
     * replacing any background set before.
     */
    public AlarmSnackbar(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.light_gray));
    }

    public static AlarmSnackbar make(@NonNull CoordinatorLayout parent, @NonNull CharSequence text,@Duration int duration)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so parent only supplies layout params here; the base class
        // handles adding the bar to the screen.
        final View content = inflater.inflate(R.layout.alarm_snackbar, parent, false);
        final TextView textView = content.findViewById(R.id.snackbar_text);
        final Button button = content.findViewById(R.id.snackbar_action);
        // The callback keeps these two references, and they are the same views that setText and
        // setAction later find by id.
        final ContentViewCallback contentViewCallback = new ContentViewCallback(textView, button);

        final AlarmSnackbar snackBar = new AlarmSnackbar(parent, content, contentViewCallback);
        snackBar.setText(text);
        snackBar.setDuration(duration);
        return snackBar;
    }

    public static AlarmSnackbar make(@NonNull CoordinatorLayout parent, @StringRes int resId, @Duration int duration)
    {
        // Resolves the string resource with the parent's resources and delegates to the
        // CharSequence overload, so both paths share one setup.
        return make(parent, parent.getResources().getText(resId), duration);
    }

    public AlarmSnackbar setText(@NonNull CharSequence message)
    {
        final TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(message);
        return this;
    }

    /**
     * Makes the button visible and wraps listener so that each click runs it first and then
     * dismisses the bar. Call this before the bar is shown so that animateContentIn sees the
     * button as visible and fades it in along with the message.
     */
    public AlarmSnackbar setAction(@Nullable CharSequence text, final View.OnClickListener listener)
    {
        final Button btnAction = getView().findViewById(R.id.snackbar_action);
        btnAction.setText(text);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                // Now dismiss the Snackbar
                dismiss();
            }
        });
        return this;
    }

    public AlarmSnackbar setAction(int id, View.OnClickListener listener)
    {
        // Loads the text from the resource id through the bar's context, then applies it exactly
        // as the CharSequence overload does.
        setAction(getContext().getText(id), listener);
        return this;
    }

    public AlarmSnackbar setActionTextColor(@ColorInt int color)
    {
        final Button btnAction = getView().findViewById(R.id.snackbar_action);
        btnAction.setTextColor(color);
        return this;
    }

    public static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback
    {
        private TextView mmMessageView;
        private Button mmActionView;
        public ContentViewCallback(TextView messageView, Button actionView)
        {
            mmMessageView = messageView;
            mmActionView = actionView;
        }

        /**
         * Fades the message between alpha 0 and 1, and the action button too when it is visible,
         * using the delay and duration the base class passes in as the bar enters.
         */
        @Override
        public void animateContentIn(int delay, int duration) {
            ViewCompat.setAlpha(mmMessageView, 0f);
            ViewPropertyAnimatorCompat messageAlpha = ViewCompat.animate(mmMessageView);
            messageAlpha.alpha(1f);
            messageAlpha.setDuration(duration);
            messageAlpha.setStartDelay(delay);
            messageAlpha.start();

            // Visibility is read when the animation starts, so a button left hidden because
            // setAction was never called stays out of the fade.
            if(mmActionView.getVisibility() == View.VISIBLE)
            {
                ViewCompat.setAlpha(mmActionView, 0f);
                ViewPropertyAnimatorCompat actionViewAlpha = ViewCompat.animate(mmActionView);
                actionViewAlpha.alpha(1f);
                actionViewAlpha.setDuration(duration);
                actionViewAlpha.setStartDelay(delay);
                actionViewAlpha.start();
            }

        }

        @Override
        public void animateContentOut(int delay, int duration) {
            // Alpha is reset to 1 before animating, so every fade-out covers the full range from 1
            // to 0 over the given duration.
            ViewCompat.setAlpha(mmMessageView, 1f);
            ViewPropertyAnimatorCompat messageAlpha = ViewCompat.animate(mmMessageView);
            messageAlpha.alpha(0f);
            messageAlpha.setDuration(duration);
            messageAlpha.setStartDelay(delay);
            messageAlpha.start();

            if(mmActionView.getVisibility() == View.VISIBLE)
            {
                ViewCompat.setAlpha(mmActionView, 1f);
                ViewPropertyAnimatorCompat actionViewAlpha = ViewCompat.animate(mmActionView);
                actionViewAlpha.alpha(0f);
                actionViewAlpha.setDuration(duration);
                actionViewAlpha.setStartDelay(delay);
                actionViewAlpha.start();
            }
        }
    }
}
