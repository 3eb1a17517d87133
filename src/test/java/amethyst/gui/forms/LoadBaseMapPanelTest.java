/*
 * Round-trips an IgnitionMap through the file that LoadBaseMapPanel exports and loads, and checks
 * that a file which is no map only adds an error. The file dialog and the error box are
 * overridden, so the test picks the file through chosen and collects the messages in errors.
 */
package amethyst.gui.forms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import amethyst.domain.IgnitionMap;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadBaseMapPanelTest {

  @TempDir
  Path folder;
  private File chosen;
  private final List<String> errors = new ArrayList<>();
  private final IgnitionMap map = new IgnitionMap();
  /**
   * chooseFile and showError are package-private, which lets this subclass in the same package
   * replace them.
   */
  private final LoadBaseMapPanel panel = new LoadBaseMapPanel(map) {
    @Override
    File chooseFile(boolean save) {
      return chosen;
    }

    @Override
    void showError(String message) {
      errors.add(message);
    }
  };

  @Test
  void aSavedMapLoadsBackAndAFileThatIsNoMapChangesNothing() throws Exception {
    map.setMapNumber(3);
    map.setOffset(-2);
    map.setCentrifugal(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
    map.setRpmLimit(6500);
    chosen = folder.resolve("map.json").toFile();
    panel.exportCurrentMap();

    // Applying a fresh map resets the values set above, so the asserts below pass only if the load
    // restored them.
    map.apply(new IgnitionMap());
    panel.loadBaseMap();
    assertEquals(3, map.getMapNumber());
    assertEquals(-2, map.getOffset());
    assertEquals(6500, map.getRpmLimit());
    assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, map.getCentrifugal());
    assertEquals(List.of(), errors);

    chosen = Files.writeString(folder.resolve("notes.txt"), "not a map").toFile();
    panel.loadBaseMap();
    chosen = Files.writeString(folder.resolve("empty.json"), "").toFile();
    panel.loadBaseMap();
    // There is one error per bad file, the plain text and the empty one alike, and the 6500 still
    // in place shows that neither changed the map.
    assertEquals(2, errors.size());
    assertEquals(6500, map.getRpmLimit());
  }
}
