package settings;

/**
 * The photo picked in the widget editor for the photo frames.
 */
public final class WidgetConfig {

    /** The picked photo's path, or "selected_photo_path_def" for the frame's own default photo. */
    public static String selectedPhotoPath = "selected_photo_path_def";

    private WidgetConfig() {
    }
}
