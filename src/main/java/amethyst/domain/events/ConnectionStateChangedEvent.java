/*
 * Published by USBService when a module opens or when its device fails.
 */
package amethyst.domain.events;

public enum ConnectionStateChangedEvent {
  CONNECTED,
  DISCONNECTED
}
