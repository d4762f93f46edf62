/*
 * Turns a flat camera list into three lists for the live video screens: the pager list
 * (mCameraGroups), one single-camera group per camera, and grid subgroups of at most four cameras.
 * updateCameraList replaces all three together, and the single and grid lookups expect it to have
 * run, since those fields start null. Each camera's CameraMemberModel instance is placed in every
 * list, so a change made to a member through one group is seen through the others. Lookups scan
 * linearly and return null or -1 on no match.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Core entity that maintains camera groups.
 * Groups are exposed through simulated arrays that can be readily be used in logic established on pre-canned groups.
 */
public class CameraGroupModelManager {

  /**
   * Starts empty and every path of updateCameraList assigns a non-null list, so loops over it work
   * even before the first update.
   */
  private List<CameraGroupModel> mCameraGroups = new ArrayList<>(0);
  private List<BoundedCameraGroupModel> mSingleCameraGroups;
  private List<BoundedCameraGroupModel> mGridCameraGroups;

  public CameraGroupModelManager() {
    // Default constructor
  }

  /**
   * The central piece of information that drives camera grouping.
   *
   * @param cameraList                   cameras to group
   * @param useMultipleGroups            whether to build the combined group and grid view subgroups
   * @param singleGroupName              defines what the single camera group is called
   */
  public void updateCameraList(List<CameraListItem> cameraList, boolean useMultipleGroups, String singleGroupName) {
    // Null or empty input resets all three lists to empty rather than null, so later lookups
    // return null or -1 instead of failing.
    if (cameraList == null || cameraList.isEmpty()) {
      mCameraGroups = new ArrayList<>(0);
      mSingleCameraGroups = new ArrayList<>(0);
      mGridCameraGroups = new ArrayList<>(0);
      return;
    }

    // Enable groups as intended and if there is more than 1 actual camera
    boolean enableGroups = useMultipleGroups && cameraList.size() != 1;

    // With grouping on and 10 cameras, the pager list ends with 11 entries (the combined group at
    // 0, then one per camera), the grid list with subgroups of 4, 4 and 2, and the single list
    // with 10.
    List<CameraGroupModel> cameraGroups = new ArrayList<>(1); // recreated each time
    List<BoundedCameraGroupModel> singleCameraGroups = new ArrayList<>(4);
    List<BoundedCameraGroupModel> gridCameraGroups = new ArrayList<>(4);

    // The single camera group will be used to build the full camera set
    CameraGroupModel singleCameraGroup = new UnboundedCameraGroupModel(-1, singleGroupName); // Indicator value
    // One builder is reused for every grid subgroup: createGroup clears its member list, so the
    // next camera starts a fresh subgroup.
    BoundedCameraGroupModel.BoundedCameraGroupBuilder groupBuilder =
        new BoundedCameraGroupModel.BoundedCameraGroupBuilder(-1, singleGroupName); // Indicator value

    for (CameraListItem cli : cameraList) {
      CameraMemberModel cameraMember = new CameraMemberModel(cli);

      if (enableGroups) {
        singleCameraGroup.addMember(cameraMember);

        // Maintain grid view group
        groupBuilder.addMember(cameraMember);
        // Emits a subgroup as soon as it holds four cameras; any remainder is emitted after the
        // loop.
        if (groupBuilder.reachedMaxMemberCount()) {
          gridCameraGroups.add(groupBuilder.createGroup());
        }
      }

      // Maintain a list of all cameras
      BoundedCameraGroupModel allCamerasGroup = new BoundedCameraGroupModel(cameraMember, false);
      // The same per-camera group instance goes into both the pager list and the single list.
      cameraGroups.add(allCamerasGroup);
      // Maintain a list for only cameras
      singleCameraGroups.add(allCamerasGroup);
    }

    // Conclude by assigning single camera group to position 0 in pager
    if (enableGroups) {
      // Added after the loop so it already holds every camera, and inserted at index 0 ahead of
      // the per-camera groups.
      cameraGroups.add(0, singleCameraGroup);
      // Emits the final partial subgroup, such as the last 2 of 10 cameras; skipped when the
      // camera count is a multiple of four.
      if (groupBuilder.hasMembers()) {
        gridCameraGroups.add(groupBuilder.createGroup());
      }
    }

    // Build grid view grouping
    mCameraGroups = cameraGroups;
    mSingleCameraGroups = singleCameraGroups;
    // Without grouping, the grid view reuses the per-camera list, so each grid entry holds one
    // camera and has isGridViewSubGroup false.
    mGridCameraGroups = enableGroups ? gridCameraGroups : singleCameraGroups; // used in grid view mode
  }

