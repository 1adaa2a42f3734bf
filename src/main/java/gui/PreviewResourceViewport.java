/*
 * Previews a Resource in a JOGL GLJPanel: a resource with a model is drawn as lit triangles,
 * otherwise an RGB copy of an image given to setImageToDraw is drawn as a textured quad. Mouse
 * handlers change the pan, zoom, rotation and light fields and request repaints, and display reads
 * those fields on each frame. setDrawObject chooses the mode through the isResourceLoaded and
 * isModel flags. init must run before display, since it creates the texture name and resets the
 * camera values.
 */
package gui;

import com.jogamp.opengl.util.Animator;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;

import model.Model;
import model.Resource;

public class PreviewResourceViewport implements GLEventListener{

    /**
     * The panel this class listens to; getGlCanvas hands it out so a container can show it.
     */
    GLJPanel glPanel = null;
    Animator animator = null;
    
    public BufferedImage textureToDraw = null;
    
    private Resource drawObject = null;
    /**
     * Tightly packed RGB bytes, row by row from the image's top, of length
     * rgbImageWidth*rgbImageHeight*3; null means there is no image to draw.
     */
    ByteBuffer rgbImageBuffer = null;
    int rgbImageWidth = 0, rgbImageHeight = 0;
    
    public GLJPanel getGlCanvas() {
         return glPanel;  
    }

    public Resource getDrawObject() {
         return drawObject;  
    }
    
    /**
     * A null resource clears both flags, so display draws nothing; a resource with a model
     * switches to model mode, and one without falls back to the texture path, which still needs
     * pixels from setImageToDraw.
     */
    public void setDrawObject(Resource drawObject) {
         this.drawObject = drawObject;
         isModel = false;
         isResourceLoaded = false;
         
         if(drawObject != null)
         {
            isResourceLoaded = true;
            if(drawObject.getModel() != null) {
                isModel = true;
            }
         }
    }
    
    /**
     * Last cursor position in screen coordinates; it stays null until the first mouse event, so
     * the first calculateSpeed call leaves the speeds unchanged.
     */
    private Point2D cursorPosPrev = null;
    private float mouseSpeedX = 0;
    private float mouseSpeedY = 0;
    
    //tex
    private float texPanX = 0;
    private float texPanY = 0;
    private float texZoom = 0;
    //model
    private float modelPanX = 0;
    private float modelPanY = 0;
    private float modelZoom = 0;
    private float modelRotX = 0;
    private float modelRotY = 0;
    
    private float lightX = 0;
    private float lightY = 0;
    private float lightZ = 0;
    
    /**
     * Called from init, so each new GL context starts with the model turned 30 degrees about y and
     * the light at (-5, 8, 5), up and to the left of the viewer.
     */
    public void resetCamValues() {
        mouseSpeedX = 0;
        mouseSpeedY = 0;
        texPanX = 0;
        texPanY = 0;
        texZoom = 0;
        modelPanX = 0;
        modelPanY = 0;
        modelZoom = 0;
        modelRotX = 0;
        modelRotY = 30;
        lightX = -5;
        lightY = 8;
        lightZ = 5;
    }
    
    private boolean isResourceLoaded = false;
    private boolean isModel = false;
    
    private int mouseButtonPressed = MouseEvent.NOBUTTON;
    
    private static PreviewResourceViewport instance = null;
    
    /**
     * Lazily creates one shared viewport on the first call and returns that same object
     * afterwards.
     */
    public static PreviewResourceViewport getInstance() {
        if(instance == null) {
            instance = new PreviewResourceViewport();
        }
        return instance;
    }
    
    private GLU glu = new GLU();
    /**
     * Holds the texture name made by glGenTextures in init and bound again by every drawTexture
     * call.
     */
    private int[] textureId = new int[1];
    
    @Override
    public void display(GLAutoDrawable glDrawable) {
        final GL2 gl = glDrawable.getGL().getGL2();
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        // The model/view matrix is reset on each frame, so pan and rotation come straight from the
        // fields as absolute values, not as increments.
        gl.glLoadIdentity();
                
        // Zoom scales the projection, like a lens: it never reaches the near plane, and each
        // step of 1 enlarges the picture e times.
        float zoom = (float)Math.exp(isModel ? modelZoom : texZoom);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        // Pushed here and popped after drawing, so the zoom scale applies to this frame only and
        // does not pile up on the frustum built by reshape; modelZoom 0.5 scales x and y by about
        // 1.65.
        gl.glPushMatrix();
        gl.glScalef(zoom, zoom, 1f);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        
        if(isResourceLoaded && isModel) {
            drawModel(gl, drawObject.getModel());
        } else if(isResourceLoaded && rgbImageBuffer != null) {
            drawTexture(gl);
        }
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
    }
    
