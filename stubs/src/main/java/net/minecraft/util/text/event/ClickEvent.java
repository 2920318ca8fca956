/* Stand-in for Minecraft's chat click (stubs/): shown as the command it runs. */
package net.minecraft.util.text.event;

public class ClickEvent {
    public enum Action { RUN_COMMAND }

    private final String value;

    public ClickEvent(Action action, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
