/*
 * Shows a non-resizable utility window whose content is one large bold label with the given text,
 * also used as the window title. The constructor shows and packs it, and startProgressBar shows it
 * again and clears the root pane's decoration style.
 */
package gui;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;

public class LoadSaveProgressWindow extends JFrame {
    String title = "";
    int max = 10;
    
    JLabel lblLoading = new JLabel();
    
    public LoadSaveProgressWindow(String title) {
        super();
        setType(Window.Type.UTILITY);
        setResizable(false);
        this.setVisible(true);
        this.lblLoading.setText(title);
        this.lblLoading.setFont(new Font("Times New Roman", Font.BOLD, 52));
        this.title = title;
        
        this.getContentPane().add(lblLoading);
        this.setTitle(title);
        
        pack();
    }
    
    public void startProgressBar() {
        this.setVisible(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    }
}
