/*
 * Collects free-text feedback from the user, queues it as an email request for the selected
 * customer, and closes once the matching response arrives. The send control starts disabled in
 * onViewCreated, and a text watcher enables it only while the body is non-empty. Cancel hides the
 * keyboard and closes the screen. The support link replaces the back stack with a help web view.
 * Updates are filtered by request class name in isUpdateRelevant before doHandleUpdate shows a
 * toast and finishes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.FeedBackEmailRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

public class SendFeedbackFragment extends AlarmFragment {

    /**
     * Bound in onCreateView and read by the click handlers and the text watcher, so these view
     * fields are null until the view has been created.
     */
    public EditText mEmailBody;

    public TextView mContactSupport;

    public TextView mCancel;

    public TextView mApply;

    /**
     * Alpha pair that shows the send control's state; onViewCreated and the text watcher both use
     * these values so the look stays in step with setEnabled.
     */
    private static float ENABLED_ALPHA = 1.0f;
    private static float DISABLED_ALPHA = 0.5f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        BrandingManager branding = getAlarmApplication().getBrandingManager();

        View view = inflater.inflate(R.layout.fragment_send_feedback, container, false);

        mEmailBody = (EditText) view.findViewById(R.id.email_body_feedback);

        mContactSupport = (TextView) view.findViewById(R.id.contact_support_feedback);
        mContactSupport.setPaintFlags(8);
        mContactSupport.setTextColor(branding.getActionColor());
        mContactSupport.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The back stack is cleared before the help page is pushed, so Back from help does
                // not return to this form.
                getAlarmActivity().clearBackStack();
                EmberWebViewFragment webViewFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support);
                startNewFragment(webViewFragment, true);
            }
        }
        );

        mCancel = (TextView) view.findViewById(R.id.feedback_cancel_button);
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                getAlarmActivity().hideKeyboard();

                finishFragment();
            }
        }
        );

        mApply = (TextView) view.findViewById(R.id.feedback_apply_button);
        mApply.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // An empty field is replaced with a fixed text so the request never carries an
                // empty body.
                String body = mEmailBody.getText().toString().isEmpty() ? "Customer provided no input" : mEmailBody.getText().toString();

                FeedBackEmailRequest feedBackRequest = new FeedBackEmailRequest(getSelectedCustomerId(), body);
                // The listener is set before the request is queued. The fragment does not close
                // here; it waits for the response in doHandleUpdate.
                feedBackRequest.setListener(new BaseModelRequestListener<>(feedBackRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(feedBackRequest);

                getAlarmActivity().hideKeyboard();
            }
        }
        );


        mEmailBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty content, even a single space, enables sending. Clearing the field
                // disables the control again.
                if (mEmailBody.getText().length() > 0) {
                    mApply.setEnabled(true);
                    mApply.setAlpha(ENABLED_ALPHA);
                } else {
                    mApply.setEnabled(false);
                    mApply.setAlpha(DISABLED_ALPHA);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the send control starts disabled even though the watcher has
        // not fired for the initial empty text.
        mApply.setEnabled(false);
        mApply.setAlpha(DISABLED_ALPHA);
        mCancel.setAlpha(ENABLED_ALPHA);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Matches the canonical class name, so only updates from the feedback request reach
        // doHandleUpdate.
        return FeedBackEmailRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestArguments) {
        // Other response types leave the screen open with no toast.
        if (response instanceof FeedBackEmailResponse) {
            showToastFromBackground(R.string.feedback_toast);
            finishFragment();
        }
    }
}
