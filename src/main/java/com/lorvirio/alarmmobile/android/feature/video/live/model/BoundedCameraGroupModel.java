package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a bounded number of {@link CameraMemberModel}s.
 */
public class BoundedCameraGroupModel extends CameraGroupModel {

  private final boolean mIsGridViewSubGroup;

  /**
   * Package private, use the BoundedCameraGroupBuilder to construct this instance
   */
  BoundedCameraGroupModel(long groupId, String groupName, List<CameraMemberModel> members, boolean isGridViewSubGroup) {
    // Uses super.addMember because this class's own addMember only logs; the constructor is the
    // one place members are stored.
    for (CameraMemberModel member : members) {
      super.addMember(member);
    }
    this.setGroupId(groupId);
    this.setGroupName(groupName);
    mIsGridViewSubGroup = isGridViewSubGroup;
  }

  /**
   * Convenience constructor
   */
  public BoundedCameraGroupModel(CameraMemberModel model, boolean isGridViewSubGroup) {
    // Uses super.addMember for the same reason, giving a group of exactly one member.
    super.addMember(model);
    mIsGridViewSubGroup = isGridViewSubGroup;
  }

  @Override
  public void addMember(CameraMemberModel member) {
    // Members are fixed at construction time; extra members are only logged
    AlarmLogger.logError("Attempting to add an extra member to this bounded group");
  }

  /**
   * Desired behavior:
   * <ul>
   * <li> if group is a single camera group, use the full camera description ie ("Camera 1")
   * <li> else multiple group, use the original group description ie ("Front yard")
   * </ul>
   */
  @Override
  public String getDescription() {
    // A single member's description is used only when the group holds exactly one camera.
    return isSingleCameraGroup() ? getSingleMember().getCameraDescription() : getGroupName();
  }

  @Override
  public boolean isGridViewSubGroup() {
    return mIsGridViewSubGroup;
  }

  @Override
  public String getIdentifier() {
    // The identifier is the members' identifiers joined in order with no separator. Two groups
    // with the same members in the same order therefore share an identifier.
    StringBuilder identifiers = new StringBuilder("");

    for (CameraMemberModel member : this.getAllMembers()) {
      identifiers.append(member.getIdentifier());
    }

    return identifiers.toString();
  }

  /**
   * Builder instance for {@link com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel}
   */
  static class BoundedCameraGroupBuilder {

    long mmGroupId;
    String mmGroupName;
    List<CameraMemberModel> mmMembers = new ArrayList<>(4);

    BoundedCameraGroupBuilder(long groupId, String groupName) {
      this.mmGroupName = groupName;
      this.mmGroupId = groupId;
    }

    BoundedCameraGroupBuilder addMember(CameraMemberModel member) {
      mmMembers.add(member);
      return this;
    }

    /**
     * Uses == rather than >=, so the caller must call createGroup as soon as this returns true,
     * before adding another member.
     */
    boolean reachedMaxMemberCount() {
      return mmMembers.size() == 4; // Hard-code max grid view cells per subgroup
    }

    boolean hasMembers() {
      return !mmMembers.isEmpty();
    }

    BoundedCameraGroupModel createGroup() {
      // Every group built here is a grid view subgroup.
      BoundedCameraGroupModel g = new BoundedCameraGroupModel(mmGroupId, mmGroupName, mmMembers, true);
      // Since list is input to group, make sure you clear all internal references
      mmMembers.clear();
      return g;
    }

  }

}
