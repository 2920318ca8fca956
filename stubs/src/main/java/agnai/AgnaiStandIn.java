/*
 * Stand-in for the Agnai web chat (stubs/): one HTTP server on loopback, its state in memory, with
 * the pages and elements that AgnaiConnector drives. The model's part is a plain made-up reply.
 * "AgnaiStandIn <characters file> [port]", a character a line: "name|greeting|scenario,scenario".
 */
package agnai;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Unlike the real Agnai, a single-page web app that draws its pages in the browser from data it
 * fetches, every page here is whole HTML built on the server for each request. The handler routes
 * on the first path segments, keeps characters, chats and the display name in this one object, and
 * answers each chat action with a redirect or an empty response, after which the page reloads.
 */
public class AgnaiStandIn {
    static class AgnaiCharacter {
        final String uuid = UUID.randomUUID().toString();
        String name;
        String greeting;
        List<String> scenarios;
    }

    static class Message {
        final boolean bot;
        final String prompt;
        final List<String> alternatives = new ArrayList<>();
        int shown;

        Message(boolean bot, String prompt, String text) {
            this.bot = bot;
            this.prompt = prompt;
            alternatives.add(text);
        }
    }

    static class Chat {
        final String id = UUID.randomUUID().toString();
        final AgnaiCharacter character;
        final List<Message> messages = new ArrayList<>();

        Chat(AgnaiCharacter character) {
            this.character = character;
        }
    }

