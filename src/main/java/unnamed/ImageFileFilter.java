package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the image files of a folder (png, jpg, jpeg, webp).
 */
public final class ImageFileFilter implements FileFilter {

    public ImageFileFilter(int kind) {
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg")
                || name.endsWith(".jpeg") || name.endsWith(".webp"));
    }
}
