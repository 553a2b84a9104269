// Stand-in for DecoView's SeriesItem (the arc chart library, not served by Maven Central), under
// the names Knob calls: one arc's colour, range, position, line width, cap and edge.
package com.hookedonplay.decoviewlib.a;

public class i {
    public final int color;
    public final float min;
    public final float max;
    public final float lineWidth;
    public final boolean roundCap;
    public final e edge;
    public float position;

    i(a_2 builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        lineWidth = builder.lineWidth;
        roundCap = builder.roundCap;
        edge = builder.edge;
    }

    /** SeriesItem.Builder. */
    public static class a_2 {
        private final int color;
        private float min = 0;
        private float max = 100;
        private float initial = 0;
        private float lineWidth = 30;
        private boolean roundCap = true;
        private e edge;

        public a_2(int color) {
            this.color = color;
        }

        /** setRange(min, max, initial). */
        public a_2 a(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        /** setLineWidth. */
        public a_2 a(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        /** setCapRounded. */
        public a_2 a(boolean roundCap) {
            this.roundCap = roundCap;
            return this;
        }

        /** addEdgeDetail. */
        public a_2 a(e edge) {
            this.edge = edge;
            return this;
        }

        /** setSpinDuration: series move at once here, so the duration is not kept. */
        public a_2 a(long duration) {
            return this;
        }

        /** build. */
        public i a() {
            return new i(this);
        }
    }
}
