package net.minecraft.command;

/** Stand-in for Minecraft's usage error (stubs/). */
public class WrongUsageException extends CommandException {
    public WrongUsageException(String message) {
        super(message);
    }
}
