package net.minecraft.server;

/** Stand-in for Minecraft's server (stubs/): client commands get none. */
public class MinecraftServer {
}
