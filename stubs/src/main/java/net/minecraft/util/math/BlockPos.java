package net.minecraft.util.math;

/** Stand-in for Minecraft's block position (stubs/). */
public class BlockPos {
}
