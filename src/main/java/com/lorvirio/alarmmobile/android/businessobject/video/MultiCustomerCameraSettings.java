/*
 * Gson root object that holds one CustomerCameraSettings per customer ID, in a list under the JSON
 * name MultiCustomerCameraSettings.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiCustomerCameraSettings
{
    @SerializedName("MultiCustomerCameraSettings")
    @Expose(serialize = true, deserialize = true)
    private List<CustomerCameraSettings> customerCameraSettings = null;

    public MultiCustomerCameraSettings()
    {
        customerCameraSettings = new ArrayList<CustomerCameraSettings>();
    }

    /**
     * Linear search by customer ID. On a miss it creates an entry for that ID, appends it and
     * returns it, so the result is never null and repeated calls with the same ID return the same
     * object. Each lookup of a new ID adds an entry that becomes part of what this root serializes
     * to.
     */
    public CustomerCameraSettings getCameraSettingForCustomer(int customerId)
    {
        for(CustomerCameraSettings customerCameraSetting : customerCameraSettings)
        {
            if(customerCameraSetting.getCustomerId() == customerId)
            {
                return customerCameraSetting;
            }
        }

        CustomerCameraSettings newCustomerCameraSetting = new CustomerCameraSettings();
        newCustomerCameraSetting.setCustomerId(customerId);

        customerCameraSettings.add(newCustomerCameraSetting);

        return newCustomerCameraSetting;
    }
}
