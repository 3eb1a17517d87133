package amethyst.domain;

import org.springframework.stereotype.Component;

/**
 * Map slots chosen in the settings panel; both selectors start at slot 1.
 */
@Component
public class UiState {

  private int loadMap = 1;
  private int saveMap = 1;

  public int getLoadMap() {
    return loadMap;
  }

  public void setLoadMap(int loadMap) {
    this.loadMap = loadMap;
  }

  public void setSaveMap(int saveMap) {
    this.saveMap = saveMap;
  }

  /**
   * The slot that Save Map As writes to.
   */
  public int getTargetMap() {
    return saveMap;
  }
}
