package net.minecraft.util.text;

/** Stand-in for Minecraft's chat line (stubs/). */
public interface ITextComponent {
    ITextComponent func_150255_a(Style style);
}
