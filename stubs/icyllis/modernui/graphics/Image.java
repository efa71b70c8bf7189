// Stand-in for Modern UI's Image (a GPU texture): keeps only the size and where it came from; no texture upload.
package icyllis.modernui.graphics;

import java.nio.file.Path;

public class Image implements AutoCloseable {

    private final int width;
    private final int height;
    private final Path source;
    private boolean closed;

    private Image(int width, int height, Path source) {
        this.width = width;
        this.height = height;
        this.source = source;
    }

    public static Image createTextureFromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.image() == null) {
            return null;
        }
        return new Image(bitmap.getWidth(), bitmap.getHeight(), bitmap.path());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only a flag is set here; Modern UI's Image frees its GPU texture on close, and this stub
        // holds no texture to free.
        closed = true;
    }

    @Override
    public String toString() {
        return "Image[" + (source == null ? "?" : source.getFileName()) + " " + width + "x" + height + "]";
    }
}
