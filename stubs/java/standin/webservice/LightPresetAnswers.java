// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): more device answers (light colour
 * presets), each built in the form the app's parser for the request reads. The table in
 * {@link StandInAnswers} names the root element of each.
 */
class LightPresetAnswers {

    /**
     * The light colour screen shows ten recent colours.
     */
    private static final int MAX_PRESETS = 10;

    private final StandInState mState;

    LightPresetAnswers(StandInState state) {
        mState = state;
    }

    /**
     * LightPresetItems holds one lpi element per preset: did (the light) and lv (the colour); a
     * colour already kept moves to the front, and the oldest drop off past ten.
     */
    void addLightPresetItems(StandInAnswers.Call call, XmlElement answer) {
        int added = 0;

        for (XmlElement preset : HomeAutomationAnswers.elements(call.param("LightPresetItems"), "lpi")) {
            Device light = mState.getDevice(Device.Kind.LIGHT, number(preset.get("did")));
            String colour = preset.get("lv");

            if (light != null && colour != null) {
                List<String> presets = light.getPresets();
                presets.removeIf(kept -> rgb(kept).equalsIgnoreCase(rgb(colour)));
                presets.add(0, colour);
                while (presets.size() > MAX_PRESETS) {
                    presets.remove(presets.size() - 1);
                }
                added++;
            }
        }

        if (added == 0) {
            answer.set("s", false).set("em", "No preset");
        }
    }

    /**
     * The light's presets as LightItemParser reads them ("rgbp": "#RRGGBB;..."), empty when it has
     * none.
     */
    static String presetHistory(Device light) {
        StringBuilder history = new StringBuilder();
        for (String colour : light.getPresets()) {
            history.append(history.length() > 0 ? ";" : "").append('#').append(rgb(colour));
        }
        return history.toString();
    }

    /**
     * The colour's red, green and blue digits (the app may send an alpha byte before them).
     */
    private static String rgb(String colour) {
        String digits = colour.startsWith("#") ? colour.substring(1) : colour;
        return digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
