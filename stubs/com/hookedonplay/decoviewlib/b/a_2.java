// Stand-in for DecoView's DecoEvent (the arc chart library, not served by Maven Central), under the
// names Knob calls: a move of one series to a position.
package com.hookedonplay.decoviewlib.b;

public class a_2 {
    public final int index;
    public final float position;

    a_2(a_3 builder) {
        index = builder.index;
        position = builder.position;
    }

    /** DecoEvent.Builder(endPosition). */
    public static class a_3 {
        private final float position;
        private int index;

        public a_3(float position) {
            this.position = position;
        }

        /** setIndex. */
        public a_3 a(int index) {
            this.index = index;
            return this;
        }

        /** setDuration: moves happen at once here, so the duration is not kept. */
        public a_3 a(long duration) {
            return this;
        }

        /** build. */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
