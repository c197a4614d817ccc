/*
 * Paints a filled black arrow from a start point to an end point. The outline is built once in the
 * constructor, paintComponent only redraws it, and setShape can replace it. The points are used
 * directly as coordinates inside this component, whose size comes from dim.
 */
package bsd.albumphoto.texte.chainage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public class ArrowComponent extends JComponent
{
   private static final long serialVersionUID = 1L;
   private Shape shape;
   private Point start;
   private Point end;

   public ArrowComponent(Dimension dim, Point start, Point end)
   {
      this.start = start;
      this.end = end;
      
      this.setShape(createArrowShape(start, end));
      this.setSize(dim);
   }
  
   @Override
   public void paintComponent(Graphics g)
   {
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.BLACK);
      
      g2.draw(shape);
      g2.fill(shape);
      g2.dispose();
   }

   /**
    * Builds the arrow lying on the x axis and centred on the origin, then rotates it and moves it
    * to the midpoint. Example: (0,0) to (30,40) gives length 50, a 2-pixel shaft from x -25 to 19
    * and a 12-pixel-wide head from 19 to the tip at 25. Rotation atan2(40,30) of about 0.93 rad,
    * then the midpoint (15,20), puts the tip at (30,40).
    */
   private static Shape createArrowShape(Point fromPt, Point toPt)
   {
      Polygon arrowPolygon = new Polygon();
      int tailThickness = 1;
      int headThickness = 6;
      int headLength = 6;
      
      int arrowLength = (int) fromPt.distance(toPt);
      arrowPolygon.addPoint(-arrowLength / 2, tailThickness);
      arrowPolygon.addPoint(arrowLength / 2 - headLength, tailThickness);
      arrowPolygon.addPoint(arrowLength / 2 - headLength, headThickness);
      arrowPolygon.addPoint(arrowLength / 2, 0);
      arrowPolygon.addPoint(arrowLength / 2 - headLength, -headThickness);
      arrowPolygon.addPoint(arrowLength / 2 - headLength, -tailThickness);
      arrowPolygon.addPoint(-arrowLength / 2, -tailThickness);

      Point midPoint = midpoint(fromPt, toPt);
      double rotate = Math.atan2(toPt.y - fromPt.y, toPt.x - fromPt.x);

      // translate is set before rotate, so each point is rotated about the origin first and only
      // then moved to the midpoint.
      AffineTransform transform = new AffineTransform();
      transform.translate(midPoint.x, midPoint.y);
      transform.rotate(rotate);
      return transform.createTransformedShape(arrowPolygon);
   }
   
   private static Point midpoint(Point p1, Point p2)
   {
      return new Point((int) ((p1.x + p2.x) / 2.0), (int) ((p1.y + p2.y) / 2.0));
   }

   public Shape getShape()
   {
      return shape;
   }

   public void setShape(Shape shape)
   {
      this.shape = shape;
   }
}
