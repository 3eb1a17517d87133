/*
 * Shows engine RPM on a radial bargraph gauge scaled in hundreds, with a small logo in its corner.
 * Status events move the needle when RPM leaves its band of ten, RPM model events rescale to the
 * map's RPM limit, and a disconnect resets it to zero, all on the Swing event thread.
 */
package amethyst.gui.forms;

import amethyst.domain.IgnitionMap;
import amethyst.domain.Status;
import amethyst.domain.events.ConnectionStateChangedEvent;
import amethyst.domain.events.RPMModelEvent;
import amethyst.domain.events.StatusModelEvent;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventHandler;

import eu.hansolo.steelseries.gauges.RadialBargraph;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class RPMPanel extends JPanel {

  private final Status status;
  private final IgnitionMap map;
  private RadialBargraph radialBargraph = new RadialBargraph();
  private int lastValue = 0;

  public RPMPanel(Status status, IgnitionMap map) throws IOException {
    // The returned bus is not kept; the call is made only with this panel as its argument.
    Bus.getInstance(this);
    this.status = status;
    this.map = map;

    setLayout(null);

    initRadialGraph();
  }

  private void initRadialGraph() throws IOException {

    radialBargraph.setBounds(0, 0, 200, 200);
    radialBargraph.setTitle("Engine RPM");
    radialBargraph.setUnitString("x 100");
    radialBargraph.setMinValue(0);
    radialBargraph.setMaxValue(100);
    radialBargraph.setLedVisible(false);
    add(radialBargraph);

    addBranding();
  }

  @EventHandler
  public void updateView(StatusModelEvent event) {
    if (status == null) {
      return;
    }

    // Skips redraws when the old and new readings fall in the same band of ten: 3451 and 3459 both
    // round to 3450.
    if (roundToTen(lastValue) == roundToTen(status.getRpm())) {
      return;
    }

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        setRadialBarValue(status.getRpm());
      }
    });
  }

  /**
   * The needle uses hundreds and the LCD uses tens: 3456 rpm sets the needle to 34 and the LCD to
   * 3450.
   */
  private void setRadialBarValue(int rpm) {
    lastValue = rpm;
    radialBargraph.setValue(lastValue / 100);
    radialBargraph.setLcdValue(roundToTen(lastValue));
  }

  /**
   * Truncates toward zero because Java's % keeps the sign: 37 gives 30, and -15 gives -10.
   */
  private int roundToTen(int toRound) {
    return toRound - (toRound % 10);
  }

  @EventHandler
  public void updateView(RPMModelEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // A zero limit leaves the current maximum, initially 100; otherwise a 6500 limit, for
        // example, makes the scale end at 65.
        if (map == null || map.getRpmLimit() == 0) {
          return;
        }
        radialBargraph.setMaxValue(map.getRpmLimit() / 100);
      }
    });
  }

  @EventHandler
  public void updateView(ConnectionStateChangedEvent event) {
    if (event == ConnectionStateChangedEvent.DISCONNECTED) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setRadialBarValue(0);
        }
      });
    }
  }

  private void addBranding() throws IOException {
    JPanel branding = new JPanel();

    // getResource returns null if the image is absent, and ImageIO.read then throws
    // IllegalArgumentException, which fails construction.
    BufferedImage logo = ImageIO.read(getClass().getResource("/interceptor.png"));
    Image scaledLogo = logo.getScaledInstance(35, 35, Image.SCALE_SMOOTH);

    branding.add(new JLabel(new ImageIcon(scaledLogo)));
    // 40 by 40 at 160,160 puts the logo in the bottom-right corner of the 200 by 200 gauge.
    branding.setBounds(160, 160, 40, 40);

    radialBargraph.add(branding);
  }
}
