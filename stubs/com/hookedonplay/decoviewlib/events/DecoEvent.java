// Stand-in for DecoView's DecoEvent (the arc chart library, not served by Maven Central), under the
// names Knob calls: a move of one series to a position.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public final int index;
    public final float position;

    DecoEvent(Builder builder) {
        index = builder.index;
        position = builder.position;
    }

    /** A move event to endPosition. */
    public static class Builder {
        private final float position;
        private int index;

        public Builder(float position) {
            this.position = position;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * setDuration or setDelay, under the name Knob calls (which one is not known): moves
         * happen at once here, so the value is not kept.
         */
        public Builder a(long duration) {
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
