/*
 * Published once the module's settings have been read after a connect.
 */
package amethyst.domain.events;

public enum ConfigurationEvent {
  UPDATED
}
