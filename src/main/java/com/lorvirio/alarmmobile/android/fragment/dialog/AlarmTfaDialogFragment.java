/*
 * Dialog that asks for a two-factor passcode. newInstance stores the customer id, message,
 * new-code flag and cancelable=false in the arguments. onCreateDialog reads them into fields
 * before it builds the view, which uses them. The code can be submitted with the positive button
 * or with the keyboard's Done action, and either way the passcode and the inputs go into
 * "extra_args". If the flag is set, a link queues a request for a new code.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.listener.SendTwoFactorCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

public class AlarmTfaDialogFragment extends AlarmDialogFragmentNew {

    private String mMessageText;
    private boolean mCanRequestNewCode;
    private int mCustomerId;
    private EditText mPasscode;

    /**
     * Cancelable is stored as false and applied in onCreateDialog, so back presses and outside
     * touches do not close the dialog.
     */
    public static AlarmTfaDialogFragment newInstance(String tag, int requestCode, int customerId, String messageText, boolean canRequestNewCode) {
        AlarmTfaDialogFragment ret = new AlarmTfaDialogFragment();

        Bundle extras = new Bundle();
        extras.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        extras.putString("tag", tag);
        extras.putInt("CUSTOMER_ID", customerId);
        extras.putInt("title_resource_id", R.string.tfa_dialog_title);
        extras.putString("MESSAGE_TEXT", messageText);
        extras.putBoolean("CAN_REQUEST_NEW_CODE", canRequestNewCode);
        extras.putInt("request_code", requestCode);
        extras.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.tfa_dialog_submit);
        extras.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_cancel_button_negative);
        extras.putBoolean("cancelable", false);
        ret.setArguments(extras);

        return ret;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            mCustomerId = args.getInt("CUSTOMER_ID");
            mMessageText = args.getString("MESSAGE_TEXT");
            mCanRequestNewCode = args.getBoolean("CAN_REQUEST_NEW_CODE");
            // Must run after the three fields are read, because the view shows mMessageText and
            // uses mCanRequestNewCode; false leaves the view unwrapped by a scroll view.
            builder.customView(getCustomView(), false);

            this.setCancelable(args.getBoolean("cancelable"));

            initButtons(args, builder);

            setTitle(args, builder);
        }

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked()
    {
        Bundle receivedArgs = getArguments();
        // Besides the passcode, the customer id, message and flag are echoed back, so the receiver
        // gets every input again together with the code.
        Bundle outputArguments = receivedArgs.getBundle("extra_args");
        if (outputArguments == null) {
            outputArguments = new Bundle();
        }
        outputArguments.putString("PASSCODE", mPasscode.getText().toString());
        outputArguments.putInt("CUSTOMER_ID", mCustomerId);
        outputArguments.putString("MESSAGE_TEXT", mMessageText);
        outputArguments.putBoolean("CAN_REQUEST_NEW_CODE", mCanRequestNewCode);
        receivedArgs.putBundle("extra_args", outputArguments);
    }

    private View getCustomView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tfa_confirmation_dialog, null);

        mPasscode = (EditText) view.findViewById(R.id.tfa_dialog_code);
        // Done fills "extra_args" first, so the passcode is in place before
        // sendResultAndDismiss(1) sends the result and closes the dialog; other actions return
        // false and get default handling.
        mPasscode.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                positiveButtonClicked();
                sendResultAndDismiss(1);
                return true;
            }
            return false;

        });

        TextView messageTextView = (TextView) view.findViewById(R.id.tfa_dialog_message);
        messageTextView.setText(mMessageText);

        TextView missingCodeTextView = (TextView) view.findViewById(R.id.tfa_dialog_missing_code);
        // The link text is HTML from resources; each click queues one more
        // SendTwoFactorCodeRequest for the same customer through the application's request
        // processor, and the dialog stays open.
        if (mCanRequestNewCode) {
            missingCodeTextView.setText(Html.fromHtml(getString(R.string.tfa_dialog_missing_code)));
            missingCodeTextView.setOnClickListener((l) -> {
                SendTwoFactorCodeRequest newCodeRequest = new SendTwoFactorCodeRequest(mCustomerId);
                newCodeRequest.setListener(new SendTwoFactorCodeRequestListener(AlarmMobile.getApplicationInstance(), newCodeRequest));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(newCodeRequest);
            });
        } else {
            // GONE removes the link and its space when a new code cannot be requested.
            missingCodeTextView.setVisibility(View.GONE);
        }
        return view;
    }
}
