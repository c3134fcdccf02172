/*
 * Checks a requested time range before it is used and reports each failure with its own exception.
 */
package co.brivoria.videoedgeandroidclient.util;

import co.brivoria.videoedgeandroidclient.exception.time.InvalidStartTimeException;
import co.brivoria.videoedgeandroidclient.exception.time.InvalidTimesException;

import java.util.Date;

public final class EvveLorRequestValidator {

    public static final EvveLorRequestValidator instance = new EvveLorRequestValidator();

    /**
     * The start must be strictly before now and strictly before the end; equal times fail. The
     * start is checked first, so a future start reports InvalidStartTimeException even when the
     * end is earlier.
     */
    public static void validateTimeRange(final Date startTime, final Date endTime) {
        if (startTime.compareTo(new Date()) >= 0) {
            throw new InvalidStartTimeException();
        } else if (startTime.compareTo(endTime) >= 0) {
            throw new InvalidTimesException();
        }
    }

    private EvveLorRequestValidator() { }
}
