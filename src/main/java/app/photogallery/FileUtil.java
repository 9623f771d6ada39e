/*
 * Creates a file whose name is not yet taken in a directory, making the directory first if needed,
 * and returns null when the directory or the file cannot be created.
 */
package app.photogallery;

import java.io.File;
import java.io.IOException;

public final class FileUtil {
    public static File createUniqueFile(String basePath, String desiredFileName) {
        File dir = new File(basePath);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        int padding = 0;
        String name = desiredFileName;
        String extension = "";

        int dotIndex = desiredFileName.lastIndexOf(".");
        if (dotIndex != -1) {
            name = desiredFileName.substring(0, dotIndex);
            extension = desiredFileName.substring(dotIndex);
        }
        File unique = null;
        while (true) {
            if (!new File(basePath, desiredFileName).exists()) {
                unique = new File(dir, desiredFileName);
                break;
            }
            // Example: for photo.jpg with photo.jpg and photo_0.jpg taken, the loop tries
            // photo_0.jpg, then photo_1.jpg and stops there; the suffix goes before the last dot.
            desiredFileName = name + "_" + padding + extension;
            padding++;
        }
        if (unique != null) {
            if (unique.exists()) {
                return unique;
            }

            try {
                if (unique.createNewFile()) {
                    return unique;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
