/*
 * Hostname verifier that returns true from verify for every hostname and session. The which field
 * only chooses among switch branches, and every branch returns the same value.
 */
package app.video.search;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {

    public final int which;

    public AcceptAllHostnameVerifier(int which) {
        this.which = which;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (which) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
