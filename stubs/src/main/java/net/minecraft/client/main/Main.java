/*
 * Stand-in for the client's start (stubs/): "Main <mod class> [player name]" loads the mod as Forge
 * does, then each line of stdin is typed into the chat.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(args.length > 1 ? args[1] : "Player");
        Object mod = Class.forName(args[0]).newInstance();
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                method.invoke(mod, new FMLInitializationEvent());
            }
        }

        Thread chat = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String message = line;
                    minecraft.func_152344_a(() -> send(minecraft, message));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        chat.setDaemon(true);
        chat.start();
        minecraft.run();
    }

    /** The chat box: the event first, then a client command, else the player's own line. */
    private static void send(Minecraft minecraft, String message) {
        if (MinecraftForge.EVENT_BUS.post(new ClientChatEvent(message))) {
            return;
        }
        if (message.startsWith("/") && ClientCommandHandler.instance.executeCommand(minecraft.field_71439_g, message) > 0) {
            return;
        }
        minecraft.field_71439_g.func_145747_a(new TextComponentString("<" + minecraft.func_110432_I().func_111285_a() + "> " + message));
    }
}
