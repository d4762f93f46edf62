/*
 * Repeats the commonui values for black_20 and black_40.
 */
package com.lorvirio.alarmmobile.core;

/**
 * Common color definitions.
 */
public final class R$color
{
    public static int black_20 = 2131099820;
    public static int black_40 = 2131099821;
}
