/*
 * Single-method test on one char; CharEqualityMatcher implements it.
 */
package text.match;

/**
 * Tests single characters.
 */
public interface CharMatcher {
    boolean matches(char character);
}
