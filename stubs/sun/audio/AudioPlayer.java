/*
 * Stand-in for sun.audio.AudioPlayer (removed from the JDK): one shared thread that writes every
 * started stream to a javax.sound.sampled line. Suspending the thread halts all of them. Where the
 * machine has no audio line it says so on the console and the stream is not played.
 */
package sun.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer extends Thread {
    public static final AudioPlayer player = new AudioPlayer();

    private final Hashtable<InputStream, SourceDataLine> lines = new Hashtable<InputStream, SourceDataLine>();

    private AudioPlayer() {
        super("Audio player");
        setDaemon(true);
        start();
    }

    public synchronized void start(InputStream in) {
        try {
            AudioStream as = (AudioStream) in;
            SourceDataLine line = AudioSystem.getSourceDataLine(as.format);
            line.open(as.format);
            line.start();
            lines.put(in, line);
            notifyAll();
        } catch (Exception e) {
            System.out.println("AudioPlayer: no audio line for this sound, it is not played (" + e + ")");
        }
    }

    public synchronized void stop(InputStream in) {
        SourceDataLine line = in == null ? null : lines.remove(in);
        if (line != null) line.close();
    }

    public void run() {
        byte[] buf = new byte[4096];
        while (true) {
            InputStream[] playing;
            synchronized (this) {
                while (lines.isEmpty()) {
                    try { wait(); } catch (InterruptedException e) { return; }
                }
                playing = lines.keySet().toArray(new InputStream[0]);
            }
            for (InputStream in : playing) {
                SourceDataLine line = lines.get(in);
                if (line == null) continue;
                int n;
                try { n = in.read(buf); } catch (IOException e) { n = -1; }
                if (n < 0) { line.drain(); stop(in); } else line.write(buf, 0, n);
            }
        }
    }
}
