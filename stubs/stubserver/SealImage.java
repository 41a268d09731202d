// Stands in for BJCA's MSSP server: draws an enterprise seal image (PNG, Base64) from the organisation and seal names.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

final class SealImage {

    private SealImage() {
    }

    static String draw(String orgName, String sealName) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int size = 240;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(220, 20, 20));
        g.setStroke(new BasicStroke(8));
        g.drawOval(8, 8, size - 16, size - 16);
        // five-pointed star in the middle
        int[] xs = new int[10];
        int[] ys = new int[10];
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 36 : 14;
            double a = -Math.PI / 2 + i * Math.PI / 5;
            xs[i] = (int) (size / 2 + r * Math.cos(a));
            ys[i] = (int) (size / 2 + r * Math.sin(a));
        }
        g.fillPolygon(xs, ys, 10);
        String top = orgName == null ? "" : orgName;
        String bottom = sealName == null ? "" : sealName;
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 20);
        // a font that has the (Chinese) characters, when the machine has one
        for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (f.canDisplayUpTo(top + bottom) == -1) {
                font = f.deriveFont(Font.BOLD, 20f);
                break;
            }
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(top, (size - fm.stringWidth(top)) / 2, 70);
        g.drawString(bottom, (size - fm.stringWidth(bottom)) / 2, 190);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
