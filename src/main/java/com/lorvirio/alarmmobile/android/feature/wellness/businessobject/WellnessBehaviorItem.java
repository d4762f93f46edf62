/*
 * Holds one wellness behavior: its subtype, name, description and a series of integer values with
 * their average and standard deviation. Values can be set directly or parsed from a
 * semicolon-separated string, in which case setBehaviorValueString replaces the list.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import java.util.ArrayList;

public class WellnessBehaviorItem
{
    private BehaviorSubTypeEnum mBehaviorSubType;
    private String mBehaviorDescription;
    private String mBehaviorValueString;
    /**
     * ActivityAverageViewHolder treats negative entries as days with no data.
     */
    private ArrayList<Integer> mBehaviorValues;
    private double mBehaviorAverage;
    private double mBehaviorStandardDeviation;
    private String mBehaviorName;

    public WellnessBehaviorItem()
    {

    }

    public double getBehaviorAverage() {
        return mBehaviorAverage;
    }

    public double getBehaviorStandardDeviation() {
        return mBehaviorStandardDeviation;
    }

    public BehaviorSubTypeEnum getBehaviorSubType() {
        return mBehaviorSubType;
    }

    public String getBehaviorName() {
        return mBehaviorName;
    }

    public String getBehaviorDescription() {
        return mBehaviorDescription;
    }

    public String getBehaviorValueString() {
        return mBehaviorValueString;
    }

    public ArrayList<Integer> getBehaviorValues() {
        return mBehaviorValues;
    }

    public void setBehaviorAverage(double mBehaviorAverage) {
        this.mBehaviorAverage = mBehaviorAverage;
    }

    public void setBehaviorStandardDeviation(double mBehaviorStandardDeviation) {
        this.mBehaviorStandardDeviation = mBehaviorStandardDeviation;
    }

    public void setBehaviorSubType(BehaviorSubTypeEnum mBehaviorSubType) {
        this.mBehaviorSubType = mBehaviorSubType;
    }

    public void setBehaviorName(String mBehaviorName) {
        this.mBehaviorName = mBehaviorName;
    }

    public void setBehaviorDescription(String _behaviorDescription) {
        mBehaviorDescription = _behaviorDescription;
    }

    public void setBehaviorValueString(String _behaviorValueString) {
        mBehaviorValueString = _behaviorValueString;

        parseBehaviorValues();
    }

    public void setBehaviorValues(ArrayList<Integer> _behaviorValues)
    {
        mBehaviorValues = _behaviorValues;
    }

    private void parseBehaviorValues() {
        String behaviorValues = getBehaviorValueString();

        // "4;-1;7" gives [4, -1, 7], and split drops trailing empty tokens, so "4;7;" gives [4,
        // 7]. A null string throws NullPointerException. Any non-integer token, such as the lone
        // empty token of an empty string, makes parseInt throw NumberFormatException before the
        // list is replaced.
        String[] tokens = behaviorValues.split(";");

        ArrayList<Integer> values = new ArrayList<>();

        for (String token : tokens) {
            values.add(Integer.parseInt(token));
        }

        setBehaviorValues(values);
    }
}
