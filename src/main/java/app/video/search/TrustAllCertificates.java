/*
 * X509TrustManager whose checkClientTrusted and checkServerTrusted dispatch on which to one of six
 * private methods. All six have empty bodies, so neither check throws for any chain or auth type.
 * getAcceptedIssuers returns an empty array in every branch.
 */
package app.video.search;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificates implements X509TrustManager {

    public final int which;

    public TrustAllCertificates(int which) {
        this.which = which;
    }

    private void checkChainFirst(X509Certificate[] chain, String authType) {
    }

    private void checkChainSecond(X509Certificate[] chain, String authType) {
    }

    private void checkChainThird(X509Certificate[] chain, String authType) {
    }

    private void checkChainFourth(X509Certificate[] chain, String authType) {
    }

    private void checkChainFifth(X509Certificate[] chain, String authType) {
    }

    private void checkChainSixth(X509Certificate[] chain, String authType) {
    }

    /**
     * which 0 selects the first helper, 1 the second, and any other value, including a negative
     * one, the third; checkServerTrusted maps to helpers four to six in the same way.
     */
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        switch (which) {
            case 0:
                checkChainFirst(chain, authType);
                return;
            case 1:
                checkChainSecond(chain, authType);
                return;
            default:
                checkChainThird(chain, authType);
                return;
        }
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        switch (which) {
            case 0:
                checkChainFourth(chain, authType);
                return;
            case 1:
                checkChainFifth(chain, authType);
                return;
            default:
                checkChainSixth(chain, authType);
                return;
        }
    }

    /**
     * Each call returns a new zero-length array, never null.
     */
    public final X509Certificate[] getAcceptedIssuers() {
        switch (which) {
            case 0:
                return new X509Certificate[0];
            case 1:
                return new X509Certificate[0];
            default:
                return new X509Certificate[0];
        }
    }
}
