/*
 * Maps an error element with optional code and info children onto two strings, which start as ""
 * so an absent child leaves an empty string rather than null. Two errors are equal when both
 * strings match, and hashCode combines the same two fields.
 */
package co.brivoria.videoedgeandroidclient.model.response;


import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "error")
public final class EvveLorError {

    @Element(required = false)
    private String code = "";

    @Element(required = false)
    private String info = "";

    @Override
    public final String toString() {
        return new StringBuilder("EvveLorError(code=").append(code).append(", info=").append(info).append(")").toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EvveLorError) {
                EvveLorError error = (EvveLorError) o;
                if (Objects.equals(code, error.code) && Objects.equals(info, error.info)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String code = this.code;
        // A null field adds 0; the code hash is multiplied by 31 before the info hash is added, so
        // swapping code and info usually changes the hash.
        int result = (code != null ? code.hashCode() : 0) * 31;
        String info = this.info;
        return result + (info != null ? info.hashCode() : 0);
    }
}
