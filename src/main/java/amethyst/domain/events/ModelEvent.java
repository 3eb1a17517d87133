/*
 * Published just before Save Map As, ahead of the map being sent.
 */
package amethyst.domain.events;

public enum ModelEvent {
  UPDATED
}
