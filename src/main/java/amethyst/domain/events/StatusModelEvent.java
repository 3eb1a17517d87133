/*
 * Published after each status poll that read the module without error.
 */
package amethyst.domain.events;

public enum StatusModelEvent {
  UPDATED
}
