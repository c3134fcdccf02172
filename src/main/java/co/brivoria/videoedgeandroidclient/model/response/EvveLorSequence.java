/*
 * Maps a sequence element holding inline property children and a recover attribute. The bitmask
 * constructor can default both fields. EvveLorResponseValidator walks getProperties to find a
 * named property. Equality and hashCode use both fields.
 */
package co.brivoria.videoedgeandroidclient.model.response;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "sequence", strict = false)
public final class EvveLorSequence {

    public EvveLorSequence() {
        // 3 sets both bits, giving an empty property list and recover "CONTINUE".
        this(null, 3);
    }

    // Each set bit of defaults makes the matching field take its default value.
    public EvveLorSequence(ArrayList properties, int defaults) {
        if ((defaults & 1) != 0) {
            properties = new ArrayList<>();
        }
        String recover;
        if ((defaults & 2) != 0) {
            // Without bit 2, recover is null.
            recover = "CONTINUE";
        } else {
            recover = null;
        }
        this.properties = properties;
        this.recover = recover;
    }

    /**
     * No entry name is given, so the inline entries are matched by EvveLorProperty's root name,
     * property.
     */
    @ElementList(inline = true, required = false)
    private List<EvveLorProperty> properties;

    /**
     * Required attribute, so a sequence element without recover fails to read.
     */
    @Attribute
    private String recover;

    @Override
    public final String toString() {
        return new StringBuilder("EvveLorSequence(properties=").append(properties)
                .append(", recover=").append(recover).append(")").toString();
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller reach this sequence.
     */
    public final List<EvveLorProperty> getProperties() {
        return properties;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EvveLorSequence) {
                EvveLorSequence sequence = (EvveLorSequence) o;
                if (Objects.equals(properties, sequence.properties) && Objects.equals(recover, sequence.recover)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        List<EvveLorProperty> properties = this.properties;
        int result = (properties != null ? properties.hashCode() : 0) * 31;
        String recover = this.recover;
        return result + (recover != null ? recover.hashCode() : 0);
    }
}
