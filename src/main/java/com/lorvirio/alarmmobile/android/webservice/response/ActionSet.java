/*
 * Holds one action set: its id, name, image, light and dark image colours and type, plus the
 * actions it applies to partitions, locks, garages, gates, water, lights, thermostats, audio
 * zones, access control doors and shades. Each action added by a setter or add method is stored in
 * its per-type list, in the combined mBaseActions list and, chosen by its desired status, in a
 * HashMap keyed by device id. The per-type lists feed serialize(), which builds XML, and
 * writeToParcel(), whose order the Parcel constructor reads back and re-buckets through the same
 * setters. init() must run first, as every setter writes into the collections it creates.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * An action kept here sits in up to three collections at once: its per-type list, mBaseActions and
 * at most one device-id map. The add methods and per-type setters fill all three together, while a
 * caller editing a list returned by a getter changes only that one collection.
 */
public class ActionSet implements Parcelable
{
    /**
     * Sent as the aid attribute by serialize(), parcelled as a long, and folded into hashCode()
     * from both of its 32-bit halves.
     */
    private long mActionSetId;
    private String mActionSetName;
    private String mActionSetImage;
    /**
     * Stored with a leading '#' and only once Color.parseColor accepts it; otherwise the setter
     * stores a fixed fallback. Emitted as the ic attribute in serialize().
     */
    private String mActionSetImageColor;
    /**
     * Same validation as the light colour, with its own fallback; may be null until set, and the
     * no-argument getter fills in the default on first read.
     */
    private String mActionSetDarkModeImageColor;
    /**
     * Written as the atype attribute and parcelled as an int; nothing in this class branches on
     * it.
     */
    private int mActionSetType;
    /**
     * The per-type lists start empty from init() and, once a setter runs, are the very list
     * instances the caller passed in, so later add calls also grow the caller's list.
     */
    private ArrayList<ActionPartition> mActionPartitions;
    private ArrayList<ActionLight> mActionLights;
    private ArrayList<ActionAudioZone> mActionAudioZones;
    private ArrayList<ActionThermostat> mActionThermostats;
    private ArrayList<SimpleAction> mActionWaters;
    private ArrayList<SimpleAction> mActionGarages;
    private ArrayList<SimpleAction> mActionGates;
    private ArrayList<SimpleAction> mActionLocks;
    private ArrayList<SimpleAction> mActionAccessControlDoors;
    private ArrayList<ActionShade> mActionShades;

    // Base Actions
    private ArrayList<BaseAction> mBaseActions;

    // Security Actions
    private int mThermostatPresetType;
    /**
     * Device-id maps for partitions, filled by placeActionPartitionInBucket from each partition's
     * arming state. Keying by device id means a second partition for the same device replaces the
     * first here, while both stay in mActionPartitions.
     */
    private HashMap<Integer, ActionPartition> mDisarmActions;
    private HashMap<Integer, ActionPartition> mArmStayActions;
    private HashMap<Integer, ActionPartition> mArmAwayActions;

    // Lock Actions
    private boolean mIsEditable;
    /**
     * Lock actions whose desired open/close status is 2 go to mLockActions and status 3 to
     * mUnlockActions, following the argument order passed to placeActionCommonInBucket.
     */
    private HashMap<Integer, SimpleAction> mLockActions;
    private HashMap<Integer, SimpleAction> mUnlockActions;

    // Garage Actions
    private HashMap<Integer, SimpleAction> mGarageCloseActions;
    /**
     * Garage actions: status 2 lands in the close map, status 3 in the open map.
     */
    private HashMap<Integer, SimpleAction> mGarageOpenActions;

    // Gate Actions
    private HashMap<Integer, SimpleAction> mGateCloseActions;
    /**
     * Gate actions use the same split as garages: 2 to close, 3 to open.
     */
    private HashMap<Integer, SimpleAction> mGateOpenActions;

    // Water Actions
    private HashMap<Integer, SimpleAction> mWaterCloseActions;
    /**
     * Water actions: 2 to close, 3 to open, via placeActionCommonInBucket.
     */
    private HashMap<Integer, SimpleAction> mWaterOpenActions;
    
    // Light Actions
    private HashMap<Integer, ActionLight> mTurnOffActions;
    /**
     * Light actions are split by placeActionLightInBucket: status 2 to turn-off, 3 to turn-on;
     * other statuses are kept only in the lists.
     */
    private HashMap<Integer, ActionLight> mTurnOnActions;
    /**
     * Every thermostat action lands here regardless of status, one entry per device id.
     */
    private HashMap<Integer, ActionThermostat> mThermostatActions;

    // Audio Zone Actions
    private HashMap<Integer, ActionAudioZone> mAudioZoneMuteActions;
    /**
     * Audio zone actions are split by placeActionAudioZoneInBucket: 2 to turn-off, 3 to play, 30
     * to mute.
     */
    private HashMap<Integer, ActionAudioZone> mAudioZoneTurnOffActions;
    private HashMap<Integer, ActionAudioZone> mAudioZonePlayActions;

    // Access Control Actions
    private HashMap<Integer, SimpleAction> mAccessControlDoorLockActions;
    /**
     * Access control door actions: status 2 to the lock map, 3 to the unlock map.
     */
    private HashMap<Integer, SimpleAction> mAccessControlDoorUnlockActions;
    
    // Shade Actions
    private HashMap<Integer, ActionShade> mShadeCloseActions;
    /**
     * Shade actions: status 2 to close, 3 to open, via placeActionShadeInBucket.
     */
    private HashMap<Integer, ActionShade> mShadeOpenActions;

    public long getActionSetId()
    {
        return this.mActionSetId;
    }

    public String getActionSetName()
    {
        return this.mActionSetName;
    }

    public String getActionSetImage()
    {
        return this.mActionSetImage;
    }

    public String getActionSetImageColor()
    {
        return this.mActionSetImageColor;
    }

    /**
     * Lazily defaults a missing dark colour and writes the default back into the field, so after
     * the first call equals, hashCode, serialize and writeToParcel all see the default rather than
     * null. The same value is the setter's fallback, so both paths end on one colour.
     */
    public String getActionSetDarkModeImageColor()
    {
        if (this.mActionSetDarkModeImageColor == null)
        {
            this.mActionSetDarkModeImageColor = "#DDDDDE";
        }

        return this.mActionSetDarkModeImageColor;
    }

    /**
     * Picks the colour for the active theme. It reads the fields directly rather than through the
     * defaulting getter, so in dark mode it returns null when no dark colour was ever set or read.
     */
    public String getActionSetImageColor(Resources resources)
    {
        return Utils.isDarkThemeActive(resources) ? this.mActionSetDarkModeImageColor : this.mActionSetImageColor;
    }