    private final Map<String, AgnaiCharacter> characters = new LinkedHashMap<>();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private String displayName = "You";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 3001);
        System.out.println("Agnai stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(Path charactersFile, int port) throws IOException {
        AgnaiStandIn agnai = new AgnaiStandIn();
        for (String line : Files.readAllLines(charactersFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            AgnaiCharacter character = new AgnaiCharacter();
            character.name = fields[0];
            character.greeting = fields.length > 1 ? fields[1].replace("\\n", "\n") : "";
            character.scenarios = fields.length > 2 && !fields[2].isEmpty() ? Arrays.asList(fields[2].split(",")) : Collections.emptyList();
            agnai.characters.put(character.uuid, character);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", agnai::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = Arrays.copyOf(exchange.getRequestURI().getPath().split("/"), 5);
        String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
        boolean post = exchange.getRequestMethod().equals("POST");
        String section = path[1] == null ? "" : path[1];
        AgnaiCharacter character = characters.get(path[2]);
        Chat chat = chats.get(path[2]);
        int status = 200;
        String location = null;
        String html = "";

        if (section.isEmpty()) {
            status = 302;
            location = "/character/list";
        } else if (section.equals("profile") && post) {
            displayName = body;
            status = 204;
        } else if (section.equals("character") && "list".equals(path[2])) {
            html = page("<div class=\"flex w-full flex-col gap-2\">" + characters.values().stream()
                    .map(c -> "<a href=\"/character/" + c.uuid + "/chats\">" + escape(c.name) + "</a>")
                    .collect(Collectors.joining()) + "</div>", "");
        } else if (section.equals("character") && character != null) {
            html = page("<div class=\"p-1\">" + links(character) + "</div>", "");
        } else if (section.equals("chats") && path[2] == null) {
            html = page("<main><div><main>" + pad(5) + "<div><div>" + links(null) + "</div></div></main></div></main>", "");
        } else if (section.equals("chats") && "create".equals(path[2]) && characters.containsKey(path[3])) {
            character = characters.get(path[3]);
            if (post) {
                String scenario = URLDecoder.decode(body.replaceFirst("^scenarioId=", ""), "UTF-8");
                chat = new Chat(character);
                chat.messages.add(new Message(true, "", (scenario.isEmpty() ? "" : "*" + scenario + "* ") + character.greeting));
                chats.put(chat.id, chat);
                status = 303;
                location = "/chat/" + chat.id;
            } else {
                // The form stays a moment after the chat is made, then the page moves to the new chat.
                html = page("<main><div><main><form onsubmit=\"event.preventDefault(); fetch(location.pathname, {method: 'POST', body: new URLSearchParams(new FormData(this))})"
                        + ".then(response => setTimeout(() => location = response.url, 1500))\"><div><select name=\"scenarioId\"><option value=\"\">No scenario</option>"
                        + character.scenarios.stream().map(s -> "<option>" + escape(s) + "</option>").collect(Collectors.joining())
                        + "</select></div><div></div><div></div><div><div><button type=\"button\" onclick=\"history.back()\">Cancel</button>"
                        + "<button>Create</button></div></div></form></main></div></main>", "");
            }
        } else if (section.equals("chat") && chat != null && post) {
            Message last = chat.messages.get(chat.messages.size() - 1);
            if ("send".equals(path[3])) {
                chat.messages.add(new Message(false, null, body));
                chat.messages.add(new Message(true, body, reply(chat, body, 1)));
            } else if ("regen".equals(path[3])) {
                last.alternatives.add(reply(chat, last.prompt, last.alternatives.size() + 1));
                last.shown = last.alternatives.size() - 1;
            } else if ("swipe".equals(path[3])) {
                last.shown = (last.shown + Integer.parseInt(body) + last.alternatives.size()) % last.alternatives.size();
            } else if ("restart".equals(path[3])) {
                chat.messages.subList(1, chat.messages.size()).clear();
                location = "/chat/" + chat.id;
            }
            status = location == null ? 204 : 303;
        } else if (section.equals("chat") && chat != null) {
            html = page("<div><div><div>" + messages(chat)
                    + "<textarea id=\"chatInput\" onkeydown=\"if (event.key == 'Enter' &amp;&amp; !event.shiftKey) { event.preventDefault(); act('send', this.value); }\"></textarea>"
                    + "<div class=\"refresh-btn\" onclick=\"act('regen', '')\">Regenerate</div></div>"
                    + "<div>" + pad(9) + "<div>" + pad(3) + "<div><div onclick=\"dialog.hidden = false\">Restart</div></div></div></div></div></div>",
                    pad(8) + "<div id=\"dialog\" hidden><div><div>Restart this chat?</div><div><form method=\"post\" action=\"/chat/" + chat.id
                    + "/restart\"><div></div><div></div><div><button type=\"button\" onclick=\"dialog.hidden = true\">Cancel</button>"
                    + "<button>Confirm</button></div></form></div></div></div>");
        } else {
            status = 404;
            html = "Not found";
        }

        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The model's part: a reply made from the character, the user's display name and the message. */
    private String reply(Chat chat, String prompt, int alternative) {
        return "*" + chat.character.name + " looks at " + displayName + "* You said: " + prompt
                + (alternative > 1 ? " (" + alternative + ")" : "");
    }

    /** A page with the profile panel on top, and overlay after the app's root. */
    private String page(String content, String overlay) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Agnai</title><script>"
                + "function act(action, body) { fetch(location.pathname + '/' + action, {method: 'POST', body: body}).then(() => location.reload()); }"
                + "</script></head><body><div><div><div><div aria-label=\"Edit profile\" onclick=\"profile.hidden = false\">Edit profile</div>"
                + "<div id=\"profile\" hidden><input id=\"handle\" value=\"" + escape(displayName) + "\">"
                + "<button aria-label=\"Update profile\" onclick=\"fetch('/profile', {method: 'POST', body: handle.value})\">Update</button>"
                + "<div class=\"cursor-pointer\" onclick=\"profile.hidden = true\">Close</div></div></div>"
                + "<div>" + content + "</div></div></div>" + overlay + "</body></html>";
    }

    /** The chat links, of one character or of all. */
    private String links(AgnaiCharacter character) {
        return chats.values().stream().filter(c -> character == null || c.character == character)
                .map(c -> "<a href=\"/chat/" + c.id + "\">" + escape(c.character.name) + " " + c.id + "</a>")
                .collect(Collectors.joining());
    }

    private static String messages(Chat chat) {
        StringBuilder html = new StringBuilder("<div id=\"chat-messages\">");
        for (Message message : chat.messages) {
            html.append(message.bot ? "<div><p data-bot-message=\"true\">" : "<div><p>")
                    .append(format(message.alternatives.get(message.shown))).append("</p>");
            if (message.bot && message == chat.messages.get(chat.messages.size() - 1) && message.alternatives.size() > 1) {
                html.append("<div class=\"swipe__content\"><div><button onclick=\"act('swipe', '-1')\">&lt;</button></div><div>")
                        .append(message.shown + 1).append('/').append(message.alternatives.size())
                        .append("</div><div><button onclick=\"act('swipe', '1')\">&gt;</button></div></div>");
            }
            html.append("</div>");
        }
        return html.append("</div>").toString();
    }

    /** "*text*" is an action, shown in em; a line break is a br. */
    private static String format(String text) {
        return escape(text).replaceAll("\\*([^*]*)\\*", "<em>$1</em>").replace("\n", "<br>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String pad(int count) {
        return String.join("", Collections.nCopies(count, "<div></div>"));
    }
}
