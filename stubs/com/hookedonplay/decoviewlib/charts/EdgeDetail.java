// Stand-in for DecoView's EdgeDetail (the arc chart library, not served by Maven Central), under
// the names Knob calls: a band of colour along one edge of an arc, ratio of its line width.
package com.hookedonplay.decoviewlib.charts;

public class EdgeDetail {
    public final int color;
    public final float ratio;

    public EdgeDetail(EdgeType type, int color, float ratio) {
        this.color = color;
        this.ratio = ratio;
    }

    public enum EdgeType {
        EDGE_OUTER
    }
}
