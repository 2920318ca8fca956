/* Stand-in for Minecraft's chat line (stubs/). */
package net.minecraft.util.text;

public interface ITextComponent {
    ITextComponent func_150255_a(Style style);
}
