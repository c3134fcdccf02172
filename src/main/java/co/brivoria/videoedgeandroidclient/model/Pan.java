/*
 * amount is the signed pan step: the direction's sign times the magnitude, fixed at construction.
 */
package co.brivoria.videoedgeandroidclient.model;

public final class Pan {

    public final int amount;

    public Pan(final Direction direction, final int magnitude) {
        // LEFT gives a negative amount and NONE always gives 0; RIGHT with 30 gives 30.
        this.amount = direction.sign * magnitude;
    }

    public enum Direction {
        LEFT(-1),
        NONE(0),
        RIGHT(1);

        /**
         * Always -1, 0 or 1; it is multiplied into amount.
         */
        public final int sign;

        Direction(final int sign) {
            this.sign = sign;
        }
    }
}
