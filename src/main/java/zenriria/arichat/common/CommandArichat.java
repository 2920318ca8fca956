/*
 * Client command whose first argument picks an action: chars, cur, ref, rst, swp or chats. Apart
 * from cur's checks, each action queues a Runnable on HeadlessAutomation.browserQueue that calls
 * AgnaiConnector. The Runnable then hands a chat message to the main thread through func_152344_a.
 * Actions share HeadlessAutomation.current, chatID and characters. cur sets current and queues the
 * chat creation that stores chatID, and ref, rst and swp are refused while current is null. An
 * unknown action matches no branch and does nothing.
 */
package zenriria.arichat.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import zenriria.arichat.api.ArichatAPI;
import zenriria.arichat.auto.HeadlessAutomation;
import zenriria.arichat.auto.agnai.handlers.AgnaiConnector;
import zenriria.arichat.auto.data.ArichatCharacter;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.event.ClickEvent;

public class CommandArichat extends CommandBase {
    @Override
    public String func_71517_b() {
        // Must stay equal to the "ari" in the "/ari cur" commands that the chars listing puts in
        // its click events.
        return "ari";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "arichat.commands.arichat";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        if (args.length == 1) {
            // The first argument completes to the action names that func_184881_a checks.
            return func_71530_a(args, "chars", "ref", "rst", "swp", "cur", "chats");
        }
        if (args.length == 2) {
            if (Objects.equals(args[0], "cur")) {
                // The second argument of cur is a character id; the "uuid" offered here is only a
                // hint for it.
                return func_71530_a(args, "uuid");
            }
            if (Objects.equals(args[0], "swp")) {
                // swp treats "1" as right and "0" as left.
                return func_71530_a(args, "0", "1");
            }
        }
        return super.func_184883_a(server, sender, args, pos);
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no arguments there is no action to choose.
        if (args.length < 1) {
            throw new WrongUsageException(this.func_71518_a(sender));
        }

        String action = args[0];
        // ref, rst and swp work on the chat of the current character, so one must be chosen first.
        if (HeadlessAutomation.current == null && (action.equals("ref") || action.equals("rst") || action.equals("swp"))) {
            throw new WrongUsageException(this.func_71518_a(sender));
        }
        // The branches are separate ifs, but an action equals only one name, so at most one runs.
        if (action.equals("chars")) {
            Runnable task = () -> {
                // The list is stored in shared state before it is printed, so later code can use
                // it.
                HeadlessAutomation.characters = AgnaiConnector.getCharacters();

                // После выполнения задачи можно передать результат в основной поток
                Minecraft.func_71410_x().func_152344_a(() -> HeadlessAutomation.characters.forEach(arichatCharacter -> {
                    Style style = new Style();
                    // Clicking a listed character runs cur with its id, which makes it the current
                    // character.
                    String command = "/ari cur " + arichatCharacter.getUUID();
                    ClickEvent clickEvent = new ClickEvent(ClickEvent.Action.RUN_COMMAND, command);
                    style.func_150241_a(clickEvent);

                    ITextComponent message = new TextComponentString("§6" + arichatCharacter.getName() + "§r Загружен (§6" + arichatCharacter.getUUID() + "§r)").func_150255_a(style);

                            Minecraft.func_71410_x().field_71439_g.func_145747_a(message);
                        }
                ));
            };

            HeadlessAutomation.browserQueue.add(task);
        }

        if (action.equals("ref")) {
            Runnable task = () -> {
                // chatID is read when the task runs, not when the command is typed, so it sees the
                // id stored by a cur task queued earlier.
                String chatId = HeadlessAutomation.chatID;

                String response = AgnaiConnector.refreshLastMessage(chatId);

                // После выполнения задачи можно передать результат в основной поток
                Minecraft.func_71410_x().func_152344_a(() ->
                    Minecraft.func_71410_x().field_71439_g.func_145747_a(
                            new TextComponentString("§5[R]§6§l<" + HeadlessAutomation.current.getName() + ">:§r " + response)));
            };

            HeadlessAutomation.browserQueue.add(task);
        }

        if (action.equals("rst")) {
            Runnable task = () -> {
                String chatId = HeadlessAutomation.chatID;

                AgnaiConnector.restartChat(chatId);

                // После выполнения задачи можно передать результат в основной поток
                Minecraft.func_71410_x().func_152344_a(() ->
                        Minecraft.func_71410_x().field_71439_g.func_145747_a(
                                new TextComponentString("§6§l<" + HeadlessAutomation.current.getName() + ">:§r перезапущен")));
            };

            HeadlessAutomation.browserQueue.add(task);
        }

        if (action.equals("swp")) {

            boolean toRight;
            if (args.length > 1) {
                // "true", ignoring case, and "1" (as tab completion offers) give true. Any other
                // text gives false.
                toRight = Boolean.parseBoolean(args[1]) || args[1].equals("1");
            } else {
                // With no second argument, swp goes right.
                toRight = true;
            }

            Runnable task = () -> {
                String chatId = HeadlessAutomation.chatID;

                String response = AgnaiConnector.swipeLastMessage(chatId, toRight);

                // После выполнения задачи можно передать результат в основной поток
                Minecraft.func_71410_x().func_152344_a(() ->
                        Minecraft.func_71410_x().field_71439_g.func_145747_a(
                                new TextComponentString("§5[R]§6§l<" + HeadlessAutomation.current.getName() + ">:§r " + response)));
            };

            HeadlessAutomation.browserQueue.add(task);
        }

        if (action.equals("cur")) {

            // cur needs an id; without it the usage error is thrown.
            if (args.length < 2) {
                throw new WrongUsageException(this.func_71518_a(sender));
            }

            String uuid = args[1];

            ArichatCharacter character = ArichatAPI.byMeta(uuid);

            // When no character is found for the id, only an error message is shown and current
            // stays as it was.
            if (character == null){
                Minecraft.func_71410_x().func_152344_a(() -> {
                    ITextComponent message = new TextComponentString("Ошибка загрузки");
                    Minecraft.func_71410_x().field_71439_g.func_145747_a(message);
                });
            } else {
                // current is set at once, but chatID changes only when the queued task runs, so
                // ref, rst or swp entered before then use the previous chat.
                HeadlessAutomation.current = character;

                Runnable task = () -> {
                    String scenario = null;
                    // Only exactly three arguments give a scenario; with four or more it stays
                    // null.
                    if (args.length == 3) {
                        scenario = args[2];
                    }

                    HeadlessAutomation.chatID = AgnaiConnector.createNewChat(character, scenario);

                    Minecraft.func_71410_x().func_152344_a(() -> {
                        ITextComponent message = new TextComponentString("§6" + character.getName() + "§r Активен");
                        Minecraft.func_71410_x().field_71439_g.func_145747_a(message);
                    });
                };

                // Добавляем задачу в очередь задач
                HeadlessAutomation.browserQueue.add(task);

                // Затем получаем последнее сообщение нового чата
                Runnable lastMessageTask = () -> {
                    // Queued after the create task so it reads the chatID stored there, provided
                    // the queue runs tasks in the order they were added.
                    String response = AgnaiConnector.getLastMessage(HeadlessAutomation.chatID);

                    // После выполнения задачи можно передать результат в основной поток
                    Minecraft.func_71410_x().func_152344_a(() ->
                            Minecraft.func_71410_x().field_71439_g.func_145747_a(
                                    new TextComponentString("§6§l<" + HeadlessAutomation.current.getName() + ">:§r " + response)));
                };

                HeadlessAutomation.browserQueue.add(lastMessageTask);
            }
        }

        // Prints each chat id from the chats page as its own line.
        if (action.equals("chats")) {
            Runnable task = () -> {
                ArrayList<String> response = AgnaiConnector.getChats();



                // После выполнения задачи можно передать результат в основной поток
                Minecraft.func_71410_x().func_152344_a(() -> {
                    response.forEach(s -> {
                        Minecraft.func_71410_x().field_71439_g.func_145747_a(
                                new TextComponentString(s));
                    });
                });
            };

            HeadlessAutomation.browserQueue.add(task);
        }
    }
}
