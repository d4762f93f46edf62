/*
 * Builds a confirmation dialog for running an action set. newInstance packs the ActionSet, an
 * extra_args bundle, the listener tag, request code, accent colour and button labels into the
 * fragment arguments. onCreateDialog reads the ActionSet back and fills a MaterialDialog with a
 * body view from ActionsUtils, a tinted 32 dp icon made by resize, the set's name as title, and
 * the buttons.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

public class ExecuteActionSetDialogFragment extends AlarmDialogFragmentNew
{
    public static ExecuteActionSetDialogFragment newInstance(DialogListener listener, int requestId, ActionSet actionSet)
    {
        final Bundle tagBundle = new Bundle();
        // The extra_args bundle carries the set's id under SCENE_ID and its type, separately from
        // the parcelled ActionSet.
        tagBundle.putLong("SCENE_ID", actionSet.getActionSetId());
        tagBundle.putInt("ACTION_SET_TYPE", actionSet.getActionSetType());

        final Bundle args = new Bundle();
        args.putParcelable("ACTION_SET", actionSet);
        args.putBundle("extra_args", tagBundle);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestId);

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        int numActions = actionSet.getBaseActions().size();

        // Buttons depend on the number of base actions. With none, only a negative button labelled
        // okay is requested, so the dialog just informs. With one or more, for example 3, a
        // confirm button is added and the negative button reads cancel.
        if (numActions > 0)
        {
            args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.text_confirm);
        }

        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, (numActions == 0) ? R.string.okay : R.string.cancel);

        final ExecuteActionSetDialogFragment fragment = new ExecuteActionSetDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        final Bundle dialogArgs = getArguments();
        if (dialogArgs != null)
        {
            ActionSet actionSet = dialogArgs.getParcelable("ACTION_SET");

            int actionSetIcon = GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage());

            Drawable imageDrawable = resize(actionSetIcon);
            // SRC_IN keeps the glyph's alpha shape and fills it with the set's colour;
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
            imageDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(actionSet.getActionSetImageColor(getResources())), PorterDuff.Mode.SRC_IN));

            if (actionSet != null)
            {
                // Set body of dialog to inflated custom action body view
                View bodyView = ActionsUtils.getCustomActionSetDialogBodyView(actionSet, getActivity());
                // Passing true wraps the body in a scroll view, so a long body stays reachable.
                builder.customView(bodyView, true);

                builder.icon(imageDrawable);

                // Action name
                String actionSetName = actionSet.getActionSetName();
                builder.title(actionSetName);

                initButtons(dialogArgs, builder);

                // Build dialog and set up accessibility for the custom view if present
                final MaterialDialog dialog = builder.build();
                // With a custom body, TalkBack's own title text is removed and replaced by a
                // description built from the set's name, and the body is made focusable so
                // accessibility focus can land on it.
                if (dialog.getCustomView() != null)
                {
                    AccessibilityExtensionsKt.removeTalkBackEventText(dialog.getTitleView());
                    dialog.getTitleView().setContentDescription(getString(R.string.scenes_accessibility_scene_title, actionSetName));
                    dialog.getCustomView().setFocusable(true);
                }

                return dialog;
            }
        }

        return builder.build();
    }

    /**
     * Returns a square BitmapDrawable of sizePx per side, either by decoding and scaling the
     * resource or, failing that, by drawing it into a bitmap.
     */
    private Drawable resize(int resource) {
        //get the height and width of the glyph in dp
        int sizeDp = 32;

        int sizePx = (int) ScreenUtils.dpToPixels(sizeDp);

        //load the original BitMap
        Bitmap eventImageRaw;
        BitmapDrawable d;
        try {
         // decodeResource returns null for resources it cannot decode as bitmaps, such as vectors;
         // createScaledBitmap then throws, which sends control to the catch branch.
         eventImageRaw = BitmapFactory.decodeResource(this.getResources(),resource);
            Bitmap bitmapResized = Bitmap.createScaledBitmap(eventImageRaw, sizePx, sizePx, true);
            d = new BitmapDrawable(getResources(), bitmapResized);

        }
        catch (Exception e) {
            //fall back to drawing the drawable (e.g. a vector) into a bitmap of the target size
            Drawable vectorDrawable = getResources().getDrawable(resource);
            // Bounds are set before draw so the drawable fills the whole sizePx square instead of
            // its intrinsic size.
            vectorDrawable.setBounds(0, 0, sizePx, sizePx);
            Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            d = new BitmapDrawable(this.getResources(), bitmap);
        }
        return d;
    }
}
