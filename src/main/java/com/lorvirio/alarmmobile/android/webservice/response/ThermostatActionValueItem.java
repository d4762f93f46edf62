/*
 * Holds an integer type, a list of double values and an enabled flag, and serializes them as a vi
 * element with vt, val and e attributes. Values arrive through constructors that take a list or a
 * double array, through setValues with a list, or by parsing a semicolon-separated string.
 * serializeValues joins them back with semicolons. Parcel writing and reading both use the order
 * type, enabled byte, then the list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThermostatActionValueItem implements Parcelable {
    /**
     * The fields are public, so callers can change them without the setters; values stays null
     * after the no-argument constructor.
     */
    public int type;
    public ArrayList<Double> values;
    public boolean enabled;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList<Double> getValues() {
        return values;
    }
    /**
     * intValue truncates toward zero, so 21.7 becomes 21 and -0.5 becomes 0. This throws if values
     * is null.
     */
    public ArrayList<Integer> getValuesAsIntegers() {
        ArrayList<Integer> valueIntegers = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            valueIntegers.add(values.get(i).intValue());
        }
        return valueIntegers;
    }
    public void setValues(ArrayList<Double> values) {
        this.values = values;
    }
    public void setValues(String rawString) {
        // An input of "70;;72" splits into "70", "" and "72"; the empty piece is skipped, which
        // leaves 70.0 and 72.0. Text that is not numeric makes Double.parseDouble throw
        // NumberFormatException, and a null rawString throws before splitting.
        String[] split = rawString.split(";");
        ArrayList<Double> values = new ArrayList<>();
        for (int i = 0; i< split.length; i++ ) {
            if (!BaseStringUtils.isNullOrEmpty(split[i])) {
                values.add(Double.parseDouble(split[i]));
            }
        }

        this.values = values;
    }

    public String serialize() {
        // For example, type 3, values 70.0 and 72.5, and enabled true give <vi vt="3"
        // val="70.0;72.5" e="true" />.
        return String.format("<vi vt=\"%1$s\" val=\"%2$s\" e=\"%3$s\" />",
                String.valueOf(type),
                serializeValues(),
                String.valueOf(enabled));
    }

    private String serializeValues() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i< getValues().size(); i++ ) {
            builder.append(String.valueOf(getValues().get(i)));
            // A separator is added only between items, so an empty list yields an empty string and
            // a single item has no semicolon.
            if (i != getValues().size() - 1) {
                builder.append(";");
            }
        }

        return builder.toString();
    }

    public ThermostatActionValueItem() {

    }

    public ThermostatActionValueItem(int type, ArrayList<Double> values, boolean enabled) {
        this.type = type;
        // Stores the caller's list itself, so later changes to that list show up here.
        this.values = values;
        this.enabled = enabled;
    }

    public ThermostatActionValueItem(int type, double[] values, boolean enabled) {
        this.type = type;
        ArrayList<Double> valuesList = new ArrayList<>();
        // Copies the array into a new list, so later changes to the array do not affect this item.
        for (int i = 0; i< values.length; i++ ) {
            valuesList.add(values[i]);
        }
        this.values = valuesList;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || ThermostatActionValueItem.class != other.getClass()) return false;

        ThermostatActionValueItem that = (ThermostatActionValueItem) other;

        if (type != that.type) return false;
        if (enabled != that.enabled) return false;
        // Lists are compared element by element in order, so the same numbers in a different order
        // are unequal.
        return values != null ? values.equals(that.values) : that.values == null;
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeList(values);
    }

    /**
     * Reads in the same order writeToParcel writes: type, enabled byte, then the list.
     */
    protected ThermostatActionValueItem(Parcel in) {
        type = in.readInt();
        enabled = in.readByte() != 0;
        values = new ArrayList<>();
        // readList fills the list created just above, so values is not null after this
        // constructor.
        in.readList(values, List.class.getClassLoader());
    }

    public static final Creator<ThermostatActionValueItem> CREATOR = new Creator<ThermostatActionValueItem>() {
        @Override
        public ThermostatActionValueItem createFromParcel(Parcel in) {
            return new ThermostatActionValueItem(in);
        }

        @Override
        public ThermostatActionValueItem[] newArray(int size) {
            return new ThermostatActionValueItem[size];
        }
    };
}
