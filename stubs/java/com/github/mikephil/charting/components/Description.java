// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's description (this stand-in draws no description text).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
