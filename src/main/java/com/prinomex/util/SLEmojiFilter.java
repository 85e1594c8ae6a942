package com.prinomex.util;

/**
 * Removes emoji from text that goes to places that cannot store them (share titles and texts):
 * the characters outside the BMP (surrogate pairs), the BMP's emoji and pictograph blocks, and the
 * variation selector and joiner that build emoji sequences.
 */
public class SLEmojiFilter {

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (!isEmojiCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isEmojiCharacter(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)     // miscellaneous symbols, dingbats
                || (c >= 0x2B00 && c <= 0x2BFF)     // arrows and symbols (stars, circles)
                || c == 0x200D                      // zero width joiner
                || c == 0xFE0F || c == 0xFE0E       // emoji / text presentation selectors
                || c == 0x20E3;                     // combining keycap
    }
}
