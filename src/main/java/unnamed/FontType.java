package unnamed;

/**
 * The letter styles a widget text can take; the saved "font_scan" index counts in this order.
 */
public enum FontType {
    DEFAULT, BOLD, ITALIC, BOLD_ITALIC, SCRIPT, BOLD_SCRIPT, FRAKTUR, DOUBLE_STRUCK, MONOSPACE,
    CIRCLED, NEGATIVE_CIRCLED, SQUARED, NEGATIVE_SQUARED, UNDERLINE, DOUBLE_UNDERLINE, DOTTED,
    WAVY_UNDERLINE, CURRENCY
}
