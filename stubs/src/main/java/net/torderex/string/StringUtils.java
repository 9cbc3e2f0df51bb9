package net.torderex.string;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Stand-in for the maker's own string helper, which no registry serves. normalize drops the
 * diacritics, so SMS text is plain ASCII letters ("Příliš" gives "Prilis"); with upperCase it also
 * trims and upper-cases the text, the form in which keyword rules store their keyword. Null gives
 * null.
 */
public class StringUtils {

    public static String normalize(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        String res = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return upperCase ? res.toUpperCase(Locale.ROOT).trim() : res;
    }
}