    public int getActionSetType()
    {
        return this.mActionSetType;
    }

    /**
     * Every action in this set in the order it was added, across all device types; the list is
     * returned live, not copied.
     */
    public ArrayList<BaseAction> getBaseActions()
    {
        return mBaseActions;
    }

    /**
     * The list getters return the live per-type lists; adding to one of them directly skips
     * mBaseActions and the device-id maps.
     */
    public ArrayList<ActionPartition> getActionPartitions()
    {
        return mActionPartitions;
    }

    public ArrayList<SimpleAction> getActionLocks()
    {
        return mActionLocks;
    }

    public ArrayList<SimpleAction> getActionGarages()
    {
        return mActionGarages;
    }

    public ArrayList<SimpleAction> getActionGates()
    {
        return mActionGates;
    }

    public ArrayList<SimpleAction> getActionWaters()
    {
        return mActionWaters;
    }

    public ArrayList<ActionLight> getActionLights()
    {
        return mActionLights;
    }
    
    public ArrayList<ActionThermostat> getActionThermostats()
    {
        return mActionThermostats;
    }

    public ArrayList<ActionAudioZone> getActionAudioZones()
    {
        return mActionAudioZones;
    }

    public ArrayList<SimpleAction> getActionAccessControlDoors()
    {
        return mActionAccessControlDoors;
    }
    
    public ArrayList<ActionShade> getActionShades()
    {
        return this.mActionShades;
    }

    /**
     * The map getters return the live device-id maps built by the bucket helpers; each value is
     * the last action added for that device with the matching state.
     */
    public HashMap<Integer, ActionPartition> getDisarmActions()
    {
        return this.mDisarmActions;
    }

    public HashMap<Integer, ActionPartition> getArmStayActions()
    {
        return this.mArmStayActions;
    }

    public HashMap<Integer, ActionPartition> getArmAwayActions()
    {
        return this.mArmAwayActions;
    }

    public HashMap<Integer, SimpleAction> getLockActions()
    {
        return this.mLockActions;

    }

    public HashMap<Integer, SimpleAction> getUnlockActions()
    {
        return this.mUnlockActions;
    }

    public HashMap<Integer, SimpleAction> getGarageCloseActions()
    {
        return mGarageCloseActions;
    }

    public HashMap<Integer, SimpleAction> getGarageOpenActions()
    {
        return mGarageOpenActions;
    }

    public HashMap<Integer, SimpleAction> getGateCloseActions()
    {
        return mGateCloseActions;
    }

    public HashMap<Integer, SimpleAction> getGateOpenActions()
    {
        return mGateOpenActions;
    }

    public HashMap<Integer, SimpleAction> getWaterCloseActions()
    {
        return mWaterCloseActions;
    }

    public HashMap<Integer, SimpleAction> getWaterOpenActions()
    {
        return mWaterOpenActions;
    }

    public HashMap<Integer, ActionLight> getTurnOffActions()
    {
        return mTurnOffActions;
    }

    public HashMap<Integer, ActionLight> getTurnOnActions()
    {
        return mTurnOnActions;
    }
    
