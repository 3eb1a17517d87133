/*
 * Starts the program. It loads the native USB library, builds the Spring context from the amethyst
 * package and places the RPM and settings panels at fixed spots in one window. It then starts the
 * status polling and the USB search, in that order.
 */
package amethyst;

import amethyst.connection.usb.USBService;
import amethyst.controller.ModuleController;
import amethyst.domain.Configuration;
import amethyst.domain.IgnitionMap;
import amethyst.domain.Status;
import amethyst.domain.UiState;
import amethyst.gui.forms.LoadBaseMapPanel;
import amethyst.gui.forms.ModuleSettingsPanel;
import amethyst.gui.forms.RPMPanel;
import amethyst.utils.NativeSupport;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.JFrame;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Main {

  public static void main(String[] args) throws IOException {
    NativeSupport.loadUsbLibrary();
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("amethyst");
    IgnitionMap map = context.getBean(IgnitionMap.class);

    RPMPanel rpmPanel = new RPMPanel(context.getBean(Status.class), map);
    rpmPanel.setBounds(0, 0, 200, 200);
    ModuleSettingsPanel settingsPanel = new ModuleSettingsPanel(map, context.getBean(UiState.class),
        context.getBean(Configuration.class), context.getBean(LoadBaseMapPanel.class));
    settingsPanel.setBounds(new Rectangle(205, 25, 476, 150));

    JFrame frame = new JFrame("Amethyst");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // With a null layout each panel keeps the bounds set above. The preferred width of 686 leaves
    // room for the settings panel, whose right edge is at 205 + 476 = 681.
    frame.getContentPane().setLayout(null);
    frame.getContentPane().setPreferredSize(new Dimension(686, 200));
    frame.getContentPane().add(rpmPanel);
    frame.getContentPane().add(settingsPanel);
    frame.pack();
    frame.setVisible(true);

    // Polling begins before the first USB search, so the earliest polls run with no module open.
    context.getBean(ModuleController.class).startPolling();
    context.getBean(USBService.class).start();
  }
}
