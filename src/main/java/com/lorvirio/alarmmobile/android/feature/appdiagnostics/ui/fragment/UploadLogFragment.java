/*
 * Lets the user send this app's log for a log transfer the server reports as pending. Each onStart
 * queues GetPendingLogTransferIdRequest; the response stores the transfer id, enables the send
 * button only for a positive id, and picks the message. Pressing send reads this process's logcat
 * output and queues UploadLogRequest with that id. Both responses come back through
 * isUpdateRelevant and doHandleUpdate, which hide the progress bar; a successful upload closes the
 * screen, and a failed one enables the button again and shows the server's message.
 */
package com.lorvirio.alarmmobile.android.feature.appdiagnostics.ui.fragment;

import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.request.GetPendingLogTransferIdRequest;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.request.UploadLogRequest;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.GetPendingLogTransferIdResponse;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.UploadLogResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sends the app's log to support when support has asked for it (a pending log transfer): the
 * log lines this app wrote are read and uploaded with the transfer's id.
 */
public class UploadLogFragment extends AlarmFragment {

    private TextView mMessageText;
    private Button mSendButton;
    private ProgressBar mProgressBar;

    // the pending log transfer, 0 until the server names one
    private int mLogTransferId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.upload_log_fragment, container, false);
        mMessageText = view.findViewById(R.id.upload_log_message_text);
        mSendButton = view.findViewById(R.id.upload_log_send_button);
        mProgressBar = view.findViewById(R.id.progress_bar);

        // Stays disabled until the pending-transfer answer arrives with a positive id.
        mSendButton.setEnabled(false);
        mSendButton.setOnClickListener(v -> sendLog());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mProgressBar.setVisibility(View.VISIBLE);
        // Queued on every start, so returning to the screen asks the server again.
        queueBaseModelRequest(new GetPendingLogTransferIdRequest(getSelectedCustomerId()));
    }

    private void sendLog() {
        String log = readLog();
        // Nothing is sent when the log can't be read; the button stays enabled so the user can try
        // again.
        if (log == null) {
            showGenericFragmentDialog(R.string.upload_log_read_error);
            return;
        }

        // Disabled while the upload is in flight, so a second tap can't queue a second upload.
        mSendButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        queueBaseModelRequest(new UploadLogRequest(getSelectedCustomerId(), mLogTransferId, log));
    }

    /**
     * The log lines of this app's process, or null when they can't be read.
     */
    private String readLog() {
        try {
            // "-d" dumps the current log and exits instead of following it, "-v time" adds
            // timestamps, and "--pid" keeps only lines from this app's process, so the read loop
            // below ends.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + Process.myPid()});
            StringBuilder log = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
            return log.toString();
        } catch (IOException e) {
            BaseLogger.w(e, "The log could not be read");
            return null;
        }
    }

    @Override
    public boolean isUpdateRelevant(String action) {
        // Actions are matched by the requests' canonical class names; responses to any other
        // request are not handed to doHandleUpdate.
        return GetPendingLogTransferIdRequest.class.getCanonicalName().equals(action)
                || UploadLogRequest.class.getCanonicalName().equals(action);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        mProgressBar.setVisibility(View.GONE);

        if (response instanceof GetPendingLogTransferIdResponse) {
            // An absent ltid attribute is parsed as 0, so 0 means no pending transfer: the button
            // stays off and the "not requested" message shows; an id such as 42 enables it.
            mLogTransferId = ((GetPendingLogTransferIdResponse) response).getTransferId();
            // Without a pending transfer there is nothing to send the log for.
            mSendButton.setEnabled(mLogTransferId > 0);
            mMessageText.setText(mLogTransferId > 0 ? R.string.upload_log_message : R.string.upload_log_not_requested);
        } else if (response instanceof UploadLogResponse) {
            if (response.isSuccess()) {
                showToastFromBackground(R.string.upload_log_sent);
                finishFragment();
            } else {
                // Re-enabled so the user can retry with the same transfer id.
                mSendButton.setEnabled(true);
                showGenericFragmentDialog(response.getErrorMessage());
            }
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.upload_log_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
