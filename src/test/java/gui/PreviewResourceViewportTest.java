/*
 * Places a viewport's GL canvas alone in a 200x150 frame, repaints it, captures it from the screen
 * and checks colours at fixed pixels. The tests cover a centred texture cleared by a null image or
 * draw object, texture panning and zooming, a lit model moved by each mouse button and restored by
 * resetCamValues, and an animator that calls display until stopped. show must run first in each
 * test, since it sets view, robot and frame for the other helpers and close.
 */
package gui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import model.Model;
import model.Resource;

/** Reads the panel's pixels off the screen; the 200x150 panel shows 75 pixels per unit. */
public class PreviewResourceViewportTest {
    static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, BLACK = 0;

    Robot robot;
    JFrame frame;
    PreviewResourceViewport view;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * The canvas's preferred size plus pack makes the canvas itself 200x150, so shot's pixel
     * coordinates match the class's scale.
     */
    void show(PreviewResourceViewport v) throws Exception {
        view = v;
        robot = new Robot();
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            v.getGlCanvas().setPreferredSize(new Dimension(200, 150));
            frame.getContentPane().add(v.getGlCanvas());
            frame.pack();
            frame.setLocation(300, 300);
            frame.setVisible(true);
        });
    }

    BufferedImage shot() throws Exception {
        view.repaint();
        robot.waitForIdle();
        // The wait lets the GL canvas finish drawing; the capture rectangle is the canvas's own
        // screen bounds, so pixel 0,0 of the shot is its top-left corner.
        Thread.sleep(700);
        Rectangle[] r = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> r[0] = new Rectangle(view.getGlCanvas().getLocationOnScreen(),
                view.getGlCanvas().getSize()));
        return robot.createScreenCapture(r[0]);
    }

    static int rgb(BufferedImage shot, int x, int y) {
        return shot.getRGB(x, y) & 0xffffff;
    }

    Point center() throws Exception {
        Point[] p = new Point[1];
        SwingUtilities.invokeAndWait(() -> p[0] = view.getGlCanvas().getLocationOnScreen());
        p[0].translate(100, 75);
        return p[0];
    }

    void wheelUp() throws Exception {
        robot.mouseMove(center().x, center().y);
        robot.mouseWheel(-3);
    }

    void drag(int button, int dx, int dy) throws Exception {
        int x = center().x, y = center().y;
        // A hover in the drag's direction first, so the speed carried into the drag agrees.
        robot.mouseMove(x - dx/20, y - dy/20);
        robot.mouseMove(x, y);
        robot.mousePress(button);
        // Twenty steps of a twentieth each, 20 ms apart: a 200-pixel drag moves 10 pixels a step.
        for(int i=1; i<=20; i++) {
            robot.mouseMove(x + dx*i/20, y + dy*i/20);
            robot.delay(20);
        }
        robot.mouseRelease(button);
    }

    // 31x31: red top half, green bottom left, blue bottom right. An odd width needs byte rows.
    static BufferedImage quarters() {
        BufferedImage img = new BufferedImage(31, 31, BufferedImage.TYPE_INT_RGB);
        for(int x=0; x<31; x++) {
            for(int y=0; y<31; y++) {
                // Rows 0 to 14 are red; below them columns 0 to 14 are green and 15 to 30 blue.
                img.setRGB(x, y, y < 15 ? RED : x < 15 ? GREEN : BLUE);
            }
        }
        return img;
    }

    // A unit square facing +z, from two triangles.
    static Resource square() {
        float[] v = {-.5f,-.5f,0, .5f,-.5f,0, .5f,.5f,0, -.5f,-.5f,0, .5f,.5f,0, -.5f,.5f,0};
        float[] n = new float[18];
        // Sets the z of every normal, entries 2, 5, ... 17, to 1.
        for(int i=2; i<18; i+=3) {
            n[i] = 1;
        }
        return new Resource(new Model(v, n));
    }

    @Test
    public void textureShowsUprightAfterShowingAndResizeAndNullClears() throws Exception {
        show(PreviewResourceViewport.getInstance());
        SwingUtilities.invokeAndWait(() -> frame.setSize(300, 150));
        shot();
        view.setDrawObject(new Resource(null));
        view.setImageToDraw(quarters());
        BufferedImage s = shot();
        // At 300 wide the 150-pixel picture spans x 75 to 225, so x 60 is outside it, and x 110
        // maps to column (110-75)*31/150 = 7, a green one.
        assertEquals(BLACK, rgb(s, 60, 120));
        assertEquals(GREEN, rgb(s, 110, 120));

        SwingUtilities.invokeAndWait(() -> frame.setSize(200, 150));
        s = shot();
        // The 150x150 picture stands from x 25 to 175.
        assertEquals(RED, rgb(s, 100, 30));
        assertEquals(GREEN, rgb(s, 60, 120));
        // x 140 maps to column (140-25)*31/150 = 23, which is blue at row 24.
        assertEquals(BLUE, rgb(s, 140, 120));
        assertEquals(BLACK, rgb(s, 10, 75));

        view.setImageToDraw(null);
        assertEquals(BLACK, rgb(shot(), 100, 30));
        view.setImageToDraw(quarters());
        view.setDrawObject(null);
        assertEquals(BLACK, rgb(shot(), 100, 30));
    }

    @Test
    public void texturePansWithLeftDragAndZoomsWithWheelAndRightDragUp() throws Exception {
        show(new PreviewResourceViewport());
        view.setDrawObject(new Resource(null));
        view.setImageToDraw(quarters());
        // Before panning, x 105 maps to column 16, just right of the green-blue border at column
        // 15.
        assertEquals(BLUE, rgb(shot(), 105, 120));
        drag(InputEvent.BUTTON1_DOWN_MASK, 200, 0);
        assertEquals(GREEN, rgb(shot(), 105, 120));

        view.resetCamValues();
        // After the reset, x 20 lies left of the picture, so the wheel must zoom in far enough to
        // cover it.
        assertEquals(BLACK, rgb(shot(), 20, 120));
        wheelUp();
        assertNotEquals(BLACK, rgb(shot(), 20, 120));

        view.resetCamValues();
        drag(InputEvent.BUTTON3_DOWN_MASK, 0, -200);
        // An upward right-button drag must zoom in like the wheel, bringing the green corner over
        // x 20.
        assertEquals(GREEN, rgb(shot(), 20, 120));
    }

    @Test
    public void modelShowsLitAndMovesWithEachButtonAndResetBringsItBack() throws Exception {
        PreviewResourceViewport v = new PreviewResourceViewport();
        v.setDrawObject(square());
        show(v);
        BufferedImage first = shot();
        int lit = rgb(first, 100, 75);
        assertNotEquals(BLACK, lit);
        assertEquals(lit >> 16, lit & 0xff);
        // Turned 30 on Y, the square spans x 63 to 129 (its right edge is the far one).
        assertEquals(BLACK, rgb(first, 135, 75));

        drag(InputEvent.BUTTON1_DOWN_MASK, 200, 0);
        assertNotEquals(BLACK, rgb(shot(), 135, 75));

        view.resetCamValues();
        // Checked on the first capture: x 124 lies inside the square's 63 to 129 span.
        assertNotEquals(BLACK, rgb(first, 124, 75));
        drag(InputEvent.BUTTON3_DOWN_MASK, 0, -200);
        assertEquals(BLACK, rgb(shot(), 124, 75));

        view.resetCamValues();
        drag(InputEvent.BUTTON2_DOWN_MASK, 200, 0);
        BufferedImage s = shot();
        // A middle drag must change the centre's shade yet leave x 135 empty.
        assertNotEquals(lit, rgb(s, 100, 75));
        assertEquals(BLACK, rgb(s, 135, 75));

        view.resetCamValues();
        wheelUp();
        assertNotEquals(BLACK, rgb(shot(), 135, 75));

        view.resetCamValues();
        // The reset must restore the first frame pixel for pixel, so the drags and the wheel leave
        // no camera change behind.
        assertArrayEquals(first.getRGB(0, 0, 200, 150, null, 0, 200),
                shot().getRGB(0, 0, 200, 150, null, 0, 200));
    }

    @Test
    public void animatorRedrawsUntilStopped() throws Exception {
        show(new PreviewResourceViewport());
        int[] count = new int[1];
        view.getGlCanvas().addGLEventListener(new GLEventListener() {
            public void init(GLAutoDrawable d) {}
            public void dispose(GLAutoDrawable d) {}
            public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {}
            public void display(GLAutoDrawable d) {
                count[0]++;
            }
        });
        shot();
        view.startAnimator(true);
        int before = count[0];
        Thread.sleep(500);
        // More than five frames in half a second means over ten a second.
        assertTrue(count[0] > before + 5);

        view.startAnimator(false);
        // The 200 ms pause lets a frame already under way finish before the count must stay flat.
        Thread.sleep(200);
        before = count[0];
        Thread.sleep(500);
        assertEquals(before, count[0]);
    }
}
