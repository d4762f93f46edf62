package com.lorvirio.alarmmobile.android;

public final class BuildConfig {

    public final static String BUILD_TYPE = "release";

    public final static long[] GENERAL_SECRET = new long[] {0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
    public final static long[] OBFUSCATED_ENDPOINT_URL = new long[]{4773360689034520052L, 1819155579660274265L, -2765049846559144555L, 657041286266832776L, 1656880674689388561L};
    public final static long[] OBFUSCATED_HAIKU = new long[] {4801384079343749943L, 3971577523422469543L, -8076683772655633921L, -387186407579957766L, -6426827606537084832L, 166437100753637643L, -7400774059527610844L, -7106854024186065414L, 8747598954204069176L};
    public final static long[] FLURRY_TV_APPLICATION_KEY = new long[] {0L, 0L, 0L, 0L};
    public final static long[] OBFUSCATED_APPTENTIVE_KEY = new long[]{0L};
    public final static long[] OBFUSCATED_APPTENTIVE_SIGNATURE = new long[]{0L};
    public final static long[] OBFUSCATED_SIGNATURE = new long[]{0L};

}
