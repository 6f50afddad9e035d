/*
 * Stand-in for sun.audio.AudioStream (removed from the JDK): a sound file's stream decoded
 * through javax.sound.sampled, with the format its frames are in.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {
    final AudioFormat format;

    public AudioStream(InputStream in) throws IOException {
        super(open(in));
        format = ((AudioInputStream) this.in).getFormat();
    }

    private static AudioInputStream open(InputStream in) throws IOException {
        try {
            return AudioSystem.getAudioInputStream(new BufferedInputStream(in));
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e.getMessage());
        }
    }
}
