/*
 * Builds a MaterialDialog whose custom view is an image above a message, keeping everything it
 * shows in the fragment arguments. newInstance fills those arguments. onCreateDialog reads them
 * back, sets the title and buttons through the inherited setTitle and initButtons, and adds the
 * inflated image and message view.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

/**
 * A message dialog with a title and a picture above the message, e.g. a command that could not
 * reach the system.
 */
public class CustomImageDialog extends AlarmDialogFragmentNew {

    public static CustomImageDialog newInstance(String tag, int requestCode, String title, int imageResId, String message) {
        CustomImageDialog dialog = new CustomImageDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putString("title_string", title);
        args.putInt("image_resource_id", imageResId);
        args.putString("message_string", message);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        // The accent color is read from the branding manager once, when the instance is made, and
        // is kept in the arguments from then on.
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putBoolean("cancelable", true);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
        Bundle args = getArguments();
        // Without arguments the builder is built bare, with no title, view or buttons.
        if (args != null) {
            setTitle(args, builder);
            // The false is MaterialDialog's wrapInScrollView flag, so the image and message are
            // not put inside a scroll view.
            builder.customView(createImageMessageView(args), false);
            initButtons(args, builder);
        }
        return builder.build();
    }

    private View createImageMessageView(Bundle args) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_image_dialog, null);
        ImageView image = view.findViewById(R.id.custom_image_dialog_image);
        TextView message = view.findViewById(R.id.custom_image_dialog_message);
        image.setImageResource(args.getInt("image_resource_id"));
        message.setText(args.getString("message_string"));
        return view;
    }
}
