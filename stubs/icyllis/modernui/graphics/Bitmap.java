// Stand-in for Modern UI's Bitmap: pixels stay in a java.awt BufferedImage; no native memory, formats or pixel access.
package icyllis.modernui.graphics;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

public final class Bitmap implements AutoCloseable {

    private final int width;
    private final int height;
    private final Path path;
    private BufferedImage image;

    Bitmap(BufferedImage image, Path path) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
        image = null;
    }

    // Host: the decoded pixels (null once closed) and the file they came from.
    public BufferedImage image() {
        return image;
    }

    public Path path() {
        return path;
    }
}
