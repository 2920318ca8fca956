package zenriria.arichat.auto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import zenriria.arichat.api.ArichatAPI;
import zenriria.arichat.auto.agnai.handlers.AgnaiConnector;
import zenriria.arichat.auto.data.ArichatCharacter;
import zenriria.arichat.libs.com.codeborne.selenide.Configuration;
import zenriria.arichat.libs.com.codeborne.selenide.Selenide;
import zenriria.arichat.libs.com.codeborne.selenide.WebDriverRunner;

import net.minecraft.client.Minecraft;

/**
 * The headless browser and the state of the chat it drives. Selenide keeps one browser per thread,
 * so every browser call runs as a task of browserQueue on the one browser thread.
 */
public class HeadlessAutomation {
    public static final BlockingQueue<Runnable> browserQueue = new LinkedBlockingQueue<>();
    public static volatile List<ArichatCharacter> characters = new ArrayList<>();
    public static volatile ArichatCharacter current;
    public static volatile String chatID;

    public static void getUrl(String url) {
        Selenide.open(url);
    }

    public static String currentUrl() {
        return WebDriverRunner.url();
    }

    /**
     * Starts the browser thread. Its first task opens Agnai and sets the player's name as the
     * display name; a task that throws is logged and the thread goes on.
     */
    public static void start() {
        browserQueue.add(() -> {
            getUrl(ArichatAPI.getAgnaiEndpoint(""));
            AgnaiConnector.setDisplayName(Minecraft.func_71410_x().func_110432_I().func_111285_a());
        });

        Thread thread = new Thread(() -> {
            Configuration.headless = true;
            while (true) {
                try {
                    browserQueue.take().run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, "Arichat browser");
        thread.setDaemon(true);
        thread.start();
    }
}
