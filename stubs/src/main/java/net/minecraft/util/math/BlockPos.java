/* Stand-in for Minecraft's block position (stubs/). */
package net.minecraft.util.math;

public class BlockPos {
}
