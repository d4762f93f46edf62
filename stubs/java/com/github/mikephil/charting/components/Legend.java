// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This stand-in draws no legend; it only keeps its settings.
 */
public class Legend extends ComponentBase {
}
