/*
 * Tests ClassContext and ResourceProxy against files made in a temporary directory: classes
 * compiled at run time, a jar, random bytes, a PNG, a WAVE file and a signed jar. The class test
 * checks the lookup order of system classes, the code base directory and a jar loaded for that
 * code base. The other tests check that a proxy's bytes, image and audio clip are each made once
 * and then reused, and that a signed jar entry reports its signer. The signing test runs the JDK's
 * keytool and jarsigner as child processes.
 */
package valnotia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.ref.Reference;
import java.net.URL;
import java.nio.file.*;
import java.util.jar.JarOutputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import valnotia.security.*;

class ResourceTest {
    @TempDir Path dir;
    /**
     * The same collection is expected back from a loaded class's signers, which shows that the
     * class was defined with this domain.
     */
    final PermissionCollection perms = new PermissionCollection();
    final ProtectionDomain domain = new ProtectionDomain(null, perms);

    URL url(String name) throws IOException {
        return dir.resolve(name).toUri().toURL();
    }

    /**
     * Packs one file into a.jar under the given entry name, then deletes the file so that it can
     * only be found in the jar.
     */
    Path jarOf(Path code, String entry, String file) throws IOException {
        Path jar = dir.resolve("a.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new java.util.jar.JarEntry(entry));
            out.write(Files.readAllBytes(code.resolve(file)));
        }
        Files.delete(code.resolve(file));
        return jar;
    }

    @Test
    void classesComeFromTheSystemThenTheCodebaseThenTheJar() throws Exception {
        Path code = dir.resolve("code"), one = dir.resolve("One.java"), two = dir.resolve("Two.java");
        Files.writeString(one, "package p; public class One {}");
        Files.writeString(two, "package q; public class Two {}");
        // Compiles both sources into the code directory; a result of 0 means the compiler
        // succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", code + "", one + "", two + ""));
        // A one-byte class file named after this test sits in the code base; loading still returns
        // the real class, so the system loader is asked first.
        Files.write(Files.createDirectories(code.resolve("valnotia/util")).resolve("ResourceTest.class"), new byte[1]);
        ClassContext cc = new ClassContext(url("code/"), domain, null);

        assertSame(ResourceTest.class, cc.loadClass("valnotia.util.ResourceTest"));
        // p.One is not on the class path, so the context itself defines it from the code
        // directory.
        assertSame(cc, cc.loadClass("p.One").getClassLoader());
        assertThrows(ClassNotFoundException.class, () -> cc.loadClass("p.None"));
        assertNotNull(cc.getResourceAsStream("valnotia/util/ClassContext.class"));
        assertNotNull(cc.getResourceAsStream("p/One.class"));
        assertNull(cc.getResourceAsStream("p/None.class"));
        // getResource gives null here even though getResourceAsStream finds the same file.
        assertNull(cc.getResource("p/One.class"));

        // The entry is named q.Two.class and q/Two.class is deleted from the code directory, so
        // q.Two can only come from the jar registered with loadJar for that code base.
        ResourceProxy jar = ResourceProxy.load(jarOf(code, "q.Two.class", "q/Two.class").toUri().toURL(), domain);
        jar.loadJar(url("code/"));
        Class<?> c = cc.loadClass("q.Two");
        assertSame(cc, c.getClassLoader());
        // The class's first signer is the domain, and its permissions are the collection given to
        // load.
        assertSame(perms, ((ProtectionDomain) c.getSigners()[0]).getPermissions());
        // Keeps the jar proxy reachable until after the class has been loaded from it.
        Reference.reachabilityFence(jar);
    }

    @Test
    void bytesAreReadOnceAndImagesAndClipsMadeOnce() throws Exception {
        byte[] data = new byte[10000];
        new java.util.Random(1).nextBytes(data);
        Files.write(dir.resolve("d"), data);
        ResourceProxy proxy = ResourceProxy.load(url("d"), domain);
        // A second load of the same URL, even with a null domain, returns the same proxy.
        assertSame(proxy, ResourceProxy.load(url("d"), null));
        byte[] read = proxy.getBytes();
        // The file is deleted after the first read, so every later read must come from the held
        // bytes.
        Files.delete(dir.resolve("d"));
        assertArrayEquals(data, read);
        assertSame(read, proxy.getBytes());
        assertArrayEquals(data, proxy.getInputStream().readAllBytes());
        assertArrayEquals(data, proxy.getInputStream().readAllBytes());

        BufferedImage out = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, 0xFF0000);
        ImageIO.write(out, "png", dir.resolve("i.png").toFile());
        // The pixel is cleared before drawing, so any red found later can only come from the
        // decoded PNG.
        out.setRGB(0, 0, 0);
        ResourceProxy image = ResourceProxy.load(url("i.png"), domain);
        var img = image.getImage(Toolkit.getDefaultToolkit());
        assertSame(img, image.getImage(Toolkit.getDefaultToolkit()));
        // Image loading runs in the background; the loop polls up to 500 times, 10 ms apart, about
        // five seconds, until prepareImage reports the image complete.
        for (int i = 0; i < 500 && !Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, null); i++)
            Thread.sleep(10);
        assertTrue(out.createGraphics().drawImage(img, 0, 0, null));
        assertEquals(0xFF0000, out.getRGB(0, 0) & 0xFFFFFF);

        // 80 frames of 8 kHz, 8-bit, signed, mono, little-endian zeros give one hundredth of a
        // second of silence.
        var format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[80]), format, 80),
                AudioFileFormat.Type.WAVE, dir.resolve("s.wav").toFile());
        ResourceProxy sound = ResourceProxy.load(url("s.wav"), domain);
        var clip = sound.getAudioClip();
        assertSame(clip, sound.getAudioClip());
        // play and stop need only return without error; the sameness of the clip is what is
        // checked.
        clip.play();
        clip.stop();
    }

    @Test
    void jarEntriesGiveTheirSigners() throws Exception {
        Files.writeString(dir.resolve("x.txt"), "x");
        Path jar = jarOf(dir, "x.txt", "x.txt");
        // The tools come from the running JDK's bin directory; an EC key pair under alias a is
        // generated into a keystore in the temporary directory.
        String bin = System.getProperty("java.home") + "/bin/", ks = dir.resolve("ks").toString();
        run(bin + "keytool", "-genkeypair", "-keystore", ks, "-storepass", "secret", "-alias", "a",
                "-dname", "CN=a", "-keyalg", "EC");
        run(bin + "jarsigner", "-keystore", ks, "-storepass", "secret", jar.toString(), "a");
        assertEquals(1, signersOf(jar).length);
    }

    /**
     * Skips entries up to x.txt, and reads its data fully before asking for its identities.
     */
    static java.security.CodeSigner[] signersOf(Path jar) throws IOException {
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jar))) {
            JarEntry e;
            while (!(e = in.getNextJarEntry()).getName().equals("x.txt"));
            in.readAllBytes();
            return e.getIdentities();
        }
    }

    /**
     * Starts the command and fails the test unless the child exits with status 0.
     */
    static void run(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).start().waitFor());
    }
}
