/*
 * Title-cases the first character of each word, where words are split by caller-given characters
 * or, by default, by whitespace.
 */
package zalsavel;

/**
 * String helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * Upper-cases the first letter of every word, leaving the other letters as they are. Words are
     * separated by the given delimiters, or by whitespace when delimiters is null. For example
     * "português do brasil" gives "Português Do Brasil". A null or empty string is returned as is.
     */
    public static String capitalize(String str, char... delimiters) {
        // An empty, non-null delimiter array returns the input unchanged, without even
        // capitalizing its first letter.
        if (str == null || str.length() == 0 || (delimiters != null && delimiters.length == 0)) {
            return str;
        }
        char[] chars = str.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isDelimiter(ch, delimiters)) {
                // Runs of delimiters just keep the flag set, so "a  b" gives "A  B". A leading
                // delimiter only postpones capitalization to the first non-delimiter.
                capitalizeNext = true;
            } else if (capitalizeNext) {
                // toTitleCase, not toUpperCase, so characters with a distinct title-case form get
                // it. Digits and symbols stay as they are but still use up the flag.
                chars[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(chars);
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }
}
