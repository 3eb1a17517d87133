/*
 * Swing panel for module settings: immobiliser radio buttons, a cylinder-count combo and buttons
 * for loading and saving maps. Map buttons either publish controller events on the bus or call the
 * base-map panel, and the two map combos write the chosen map number, counted from 1, into
 * uiState. On any ModelEvent the panel copies its controls into Configuration; on a
 * ConfigurationEvent it copies Configuration back into the controls on the Swing event thread.
 */
package amethyst.gui.forms;

import amethyst.domain.Configuration;
import amethyst.domain.IgnitionMap;
import amethyst.domain.ImmobiliserStatus;
import amethyst.domain.UiState;
import amethyst.domain.events.ConfigurationEvent;
import amethyst.domain.events.ControllerEvent;
import amethyst.domain.events.ModelEvent;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;
import amethyst.utils.bus.EventHandler;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ModuleSettingsPanel extends JPanel implements WithBounds {

  /**
   * Both map combos offer this many entries, numbered 1 to 8.
   */
  private static final int AVAILABLE_MAPS = 8;
  private final EventBus bus = Bus.getInstance(this);
  private final IgnitionMap map;
  private final UiState uiState;
  private final Configuration configuration;
  private final LoadBaseMapPanel loadBaseMapPanel;
  private JComboBox loadMapComboBox;
  private JComboBox cylinders;
  private JRadioButton immobiliserDisabled;
  private JRadioButton immobiliserEnabled;
  private JRadioButton immobiliserMapSelect;

  public ModuleSettingsPanel(IgnitionMap map, UiState uiState, Configuration configuration,
      LoadBaseMapPanel loadBaseMapPanel) throws IOException {
    this.map = map;
    this.uiState = uiState;
    this.configuration = configuration;
    this.loadBaseMapPanel = loadBaseMapPanel;
    init();
  }

  private void init() throws IOException {

    // A null layout is used here and in both sub-panels, so every control is placed by its
    // explicit bounds; moving one means adjusting the others' numbers by hand.
    setMinimumSize(new Dimension(476, 150));
    setBorder(new TitledBorder(null, "Module Settings", TitledBorder.LEADING, TitledBorder.TOP,
        null, null));
    setLayout(null);

    JPanel immobiliserPanel = new JPanel();
    immobiliserPanel.setBounds(12, 20, 123, 94);
    immobiliserPanel.setBorder(new TitledBorder(null, "Immobiliser", TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    immobiliserPanel.setLayout(null);

    immobiliserDisabled = new JRadioButton("Disabled");
    immobiliserDisabled.setBounds(10, 20, 87, 23);
    immobiliserPanel.add(immobiliserDisabled);
    // Disabled is selected initially, so getImmobiliserStatus reports DISABLED until the user or a
    // ConfigurationEvent changes it.
    immobiliserDisabled.setSelected(true);

    immobiliserEnabled = new JRadioButton("Enabled");
    immobiliserEnabled.setBounds(10, 40, 82, 23);
    immobiliserPanel.add(immobiliserEnabled);

    immobiliserMapSelect = new JRadioButton("Map Select");
    immobiliserMapSelect.setBounds(10, 60, 103, 23);
    immobiliserPanel.add(immobiliserMapSelect);

    add(immobiliserPanel);

    // Grouping the three buttons makes selecting one deselect the others.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(immobiliserEnabled);
    buttonGroup.add(immobiliserMapSelect);
    buttonGroup.add(immobiliserDisabled);

    JPanel mapPanel = new JPanel();
    mapPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null,
        null));
    mapPanel.setBounds(142, 27, 327, 84);
    mapPanel.setLayout(null);

    JButton btnLoadMap = new JButton("Load Map");
    btnLoadMap.setBounds(10, 10, 103, 25);
    mapPanel.add(btnLoadMap);
    btnLoadMap.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Only the event is published; the map number to load is whatever the combo last wrote
        // into uiState.
        bus.publish(ControllerEvent.LOAD_MAP_FROM_DEVICE);
      }
    });

    loadMapComboBox = new JComboBox();
    loadMapComboBox.setBounds(115, 10, 36, 25);
    mapPanel.add(loadMapComboBox);
    // The listener is added after the model is set, so the initial selection is not pushed to
    // uiState from here, only later changes are; index 0 becomes map 1.
    loadMapComboBox.setModel(getComboBoxModel(AVAILABLE_MAPS));
    loadMapComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        uiState.setLoadMap(loadMapComboBox.getSelectedIndex() + 1);
      }
    });

    final JComboBox saveMapCombobox = new JComboBox();
    saveMapCombobox.setBounds(282, 10, 36, 25);
    mapPanel.add(saveMapCombobox);
    saveMapCombobox.setModel(getComboBoxModel(AVAILABLE_MAPS));
    saveMapCombobox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        uiState.setSaveMap(saveMapCombobox.getSelectedIndex() + 1);
      }
    });

    JButton btnSaveMap = new JButton("Save Map As");
    btnSaveMap.setBounds(155, 10, 125, 25);
    mapPanel.add(btnSaveMap);
    btnSaveMap.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // As with Load Map, the target slot is the one the right-hand combo last wrote into
        // uiState.
        bus.publish(ControllerEvent.SAVE_MAP_AS);
      }
    });

    // Library maps go through LoadBaseMapPanel directly rather than through the bus.
    JButton btnLoadLibraryMap = new JButton("Load library map");
    btnLoadLibraryMap.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        loadBaseMapPanel.loadBaseMap();
      }
    });
    btnLoadLibraryMap.setBounds(10, 43, 142, 25);
    mapPanel.add(btnLoadLibraryMap);

    JButton exportMapBtn = new JButton("Save library map");
    exportMapBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        loadBaseMapPanel.exportCurrentMap();
      }
    });
    exportMapBtn.setBounds(155, 43, 125, 25);
    mapPanel.add(exportMapBtn);

    add(mapPanel);

    JLabel lblCylinders = new JLabel("Cylinders");
    lblCylinders.setBounds(15, 120, 70, 15);
    add(lblCylinders);

    cylinders = new JComboBox();
    // Items are the strings 1 to 12; index 0, shown as 1, is the starting choice.
    cylinders.setModel(getComboBoxModel(12));
    cylinders.setSelectedIndex(0);
    cylinders.setBounds(85, 119, 54, 19);
    add(cylinders);
  }

  @EventHandler
  public void updateModel(ModelEvent event) {
    configuration.setCylinders(getCylindersCount());
    configuration.setImmobiliserStatus(getImmobiliserStatus());
  }

  @EventHandler
  public void updateView(ConfigurationEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Items are strings, so the count is converted; a count outside 1 to 12, such as the
        // initial 0, matches no item and the combo keeps its current choice.
        cylinders.setSelectedItem(String.valueOf(configuration.getCylindersCount()));
        setImmobiliserStatus(configuration.getImmobiliserStatus());
      }
    });
  }

  /**
   * Builds the labels 1 to count; for example, count 3 gives 1, 2, 3, so an item's index is its
   * value minus one, which the +1 lookups rely on.
   */
  private DefaultComboBoxModel getComboBoxModel(int count) {
    String[] model = new String[count];
    for (int i = 0; i < count; i++) {
      model[i] = String.valueOf(i + 1);
    }
    return new DefaultComboBoxModel<String>(model);
  }

  private int getCylindersCount() {
    return cylinders.getSelectedIndex() + 1;
  }

  /**
   * Checked in a fixed order; UNKNOWN is returned only when none of the three buttons is selected.
   */
  private ImmobiliserStatus getImmobiliserStatus() {
    if (immobiliserDisabled.isSelected()) return ImmobiliserStatus.DISABLED;
    if (immobiliserEnabled.isSelected()) return ImmobiliserStatus.ENABLED;
    if (immobiliserMapSelect.isSelected()) return ImmobiliserStatus.MAP_SELECT;
    return ImmobiliserStatus.UNKNOWN;
  }

  /**
   * Each button is matched to the status by equality, so for ENABLED only the Enabled button is
   * set to selected and the group clears the others.
   */
  private void setImmobiliserStatus(ImmobiliserStatus status) {
    immobiliserDisabled.setSelected(status == ImmobiliserStatus.DISABLED);
    immobiliserEnabled.setSelected(status == ImmobiliserStatus.ENABLED);
    immobiliserMapSelect.setSelected(status == ImmobiliserStatus.MAP_SELECT);
  }

  @Override
  public Rectangle getBounds() {
    return null;
  }

  @Override
  public void setBounds(Rectangle bounds) {
    super.setBounds(bounds);
  }
}
