/* Stand-in for Minecraft's plain chat line (stubs/): shown as its text, § codes kept, then its style. */
package net.minecraft.util.text;

public class TextComponentString implements ITextComponent {
    private final String text;
    private Style style = new Style();

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        return text + style;
    }
}
