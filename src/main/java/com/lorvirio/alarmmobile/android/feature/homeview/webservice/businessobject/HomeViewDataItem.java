/*
 * Value object filled from a home view data element. It keeps the customer id, which is set to -1
 * when the parser finds no value.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject;

public class HomeViewDataItem {

    private int mCustomerId;

    public HomeViewDataItem() {}

    public void setHomeViewIsSetup(boolean value) {}

    public void setHomeViewDeviceData(String value) {}

    public void setHomeViewFloorPlanFloors(String value) {}

    public void setHomeViewFloorPlanLabels(String value) {}

    public void setHomeViewFloorPlanDevices(String value) {}

    public void setHomeViewWebViewUrl(String value) {}

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        this.mCustomerId = customerId;
    }
}
