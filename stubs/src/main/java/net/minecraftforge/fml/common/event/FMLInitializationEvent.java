/* Stand-in for Forge's init event (stubs/). */
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
