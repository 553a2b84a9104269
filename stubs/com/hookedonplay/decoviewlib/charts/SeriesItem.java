// Stand-in for DecoView's SeriesItem (the arc chart library, not served by Maven Central), under
// the names Knob calls: one arc's colour, range, position, line width, cap and edge.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
    public final int color;
    public final float min;
    public final float max;
    public final float lineWidth;
    public final boolean roundCap;
    public final EdgeDetail edge;
    public float position;

    SeriesItem(Builder builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        lineWidth = builder.lineWidth;
        roundCap = builder.roundCap;
        edge = builder.edge;
    }

    public static class Builder {
        private final int color;
        private float min = 0;
        private float max = 100;
        private float initial = 0;
        private float lineWidth = 30;
        private boolean roundCap = true;
        private EdgeDetail edge;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        /**
         * One of the library's boolean setters, under the name Knob calls (which one is not
         * known); taken here as setCapRounded.
         */
        public Builder a(boolean roundCap) {
            this.roundCap = roundCap;
            return this;
        }

        public Builder addEdgeDetail(EdgeDetail edge) {
            this.edge = edge;
            return this;
        }

        /** Series move at once here, so the duration is not kept. */
        public Builder setSpinDuration(long duration) {
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
