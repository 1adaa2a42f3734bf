import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import gui.LoadSaveProgressWindow;
import gui.PreviewResourceViewport;
import model.Model;
import model.Resource;

/**
 * Example caller: shows a load window while it reads the image named on the command line, then
 * previews that image in one window and a cube built here in another.
 */
public class PreviewExample {
    public static void main(String[] args) throws Exception {
        LoadSaveProgressWindow loading = new LoadSaveProgressWindow("Loading " + args[0]);
        loading.startProgressBar();
        BufferedImage image = ImageIO.read(new File(args[0]));
        loading.dispose();

        PreviewResourceViewport texture = PreviewResourceViewport.getInstance();
        texture.setDrawObject(new Resource(null));
        texture.setImageToDraw(image);
        show("Texture", texture, 0);

        // A unit cube: on each of the 6 faces, two triangles with the face's normal at each corner.
        float[] v = new float[108], n = new float[108];
        int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, 1}};
        int k = 0;
        for(int axis=0; axis<3; axis++) {
            for(int s=-1; s<=1; s+=2) {
                for(int[] c : corners) {
                    v[k+axis] = 0.5f*s;
                    v[k+(axis+1)%3] = 0.5f*c[0];
                    v[k+(axis+2)%3] = 0.5f*c[1];
                    n[k+axis] = s;
                    k += 3;
                }
            }
        }
        PreviewResourceViewport model = new PreviewResourceViewport();
        model.setDrawObject(new Resource(new Model(v, n)));
        show("Model", model, 420);
    }

    static void show(String title, PreviewResourceViewport viewport, int x) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(title);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(viewport.getGlCanvas());
            frame.setBounds(x, 0, 400, 300);
            frame.setVisible(true);
            viewport.repaint();
        });
    }
}
