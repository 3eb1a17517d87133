/*
 * Lets a form component report and take its on-screen rectangle as one Rectangle.
 */
package amethyst.gui.forms;

import java.awt.Rectangle;

public interface WithBounds {

  Rectangle getBounds();

  void setBounds(Rectangle bounds);
}