    public HashMap<Integer, ActionThermostat> getThermostatActions()
    {
        return mThermostatActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZoneMuteActions()
    {
        return mAudioZoneMuteActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZoneTurnOffActions()
    {
        return mAudioZoneTurnOffActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZonePlayActions()
    {
        return mAudioZonePlayActions;
    }

    public HashMap<Integer, SimpleAction> getAccessControlDoorLockActions()
    {
        return mAccessControlDoorLockActions;
    }

    public HashMap<Integer, SimpleAction> getAccessControlDoorUnlockActions()
    {
        return mAccessControlDoorUnlockActions;
    }

    public HashMap<Integer, ActionShade> getShadeOpenActions()
    {
        return mShadeOpenActions;
    }

    public HashMap<Integer, ActionShade> getShadeCloseActions()
    {
        return mShadeCloseActions;
    }

    /**
     * Parcelled as an int, 1 for true and 0 for false, and compared in equals; serialize() does
     * not emit it.
     */
    public boolean isEditable()
    {
        return this.mIsEditable;
    }

    public void setActionSetId(long actionSetId)
    {
        this.mActionSetId = actionSetId;
    }

    public void setActionSetName(String actionSetName)
    {
        this.mActionSetName = actionSetName;
    }

    public void setActionSetImage(String actionSetImage)
    {
        this.mActionSetImage = actionSetImage;
    }

    /**
     * The argument must be non-null and non-empty, since charAt(0) is read before any check and
     * throws otherwise. For example, "FF0000" becomes "#FF0000" and is stored once parseColor
     * accepts it, while "zz" becomes "#zz", fails parsing and is replaced by "#333333".
     */
    public void setActionSetImageColor(String actionSetImageColor)
    {
        // Prefixes '#' only when missing, so "#FF0000" passes through unchanged rather than
        // becoming "##FF0000".
        if (actionSetImageColor.charAt(0) != '#')
        {
            actionSetImageColor = "#" + actionSetImageColor;
        }

        try
        {
            // Called only for its exception: the parsed int is discarded and the string form is
            // what gets stored.
            Color.parseColor(actionSetImageColor);
            this.mActionSetImageColor = actionSetImageColor;
        }
        catch (Exception e)
        {
            // Any parse failure, including the IllegalArgumentException parseColor throws for an
            // unknown colour, falls back to the fixed default instead of propagating.
            this.mActionSetImageColor = "#333333";
        }
    }

    /**
     * Mirrors setActionSetImageColor with the dark-mode fallback, which matches the lazy default
     * in the getter; null or empty input throws from charAt(0).
     */
    public void setActionSetDarkModeImageColor(String actionSetDarkModeImageColor)
    {
        if (actionSetDarkModeImageColor.charAt(0) != '#')
        {
            actionSetDarkModeImageColor = "#" + actionSetDarkModeImageColor;
        }

        try
        {
            Color.parseColor(actionSetDarkModeImageColor);
            this.mActionSetDarkModeImageColor = actionSetDarkModeImageColor;
        }
        catch (Exception e)
        {
            this.mActionSetDarkModeImageColor = "#DDDDDE";
        }
    }

    public void setActionSetType(int actionSetType)
    {
        this.mActionSetType = actionSetType;
    }

    /**
     * Adopts the given list as the partition list, appends its items to mBaseActions and buckets
     * each one. It does not clear earlier state, so mBaseActions and the maps keep whatever was
     * there before; callers replacing the whole set, like updateActionSet, clear first. A null
     * list throws at addAll.
     */
    public void setActionPartitions(ArrayList<ActionPartition> actionPartitions)
    {
        this.mActionPartitions = actionPartitions;

        // Appended, not replaced: calling this twice leaves the first batch in mBaseActions.
        this.mBaseActions.addAll(actionPartitions);

        // Buckets by arming state; partitions whose state matches none of the three cases stay
        // only in the lists.
        for (ActionPartition ap : actionPartitions)
        {
            placeActionPartitionInBucket(ap);
        }
    }

    /**
     * Same pattern for locks: adopt the list, append to mBaseActions, then split each by status
     * into mLockActions (2) or mUnlockActions (3).
     */
    public void setActionLocks(ArrayList<SimpleAction> actionLocks)
    {
        this.mActionLocks = actionLocks;

        this.mBaseActions.addAll(actionLocks);

        for (SimpleAction ac : actionLocks)
        {
            this.placeActionCommonInBucket(ac, this.mLockActions, this.mUnlockActions);
        }
    }

    /**
     * Garages split into close (2) and open (3) maps; the map order in the call must stay
     * close-then-open to match those numbers.
     */
    public void setActionGarages(ArrayList<SimpleAction> actionGarages)
    {
        this.mActionGarages = actionGarages;

        this.mBaseActions.addAll(actionGarages);

        for (SimpleAction ac : actionGarages)
        {
            this.placeActionCommonInBucket(ac, this.mGarageCloseActions, this.mGarageOpenActions);
        }
    }

    /**
     * Gates follow the garage pattern: 2 to mGateCloseActions, 3 to mGateOpenActions.
     */
    public void setActionGates(ArrayList<SimpleAction> actionGates)
    {
        this.mActionGates = actionGates;

        this.mBaseActions.addAll(actionGates);

        for (SimpleAction ac : actionGates)
        {
            this.placeActionCommonInBucket(ac, this.mGateCloseActions, this.mGateOpenActions);
        }
    }

    /**
     * Water actions follow the same pattern: 2 to close, 3 to open.
     */
    public void setActionWaters(ArrayList<SimpleAction> actionWaters)
    {
        this.mActionWaters = actionWaters;

        this.mBaseActions.addAll(actionWaters);

        for (SimpleAction ac : actionWaters)
        {
            this.placeActionCommonInBucket(ac, this.mWaterCloseActions, this.mWaterOpenActions);
        }
    }

    /**
     * Adopts the list, appends to mBaseActions and buckets each light by status through
     * placeActionLightInBucket.
     */
    public void setActionLights(ArrayList<ActionLight> actionLights)
    {
        this.mActionLights = actionLights;

        this.mBaseActions.addAll(actionLights);

        for (ActionLight al : actionLights)
        {
            placeActionLightInBucket(al);
        }
    }

    /**
     * Adopts the list and appends to mBaseActions; every thermostat is keyed into
     * mThermostatActions whatever its status.
     */
    public void setActionThermostats(ArrayList<ActionThermostat> actionThermostats)
    {
        this.mActionThermostats = actionThermostats;
        
        this.mBaseActions.addAll(actionThermostats);
        
        for (ActionThermostat at : actionThermostats)
        {
            placeActionThermostatInBucket(at);
        }
    }

    /**
     * Adopts the list and buckets each audio zone into turn-off, play or mute by status 2, 3 or
     * 30.
     */
    public void setActionAudioZones(ArrayList<ActionAudioZone> actionAudioZones)
    {
        this.mActionAudioZones = actionAudioZones;

        this.mBaseActions.addAll(actionAudioZones);

        for (ActionAudioZone aa : actionAudioZones)
        {
            placeActionAudioZoneInBucket(aa);
        }
    }

    /**
     * Access control doors split like locks: 2 to the lock map, 3 to the unlock map.
     */
    public void setActionAccessControlDoors(ArrayList<SimpleAction> actionAccessControlDoors)
    {
        this.mActionAccessControlDoors = actionAccessControlDoors;

        this.mBaseActions.addAll(actionAccessControlDoors);

        for (SimpleAction ac : actionAccessControlDoors)
        {
            this.placeActionCommonInBucket(ac, this.mAccessControlDoorLockActions, this.mAccessControlDoorUnlockActions);

        }
    }

    /**
     * Adopts the list and buckets each shade into close (2) or open (3) via
     * placeActionShadeInBucket.
     */
    public void setActionShades(ArrayList<ActionShade> actionShades)
    {
        this.mActionShades = actionShades;

        this.mBaseActions.addAll(actionShades);
        
        for (ActionShade ashade : actionShades)
        {
            placeActionShadeInBucket(ashade);
        }
    }

    /**
     * Copies the display fields and every action list from another set, leaving this set's id,
     * type, thermostat preset type and editable flag as they were. The source image colour must be
     * non-null, since its setter reads charAt(0); the dark colour always arrives non-null because
     * the source getter defaults it.
     */
    public void updateActionSet(ActionSet action)
    {
        this.setActionSetImage(action.getActionSetImage());
        this.setActionSetImageColor(action.getActionSetImageColor());
        this.setActionSetDarkModeImageColor(action.getActionSetDarkModeImageColor());
        this.setActionSetName(action.getActionSetName());

        // Clearing first is required because the list setters below only append to mBaseActions
        // and the maps; without it every old action would remain alongside the new ones.
        this.clearAllActions();

        // The setters are given copies of the source set's lists, so the two sets never share
        // list instances.
        this.setActionPartitions(new ArrayList<>(action.getActionPartitions()));
        this.setActionLocks(new ArrayList<>(action.getActionLocks()));
        this.setActionGarages(new ArrayList<>(action.getActionGarages()));
        this.setActionGates(new ArrayList<>(action.getActionGates()));
        this.setActionWaters(new ArrayList<>(action.getActionWaters()));
        this.setActionLights(new ArrayList<>(action.getActionLights()));
        this.setActionThermostats(new ArrayList<>(action.getActionThermostats()));
        this.setActionAudioZones(new ArrayList<>(action.getActionAudioZones()));
        this.setActionAccessControlDoors(new ArrayList<>(action.getActionAccessControlDoors()));
        this.setActionShades(new ArrayList<>(action.getActionShades()));
    }

    public void setIsEditable(boolean isEditable)
    {
        this.mIsEditable = isEditable;
    }

    /**
     * Builds the XML for this set: a declaration, an actnset element carrying the id, escaped
     * name, type, image and both colours as attributes, then one child element per device type in
     * a fixed order, each holding the concatenated serialize() output of its actions. An empty
     * type still emits a self-closing element, so a set with no actions yields ten empty children
     * such as <apd /> and <ald />.
     */
    public String serialize()
    {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-16\"?> ");

        // Locale.US keeps %d output in ASCII digits whatever the device locale. Only the name is
        // XML-escaped; image and colour strings go in as they are, and the dark colour comes
        // through the defaulting getter. For example, id 7, name "A&B" and type 1 produce aid="7"
        // aname="A&amp;B" atype="1".
        stringBuilder.append(String.format(Locale.US, "<actnset xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" "
                        + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                        + "aid=\"%1$d\" aname=\"%2$s\" atype=\"%3$d\" in=\"%4$s\" ic=\"%5$s\" dmic=\"%6$s\"> ",
                this.getActionSetId(),
                StringEscapeUtils.escapeXml11(this.getActionSetName()),
                this.getActionSetType(),
                this.getActionSetImage(),
                this.getActionSetImageColor(),
                this.getActionSetDarkModeImageColor()));

        // CollectionUtils.isNullOrEmpty decides between a filled element and a self-closing one;
        // the same check repeats for each type below, and the order of these blocks is the order
        // of the output.
        if (!CollectionUtils.isNullOrEmpty(this.mActionPartitions))
        {
            stringBuilder.append("<apd>");

            for (ActionPartition ap : this.mActionPartitions)
            {
                stringBuilder.append(ap.serialize());
            }

            stringBuilder.append("</apd>");
        }
        else
        {
            stringBuilder.append("<apd />");
        }

        // Locks, then garages, gates, water, lights, thermostats, audio zones, access control
        // doors and shades follow, each with its own element name.
        if (!CollectionUtils.isNullOrEmpty(this.mActionLocks))
        {
            stringBuilder.append("<ald>");

            for (SimpleAction lock : this.mActionLocks)
            {
                stringBuilder.append(lock.serialize());
            }

            stringBuilder.append("</ald>");
        }
        else
        {
            stringBuilder.append("<ald />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionGarages))
        {
            stringBuilder.append("<agd>");

            for (SimpleAction garage : this.mActionGarages)
            {
                stringBuilder.append(garage.serialize());
            }

            stringBuilder.append("</agd>");
        }
        else
        {
            stringBuilder.append("<agd />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionGates))
        {
            stringBuilder.append("<agad>");

            for (SimpleAction gate : this.mActionGates)
            {
                stringBuilder.append(gate.serialize());
            }

            stringBuilder.append("</agad>");
        }
        else
        {
            stringBuilder.append("<agad />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionWaters))
        {
            stringBuilder.append("<awd>");

            for (SimpleAction water : this.mActionWaters)
            {
                stringBuilder.append(water.serialize());
            }

            stringBuilder.append("</awd>");
        }
        else
        {
            stringBuilder.append("<awd />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionLights))
        {
            stringBuilder.append("<alid>");

            for (ActionLight al : this.mActionLights)
            {
                stringBuilder.append(al.serialize());
            }

            stringBuilder.append("</alid>");
        }
        else
        {
            stringBuilder.append("<alid />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionThermostats))
        {
            stringBuilder.append("<atd>");
            
            for (ActionThermostat at : this.mActionThermostats)
            {
                stringBuilder.append(at.serialize());
            }
            
            stringBuilder.append("</atd>");
        }
        else
        {
            stringBuilder.append("<atd />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionAudioZones))
        {
            stringBuilder.append("<aazd>");

            for (ActionAudioZone aa : this.mActionAudioZones)
            {
                stringBuilder.append(aa.serialize());
            }

            stringBuilder.append("</aazd>");
        }
        else
        {
            stringBuilder.append("<aazd />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionAccessControlDoors))
        {
            stringBuilder.append("<acd>");

            for (SimpleAction access : this.mActionAccessControlDoors)
            {
                stringBuilder.append(access.serialize());
            }

            stringBuilder.append("</acd>");
        }
        else
        {
            stringBuilder.append("<acd />");
        }

        if (!CollectionUtils.isNullOrEmpty(this.mActionShades))
        {
            stringBuilder.append("<ashd>");

            for (ActionShade ashade : this.mActionShades)
            {
                stringBuilder.append(ashade.serialize());
            }

            stringBuilder.append("</ashd>");
        }
        else
        {
            stringBuilder.append("<ashd />");
        }

        // Closes the root opened by the format call; every child branch above appended a complete
        // element, so the result is well formed as long as each action's serialize() output is.
        stringBuilder.append("</actnset>");

        return stringBuilder.toString();
    }

    /***
     * Places a security partition in the correct hash map for use in the action set.  The partition is added to the correct list based on it's
     * desired security state.
     * @param ap The action partition.
     */
    private void placeActionPartitionInBucket(ActionPartition ap)
    {
        // Switches on the arming state enum; any state other than the three handled is not
        // bucketed, and a null state throws from the switch.
        switch (ap.getDeviceArmingState())
        {
            case DISARM:
                this.mDisarmActions.put(ap.getDeviceId(), ap);
                break;
            case ARM_STAY:
                this.mArmStayActions.put(ap.getDeviceId(), ap);
                break;
            case ARM_AWAY:
                this.mArmAwayActions.put(ap.getDeviceId(), ap);
                break;
        }
    }

    /***
     * Places a common SimpleAction in the correct hashmap based on the action type.  A SimpleAction action set is placed in the appropriate hash map
     * based on their desired open/close status.
     * @param simpleAction The simple action.
     * @param actionLogicA A hash map of all of the actions with this A operand.
     * @param actionLogicB A hash map of all actions with this B operand.
     */
    private void placeActionCommonInBucket(SimpleAction simpleAction, HashMap<Integer, SimpleAction> actionLogicA, HashMap<Integer, SimpleAction> actionLogicB)    {
        // Chooses map A for status 2 and map B for status 3; any other status leaves the action
        // only in the lists. For example, a lock with status 3, passed with (mLockActions,
        // mUnlockActions), lands in mUnlockActions under its device id.
        if (simpleAction.getDesiredOpenCloseStatus() == 2)
        {
            // put replaces any earlier action with the same device id, so the map keeps the last
            // one added.
            actionLogicA.put(simpleAction.getDeviceId(), simpleAction);
        }
        else if (simpleAction.getDesiredOpenCloseStatus() == 3)
        {
            actionLogicB.put(simpleAction.getDeviceId(), simpleAction);
        }
    }

    /***
     * Places an action light in the correct hash map based on it's desired on/off status.
     * @param al The action light.
     */
    private void placeActionLightInBucket(ActionLight al)
    {
        // Status 2 goes to the turn-off map and 3 to turn-on; other values fall through the switch
        // untouched.
        switch (al.getDesiredOpenCloseStatus())
        {
            case 2:
                this.mTurnOffActions.put(al.getDeviceId(), al);
                break;
            case 3:
                this.mTurnOnActions.put(al.getDeviceId(), al);
                break;
        }
    }
    
    /***
     * Places an action thermostat in the thermostat hash map, keyed by its device id.
     * @param at The action thermostat.
     */
    private void placeActionThermostatInBucket(ActionThermostat at)
    {
        // No status check: one entry per device id, the last added winning.
        mThermostatActions.put(at.getDeviceId(), at);
    }

    /***
     * Places an audio zone action in the correct hash map based on its desired open close status.
     * @param aa The action audio zone.
     */
    private void placeActionAudioZoneInBucket(ActionAudioZone aa)
    {
        // Three statuses are handled here, one more than the other open/close types; 30 routes to
        // the mute map.
        switch (aa.getDesiredOpenCloseStatus())
        {
            case 2:
                this.mAudioZoneTurnOffActions.put(aa.getDeviceId(), aa);
                break;
            case 3:
                this.mAudioZonePlayActions.put(aa.getDeviceId(), aa);
                break;
            case 30:
                this.mAudioZoneMuteActions.put(aa.getDeviceId(), aa);
                break;
        }
    }

    /**
     * Buckets a shade by status: 2 to close, 3 to open, anything else stays only in the lists; put
     * keeps the last action per device id.
     */
    private void placeActionShadeInBucket(ActionShade ash)
    {
        switch (ash.getDesiredOpenCloseStatus())
        {
            case 2:
                mShadeCloseActions.put(ash.getDeviceId(), ash);
                break;
            case 3:
                mShadeOpenActions.put(ash.getDeviceId(), ash);
                break;
        }
    }

    /***
     * Clears all actions of all types.
     */
    public void clearAllActions()
    {
        // mBaseActions is cleared here because none of the per-type clear methods below touch it.
        this.mBaseActions.clear();

        this.clearPartitions();
        this.clearLocks();
        this.clearGarages();
        this.clearGates();
        this.clearWaters();
        this.clearLights();
        this.clearThermostats();
        this.clearAudioZones();
        this.clearAccessControlDoors();
        this.clearShades();
    }

    /***
     * Clears the actions of the given device type.
     * @param deviceType The action type.
     */
    public void clearDeviceType(DeviceTypeEnumForActions deviceType)
    {
        // Clears one type's list and maps by calling the matching per-type method; mBaseActions
        // keeps those actions until clearAllActions runs.
        switch (deviceType)
        {
            case SECURITY:
                this.clearPartitions();
                break;
            case LOCKS:
                this.clearLocks();
                break;
            case GARAGE_DOOR:
                this.clearGarages();
                break;
            case GATE:
                this.clearGates();
                break;
            case WATER:
                this.clearWaters();
                break;
            case LIGHTS:
                this.clearLights();
                break;
            case THERMOSTATS:
                this.clearThermostats();
                break;
            case ACCESS_CONTROL_DOOR:
                this.clearAccessControlDoors();
                break;
            case SHADES:
                this.clearShades();
                break;
        }
    }

    /**
     * Empties the partition list and its three arming-state maps. If the list is one a caller
     * passed to setActionPartitions, the caller's list is emptied too, since it is the same
     * instance.
     */
    public void clearPartitions()
    {
        this.mActionPartitions.clear();
        this.mDisarmActions.clear();
        this.mArmStayActions.clear();
        this.mArmAwayActions.clear();
    }

    public void clearLocks()
    {
        this.mActionLocks.clear();
        this.mLockActions.clear();
        this.mUnlockActions.clear();
    }

    public void clearGarages()
    {
        this.mActionGarages.clear();
        this.mGarageCloseActions.clear();
        this.mGarageOpenActions.clear();
    }

    public void clearGates()
    {
        this.mActionGates.clear();
        this.mGateCloseActions.clear();
        this.mGateOpenActions.clear();
    }

    public void clearWaters()
    {
        this.mActionWaters.clear();
        this.mWaterCloseActions.clear();
        this.mWaterOpenActions.clear();
    }

    public void clearLights()
    {
        this.mActionLights.clear();
        this.mTurnOffActions.clear();
        this.mTurnOnActions.clear();
    }

    public void clearThermostats()
    {
        this.mActionThermostats.clear();
        this.mThermostatActions.clear();
    }

    /**
     * Audio zones have three maps, so all three are cleared along with the list.
     */
    public void clearAudioZones()
    {
        this.mActionAudioZones.clear();
        this.mAudioZonePlayActions.clear();
        this.mAudioZoneTurnOffActions.clear();
        this.mAudioZoneMuteActions.clear();
    }

    public void clearAccessControlDoors()
    {
        this.mActionAccessControlDoors.clear();
        this.mAccessControlDoorLockActions.clear();
        this.mAccessControlDoorUnlockActions.clear();
    }

    public void clearShades()
    {
        this.mActionShades.clear();
        this.mShadeOpenActions.clear();
        this.mShadeCloseActions.clear();
    }
    
    /**
     * Adds one partition to the list, to mBaseActions and to its arming-state map, keeping the
     * three in step; if the list came from setActionPartitions, the caller's list grows as well.
     */
    public void addActionPartition(ActionPartition ap)
    {
        this.mActionPartitions.add(ap);

        this.mBaseActions.add(ap);

        this.placeActionPartitionInBucket(ap);
    }
    
    /**
     * Routes one simple action by its device type to the matching list and open/close maps, after
     * first adding it to mBaseActions. The map pair per type matches the bulk setters, so an
     * action added here and one read from a parcel land in the same map.
     */
    public void addSimpleAction(SimpleAction mAction)
    {
        this.mBaseActions.add(mAction);

        // A device type outside these five cases leaves the action in mBaseActions only.
        switch (mAction.getDeviceType())
        {
            case LOCKS:
                this.mActionLocks.add(mAction);
                this.placeActionCommonInBucket(mAction, this.mLockActions, this.mUnlockActions);
                break;
            case WATER:
                this.mActionWaters.add(mAction);
                this.placeActionCommonInBucket(mAction, this.mWaterCloseActions, this.mWaterOpenActions);
                break;
            case GARAGE_DOOR:
                this.mActionGarages.add(mAction);
                this.placeActionCommonInBucket(mAction, this.mGarageCloseActions, this.mGarageOpenActions);
                break;
            case GATE:
                this.mActionGates.add(mAction);
                this.placeActionCommonInBucket(mAction, this.mGateCloseActions, this.mGateOpenActions);
                break;
            case ACCESS_CONTROL_DOOR:
                this.mActionAccessControlDoors.add(mAction);
                this.placeActionCommonInBucket(mAction, this.mAccessControlDoorLockActions, this.mAccessControlDoorUnlockActions);
                break;
        }
    }

    /**
     * Adds a light to its list, to mBaseActions and to the turn-off or turn-on map by status.
     */
    public void addActionLight(ActionLight mAction)
    {
        this.mActionLights.add(mAction);

        this.mBaseActions.add(mAction);

        this.placeActionLightInBucket(mAction);
    }

    /**
     * Adds a thermostat to its list, to mBaseActions and, unconditionally, to mThermostatActions.
     */
    public void addActionThermostat(ActionThermostat mAction)
    {
        this.mActionThermostats.add(mAction);
        
        this.mBaseActions.add(mAction);
        
        this.placeActionThermostatInBucket(mAction);
    }

    /**
     * Adds an audio zone to its list, to mBaseActions and to the off, play or mute map by status
     * 2, 3 or 30.
     */
    public void addActionAudioZone(ActionAudioZone mAction)
    {
        this.mActionAudioZones.add(mAction);

        this.mBaseActions.add(mAction);

        this.placeActionAudioZoneInBucket(mAction);
    }
    
    /**
     * Adds a shade to its list, to mBaseActions and to the close or open map by status.
     */
    public void addActionShade(ActionShade mAction)
    {
        this.mActionShades.add(mAction);
        
        this.mBaseActions.add(mAction);
        
        this.placeActionShadeInBucket(mAction);
    }

    /**
     * Writes the scalars, then the ten per-type lists; the Parcel constructor must read them back
     * in exactly this order and with the same types, or every later value is misread. mBaseActions
     * and the device-id maps are not written, since the constructor rebuilds them from the lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.getActionSetId());
        dest.writeString(this.getActionSetName());
        dest.writeString(this.getActionSetImage());
        dest.writeString(this.getActionSetImageColor());
        // Goes through the defaulting getter, so the parcel holds the default rather than null
        // when no dark colour was set.
        dest.writeString(this.getActionSetDarkModeImageColor());
        dest.writeInt(this.getActionSetType());
        dest.writeInt(this.getThermostatPresetType());

        // The boolean goes out as an int, 1 or 0, and is read back as true for any non-zero value.
        dest.writeInt(this.mIsEditable ? 1 : 0);

        // writeTypedList calls each element's own writeToParcel, so every action type must keep
        // its parcel format in step with its CREATOR.
        dest.writeTypedList(this.getActionPartitions());
        dest.writeTypedList(this.getActionLocks());
        dest.writeTypedList(this.getActionGarages());
        dest.writeTypedList(this.getActionGates());
        dest.writeTypedList(this.getActionWaters());
        dest.writeTypedList(this.getActionLights());
        dest.writeTypedList(this.getActionThermostats());
        dest.writeTypedList(this.getActionAudioZones());
        dest.writeTypedList(this.getActionAccessControlDoors());
        dest.writeTypedList(this.getActionShades());
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor, which fixes the read order.
     */
    public static final Parcelable.Creator<ActionSet> CREATOR = new Parcelable.Creator<ActionSet>()
    {
        public ActionSet createFromParcel(Parcel in)
        {
            return new ActionSet(in);
        }

        public ActionSet[] newArray(int size)
        {
            return new ActionSet[size];
        }
    };


    /**
     * An empty set: all lists and maps created and empty, scalars at their Java defaults, dark
     * colour null until read.
     */
    public ActionSet()
    {
        init();
    }

    /**
     * Builds a set from its display fields. Both colours pass through the validating setters, so
     * each must be non-null and non-empty and either may be replaced by its fallback; an icon
     * colour "12345G" becomes "#12345G", fails parsing and is stored as "#333333".
     */
    public ActionSet(long actionSetId, String actionSetName, String actionSetImage, String actionSetIconColor, String actionSetDarkModeIconColor, int actionSetType)
    {
        init();

        this.setActionSetId(actionSetId);
        this.setActionSetName(actionSetName);
        this.setActionSetImage(actionSetImage);
        this.setActionSetImageColor(actionSetIconColor);
        this.setActionSetDarkModeImageColor(actionSetDarkModeIconColor);
        this.setActionSetType(actionSetType);
    }
    
    /**
     * Creates every list and map; each constructor calls it before anything else, because the
     * setters, add methods and clear methods all assume non-null collections.
     */
    private void init()
    {
        mActionPartitions = new ArrayList<>();
        mActionGarages = new ArrayList<>();
        mActionGates = new ArrayList<>();
        mActionLights = new ArrayList<>();
        mActionLocks = new ArrayList<>();
        mActionWaters = new ArrayList<>();
        mActionThermostats = new ArrayList<>();
        mActionAudioZones = new ArrayList<>();
        mActionAccessControlDoors = new ArrayList<>();
        mActionShades = new ArrayList<>();

        mBaseActions = new ArrayList<>();

        mDisarmActions = new HashMap<>();
        mArmStayActions = new HashMap<>();
        mArmAwayActions = new HashMap<>();
        mLockActions = new HashMap<>();
        mUnlockActions = new HashMap<>();
        mGarageCloseActions = new HashMap<>();
        mGarageOpenActions = new HashMap<>();
        mGateCloseActions = new HashMap<>();
        mGateOpenActions = new HashMap<>();
        mWaterCloseActions = new HashMap<>();
        mWaterOpenActions = new HashMap<>();
        mTurnOffActions = new HashMap<>();
        mTurnOnActions = new HashMap<>();
        mThermostatActions = new HashMap<>();
        mAudioZoneMuteActions = new HashMap<>();
        mAudioZoneTurnOffActions = new HashMap<>();
        mAudioZonePlayActions = new HashMap<>();
        mAccessControlDoorLockActions = new HashMap<>();
        mAccessControlDoorUnlockActions = new HashMap<>();
        mShadeOpenActions = new HashMap<>();
        mShadeCloseActions = new HashMap<>();
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Colours are assigned directly, skipping
     * the '#' prefix and parse checks, so they come back exactly as written. The lists then go
     * through the public setters, which rebuild mBaseActions in type order (partitions, locks,
     * garages, gates, water, lights, thermostats, audio zones, access control doors, shades) and
     * refill every device-id map.
     */
    public ActionSet(Parcel in)
    {
        init();

        this.mActionSetId = in.readLong();
        this.mActionSetName = in.readString();
        this.mActionSetImage = in.readString();
        this.mActionSetImageColor = in.readString();
        this.mActionSetDarkModeImageColor = in.readString();
        this.mActionSetType = in.readInt();
        this.mThermostatPresetType = in.readInt();

        this.mIsEditable = (in.readInt() != 0);

        // Each list is read into a fresh ArrayList that the setter then adopts, so this set alone
        // holds these instances.
        ArrayList<ActionPartition> actionPartitions = new ArrayList<>();
        in.readTypedList(actionPartitions, ActionPartition.CREATOR);
        this.setActionPartitions(actionPartitions);

        ArrayList<SimpleAction> actionLocks = new ArrayList<>();
        in.readTypedList(actionLocks, SimpleAction.CREATOR);
        this.setActionLocks(actionLocks);

        ArrayList<SimpleAction> actionGarages = new ArrayList<>();
        in.readTypedList(actionGarages, SimpleAction.CREATOR);
        this.setActionGarages(actionGarages);

        ArrayList<SimpleAction> actionGates = new ArrayList<>();
        in.readTypedList(actionGates, SimpleAction.CREATOR);
        this.setActionGates(actionGates);

        ArrayList<SimpleAction> actionWaters = new ArrayList<>();
        in.readTypedList(actionWaters, SimpleAction.CREATOR);
        this.setActionWaters(actionWaters);

        ArrayList<ActionLight> actionLights = new ArrayList<>();
        in.readTypedList(actionLights, ActionLight.CREATOR);
        this.setActionLights(actionLights);
        
        ArrayList<ActionThermostat> actionThermostats = new ArrayList<>();
        in.readTypedList(actionThermostats, ActionThermostat.CREATOR);
        this.setActionThermostats(actionThermostats);

        ArrayList<ActionAudioZone> actionAudioZones = new ArrayList<>();
        in.readTypedList(actionAudioZones, ActionAudioZone.CREATOR);
        this.setActionAudioZones(actionAudioZones);

        ArrayList<SimpleAction> actionAccessControlDoors = new ArrayList<>();
        in.readTypedList(actionAccessControlDoors, SimpleAction.CREATOR);
        this.setActionAccessControlDoors(actionAccessControlDoors);
        
        ArrayList<ActionShade> actionShades = new ArrayList<>();
        in.readTypedList(actionShades, ActionShade.CREATOR);
        this.setActionShades(actionShades);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelled and compared in equals and hashCode, but not emitted by serialize() nor copied by
     * updateActionSet.
     */
    public int getThermostatPresetType()
    {
        return mThermostatPresetType;
    }

    public void setThermostatPresetType(int thermostatPresetType)
    {
        mThermostatPresetType = thermostatPresetType;
    }
    
    /**
     * Compares every field, including the derived mBaseActions list and all device-id maps, so two
     * sets whose per-type lists match can still differ through mBaseActions when their actions
     * were added in a different cross-type order.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to an
        // ActionSet.
        if (o == null || ActionSet.class != o.getClass()) return false;

        ActionSet actionSet = (ActionSet)o;

        if (mActionSetId != actionSet.mActionSetId) return false;
        if (mActionSetType != actionSet.mActionSetType) return false;
        if (mThermostatPresetType != actionSet.mThermostatPresetType) return false;
        if (mIsEditable != actionSet.mIsEditable) return false;
        if (mActionSetName != null ? !mActionSetName.equals(actionSet.mActionSetName) : actionSet.mActionSetName != null)
            return false;
        if (mActionSetImage != null ? !mActionSetImage.equals(actionSet.mActionSetImage) : actionSet.mActionSetImage != null)
            return false;
        if (mActionSetImageColor != null ? !mActionSetImageColor.equals(actionSet.mActionSetImageColor) : actionSet.mActionSetImageColor != null)
            return false;
        if (mActionSetDarkModeImageColor != null ? !mActionSetDarkModeImageColor.equals(actionSet.mActionSetDarkModeImageColor) : actionSet.mActionSetDarkModeImageColor != null)
            return false;
        // Null fields are equal only to null; each check below follows the same pattern for one
        // collection.
        if (mBaseActions != null ? !mBaseActions.equals(actionSet.mBaseActions) : actionSet.mBaseActions != null)
            return false;
        if (mActionPartitions != null ? !mActionPartitions.equals(actionSet.mActionPartitions) : actionSet.mActionPartitions != null)
            return false;
        if (mActionLocks != null ? !mActionLocks.equals(actionSet.mActionLocks) : actionSet.mActionLocks != null)
            return false;
        if (mActionGarages != null ? !mActionGarages.equals(actionSet.mActionGarages) : actionSet.mActionGarages != null)
            return false;
        if (mActionGates != null ? !mActionGates.equals(actionSet.mActionGates) : actionSet.mActionGates != null)
            return false;
        if (mActionWaters != null ? !mActionWaters.equals(actionSet.mActionWaters) : actionSet.mActionWaters != null)
            return false;
        if (mActionLights != null ? !mActionLights.equals(actionSet.mActionLights) : actionSet.mActionLights != null)
            return false;
        if (mActionThermostats != null ? !mActionThermostats.equals(actionSet.mActionThermostats) : actionSet.mActionThermostats != null)
            return false;
        if (mActionAudioZones != null ? !mActionAudioZones.equals(actionSet.mActionAudioZones) : actionSet.mActionAudioZones != null)
            return false;
        if (mActionAccessControlDoors != null ? !mActionAccessControlDoors.equals(actionSet.mActionAccessControlDoors) : actionSet.mActionAccessControlDoors != null)
            return false;
        if (mActionShades != null ? !mActionShades.equals(actionSet.mActionShades) : actionSet.mActionShades != null)
            return false;
        if (mDisarmActions != null ? !mDisarmActions.equals(actionSet.mDisarmActions) : actionSet.mDisarmActions != null)
            return false;
        if (mArmStayActions != null ? !mArmStayActions.equals(actionSet.mArmStayActions) : actionSet.mArmStayActions != null)
            return false;
        if (mArmAwayActions != null ? !mArmAwayActions.equals(actionSet.mArmAwayActions) : actionSet.mArmAwayActions != null)
            return false;
        if (mLockActions != null ? !mLockActions.equals(actionSet.mLockActions) : actionSet.mLockActions != null)
            return false;
        if (mUnlockActions != null ? !mUnlockActions.equals(actionSet.mUnlockActions) : actionSet.mUnlockActions != null)
            return false;
        if (mGarageCloseActions != null ? !mGarageCloseActions.equals(actionSet.mGarageCloseActions) : actionSet.mGarageCloseActions != null)
            return false;
        if (mGarageOpenActions != null ? !mGarageOpenActions.equals(actionSet.mGarageOpenActions) : actionSet.mGarageOpenActions != null)
            return false;
        if (mGateCloseActions != null ? !mGateCloseActions.equals(actionSet.mGateCloseActions) : actionSet.mGateCloseActions != null)
            return false;
        if (mGateOpenActions != null ? !mGateOpenActions.equals(actionSet.mGateOpenActions) : actionSet.mGateOpenActions != null)
            return false;
        if (mWaterCloseActions != null ? !mWaterCloseActions.equals(actionSet.mWaterCloseActions) : actionSet.mWaterCloseActions != null)
            return false;
        if (mWaterOpenActions != null ? !mWaterOpenActions.equals(actionSet.mWaterOpenActions) : actionSet.mWaterOpenActions != null)
            return false;
        if (mTurnOffActions != null ? !mTurnOffActions.equals(actionSet.mTurnOffActions) : actionSet.mTurnOffActions != null)
            return false;
        if (mTurnOnActions != null ? !mTurnOnActions.equals(actionSet.mTurnOnActions) : actionSet.mTurnOnActions != null)
            return false;
        if (mThermostatActions != null ? !mThermostatActions.equals(actionSet.mThermostatActions) : actionSet.mThermostatActions != null)
            return false;
        if (mAudioZoneMuteActions != null ? !mAudioZoneMuteActions.equals(actionSet.mAudioZoneMuteActions) : actionSet.mAudioZoneMuteActions != null)
            return false;
        if (mAudioZoneTurnOffActions != null ? !mAudioZoneTurnOffActions.equals(actionSet.mAudioZoneTurnOffActions) : actionSet.mAudioZoneTurnOffActions != null)
            return false;
        if (mAccessControlDoorLockActions != null ? !mAccessControlDoorLockActions.equals(actionSet.mAccessControlDoorLockActions) : actionSet.mAccessControlDoorLockActions != null)
            return false;
        if (mAccessControlDoorUnlockActions != null ? !mAccessControlDoorUnlockActions.equals(actionSet.mAccessControlDoorUnlockActions) : actionSet.mAccessControlDoorUnlockActions != null)
            return false;
        if (mShadeOpenActions != null ? !mShadeOpenActions.equals(actionSet.mShadeOpenActions) : actionSet.mShadeOpenActions != null)
            return false;
        if (mShadeCloseActions != null ? !mShadeCloseActions.equals(actionSet.mShadeCloseActions) : actionSet.mShadeCloseActions != null)
            return false;
        // The play-action map is compared last, as the return value; it is the one map not checked
        // in the chain above.
        return mAudioZonePlayActions != null ? mAudioZonePlayActions.equals(actionSet.mAudioZonePlayActions) : actionSet.mAudioZonePlayActions == null;

    }

    /**
     * Mixes the same fields equals compares through the usual multiply-by-31 chain, so equal sets
     * hash alike; int overflow during the chain simply wraps.
     */
    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 5 the high
        // half is 0, so the chain starts at 5.
        int result = (int)(mActionSetId ^ (mActionSetId >>> 32));
        // Null strings contribute 0, matching the null handling in equals.
        result = 31 * result + (mActionSetName != null ? mActionSetName.hashCode() : 0);
        result = 31 * result + (mActionSetImage != null ? mActionSetImage.hashCode() : 0);
        result = 31 * result + (mActionSetImageColor != null ? mActionSetImageColor.hashCode() : 0);
        result = 31 * result + (mActionSetDarkModeImageColor != null ? mActionSetDarkModeImageColor.hashCode() : 0);
        result = 31 * result + mActionSetType;
        result = 31 * result + mThermostatPresetType;
        result = 31 * result + (mIsEditable ? 1 : 0);
        result = 31 * result + (mBaseActions != null ? mBaseActions.hashCode() : 0);
        result = 31 * result + (mActionPartitions != null ? mActionPartitions.hashCode() : 0);
        result = 31 * result + (mActionLocks != null ? mActionLocks.hashCode() : 0);
        result = 31 * result + (mActionGarages != null ? mActionGarages.hashCode() : 0);
        result = 31 * result + (mActionGates != null ? mActionGates.hashCode() : 0);
        result = 31 * result + (mActionWaters != null ? mActionWaters.hashCode() : 0);
        result = 31 * result + (mActionLights != null ? mActionLights.hashCode() : 0);
        result = 31 * result + (mActionThermostats != null ? mActionThermostats.hashCode() : 0);
        result = 31 * result + (mActionAudioZones != null ? mActionAudioZones.hashCode() : 0);
        result = 31 * result + (mActionAccessControlDoors != null ? mActionAccessControlDoors.hashCode() : 0);
        result = 31 * result + (mActionShades != null ? mActionShades.hashCode() : 0);
        result = 31 * result + (mDisarmActions != null ? mDisarmActions.hashCode() : 0);
        result = 31 * result + (mArmStayActions != null ? mArmStayActions.hashCode() : 0);
        result = 31 * result + (mArmAwayActions != null ? mArmAwayActions.hashCode() : 0);
        result = 31 * result + (mLockActions != null ? mLockActions.hashCode() : 0);
        result = 31 * result + (mUnlockActions != null ? mUnlockActions.hashCode() : 0);
        result = 31 * result + (mGarageCloseActions != null ? mGarageCloseActions.hashCode() : 0);
        result = 31 * result + (mGarageOpenActions != null ? mGarageOpenActions.hashCode() : 0);
        result = 31 * result + (mGateCloseActions != null ? mGateCloseActions.hashCode() : 0);
        result = 31 * result + (mGateOpenActions != null ? mGateOpenActions.hashCode() : 0);
        result = 31 * result + (mWaterCloseActions != null ? mWaterCloseActions.hashCode() : 0);
        result = 31 * result + (mWaterOpenActions != null ? mWaterOpenActions.hashCode() : 0);
        result = 31 * result + (mTurnOffActions != null ? mTurnOffActions.hashCode() : 0);
        result = 31 * result + (mTurnOnActions != null ? mTurnOnActions.hashCode() : 0);
        result = 31 * result + (mThermostatActions != null ? mThermostatActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneMuteActions != null ? mAudioZoneMuteActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneTurnOffActions != null ? mAudioZoneTurnOffActions.hashCode() : 0);
        result = 31 * result + (mAudioZonePlayActions != null ? mAudioZonePlayActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorLockActions != null ? mAccessControlDoorLockActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorUnlockActions != null ? mAccessControlDoorUnlockActions.hashCode() : 0);
        result = 31 * result + (mShadeOpenActions != null ? mShadeOpenActions.hashCode() : 0);
        result = 31 * result + (mShadeCloseActions != null ? mShadeCloseActions.hashCode() : 0);
        return result;
    }
}
