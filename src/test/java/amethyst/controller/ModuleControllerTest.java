/*
 * Runs the legacy and low-speed jobs through ModuleController and the bus against the HIDDevice in
 * stubs/, by rewriting its driver file and reading the Spring beans that the replies fill. The
 * context, recorder and folder are static and shared, so the module's slots, its current map and
 * the open connection persist from test to test. plugIn reconnects under a new protocol, while
 * drive only changes what the module reports.
 */
package amethyst.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amethyst.connection.usb.USBService;
import amethyst.domain.Configuration;
import amethyst.domain.IgnitionMap;
import amethyst.domain.ImmobiliserStatus;
import amethyst.domain.MaintenanceStatus;
import amethyst.domain.Status;
import amethyst.domain.UiState;
import amethyst.domain.events.ConfigurationEvent;
import amethyst.domain.events.ControllerEvent;
import amethyst.domain.events.MapModelEvent;
import amethyst.domain.events.ModelEvent;
import amethyst.domain.events.RPMModelEvent;
import amethyst.domain.events.StatusModelEvent;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;
import amethyst.utils.bus.EventHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The jobs of both protocols, run by the controllers against the module stand-in in stubs/.
 * The module's state carries from one test to the next, in the order of their names.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ModuleControllerTest {

  public static class Recorder {
    final List<Object> events = new ArrayList<>();

    /**
     * Takes Object so that events of every type, model and configuration ones alike, are recorded,
     * which the containsAll checks below rely on.
     */
    @EventHandler
    public void record(Object event) {
      events.add(event);
    }
  }

  @TempDir
  static Path folder;
  private static AnnotationConfigApplicationContext context;
  private static final Recorder recorder = new Recorder();
  private static EventBus bus;

  @BeforeAll
  static void start() {
    System.setProperty("module.file", folder.resolve("module.properties").toString());
    context = new AnnotationConfigApplicationContext("amethyst");
    bus = Bus.getInstance(recorder);
  }

  private static <T> T bean(Class<T> type) {
    return context.getBean(type);
  }

  /** Pulls the module out, then plugs in one set by the driver's lines and clears the events. */
  private static void plugIn(String lines) throws Exception {
    Path module = folder.resolve("module.properties");
    Files.writeString(module, "plugged=false\n");
    // A HIDDevice keeps the protocol it was opened with, so the old connection must be seen to
    // drop before lookForModule opens one for the new protocol; this poll is what notices the
    // pull-out.
    bean(ModuleController.class).pollStatus();
    drive(lines);
    bean(USBService.class).lookForModule();
  }

  private static void drive(String lines) throws Exception {
    Files.writeString(folder.resolve("module.properties"), "plugged=true\n" + lines);
    recorder.events.clear();
  }

  @Test
  void legacyReadsAtConnectPollsLoadsSavesAndFollowsTheMap() throws Exception {
    // plugIn alone is expected to fill Configuration, MaintenanceStatus and IgnitionMap, so the
    // connect itself reads them; immobiliser=2 is expected back as MAP_SELECT.
    plugIn("protocol=legacy\nmap=2\ncylinders=6\nimmobiliser=2\nversion=2.1\n");
    assertEquals(6, bean(Configuration.class).getCylindersCount());
    assertEquals(ImmobiliserStatus.MAP_SELECT, bean(Configuration.class).getImmobiliserStatus());
    assertEquals("2.1", bean(MaintenanceStatus.class).getVersion());
    assertEquals(2, bean(IgnitionMap.class).getMapNumber());
    assertTrue(recorder.events.containsAll(List.of(ConfigurationEvent.UPDATED, RPMModelEvent.UPDATED, MapModelEvent.UPDATED)));

    drive("protocol=legacy\nmap=2\nrpm=3000\n");
    bean(ModuleController.class).pollStatus();
    assertEquals(3000, bean(Status.class).getRpm());
    // the first status only records the map id
    assertEquals(List.of(StatusModelEvent.UPDATED), recorder.events);

    // Moving the switch to 4 makes HIDDevice change its current map; the controller sees a new map
    // id in the status and reloads the map.
    drive("protocol=legacy\nmap=4\nrpm=3000\n");
    bean(ModuleController.class).pollStatus();
    assertEquals(4, bean(IgnitionMap.class).getMapNumber());
    assertTrue(recorder.events.contains(MapModelEvent.UPDATED));

    // A status that reports map 0 is expected to leave Status as it was: the map id stays 4 and
    // rpm stays 3000, not 10000.
    drive("protocol=legacy\nmap=0\nrpm=10000\n");
    bean(ModuleController.class).pollStatus();
    assertEquals(4, bean(Status.class).getMapId());
    assertEquals(3000, bean(Status.class).getRpm());

    IgnitionMap map = bean(IgnitionMap.class);
    map.setOffset(9);
    bean(UiState.class).setSaveMap(7);
    // SAVE_MAP_AS stores the map in the module's slot 7; the offset is then reset before loading
    // it back, so the final 9 can only come from the module.
    bus.publish(ControllerEvent.SAVE_MAP_AS);
    assertTrue(recorder.events.contains(ModelEvent.UPDATED));
    map.setOffset(0);
    bean(UiState.class).setLoadMap(7);
    bus.publish(ControllerEvent.LOAD_MAP_FROM_DEVICE);
    assertEquals(7, map.getMapNumber());
    assertEquals(9, map.getOffset());
    assertTrue(recorder.events.containsAll(List.of(RPMModelEvent.UPDATED, MapModelEvent.UPDATED)));
  }

  @Test
  void lowSpeedReadsTablesInPartsAndSavesNothing() throws Exception {
    // firmware 1.4.0 goes out as the three bytes 1, 4 and 0 and is expected back as 1-4-0;
    // triggerEdge=1 is expected as a rising edge.
    plugIn("protocol=lowspeed\nmap=3\ncylinders=2\nimmobiliser=1\ntriggerEdge=1\nfirmware=1.4.0\n");
    Configuration configuration = bean(Configuration.class);
    assertEquals(2, configuration.getCylindersCount());
    assertEquals(ImmobiliserStatus.ENABLED, configuration.getImmobiliserStatus());
    assertTrue(configuration.isTriggerEdgeRising());
    assertEquals("1-4-0", bean(MaintenanceStatus.class).getVersion());
    IgnitionMap map = bean(IgnitionMap.class);
    assertEquals(3, map.getMapNumber());
    int[] mapThreeCentrifugal = map.getCentrifugal().clone();

    bean(UiState.class).setLoadMap(5);
    bus.publish(ControllerEvent.LOAD_MAP_FROM_DEVICE);
    assertEquals(5, map.getMapNumber());
    // Slot n holds n + 2i at entry i, so map 5 is 2 above map 3 at every entry: entry 0 goes from
    // 3 to 5, entry 11 from 25 to 27. Entry 11 is the last one that the two six-entry parts carry.
    assertEquals(mapThreeCentrifugal[0] + 2, map.getCentrifugal()[0]);
    assertEquals(mapThreeCentrifugal[11] + 2, map.getCentrifugal()[11]);

    int rpmLimit = map.getRpmLimit();
    map.setRpmLimit(1000);
    bean(UiState.class).setSaveMap(5);
    bus.publish(ControllerEvent.SAVE_MAP_AS);
    bus.publish(ControllerEvent.LOAD_MAP_FROM_DEVICE);
    // rpmLimit held slot 5's 7500 (5000 + 500 × 5); reading the same value back after the save
    // shows that the 1000 never reached the module.
    assertEquals(rpmLimit, map.getRpmLimit());
  }

  @Test
  void pollingWhileDisconnectedSendsNothing() throws Exception {
    // Properties.load keeps the last value for a key, so this plugged=false overrides the
    // plugged=true that drive puts first. The first poll notices the pull-out, and only the two
    // polls after it are checked.
    drive("plugged=false\n");
    bean(ModuleController.class).pollStatus();
    recorder.events.clear();
    bean(ModuleController.class).pollStatus();
    bean(ModuleController.class).pollStatus();
    assertTrue(recorder.events.stream().noneMatch(StatusModelEvent.class::isInstance));
  }
}
