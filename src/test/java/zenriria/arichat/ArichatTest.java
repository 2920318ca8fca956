/*
 * Runs the mod end to end. An AgnaiStandIn server is started from a two-character file and its
 * address is put in the arichat.agnai property. A client is started whose player records each
 * shown line in a queue, and the tests type commands and chat lines and compare what is shown. The
 * tests share state (Alice's UUID, the open chat and its replies), so NAME_ASCENDING order is
 * required and each test builds on the one before.
 */
package zenriria.arichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import agnai.AgnaiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.command.WrongUsageException;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import zenriria.arichat.auto.HeadlessAutomation;
import zenriria.arichat.common.CommandArichat;

/** The /ari jobs and the chat, typed into the client with the mod loaded, against the Agnai stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArichatTest {
    private static final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
    private static final CommandArichat command = new CommandArichat();
    private static String agnai;
    private static String alice;

    @BeforeClass
    public static void startClient() throws Exception {
        Path characters = Files.createTempFile("characters", ".txt");
        // Alice has a greeting with *actions* and an escaped line break, plus two scenarios. Bob
        // has only a greeting, so he gets an empty scenario list.
        Files.write(characters, Arrays.asList("Alice|She waves. *waves* Hi *waves*\\nWelcome *bows*\\n|Tavern,Forest", "Bob|Hello"));
        // Port 0 lets the system pick a free port, and the real port is read back from the server.
        agnai = "http://localhost:" + AgnaiStandIn.start(characters, 0).getAddress().getPort() + "/";
        System.setProperty("arichat.agnai", agnai);

        // This must exist before init, because the first browser task reads the player's name
        // "Steve" through func_71410_x.
        Minecraft minecraft = new Minecraft("Steve");
        minecraft.field_71439_g = new EntityPlayerSP() {
            @Override
            public void func_145747_a(ITextComponent component) {
                shown.add(component.toString());
            }
        };
        // init is called directly rather than by Forge. It registers the command and this
        // listener, and starts the browser thread.
        new Arichat().init(new FMLInitializationEvent());
        // This loop runs the tasks queued by func_152344_a, such as showing a chat reply.
        Thread mainThread = new Thread(minecraft::run);
        mainThread.setDaemon(true);
        mainThread.start();
    }

    private static String type(String line) throws InterruptedException {
        ClientCommandHandler.instance.executeCommand(Minecraft.func_71410_x().field_71439_g, line);
        return next();
    }

    private static String next() throws InterruptedException {
        // A reply travels through the browser thread and the page, so the wait is long. A null
        // after the timeout fails the test.
        String line = shown.poll(90, TimeUnit.SECONDS);
        assertNotNull("nothing shown", line);
        return line;
    }

    @Test
    public void test1CharsListsEachCharacterWithItsClick() throws Exception {
        // No character is current yet, so the listener leaves the line alone and post returns
        // false.
        assertFalse(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("hi")));
        assertThrows(WrongUsageException.class, () -> command.func_184881_a(null, null, new String[] {"ref"}));
        String first = type("/ari chars");
        String second = next();
        // Keeps only the UUID from the click command at the end of Alice's line. For example,
        // "...[click: /ari cur abc]" becomes "abc"; test2 uses it.
        alice = first.replaceAll(".*\\[click: /ari cur (.*)]", "$1");
        assertEquals("§6Alice§r Загружен (§6" + alice + "§r)  [click: /ari cur " + alice + "]", first);
        // Bob's UUID is random, so it is matched as 36 hex digits and dashes. The back-reference
        // checks that the click names the same UUID.
        assertTrue(second, second.matches("§6Bob§r Загружен \\(§6([-0-9a-f]{36})§r\\)  \\[click: /ari cur \\1]"));
    }

    @Test
    public void test2CurOpensAChatWithTheGreeting() throws Exception {
        assertEquals("Ошибка загрузки", type("/ari cur nothing"));
        assertThrows(WrongUsageException.class, () -> command.func_184881_a(null, null, new String[] {"cur"}));
        // Picking the Tavern scenario makes the server put *Tavern* before the greeting, so it
        // shows up as the first action.
        assertEquals("§6Alice§r Активен", type("/ari cur " + alice + " Tavern"));
        assertEquals("§6§l<Alice>:§r §r§7§oTavern§r She waves. §r§7§owaves§r Hi §r§7§owaves§r§r§r\nWelcome §r§7§obows§r", next());
    }

    @Test
    public void test3ChatLineGetsTheReply() throws Exception {
        // With Alice current, the listener cancels the line, so post returns true. The reply names
        // Steve because the first browser task set him as the display name.
        assertTrue(MinecraftForge.EVENT_BUS.post(new ClientChatEvent("hello")));
        assertEquals("§6§l<Alice>:§r §r§7§oAlice looks at Steve§r You said: hello", next());
    }

    @Test
    public void test4RefAndSwpWalkTheAlternatives() throws Exception {
        String reply = "§5[R]§6§l<Alice>:§r §r§7§oAlice looks at Steve§r You said: hello";
        // Each ref adds a new alternative numbered by its count (2, then 3). Going by the results,
        // swp false steps back one and swp 1 steps forward one.
        assertEquals(reply + " (2)", type("/ari ref"));
        assertEquals(reply + " (3)", type("/ari ref"));
        assertEquals(reply + " (2)", type("/ari swp false"));
        assertEquals(reply + " (3)", type("/ari swp 1"));
    }

    @Test
    public void test5RstLeavesTheGreetingAlone() throws Exception {
        assertEquals("§6§l<Alice>:§r перезапущен", type("/ari rst"));
        // The browser may send the confirmed form a moment after the message, so the page is read again for a while.
        String chat;
        for (int tries = 0; (chat = new Scanner(new URL(agnai + "chat/" + HeadlessAutomation.chatID).openStream(), "UTF-8")
                .useDelimiter("\\A").next()).contains("You said") && tries < 20; tries++) {
            Thread.sleep(250);
        }
        // Restart keeps only the first message, the greeting, and drops the exchange from test3
        // and test4.
        assertTrue(chat.contains("Welcome"));
        assertFalse(chat.contains("You said"));
    }

    @Test
    public void test6ChatsListsTheChatIds() throws Exception {
        // Only one chat has been made, so the listing is just its ID.
        assertEquals(HeadlessAutomation.chatID, type("/ari chats"));
    }

    @Test
    public void test7UsageAndCompletion() {
        assertThrows(WrongUsageException.class, () -> command.func_184881_a(null, null, new String[0]));
        // Of the subcommands, only those starting with "c" are kept, in the command's own order.
        assertEquals(Arrays.asList("chars", "cur", "chats"), command.func_184883_a(null, null, new String[] {"c"}, null));
        assertEquals(Arrays.asList("0", "1"), command.func_184883_a(null, null, new String[] {"swp", ""}, null));
    }
}
