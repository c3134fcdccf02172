/*
 * Holds a mutable timeout in milliseconds, 1000 unless a constructor supplies another.
 */
package app.nfc;

public final class DelayConfig {
    public int timeoutMillis;

    public DelayConfig() {
        this.timeoutMillis = 1000;
    }

    public DelayConfig(int timeout) {
        this.timeoutMillis = timeout;
    }
}
