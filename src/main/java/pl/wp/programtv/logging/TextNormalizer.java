/*
 * Reduces text to ASCII for matching. It maps ł and Ł to l and L, applies NFD to split accented
 * letters into a base letter plus a combining mark, and then drops every non-ASCII character.
 */
package pl.wp.programtv.logging;

import java.text.Normalizer;

public class TextNormalizer {

    public static String stripDiacritics(String string) {
        // ł has no decomposition, so NFD alone would drop it rather than turn it into l; with this
        // mapping "Łódź" becomes "Lodz".
        String cleanedString = string
                .replace('ł', 'l')
                .replace('Ł', 'L');
        cleanedString = Normalizer.normalize(cleanedString, Normalizer.Form.NFD);
        cleanedString = cleanedString.replaceAll("[^\\p{ASCII}]", "");
        return cleanedString;
    }
}