  public boolean isEmpty() {
    return mCameraGroups == null || mCameraGroups.isEmpty();
  }

  public List<BoundedCameraGroupModel> getSingleCameraGroups() {
    return mSingleCameraGroups == null || mSingleCameraGroups.isEmpty() ? new ArrayList<BoundedCameraGroupModel>(0) :
        mSingleCameraGroups;
  }

  public List<BoundedCameraGroupModel> getGridCameraGroups() {
    return mGridCameraGroups == null || mGridCameraGroups.isEmpty() ? new ArrayList<BoundedCameraGroupModel>(0) :
        mGridCameraGroups;
  }

  public boolean hasGroups() {
    return mCameraGroups != null && !mCameraGroups.isEmpty();
  }

  public boolean hasSingleCameraGroups() {
    return mSingleCameraGroups != null && !mSingleCameraGroups.isEmpty();
  }

  public CameraGroupModel getCameraGroup(int index) {
    if (!hasGroups() || index >= mCameraGroups.size()) {
      return null;
    }

    return mCameraGroups.get(index);
  }

  public List<String> getCameraGroupDescriptions() {
    List<String> cameraGroupsDescriptions = new ArrayList<>(mCameraGroups.size());
    for (CameraGroupModel cg : mCameraGroups) {
      cameraGroupsDescriptions.add(cg.getDescription());
    }
    return cameraGroupsDescriptions;
  }

  public void setIsInEnhancedMode(String identifier, boolean isInEnhancedMode) {
    // Update the camera object within the camera group
    for (CameraGroupModel cameraGroupModel : mCameraGroups) {
      // Stops at the first group that reports true; members are shared across the lists, so one
      // update reaches every group holding that camera.
      if (cameraGroupModel.setIsInEnhancedMode(identifier, isInEnhancedMode)) {
        break;
      }
    }
  }

  public CameraMemberModel getCameraMemberByMac(String macAddress) {
    for (CameraGroupModel cameraGroupModel : mCameraGroups) {
      // With grouping on, the combined group at index 0 holds every camera and is searched first.
      CameraMemberModel cameraMemberModel = cameraGroupModel.getCameraMemberByMac(macAddress);
      if (cameraMemberModel != null) {
        return cameraMemberModel;
      }
    }
    // Return null if lookup fails
    return null;
  }

  public boolean hasAtLeastTwoGroups() {
    // True whenever at least two cameras were given: grouping on yields cameras plus one entries,
    // grouping off yields one per camera.
    return !isEmpty() && mCameraGroups.size() > 1;
  }

  public int getGroupCount() {
    return isEmpty() ? 0 : mCameraGroups.size();
  }

  public BoundedCameraGroupModel getGridCameraGroup(int index) {
    return index >= mGridCameraGroups.size() ? null : mGridCameraGroups.get(index);
  }

  public BoundedCameraGroupModel getSingleCameraGroup(int index) {
    return index >= mSingleCameraGroups.size() ? null : mSingleCameraGroups.get(index);
  }