    // At distance 2 the image fills the view height.
    private void drawTexture(GL2 gl) {
        // drawModel leaves lighting enabled, so it is switched off here to show the image's raw
        // colours.
        gl.glDisable(GL2.GL_LIGHTING);
        gl.glTranslatef(texPanX, texPanY, -2f);
        
        // RGB rows are 3 bytes a pixel, so any width needs byte alignment.
        gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
        // Our own texture name: GLJPanel binds its own textures to flip the picture.
        gl.glBindTexture(GL2.GL_TEXTURE_2D, textureId[0]);
        // The default minifying filter uses mipmaps, which are never uploaded, so without this the
        // texture would be incomplete and not drawn.
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
        // The pixels are uploaded again on every frame; rewind puts the buffer back at position 0,
        // because setImageToDraw leaves it at its end after filling it.
        gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGB, rgbImageWidth, rgbImageHeight, 0,
                GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, rgbImageBuffer.rewind());
        gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glColor3f(1f, 1f, 1f);
        
        // The buffer's first row is the image's top, so t=0 goes on the top edge.
        float w = (float)rgbImageWidth/rgbImageHeight;
        // The quad is 2 high and 2*w wide, keeping the image's aspect: a 200 by 100 image gives w
        // = 2 and x from -2 to 2.
        gl.glBegin(GL2.GL_QUADS);
        gl.glTexCoord2f(0, 1); gl.glVertex3f(-w, -1, 0);
        gl.glTexCoord2f(1, 1); gl.glVertex3f(w, -1, 0);
        gl.glTexCoord2f(1, 0); gl.glVertex3f(w, 1, 0);
        gl.glTexCoord2f(0, 0); gl.glVertex3f(-w, 1, 0);
        gl.glEnd();
        gl.glDisable(GL2.GL_TEXTURE_2D);
    }
    
    // The light is placed before the rotation, so it stays put while the model turns under it.
    private void drawModel(GL2 gl, Model model) {
        // Same distance as the texture; the pan shifts the model in the view plane before the
        // light and the rotation are applied.
        gl.glTranslatef(modelPanX, modelPanY, -2f);
        gl.glEnable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_LIGHT0);
        gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, new float[] {lightX, lightY, lightZ, 1f}, 0);
        gl.glRotatef(modelRotX, 1f, 0f, 0f);
        gl.glRotatef(modelRotY, 0f, 1f, 0f);
        
        // Both arrays are flat x, y, z triples, and the normal is read at the same index as its
        // vertex; the loop steps 3 floats per vertex and stops before a trailing partial triple,
        // and GL_TRIANGLES joins each 3 vertices, 9 floats, into one face.
        float[] v = model.getVertices(), n = model.getNormals();
        gl.glBegin(GL2.GL_TRIANGLES);
        for(int i=0; i+2<v.length; i+=3) {
            gl.glNormal3f(n[i], n[i+1], n[i+2]);
            gl.glVertex3f(v[i], v[i+1], v[i+2]);
        }
        gl.glEnd();
    }
    
    @Override
    public void init(GLAutoDrawable glDrawable) {
        GL2 gl = glDrawable.getGL().getGL2();
        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClearDepth(1.0f);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
        // Creates the texture name that drawTexture binds; init runs before display, so the name
        // exists before its first use.
        gl.glGenTextures(1, textureId, 0);
        
        // FOV, aspect ratio, near, far
        gl.glMatrixMode(GL2.GL_PROJECTION);
        // reshape loads the identity and builds its own frustum, replacing this projection
        // whenever it runs.
        glu.gluPerspective(50.0f, (float)glPanel.getWidth()/(float)glPanel.getHeight(), 0.01f, 1000.0f);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        
        resetCamValues();
    }
    
    @Override
    public void reshape(GLAutoDrawable glDrawable, int x, int y, int width, int height) {
        final GL2 gl = glDrawable.getGL().getGL2();
        // Height 0 gives the same Infinity or NaN aspect. The projection is rebuilt with or without
        // a resource, so one set later still gets the current size.
        float aspect = (float)width/(float)height;

        /* Select the projection matrix */
        gl.glMatrixMode(GL2.GL_PROJECTION);
        /* Reset the projection */
        gl.glLoadIdentity();

        // Half-height 0.5 at near plane 1 gives a vertical field of view of about 53 degrees; an
        // 800 by 400 panel gives aspect 2, so fw is 1.
        float fh = 0.5f;
        float fw = fh * aspect;
        gl.glFrustumf(-fw, fw, -fh, fh, 1f, 1000f);

        /* Select the model/view */
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        /* Reset the model/view */
        gl.glLoadIdentity();
    }
    @Override
    public void dispose(GLAutoDrawable glAutoDrawable) {

    }

    public PreviewResourceViewport() {
        glPanel = new GLJPanel();
        // startAnimator starts it; otherwise the mouse handlers redraw through glPanel.repaint().
        animator = new Animator(glPanel);
        glPanel.addGLEventListener(this);
        
        // One wheel notch toward the user (rotation +1) lowers the log zoom by 0.1, shrinking the
        // picture by a factor of about 0.905.
        glPanel.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                double moved = e.getPreciseWheelRotation();
                if(isModel) {
                    modelZoom -= moved/10;
                    repaint();
                } else {
                    texZoom -= moved/10;
                }
                glPanel.repaint();
            }
        });
        
        glPanel.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                 // Only one button is tracked; any release resets it to NOBUTTON.
                 mouseButtonPressed = e.getButton();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseButtonPressed = MouseEvent.NOBUTTON;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

        });
        
        glPanel.addMouseMotionListener(new MouseMotionListener() {
        
            @Override
            public void mouseMoved(MouseEvent e) {
                // Tracking plain moves keeps cursorPosPrev current, so a drag measures from the
                // press position and not from where the last drag ended.
                calculateSpeed(e);
                cursorPosPrev = e.getLocationOnScreen();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                calculateSpeed(e);
                
                if(isModel) {
                    if(mouseButtonPressed == MouseEvent.BUTTON1) {
                        // Dragging up gives a positive speed and moves the model up; dragging 50
                        // pixels right gives a speed near -50 and raises modelPanX by 0.05.
                        modelPanX -= mouseSpeedX/1000f;
                        modelPanY += mouseSpeedY/1000f;
                    }
                    
                    if(mouseButtonPressed == MouseEvent.BUTTON2) {
                        // The middle button moves the light five times faster than the pan: 100
                        // pixels to the right raises lightX by 0.5.
                        lightX -= mouseSpeedX/200f;
                        lightY += mouseSpeedY/200f;
                    }
                    
                    if(mouseButtonPressed == MouseEvent.BUTTON3) {
                        // The right button turns the model at 0.1 degree per pixel of speed;
                        // horizontal motion changes the angle about x and vertical motion the
                        // angle about y.
                        modelRotX += mouseSpeedX/10f;
                        modelRotY += mouseSpeedY/10f;
                    }
                } else {
                    if(mouseButtonPressed == MouseEvent.BUTTON1) {
                        texPanX -= mouseSpeedX/1000f;
                        texPanY += mouseSpeedY/1000f;
                    }

                    if(mouseButtonPressed == MouseEvent.BUTTON3) {
                        // Right-dragging up 100 pixels raises texZoom by 0.1, enlarging the
                        // picture by about 1.105.
                        texZoom += mouseSpeedY/1000f;
                    }
                }
                
                glPanel.repaint();
                
                // Saved after the update, so the next event measures only its own movement.
                cursorPosPrev = e.getLocationOnScreen();
            }
        
        });
    }
    
    public void repaint() {
        glPanel.repaint();
    }
    
    private void calculateSpeed(MouseEvent e) {
        if(cursorPosPrev != null) {
            // The speed is the pixel step since the last event plus a tenth of the previous speed;
            // with speed 10 and a move from x 100 to 95 the new speed is 1 + 5 = 6, and positive
            // values mean the cursor moved left or up.
            mouseSpeedX = mouseSpeedX * 0.1f + (float) cursorPosPrev.getX() - e.getXOnScreen();
            mouseSpeedY = mouseSpeedY * 0.1f + (float) cursorPosPrev.getY() - e.getYOnScreen();
        }
    }

    public void startAnimator(boolean start) {
        if(start) {
            animator.start();
        } else {
            animator.stop();
        }
    }
    
    /**
     * A null image clears the buffer and the size, so display skips the texture path.
     */
    public void setImageToDraw(BufferedImage img) {
        if(img == null) {
            rgbImageWidth = 0;
            rgbImageHeight = 0;
            rgbImageBuffer = null;
            return;
        }
        
        int arraySize = img.getWidth() * img.getHeight();
        // Three bytes per pixel: a 2 by 1 image gives a 6-byte buffer.
        rgbImageBuffer = ByteBuffer.allocate(arraySize*3);
                
        int w = img.getWidth(), h = img.getHeight();

        int[] rgbImage = new int[arraySize];
        // getRGB fills the array row by row from the top, with scansize w, one packed ARGB int per
        // pixel.
        img.getRGB(0, 0, w, h, rgbImage, 0, w);
        
        rgbImageWidth = w;
        rgbImageHeight = h;
                        
        for(int i=0; i<rgbImage.length;i++) {
            // Color(int) reads the low 24 bits as an opaque RGB value, so alpha is dropped and
            // only the three colour bytes are written.
            Color c = new Color(rgbImage[i]);
            rgbImageBuffer.put((byte) c.getRed());
            rgbImageBuffer.put((byte) c.getGreen());
            rgbImageBuffer.put((byte) c.getBlue());            
        }
    }
}
