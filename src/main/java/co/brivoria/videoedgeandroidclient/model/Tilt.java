/*
 * Holds a signed tilt amount equal to the direction's sign times the magnitude, so UP with 30
 * gives -30, DOWN gives 30, NONE gives 0.
 */
package co.brivoria.videoedgeandroidclient.model;

public final class Tilt {

    public final int amount;

    public Tilt(final Direction direction, final int magnitude) {
        this.amount = direction.sign * magnitude;
    }

    public enum Direction {
        UP(-1),
        NONE(0),
        DOWN(1);

        public final int sign;

        Direction(final int sign) {
            this.sign = sign;
        }
    }
}
