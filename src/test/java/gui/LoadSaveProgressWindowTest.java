/*
 * Builds a progress window on the event thread and checks that construction alone shows it. It
 * must be an unresizable utility window titled with the given text, with a 52-point bold label of
 * that text as its first component and its content pane packed to the label's preferred size;
 * startProgressBar must leave it showing.
 */
package gui;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LoadSaveProgressWindowTest {

    @Test
    public void showsTitleBoldAndPackedAndStaysShown() throws Exception {
        LoadSaveProgressWindow[] w = new LoadSaveProgressWindow[1];
        SwingUtilities.invokeAndWait(() -> w[0] = new LoadSaveProgressWindow("Saving"));
        JLabel label = (JLabel)w[0].getContentPane().getComponent(0);
        assertTrue(w[0].isShowing());
        assertEquals(Window.Type.UTILITY, w[0].getType());
        assertFalse(w[0].isResizable());
        assertEquals("Saving", w[0].getTitle());
        assertEquals("Saving", label.getText());
        assertEquals(Font.BOLD, label.getFont().getStyle());
        assertEquals(52, label.getFont().getSize());
        assertEquals(label.getPreferredSize(), w[0].getContentPane().getSize());

        SwingUtilities.invokeAndWait(() -> w[0].startProgressBar());
        assertTrue(w[0].isShowing());
        w[0].dispose();
    }
}
