// Stand-in for the app's server: the media it serves (captcha and other PNG images, the voice-note WAV,
// the update APK, the training-video bytes), all made here at run time.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Media {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Letters a captcha is drawn from (no look-alikes such as 0/O, 1/I). */
    static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXY3456789";

    // 5x7 pixel glyphs, one row per string, '#' = ink. No font files are needed on the machine.
    private static final String GLYPHS =
            "A.###.#...##...#######...##...##...#"
            + "B####.#...#####.#...##...##...#####."
            + "C.###.#...##....#....#....#...#.###."
            + "D####.#...##...##...##...##...#####."
            + "E######....####.#....#....#....#####"
            + "F######....####.#....#....#....#...."
            + "G.###.#...##....#.####...##...#.####"
            + "H#...##...##...#######...##...##...#"
            + "I.###...#....#....#....#....#...###."
            + "J..###...#....#....#....#.#..#..##.."
            + "K#...##..#.#.#..##...#.#..#..#.#...#"
            + "L#....#....#....#....#....#....#####"
            + "M#...###.###.#.##...##...##...##...#"
            + "N#...###..##.#.##..###...##...##...#"
            + "O.###.#...##...##...##...##...#.###."
            + "P####.#...##...#####.#....#....#...."
            + "Q.###.#...##...##...##.#.##..#..##.#"
            + "R####.#...##...#####.#.#..#..#.#...#"
            + "S.#####....#.....###.....#....#####."
            + "T#####..#....#....#....#....#....#.."
            + "U#...##...##...##...##...##...#.###."
            + "V#...##...##...##...##...#.#.#...#.."
            + "W#...##...##...##.#.##.#.###.###...#"
            + "X#...##...#.#.#...#...#.#.#...##...#"
            + "Y#...##...#.#.#...#....#....#....#.."
            + "Z#####....#...#...#...#...#....#####"
            + "0.###.#...##..###.#.###..##...#.###."
            + "1..#...##....#....#....#....#...###."
            + "2.###.#...#....#...#...#...#...#####"
            + "3####.....#....#.###.....#....#####."
            + "4...#...##..#.#.#..#.#####...#....#."
            + "5######....####.....#....##...#.###."
            + "6.###.#....#....####.#...##...#.###."
            + "7#####....#...#...#...#....#....#..."
            + "8.###.#...##...#.###.#...##...#.###."
            + "9.###.#...##...#.####....#....#.###."
            + " ..................................."
            + "-...............#####..............."
            + ".................................##.";

    private Media() {
    }

    /** Draws text with the pixel font; unknown characters are left blank. */
    static void drawText(Graphics2D g, String text, int x, int y, int scale) {
        for (char c : text.toUpperCase().toCharArray()) {
            int at = GLYPHS.indexOf(c);
            while (at >= 0 && at % 36 != 0) {
                at = GLYPHS.indexOf(c, at + 1);
            }
            if (at >= 0) {
                for (int i = 0; i < 35; i++) {
                    if (GLYPHS.charAt(at + 1 + i) == '#') {
                        g.fillRect(x + (i % 5) * scale, y + (i / 5) * scale, scale, scale);
                    }
                }
            }
            x += 6 * scale;
        }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The login captcha: the given text with noise lines and dots. */
    static byte[] captcha(String text, Random random) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(160)));
            drawText(g, text.substring(i, i + 1), 8 + i * 27, 6 + random.nextInt(10), 4);
        }
        for (int i = 0; i < 60; i++) {
            img.setRGB(random.nextInt(120), random.nextInt(44), random.nextInt(0xffffff));
        }
        g.dispose();
        return png(img);
    }

    /** A labelled picture (card photos, goods pictures, head icons, add-on icons). */
    static byte[] picture(String label, int width, int height, Color background) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, width - 9, height - 9);
        int scale = Math.max(1, Math.min(4, (width - 16) / Math.max(1, label.length() * 6)));
        drawText(g, label, 8, height / 2 - 7 * scale / 2, scale);
        g.dispose();
        return png(img);
    }

    /** The welcome page image: a blue gradient with the word WELCOME. */
    static byte[] welcome() {
        int w = 360, h = 640;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int y = 0; y < h; y++) {
            g.setColor(new Color(30, 100 + y * 100 / h, 200 + y * 55 / h));
            g.drawLine(0, y, w, y);
        }
        g.setColor(Color.WHITE);
        drawText(g, "WELCOME", 33, 300, 7);
        g.dispose();
        return png(img);
    }

    /** A mono 16-bit PCM WAV tone of the given length. */
    static byte[] wav(double seconds, double hertz) {
        int rate = 8000;
        int samples = (int) (rate * seconds);
        int dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLen);
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataLen, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate * 2, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, dataLen, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(out, (int) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000), 2);
        }
        return out.toByteArray();
    }

    /** The update package: a zip laid out like an APK (it carries no signature). */
    static byte[] apk(String release) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest versionName=\"" + release + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.setLevel(0);
                byte[] filler = new byte[200 * 1024];
                new Random(7).nextBytes(filler);
                zip.write(filler);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Training video bytes: an MP4 file header (ftyp) and an empty media box, no frames. */
    static byte[] video(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBe(out, 24);
        writeAscii(out, "ftypisom");
        writeBe(out, 512);
        writeAscii(out, "isomiso2");
        byte[] title = name.getBytes(StandardCharsets.UTF_8);
        writeBe(out, 8 + title.length);
        writeAscii(out, "free");
        out.write(title, 0, title.length);
        writeBe(out, 8);
        writeAscii(out, "mdat");
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    private static void writeBe(ByteArrayOutputStream out, int v) {
        for (int i = 3; i >= 0; i--) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
