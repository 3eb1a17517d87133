/*
 * Published whenever the current map's contents are replaced, right after RPMModelEvent.
 */
package amethyst.domain.events;

public enum MapModelEvent {
  UPDATED
}
