/*
 * Scroll pane whose paintScrollContent exposes its protected paintComponent, letting callers draw
 * the pane's own background onto any Graphics2D.
 */
package albumphoto.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollPane;

public class ScrollPaneView  extends JScrollPane{
    /**
     * Appelle le paintComponent de JScrollPane
     * @param g2D
     */
  public void paintScrollContent(Graphics2D g2D){
      // Only the UI delegate paints here; border and child components are not drawn.
      super.paintComponent(g2D);
  }

  @Override
  public void paint(Graphics g){
      super.paint(g);
  }
}
