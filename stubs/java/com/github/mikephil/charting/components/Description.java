// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This stand-in draws no description; it only keeps its settings.
 */
public class Description extends ComponentBase {
}
