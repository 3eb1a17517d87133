/*
 * Tells the controller to load a map from the module or save the current one.
 */
package amethyst.domain.events;

public enum ControllerEvent {
  LOAD_MAP_FROM_DEVICE,
  SAVE_MAP_AS
}
