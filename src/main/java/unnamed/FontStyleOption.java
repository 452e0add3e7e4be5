package unnamed;

/**
 * One entry of the font section's list: the name shown and the letter style.
 */
public final class FontStyleOption {

    public final String label;
    public final FontType style;

    public FontStyleOption(String label, FontType style) {
        this.label = label;
        this.style = style;
    }
}
