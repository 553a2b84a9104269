// Stand-in for DecoView's EdgeDetail (the arc chart library, not served by Maven Central), under
// the names Knob calls: a band of colour along one edge of an arc, ratio of its line width.
package com.hookedonplay.decoviewlib.a;

public class e {
    public final int color;
    public final float ratio;

    public e(a_2 type, int color, float ratio) {
        this.color = color;
        this.ratio = ratio;
    }

    /** EdgeType. */
    public enum a_2 {
        EDGE_OUTER
    }
}
