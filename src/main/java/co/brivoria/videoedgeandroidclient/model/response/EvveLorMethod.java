/*
 * Maps a method element: a name child, any number of parameter and value children, and a type
 * attribute. A bitmask constructor chooses which fields take defaults, and the no-arg constructor
 * defaults all four. EvveLorParameter supplies the parameter entries, and MethodType supplies the
 * default type text. Equality and hashCode cover all four fields.
 */
package co.brivoria.videoedgeandroidclient.model.response;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict off, Simple XML skips unknown elements and attributes instead of failing the read.
 */
@Root(name = "method", strict = false)
public final class EvveLorMethod {

    public EvveLorMethod() {
        // 15 sets bits 1, 2, 4 and 8, giving name "", empty parameter and value lists, and type
        // "CALL".
        this(null, null, 15);
    }

    // Each set bit of defaults makes the matching field take its default value.
    public EvveLorMethod(String name, ArrayList parameters, int defaults) {
        if ((defaults & 1) != 0) {
            name = "";
        }
        if ((defaults & 2) != 0) {
            parameters = new ArrayList<>();
        }
        // Type stays null unless bit 8 is set.
        String type = null;
        ArrayList<String> values;
        // There is no values argument, so without bit 4 values is null; for example, defaults 1
        // gives name "", the given parameters, null values and null type.
        if ((defaults & 4) != 0) {
            values = new ArrayList<>();
        } else {
            values = null;
        }
        if ((defaults & 8) != 0) {
            type = MethodType.CALL.value;
        }
        this.name = name;
        this.parameters = parameters;
        this.values = values;
        this.type = type;
    }

    @Element
    private String name;

    @ElementList(entry = "parameter", inline = true, required = false)
    private List<EvveLorParameter> parameters;

    @ElementList(entry = "value", inline = true, required = false)
    private List<String> values;

    @Attribute
    private String type;

    @Override
    public final String toString() {
        return new StringBuilder("EvveLorMethod(name=").append(name).append(", parameters=")
                .append(parameters).append(", values=").append(values).append(", type=").append(type).append(")").toString();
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
            if (o instanceof EvveLorMethod) {
                EvveLorMethod method = (EvveLorMethod) o;
                if (Objects.equals(name, method.name) && Objects.equals(parameters, method.parameters)
                        && Objects.equals(values, method.values) && Objects.equals(type, method.type)) {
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
        // Fields fold in declaration order (name, parameters, values, type), multiplying the
        // running total by 31 before each addition, and null counts as 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        List<EvveLorParameter> parameters = this.parameters;
        result = (result + (parameters != null ? parameters.hashCode() : 0)) * 31;
        List<String> values = this.values;
        result = (result + (values != null ? values.hashCode() : 0)) * 31;
        String type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }
}
