/*
 * Supplies a fixed build configuration: debug mode and the dev, local and test server switches
 * always report false, so only the temporary test-server check can vary.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

public class AlarmBuildConfig implements BuildConfigHelper{
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean debugUsesTempTestServer() {
        // True only when the configured test URL contains the second test server string.
        return AlarmMobileSettings.baseTestUrl.contains(AlarmMobileSettings.testServer2);
    }

    @Override
    public boolean debugUsesDevServer() {
        return false;
    }

    @Override
    public boolean debugUsesLocalServer() {
        return false;
    }

    @Override
    public boolean debugUsesTestServer() {
        return false;
    }
}
