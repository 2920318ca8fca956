/* Stand-in for Minecraft's command error (stubs/): its message is a lang key. */
package net.minecraft.command;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
