/*
 * Holds a signed zoom amount equal to the direction's sign times the magnitude, so OUT with 30
 * gives -30, IN gives 30, NONE gives 0.
 */
package co.brivoria.videoedgeandroidclient.model;

public final class Zoom {

    public final int amount;

    public Zoom(final Direction direction, final int magnitude) {
        this.amount = direction.sign * magnitude;
    }

    public enum Direction {
        OUT(-1),
        NONE(0),
        IN(1);

        public final int sign;

        Direction(final int sign) {
            this.sign = sign;
        }
    }
}
