package com.alronex.graphicblender.image.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alronex.graphicblender.image.ImageBlenderListener;

/**
 * Base fragment that runs actions needing the storage permission, asking for it first when it is
 * not granted. The hosting activity must implement {@link ImageBlenderListener}.
 */
public abstract class PermissionHandlerFragment extends Fragment {

    private static final int STORAGE_PERMISSION_REQUEST_CODE = 7001;

    protected ImageBlenderListener listener;

    // action waiting for the user's answer to the permission request
    private Runnable pendingAction;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof ImageBlenderListener)) {
            throw new ClassCastException(context + " must implement " + ImageBlenderListener.class.getSimpleName());
        }
        listener = (ImageBlenderListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Runs the action at once when the storage permission is granted, else asks for it and runs
     * the action once the user grants it.
     */
    protected void executeActionWithStoragePermissionRequest(Runnable action) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            pendingAction = action;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != STORAGE_PERMISSION_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Runnable action = pendingAction;
        pendingAction = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (action != null) {
                action.run();
            }
        } else if (listener != null) {
            listener.onStoragePermissionDenial();
        }
    }
}
