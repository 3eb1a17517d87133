/*
 * Published whenever the current map changes, each time just before MapModelEvent.
 */
package amethyst.domain.events;

public enum RPMModelEvent {
  UPDATED
}
