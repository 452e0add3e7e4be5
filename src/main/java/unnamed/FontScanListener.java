package unnamed;

/**
 * Told which letter style the user picked in the editor's font section.
 */
public interface FontScanListener {

    void onFontScanSelected(int index);
}
