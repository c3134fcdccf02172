package app.nfc;

public final class NfcException extends Exception {
    /**
     * NfcReader sets this true only when the hardware exists but NFC is turned off. It is false
     * when there is no adapter at all.
     */
    public final boolean activationRequired;

    /**
     * Generate new NFC exception.
     *
     * @param message Human-readable error message
     * @param activationRequired Whether the error is due to NFC not being enabled
     */
    public NfcException(String message, boolean activationRequired) {
        super(message);

        this.activationRequired = activationRequired;
    }
}
