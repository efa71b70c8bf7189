// Stand-in for Modern UI's BitmapFactory: decodes with ImageIO; no options, streams or native decoders.
package icyllis.modernui.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public final class BitmapFactory {

    private BitmapFactory() {
    }

    public static Bitmap decodePath(Path path) throws IOException {
        BufferedImage image = ImageIO.read(path.toFile());
        if (image == null) {
            throw new IOException("Not a picture: " + path);
        }
        return new Bitmap(image, path);
    }
}
