/*
 * Storage contract for video camera settings: one JSON string that covers every customer, plus a
 * has-shown and mark-shown pair for each of three instruction dialogs.
 */
package com.lorvirio.alarmmobile.android.database;

public interface CameraSettingsAdapter
{
     String getAllCustomersVideoCameraSettings();
     void saveAllCustomersVideoCameraSettings(String json);

     boolean hasShownPantiltInstructionDialog();
     void showedPantiltInstructionDialog();

     boolean hasShownDoubleTapToExpandInstructionDialog();
     void showedDoubleTapToExpandInstructionDialog();

     boolean hasShownSeasonalInstructionDialog();
     void showedSeasonalInstructionDialog();
}
