/*
 * Stand-in replacement for the JDK class sun.applet.AppletAudioClip,
 * which JDK 17 no longer has. Plays through javax.sound.sampled; where
 * the machine has no sound line, play and loop do nothing.
 */
package sun.applet;

import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AppletAudioClip implements AudioClip
{
    private AudioFormat format;		// null when the data could not be read
    private byte[] frames;
    private Clip clip;

    public AppletAudioClip(URL url)
    {
        try (InputStream in = url.openStream()) {
            read(in);
        } catch (IOException e) {
            System.err.println("AppletAudioClip: cannot read " + url + ": " + e);
        }
    }

    public AppletAudioClip(byte[] data)
    {
        try {
            read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            System.err.println("AppletAudioClip: cannot read the data: " + e);
        }
    }

    private void read(InputStream in) throws IOException
    {
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(in);
            frames = audio.readAllBytes();
            format = audio.getFormat();
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    /**
     * The clip, opened on the first call; null where the machine has no line for it.
     */
    private Clip clip()
    {
        if (clip == null && format != null) {
            try {
                Clip c = AudioSystem.getClip();
                c.open(format, frames, 0, frames.length);
                clip = c;
            } catch (LineUnavailableException | IllegalArgumentException | IllegalStateException
                     | SecurityException e) {
                // no sound here
            }
        }
        return clip;
    }

    public synchronized void play()
    {
        Clip c = clip();
        if (c != null) {
            c.stop();
            c.setFramePosition(0);
            c.start();
        }
    }

    public synchronized void loop()
    {
        Clip c = clip();
        if (c != null)
            c.loop(Clip.LOOP_CONTINUOUSLY);
    }

    public synchronized void stop()
    {
        if (clip != null)
            clip.stop();
    }
}
