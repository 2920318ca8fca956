/* Stand-in for Forge's client command handler (stubs/). */
package net.minecraftforge.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.text.TextComponentString;

public class ClientCommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, CommandBase> commands = new HashMap<>();

    public void registerCommand(CommandBase command) {
        commands.put(command.func_71517_b(), command);
    }

    /** Runs "/name args…" when name is a client command, and returns 0 when it is none. */
    public int executeCommand(ICommandSender sender, String message) {
        String[] words = message.substring(1).split(" ");
        CommandBase command = commands.get(words[0]);
        if (command == null) {
            return 0;
        }
        try {
            command.func_184881_a(null, sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            // The real client shows this key translated from the mod's lang file.
            sender.func_145747_a(new TextComponentString(e.getMessage()));
        }
        return 1;
    }
}
