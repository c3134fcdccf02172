/*
 * Camera states, each paired with its wire identifier; ONLINE's identifier is NORMAL, and every
 * other state uses its own name.
 */
package co.brivoria.videoedgeandroidclient.model;

public enum EvveLorCameraState {
    ONLINE("NORMAL"),
    VIDEOLOSS("VIDEOLOSS"),
    ADD("ADD"),
    REMOVE("REMOVE"),
    USERPANIC("USERPANIC");

    /**
     * The single Companion instance; the Companion class declares no members.
     */
    public static final Companion companion = new Companion();

    public final String identifier;

    EvveLorCameraState(final String wireName) {
        this.identifier = wireName;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
