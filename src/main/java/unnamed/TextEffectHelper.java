/*
 * Converts a string one character at a time. The four line styles append a combining mark after
 * every character, spaces included. The other styles replace a character by one code point: the
 * style's entry in the gap table is checked first, then an offset into the style's Unicode block
 * is computed. Anything that cannot be mapped is left unchanged.
 */
package unnamed;

/**
 * Writes a text in one of the Unicode letter styles of {@link FontType}: the mathematical
 * alphabets, circled and squared letters, combining underlines, and currency look-alikes.
 */
public final class TextEffectHelper {

    /** Letters the mathematical alphabets leave out, as style index, letter, replacement. */
    private static final String[][] HOLES = {
            {"ITALIC", "h", "\u210E"},
            {"SCRIPT", "BEFHILMRego", "\u212C\u2130\u2131\u210B\u2110\u2112\u2133\u211B\u212F\u210A\u2134"},
            {"FRAKTUR", "CHIRZ", "\u212D\u210C\u2111\u211C\u2128"},
            {"DOUBLE_STRUCK", "CHNPQRZ", "\u2102\u210D\u2115\u2119\u211A\u211D\u2124"},
    };
    /**
     * Holds exactly 26 characters, one per letter A to Z, so capitals and small letters share the
     * same entry.
     */
    private static final String CURRENCY = "\u20B3\u0E3F\u20B5\u0110\u0246\u20A3\u20B2\u2C67\u0141J\u20AD\u2C60\u20A5"
            + "\u20A6\u00D8\u20B1Q\u2C64\u20B4\u20AE\u0244V\u20A9\u04FE\u024E\u2C6B";

    private TextEffectHelper() {
    }

    public static String applyFont(String text, FontType font) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (font) {
                case UNDERLINE: out.append(c).append('\u0332'); continue;
                case DOUBLE_UNDERLINE: out.append(c).append('\u0333'); continue;
                case DOTTED: out.append(c).append('\u0323'); continue;
                case WAVY_UNDERLINE: out.append(c).append('\u0330'); continue;
                default:
            }
            // Mathematical styles return code points above U+FFFF, which appendCodePoint writes as
            // a surrogate pair.
            out.appendCodePoint(map(c, font));
        }
        return out.toString();
    }

    private static int map(char c, FontType font) {
        boolean upper = c >= 'A' && c <= 'Z', lower = c >= 'a' && c <= 'z', digit = c >= '0' && c <= '9';
        int letter = upper ? c - 'A' : lower ? c - 'a' : -1;
        for (String[] hole : HOLES) {
            int k = hole[1].indexOf(c);
            // The gap entry wins over the computed offset: in ITALIC, h gives U+210E instead of
            // 0x1D434 + 26 + 7.
            if (hole[0].equals(font.name()) && k >= 0) return hole[2].charAt(k);
        }
        switch (font) {
            case BOLD: return alphabet(c, 0x1D400, 0x1D7CE);
            case ITALIC: return alphabet(c, 0x1D434, -1);
            case BOLD_ITALIC: return alphabet(c, 0x1D468, -1);
            case SCRIPT: return alphabet(c, 0x1D49C, -1);
            case BOLD_SCRIPT: return alphabet(c, 0x1D4D0, -1);
            case FRAKTUR: return alphabet(c, 0x1D504, -1);
            case DOUBLE_STRUCK: return alphabet(c, 0x1D538, 0x1D7D8);
            case MONOSPACE: return alphabet(c, 0x1D670, 0x1D7F6);
            case CIRCLED:
                if (upper) return 0x24B6 + letter;
                if (lower) return 0x24D0 + letter;
                // Zero sits apart from the run for 1 to 9, so 5 gives 0x2460 + 4.
                if (digit) return c == '0' ? 0x24EA : 0x2460 + c - '1';
                return c;
            case NEGATIVE_CIRCLED:
                if (letter >= 0) return 0x1F150 + letter;
                if (digit) return c == '0' ? 0x24FF : 0x2776 + c - '1';
                return c;
            case SQUARED: return letter >= 0 ? 0x1F130 + letter : c;
            case NEGATIVE_SQUARED: return letter >= 0 ? 0x1F170 + letter : c;
            case CURRENCY: return letter >= 0 ? CURRENCY.charAt(letter) : c;
            default: return c;
        }
    }

    /** Letters (capitals first, then small ones) and, where the style has them, digits. */
    private static int alphabet(char c, int capitalA, int zero) {
        if (c >= 'A' && c <= 'Z') return capitalA + c - 'A';
        // Small letters follow the 26 capitals: in BOLD, b gives 0x1D400 + 26 + 1 = 0x1D41B.
        if (c >= 'a' && c <= 'z') return capitalA + 26 + c - 'a';
        // Styles passed -1 have no digit run, so their digits stay as they are.
        if (c >= '0' && c <= '9' && zero > 0) return zero + c - '0';
        return c;
    }
}
