/*
 * Point tied to an ElementEditor and, when built, usually snapped to that editor's grid by
 * GridPainter. The two-argument constructors always snap. The boolean constructor snaps only when
 * asked, and copy relies on this so that a copy keeps the exact coordinates.
 */
package albumphoto.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class GridPoint {

  Point location = new Point();
  ElementEditor owner;

  public GridPoint(ElementEditor owner, Point location) {
    this.owner = owner;
    this.location = new Point(GridPainter.snapToGridX(this.owner, location.x),
        GridPainter.snapToGridY(this.owner, location.y));
  }

  public GridPoint(ElementEditor owner, MouseEvent e) {
    this.owner = owner;
    this.location = new Point(GridPainter.snapToGridX(this.owner, e.getX()), GridPainter.snapToGridY(owner, e.getY()));
  }

  public GridPoint(ElementEditor owner, Point location, boolean align) {
    this.owner = owner;
    if (align) {
      this.location = new Point(GridPainter.snapToGridX(this.owner, location.x),
          GridPainter.snapToGridY(this.owner, location.y));
    } else {
      this.location = new Point(location);
    }
  }

  public GridPoint copy() {
    return new GridPoint(owner, this.location, false);
  }

  /**
   * Returns the live Point, so a caller that changes it moves this GridPoint too.
   */
  public Point getLocation() {
    return location;
  }

  public int getX() {
    return location.x;
  }

  public int getY() {
    return location.y;
  }

  public void setX(int x) {
    location.x = x;
  }

  public void setY(int y) {
    location.y = y;
  }

  public void setLocation(Point location) {
    // Stores the caller's Point itself, without copying or snapping it.
    this.location = location;
  }

  /**
   * Independent copy; changing it leaves this point as it is.
   */
  public Point getLocationCopy() {
    return new Point(this.location);
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
}
  
}
