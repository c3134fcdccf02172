package app.locale;

import androidx.core.text.ICUCompat;

import java.util.Locale;

public abstract class LocaleUtils {

    public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    /**
     * Equal locales match. A locale matches a different one only if they share a language and
     * neither is a pseudo-locale.
     */
    public static boolean matchesLocale(Locale locale, Locale other) {
        if (locale.equals(other)) return true;
        // Different language: definitely different regardless of region.
        if (!locale.getLanguage().equals(other.getLanguage())) return false;
        // Pseudo-locales never match another locale.
        for (Locale p : PSEUDO_LOCALES) if (p.equals(locale)) return false;
        for (Locale p : PSEUDO_LOCALES) if (p.equals(other)) return false;
        // Same language: compare the scripts.
        String scriptA = ICUCompat.maximizeAndGetScript(locale);
        if (scriptA.isEmpty()) {
            // Without a script, the region decides.
            String regionA = locale.getCountry();
            // This is asymmetric: an empty country on locale accepts any country on other, but not
            // the reverse.
            return regionA.isEmpty() || regionA.equals(other.getCountry());
        }
        return scriptA.equals(ICUCompat.maximizeAndGetScript(other));
    }

    public static Locale toLocale(String cacheKey) {
        // Parses a language tag through Locale.forLanguageTag.
        return Locale.forLanguageTag(cacheKey);
    }
}
