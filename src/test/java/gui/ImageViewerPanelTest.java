/*
 * Writes a 400x40 all-red PNG to the relative path G:/a_color.png and starts the viewer through
 * its main method. It then takes the newest frame and checks the frame's width, the scroll pane's
 * size, a single list entry, a showing horizontal bar and a red pixel inside the entry.
 */
package gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ImageViewerPanelTest {

    // Surefire runs in target/, so the program's G:/a_color.png is target/G:/a_color.png.
    @Test
    public void showsTheImageAsTheListEntryAndScrollsAWideOne() throws Exception {
        BufferedImage img = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
        for(int x=0; x<400; x++) {
            for(int y=0; y<40; y++) {
                img.setRGB(x, y, Color.RED.getRGB());
            }
        }
        // Creates the G: folder if absent, so the write below has a parent directory.
        new File("G:").mkdirs();
        ImageIO.write(img, "png", new File("G:/a_color.png"));

        ImageViewerPanel.main(new String[0]);
        Robot robot = new Robot();
        robot.waitForIdle();
        Thread.sleep(500);

        JFrame frame = (JFrame)Frame.getFrames()[Frame.getFrames().length - 1];
        JScrollPane scroller = (JScrollPane)((java.awt.Container)frame.getContentPane().getComponent(0)).getComponent(0);
        JList<?> list = (JList<?>)scroller.getViewport().getView();
        assertEquals(300, frame.getWidth());
        assertEquals(new java.awt.Dimension(180, 220), scroller.getSize());
        assertEquals(1, list.getModel().getSize());
        // The 400-pixel-wide entry is wider than the 180-pixel scroll pane, so its horizontal bar
        // must show.
        assertTrue(scroller.getHorizontalScrollBar().isShowing());

        Point[] at = new Point[1];
        // The list's screen position is read on the event thread; the one-slot array carries it
        // out of the lambda.
        SwingUtilities.invokeAndWait(() -> at[0] = list.getLocationOnScreen());
        assertEquals(Color.RED, robot.getPixelColor(at[0].x + 30, at[0].y + 20));
        frame.dispose();
    }
}
