/* Stand-in for Minecraft's usage error (stubs/). */
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message) {
        super(message);
    }
}
