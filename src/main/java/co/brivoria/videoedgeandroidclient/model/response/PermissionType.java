package co.brivoria.videoedgeandroidclient.model.response;

/**
 * Three permission kinds, each given a short text code.
 */
public enum PermissionType {

    READ("r"),
    WRITE("w"),
    READ_WRITE("rw");

    PermissionType(String value) {
    }
}