  public int getPosition(CameraGroupModel cameraGroup) {
    for (int i = 0; i < mCameraGroups.size(); i++) {
      CameraGroupModel cgm = mCameraGroups.get(i);
      if (cgm.equals(cameraGroup)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Multi-camera groups get -1 at once; otherwise the pager list is matched with equalsIdentifier
   * rather than equals.
   */
  public int getSingleCameraGroupPositionByIdentifier(BoundedCameraGroupModel cameraGroup) {
    if (!cameraGroup.isSingleCameraGroup()) {
      return -1;
    }

    for (int i = 0; i < mCameraGroups.size(); i++) {
      CameraGroupModel cgm = mCameraGroups.get(i);
      if (cgm.equalsIdentifier(cameraGroup)) {
        return i;
      }
    }
    return -1;
  }

  public int getSingleCameraGroupPosition(BoundedCameraGroupModel cameraGroup) {
    for (int i = 0; i < mSingleCameraGroups.size(); i++) {
      BoundedCameraGroupModel cgm = mSingleCameraGroups.get(i);
      if (cgm.equals(cameraGroup)) {
        return i;
      }
    }
    return -1;
  }

  public int getGridCameraGroupPosition(BoundedCameraGroupModel cameraGroup) {
    for (int i = 0; i < mGridCameraGroups.size(); i++) {
      BoundedCameraGroupModel cgm = mGridCameraGroups.get(i);
      if (cgm.equals(cameraGroup)) {
        return i;
      }
    }
    return -1;
  }

  public int gridCameraGroupContains(CameraMemberModel cameraModel) {
    for (int i = 0; i < mGridCameraGroups.size(); i++) {
      BoundedCameraGroupModel cgm = mGridCameraGroups.get(i);
      if (cgm.contains(cameraModel)) {
        return i;
      }
    }
    return -1;
  }

  public int[] getDefaultGridCameraGroupPosition() {
    return mGridCameraGroups == null || mGridCameraGroups.isEmpty() ? new int[] { -1, -1 } : new int[] { 0, 0 };
  }

  public BoundedCameraGroupModel getDefaultGridCameraGroup() {
    return mGridCameraGroups == null || mGridCameraGroups.isEmpty() ? null : mGridCameraGroups.get(0);
  }

  public BoundedCameraGroupModel getDefaultSingleCameraGroup() {
    return mSingleCameraGroups == null || mSingleCameraGroups.isEmpty() ? null : mSingleCameraGroups.get(0);
  }

  public boolean isSingleCameraGroupInGridView(BoundedCameraGroupModel singleCameraGroup) {
    // Bounded group identifiers concatenate member identifiers, so a one-camera group with
    // identifier A matches only a grid entry holding just that camera; a subgroup of A and B
    // yields AB. This happens with grouping off, or when that camera is alone in the last
    // subgroup.
    return getBoundedCameraGroupByIdentifier(singleCameraGroup.getIdentifier(), true) != null;
  }

  public BoundedCameraGroupModel getBoundedCameraGroupByIdentifier(String identifier, boolean isGridView) {
    List<BoundedCameraGroupModel> inputList = isGridView ? mGridCameraGroups : mSingleCameraGroups;
    return getBoundedCameraGroupByIdentifierAux(inputList, identifier);
  }

  private BoundedCameraGroupModel getBoundedCameraGroupByIdentifierAux(List<BoundedCameraGroupModel> inputList, String identifier) {
    for (int i = 0; i < inputList.size(); i++) {
      BoundedCameraGroupModel cgm = inputList.get(i);
      if (cgm.getIdentifier().equals(identifier)) {
        return cgm;
      }
    }

    return null;
  }

  public int[] getDefaultSingleCameraGroupPositions() {
    // Gives {1, 0} only when the pager has more than one entry; with grouping on, pager index 1 is
    // the first camera's own group, right after the combined group.
    return mSingleCameraGroups == null || mSingleCameraGroups.isEmpty() || mCameraGroups.size() <= 1 ? new int[] { -1, -1 } : new int[] { 1, 0 };
  }
}
