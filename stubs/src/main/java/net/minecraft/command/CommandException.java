package net.minecraft.command;

/** Stand-in for Minecraft's command error (stubs/): its message is a lang key. */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
