/*
 * Moves the shared ignition map to and from JSON files chosen in a Swing file chooser, using Gson
 * on the map's fields. Loading parses into a fresh IgnitionMap and copies it into the shared bean
 * with apply, then publishes the RPM and map events. A cancelled chooser publishes nothing. An
 * unreadable file or bad JSON shows an error dialog and publishes nothing.
 */
package amethyst.gui.forms;

import amethyst.domain.IgnitionMap;
import amethyst.domain.events.MapModelEvent;
import amethyst.domain.events.RPMModelEvent;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.springframework.stereotype.Component;

/**
 * Loads a library map file (JSON of the map's fields) into the current map, and saves the current
 * map to one.
 */
@Component
public class LoadBaseMapPanel {

  private final EventBus bus = Bus.getInstance(this);
  private final Gson gson = new Gson();
  private final IgnitionMap map;

  public LoadBaseMapPanel(IgnitionMap map) {
    this.map = map;
  }

  public void loadBaseMap() {
    File file = chooseFile(false);
    if (file == null) {
      return;
    }
    try (Reader reader = Files.newBufferedReader(file.toPath())) {
      // Gson returns null for an empty file rather than throwing, so that case is raised as a
      // parse error and reported like bad JSON.
      IgnitionMap loaded = gson.fromJson(reader, IgnitionMap.class);
      if (loaded == null) {
        throw new JsonParseException("the file is empty");
      }
      // The parsed map is copied into the existing bean rather than replacing it, since the panels
      // and the protocol handlers hold that same instance.
      map.apply(loaded);
    } catch (IOException | JsonParseException e) {
      showError(file + " is not a map: " + e.getMessage());
      return;
    }
    bus.publish(RPMModelEvent.UPDATED);
    bus.publish(MapModelEvent.UPDATED);
  }

  public void exportCurrentMap() {
    File file = chooseFile(true);
    if (file == null) {
      return;
    }
    try (Writer writer = Files.newBufferedWriter(file.toPath())) {
      // The chosen file is created or overwritten with the map's fields as JSON.
      gson.toJson(map, writer);
    } catch (IOException e) {
      showError(file + " could not be written: " + e.getMessage());
    }
  }

  /**
   * The file the user picks, or null when the chooser is cancelled.
   */
  File chooseFile(boolean save) {
    JFileChooser chooser = new JFileChooser();
    // With a null parent, each dialog is not tied to the main window.
    int choice = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
    return choice == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }

  void showError(String message) {
    JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
  }
}
