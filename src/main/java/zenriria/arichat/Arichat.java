/*
 * Client-side Forge mod that registers the /ari client command, listens to chat and starts the
 * browser thread when initialised. While HeadlessAutomation.current is set, each plain chat line
 * is kept from the server and queued as a browser task that sends it through AgnaiConnector. The
 * reply is then printed to the player on the client's main thread.
 */
package zenriria.arichat;

import zenriria.arichat.auto.HeadlessAutomation;
import zenriria.arichat.auto.agnai.handlers.AgnaiConnector;
import zenriria.arichat.common.CommandArichat;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod(modid = "arichat", clientSideOnly = true)
public class Arichat {
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        ClientCommandHandler.instance.registerCommand(new CommandArichat());
        MinecraftForge.EVENT_BUS.register(this);
        HeadlessAutomation.start();
    }

    /**
     * While a character is current, a chat line that is no command goes to it instead of the
     * server, and its reply is shown.
     */
    @SubscribeEvent
    public void onClientChat(ClientChatEvent event) {
        String message = event.getMessage();
        // Lines starting with "/" pass through untouched, so /ari still works while a character is
        // current.
        if (HeadlessAutomation.current == null || message.startsWith("/")) {
            return;
        }
        event.setCanceled(true);

        HeadlessAutomation.browserQueue.add(() -> {
            String response = AgnaiConnector.sendMessage(message, HeadlessAutomation.chatID);

            // The reply goes back to the client's main thread before the player is touched.
            // current is read only there, so if the character changes in the meantime, the reply
            // carries the new name.
            Minecraft.func_71410_x().func_152344_a(() ->
                    Minecraft.func_71410_x().field_71439_g.func_145747_a(
                            new TextComponentString("§6§l<" + HeadlessAutomation.current.getName() + ">:§r " + response)));
        });
    }
}
