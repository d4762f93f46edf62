/*
 * Keeps a list of installing cameras plus one current camera under setup, and creates both lazily.
 * The current camera is edited in place, and addCurrentInstallingCamera then stores a copy of it,
 * replacing an earlier entry with the same identifier. The list can be rendered as a cp XML
 * document of unfinished cameras, or reduced to a set of identifiers.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helper class for managing the list of installing cameras.
 */
public class SharedInstallingCamerasHelper
{
    private List<SharedInstallingCamera> mInstallingCameras;
    private SharedInstallingCamera mCurrentInstallingCamera;


    public int size()
    {
        return getInstallingCameras().size();
    }


    /**
     * Adds a copy of the current installing camera to the list of installing cameras,
     * replacing any camera with the same identifier.
     */
    public void addCurrentInstallingCamera()
    {
        // Removal happens before the add, so re-adding the same identifier moves the camera to the
        // end instead of duplicating it. The stored copy is shallow and shares its
        // InstallingCamera with the current camera.
        checkAndRemoveDuplicateCamera();
        getInstallingCameras().add(new SharedInstallingCamera(getCurrentInstallingCamera()));
    }


    /**
     * Remove the first camera with the same identifier as the current camera
     */
    private void checkAndRemoveDuplicateCamera()
    {
        final Iterator<SharedInstallingCamera> i = getInstallingCameras().iterator();
        final String currentMac = getCurrentInstallingCamera().getIdentifier();
        while (i.hasNext())
        {
            // Identifiers on both sides are uppercase and never null, so this matches regardless
            // of the original case; the loop stops at the first match.
            if (i.next().getIdentifier().equals(currentMac))
            {
                i.remove();
                break;
            }
        }
    }


    public String buildXml()
    {
        final StringBuilder retval = new StringBuilder();
        retval.append("<cp><cpil>");

        for (SharedInstallingCamera installingCamera : getInstallingCameras())
        {
            // Finished cameras are left out, whether they succeeded or not; with nothing pending,
            // the result is just <cp><cpil></cpil></cp>.
            if (!installingCamera.isInstalledFinished())
            {
                retval.append(installingCamera.buildInstallingCameraXml());
            }
        }

        retval.append("</cpil></cp>");

        return retval.toString();
    }


    public void clearCurrentInstallingCamera()
    {
        // The next getCurrentInstallingCamera call then starts a fresh camera and leaves the
        // stored copies untouched.
        mCurrentInstallingCamera = null;
    }


    public List<SharedInstallingCamera> getInstallingCameras()
    {
        if (mInstallingCameras == null)
        {
            mInstallingCameras = new ArrayList<>();
        }

        return mInstallingCameras;
    }


    public Set<String> getIdentifiersOfInstallingDevices()
    {
        Set<String> installingCameraIds = new HashSet<>();

        for (SharedInstallingCamera installingCam : getInstallingCameras())
        {
            // Failed cameras are excluded, but finished successful ones are still included; ids
            // are lowercased, e.g. "AB12" becomes "ab12".
            if (!installingCam.isErrorState())
            {
                installingCameraIds.add(installingCam.getIdentifier().toLowerCase());
            }
        }

        return installingCameraIds;
    }


    public SharedInstallingCamera getCurrentInstallingCamera()
    {
        if (mCurrentInstallingCamera == null)
        {
            mCurrentInstallingCamera = new SharedInstallingCamera();
        }

        return mCurrentInstallingCamera;
    }


    public SharedInstallingCamera getInstallingCamera(int cameraListIndex)
    {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return getInstallingCameras().get(cameraListIndex);
    }

}
