/*
 * Maps a parameter element whose name attribute and text body become two strings. Equality and
 * hashCode compare both, tolerating nulls.
 */
package co.brivoria.videoedgeandroidclient.model.response;


import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "parameter")
public final class EvveLorParameter {

    public EvveLorParameter() {
        // The no-arg form starts both fields as "".
        this("", "");
    }

    /**
     * Values are stored as given, and null is accepted because equals and hashCode check for null.
     */
    public EvveLorParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Required attribute, so a parameter element without a name fails to read.
     */
    @Attribute
    private String name;

    @Text
    private String value;

    @Override
    public final String toString() {
        return new StringBuilder("EvveLorParameter(name=").append(name).append(", value=").append(value).append(")").toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EvveLorParameter) {
                EvveLorParameter parameter = (EvveLorParameter) o;
                if (Objects.equals(name, parameter.name) && Objects.equals(value, parameter.value)) {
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
        // The name hash is multiplied by 31 before the value hash is added, and a null counts as
        // 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        String value = this.value;
        return result + (value != null ? value.hashCode() : 0);
    }
}
