package common.util.text;

/**
 * Text helpers for display.
 */
public class TextFormatter {

    /** The name with the first letter of each word in upper case; "" for null. */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder formatted = new StringBuilder(name.length());
        boolean wordStart = true;
        for (char c : name.toCharArray()) {
            formatted.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return formatted.toString();
    }
}
