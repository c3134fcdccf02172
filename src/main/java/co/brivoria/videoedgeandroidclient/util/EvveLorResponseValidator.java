/*
 * Finds a named property inside a parsed EvveLorSequence and turns a missing property into
 * MissingRequiredPropertyException.
 */
package co.brivoria.videoedgeandroidclient.util;

import co.brivoria.videoedgeandroidclient.exception.response.MissingRequiredPropertyException;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorProperty;
import co.brivoria.videoedgeandroidclient.model.response.EvveLorSequence;

import java.util.Objects;

public final class EvveLorResponseValidator {

    public static final EvveLorResponseValidator instance = new EvveLorResponseValidator();

    /**
     * The properties are searched in order, and the first name match wins, so later duplicates are
     * never returned. Objects.equals makes a null propertyName match a property whose name is
     * null. If nothing matches, the exception carries the requested name.
     */
    public static EvveLorProperty requireProperty(final String propertyName, final EvveLorSequence sequence) {
        EvveLorProperty property = null;
        for (EvveLorProperty candidate : sequence.getProperties()) {
            if (Objects.equals(candidate.getName(), propertyName)) {
                property = candidate;
                break;
            }
        }
        if (property == null) {
            throw new MissingRequiredPropertyException(propertyName);
        }
        return property;
    }

    private EvveLorResponseValidator() { }
}
