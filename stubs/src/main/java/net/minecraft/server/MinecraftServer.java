/* Stand-in for Minecraft's server (stubs/): client commands get none. */
package net.minecraft.server;

public class MinecraftServer {
}
