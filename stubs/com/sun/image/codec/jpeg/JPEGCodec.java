/*
 * Stand-in for the JPEG codec that older JDKs carried in com.sun.image.codec.jpeg: hands the
 * encoding on to ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage bi) throws IOException {
                if (!ImageIO.write(bi, "jpeg", out)) throw new ImageFormatException("no JPEG writer for this image");
                out.flush();
            }
        };
    }
}
