/*
 * Plain string concatenation: a null on either side becomes the text "null".
 */
package util;

/**
 * Helpers for the XML request bodies the screens build.
 */
public class XmlUtil {

    /** Appends a piece, such as the closing tag, to a request body. */
    public static String concat(String xml, String piece) {
        return xml + piece;
    }
}
