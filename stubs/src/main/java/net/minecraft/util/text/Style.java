/* Stand-in for Minecraft's chat style (stubs/): only the click. */
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

public class Style {
    private ClickEvent clickEvent;

    public Style func_150241_a(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    @Override
    public String toString() {
        return clickEvent == null ? "" : "  [click: " + clickEvent + "]";
    }
}
