package gui;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shows one image inside a scrolling list, as the list model's one entry; the list's default
 * renderer draws an Icon entry as its picture.
 */
public class ImageViewerPanel
{
    public static void main(String args[])
    {
        JFrame frame=new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel pan=new JPanel();

        DefaultListModel model=new DefaultListModel();
        ImageIcon img=new ImageIcon("G:/a_color.png");
        JList list=new JList(model);

        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.setLayoutOrientation(JList.VERTICAL_WRAP);
        // With VERTICAL_WRAP, -1 fills as many rows as fit the visible height before wrapping into
        // a new column.
        list.setVisibleRowCount(-1);

        model.addElement(img);

        JScrollPane listScroller = new JScrollPane(list);

        // A fixed preferred size, so the panel's layout keeps the scroller at 180x220 however
        // large the frame gets.
        listScroller.setPreferredSize(new Dimension(180, 220));
        
        pan.add(listScroller);
        
        frame.getContentPane().add(pan);
        frame.setSize(300, 300);
        
        frame.setVisible(true);
    }
}
