// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the arming options. Arming stay or away
 * offers no entry delay, silent arming and bypassing open sensors, none checked at first (the
 * partition item's "aswvol": each state's "aowsl" list of "aows", ao the app's ArmingOptionEnum
 * value and is whether it starts checked, as ArmingStateWithValidOptionsParser reads it; the
 * security screen's arming dialog shows them); the other states offer none. The options sent with
 * SendArmingCommandForPartitions (ArmingOptions, ";" separated) are kept with each partition
 * armed ({@link Partition#getArmingOptions()}).
 */
final class ArmingOptionsAnswers {

    /**
     * ArmingOptionEnum NO_ENTRY_DELAY, SILENT_ARMING and BYPASS.
     */
    private static final int[] OFFERED_OPTIONS = {1, 2, 0};

    private ArmingOptionsAnswers() {
    }

    /**
     * Adds the options to the stay and away states of a partition item's valid states.
     */
    static void addArmingOptions(XmlElement partitionItem) {
        for (XmlElement list : partitionItem.getChildren()) {
            if (!list.getName().equals("aswvol")) {
                continue;
            }

            for (XmlElement validState : list.getChildren()) {
                int armingState = Integer.parseInt(validState.get("as"));

                if (armingState != Partition.ARMED_STAY && armingState != Partition.ARMED_AWAY) {
                    continue;
                }

                for (XmlElement options : validState.getChildren()) {
                    for (int option : OFFERED_OPTIONS) {
                        options.child("aows").set("ao", option).set("is", false);
                    }
                }
            }
        }
    }

    /**
     * Keeps the command's options with the partitions it armed (none for a disarm).
     */
    static void keepArmingOptions(List<Partition> partitions, StandInAnswers.Call call) {
        for (Partition partition : partitions) {
            partition.setArmingOptions(call.ids("ArmingOptions"));
        }
    }
}
