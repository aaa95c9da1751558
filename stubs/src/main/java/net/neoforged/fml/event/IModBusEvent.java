// Stand-in for FML's IModBusEvent: events of this kind are posted on the mod buses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
