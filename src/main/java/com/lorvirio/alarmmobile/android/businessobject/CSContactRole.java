/*
 * Holds one contact role as an integer id paired with a display value. Two roles are equal only
 * when both the id and the value match. The value is also the text that toString returns, so a
 * role can be shown directly in a list or picker.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSContactRole {
    private int mRoleId;
    private String mRoleValue;

    public CSContactRole() {
    }

    public CSContactRole(int roleId, String roleValue) {
        this.mRoleId = roleId;
        this.mRoleValue = roleValue;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public String getRoleValue() {
        return mRoleValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CSContactRole role = (CSContactRole) obj;
        if (getRoleId() != role.getRoleId()) return false;
        // Requires this role's value to be non-null, as hashCode does too; the no-argument
        // constructor leaves it unset.
        return this.getRoleValue().equals(role.getRoleValue());
    }

    @Override
    public int hashCode() {
        // Example: id 2 with value "Admin" hashes to 62 plus the hash code of "Admin".
        return 31 * getRoleId() + getRoleValue().hashCode();
    }

    @Override
    public String toString() {
        return getRoleValue();
    }
}
