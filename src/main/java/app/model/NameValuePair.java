package app.model;



import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * A name with an optional value; names compare case-insensitively.
 */
public final class NameValuePair implements Serializable {
    /**
     * Creates a name-value pair.
     *
     * @param name  the name
     * @param value the value
     */
    public NameValuePair(final String name, final String value) {
        super();
        // The name is required. The value may be null, and toString then prints the bare name.
        this.name = Objects.requireNonNull(name, "Name");
        this.value = value;
    }

    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT so names differing only in case, like "Host" and "HOST",
        // hash alike, matching equals.
        int hash = 17 * 37 + this.name.toLowerCase(Locale.ROOT).hashCode();
        hash = hash * 37 + Objects.hashCode(value);
        return hash;
    }

    /**
     *
     * @param other The object to compare to
     * @return {@code true} if the objects are the same
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof NameValuePair) {
            final NameValuePair that = (NameValuePair) other;
            // The name ignores case but the value must match exactly. Two null values count as
            // equal.
            return this.name.equalsIgnoreCase(that.name)
                    && Objects.equals(this.value, that.value);
        }
        return false;
    }

    @Override
    public String toString() {
        if (this.value == null) {
            return this.name;
        }
        // Presizes the builder exactly. For name "a" and value "bc" that is 1 + 1 + 2 = 4
        // characters.
        final int len = this.name.length() + 1 + this.value.length();
        return new StringBuilder(len)
                .append(this.name)
                .append("=")
                .append(this.value)
                .toString();
    }

    public final String name;
    public final String value;
}
