/*
 * Maps a property element: a name, parameter and value lists, an optional permission string, an
 * optional nested EvveLorError and a type attribute. A bitmask constructor picks defaults, the
 * no-arg form defaults everything it checks, and PropertyType supplies the default type text.
 * EvveLorResponseValidator looks properties up by getName, and callers read getValues and getError
 * from the result. Equality and hashCode span all six fields.
 */
package co.brivoria.videoedgeandroidclient.model.response;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "property", strict = false)
public final class EvveLorProperty {

    public EvveLorProperty() {
        // 63 sets bits 1 through 32, but only bits 1, 2, 4 and 0x20 are tested, giving name "",
        // empty lists and type "GET".
        this(null, null, null, 63);
    }

    // Each set bit of defaults makes the matching field take its default value.
    public EvveLorProperty(String name, ArrayList parameters, String type, int defaults) {
        if ((defaults & 1) != 0) {
            name = "";
        }
        if ((defaults & 2) != 0) {
            parameters = new ArrayList<>();
        }
        // There is no values argument, so values is an empty list with bit 4 set and null
        // otherwise.
        ArrayList<String> values;
        if ((defaults & 4) != 0) {
            values = new ArrayList<>();
        } else {
            values = null;
        }
        // Only bit 0x20 replaces the type argument; bits 8 and 16 change nothing, so defaults 31
        // keeps the passed type.
        if ((defaults & 0x20) != 0) {
            type = PropertyType.GET.value;
        }
        this.name = name;
        this.parameters = parameters;
        this.values = values;
        // The constructor always leaves permission and error null, so only a parsed element can
        // set them.
        permission = null;
        error = null;
        this.type = type;
    }

    @Element
    private String name;

    @ElementList(entry = "parameter", inline = true, required = false)
    private List<EvveLorParameter> parameters;

    @ElementList(entry = "value", inline = true, required = false)
    private List<String> values;

    /**
     * Kept as raw text; nothing here converts it to PermissionType.
     */
    @Element(required = false)
    private String permission;

    /**
     * A nested error element becomes a EvveLorError; getError returns null when none was read.
     */
    @Element(required = false)
    private EvveLorError error;

    /**
     * Required attribute: a property element without a type fails to read.
     */
    @Attribute
    private String type;

    @Override
    public final String toString() {
        return new StringBuilder("EvveLorProperty(name=").append(name).append(", parameters=")
                .append(parameters).append(", values=").append(values).append(", permission=").append(permission)
                .append(", error=").append(error).append(", type=").append(type).append(")").toString();
    }

    public final EvveLorError getError() {
        return error;
    }

    public final String getName() {
        return name;
    }

    public final List<String> getValues() {
        return values;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EvveLorProperty) {
                EvveLorProperty property = (EvveLorProperty) o;
                // Error is compared through EvveLorError.equals, so two properties with equal code
                // and info are equal.
                if (Objects.equals(name, property.name) && Objects.equals(parameters, property.parameters)
                        && Objects.equals(values, property.values) && Objects.equals(permission, property.permission)
                        && Objects.equals(error, property.error) && Objects.equals(type, property.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String name = this.name;
        // Each of the six fields is added in declaration order, with the total multiplied by 31
        // between steps and a null field counting as 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        List<EvveLorParameter> parameters = this.parameters;
        result = (result + (parameters != null ? parameters.hashCode() : 0)) * 31;
        List<String> values = this.values;
        result = (result + (values != null ? values.hashCode() : 0)) * 31;
        String permission = this.permission;
        result = (result + (permission != null ? permission.hashCode() : 0)) * 31;
        EvveLorError error = this.error;
        result = (result + (error != null ? error.hashCode() : 0)) * 31;
        String type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }
}
