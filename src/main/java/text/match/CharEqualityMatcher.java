/*
 * Matches only the single character given at construction, by exact char equality with no case
 * folding.
 */
package text.match;

public final class CharEqualityMatcher implements CharMatcher {
    public final char target;
    public CharEqualityMatcher(char target) {
        this.target = target;
    }
    @Override
    public final boolean matches(char ch) {
        return ch == this.target;
    }
}
