/*
 * Drives the chat web app whose pages come from ArichatAPI.getAgnaiEndpoint through Selenide, so
 * callers can list characters, open chats and send, refresh, swipe or read replies. Most methods
 * first go to the right page with HeadlessAutomation.getUrl or Utils.changeUrlIfNeed. They then
 * poll once a second until a needed element exists, click or type, and poll again until the page
 * settles. Replies are read from the last child of the shared chatPage message list and turned by
 * getFormattedText into text with § formatting codes.
 */
package zenriria.arichat.auto.agnai.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenriria.arichat.api.ArichatAPI;
import zenriria.arichat.auto.HeadlessAutomation;
import zenriria.arichat.auto.agnai.pages.ChatPage;
import zenriria.arichat.auto.data.ArichatCharacter;
import zenriria.arichat.libs.com.codeborne.selenide.Condition;
import zenriria.arichat.libs.com.codeborne.selenide.Selenide;
import zenriria.arichat.libs.com.codeborne.selenide.SelenideElement;

import org.openqa.selenium.By;

public class AgnaiConnector {
    /**
     * Steps shared by the chat actions: changeUrlIfNeed must run before any chatPage element is
     * read, and lucideCheck before typing or refreshing.
     */
    public static class Utils {

        /**
         * Reloads only when the current URL lacks "chat/" plus the id, so repeated actions on one
         * chat keep the page as it is; with id "abc" and a URL ending in "/chat/abc" nothing is
         * loaded.
         */
        public static void changeUrlIfNeed(String chatID) {
            if (!HeadlessAutomation.currentUrl().contains("chat/" + chatID)) {
                HeadlessAutomation.getUrl(ArichatAPI.getAgnaiEndpoint("chat/" + chatID));
                // ждем поле ввода чата
                while (!chatPage.textareaChatInput.exists()) {
                    Selenide.sleep(1000);
                }
                // exists only shows the input is in the page; shouldBe visible then waits, up to
                // Selenide's timeout, until it is shown, and fails otherwise.
                chatPage.textareaChatInput.shouldBe(Condition.visible);
            }
        }

        /**
         * Clicks the first svg whose class contains "lucide-check", if there is one, then waits
         * until no such svg is left. It returns at once when none is present.
         */
        public static void lucideCheck() {
            SelenideElement accept = Selenide.$("svg[class*='lucide-check']");
            if (accept.exists()) {
                accept.click();
            }
            while (accept.exists()) {
                Selenide.sleep(1000);
            }
        }


    }


    /**
     * Static, so every method reads the same locators; Selenide resolves them each time they are
     * used, so creating them before any page is loaded works.
     */
    public static ChatPage chatPage = new ChatPage();

    // отправка сообщения
    public static String sendMessage(String message, String chatID) {
        Utils.changeUrlIfNeed(chatID);
        // The check icon is cleared after the chat page is loaded, because it is looked for on
        // that page.
        Utils.lucideCheck();

        chatPage.textareaChatInput.setValue(message);
        chatPage.textareaChatInput.pressEnter();

        // Gives the page time to show the dot element after Enter, so the next loop does not find
        // it missing and read the reply too early.
        Selenide.sleep(3000);

        while (chatPage.dot.exists()) {
            Selenide.sleep(1000);
        }
        // The reply is the bot paragraph inside the last child of the message list, which is the
        // newest message once the dot is gone.
        SelenideElement lastChild = chatPage.messages.$$(By.xpath("*")).last();
        SelenideElement botMessageElement = lastChild.$(By.xpath(".//p[@data-bot-message='true']"));

        return getFormattedText(botMessageElement);
    }

    /**
     * Reads without sending or waiting for the dot, so it returns whatever the last message holds
     * when the page is ready.
     */
    public static String getLastMessage(String chatID) {
        Utils.changeUrlIfNeed(chatID);
        SelenideElement lastChild = chatPage.messages.$$(By.xpath("*")).last();
        SelenideElement botMessageElement = lastChild.$(By.xpath(".//p[@data-bot-message='true']"));

        return getFormattedText(botMessageElement);
    }

    public static @Deprecated ArrayList<String> getChats() {
        ArrayList<String> chats = new ArrayList<>();

        HeadlessAutomation.getUrl(ArichatAPI.getAgnaiEndpoint("chats"));


        SelenideElement chatList = Selenide.$x("/html/body/div[1]/div[1]/div[2]/main/div/main/div[6]/div[1]")
                .should(Condition.exist);
        chatList.findAll("a").forEach(selenideElement -> {
            // Each link's chat id is the part after "/chat/", so ".../chat/xyz" gives "xyz".
            chats.add(selenideElement.getAttribute("href").split("/chat/")[1]);
        });

        return chats;
    }
    /**
     * Builds one ArichatCharacter per character link, with the id taken from the link and the name
     * from the first line of its text.
     */
    public static ArrayList<ArichatCharacter> getCharacters() {
        ArrayList<ArichatCharacter> characters = new ArrayList<>();

        HeadlessAutomation.getUrl(ArichatAPI.getAgnaiEndpoint("character/list"));

        SelenideElement parentDiv = Selenide.$("div.flex.w-full.flex-col.gap-2");
        while (!parentDiv.exists()) {
            Selenide.sleep(1000);
        }

        parentDiv.findAll("a").forEach(selenideElement -> {

            // info[0] is the first line of the card text, used as the character name.
            String[] info = selenideElement.getText().split("\n");

            String href = selenideElement.getAttribute("href");

            assert href != null;

            // For an href like "/character/ab-12/chats", group 1 is "ab-12". Links without this
            // shape are skipped, so the list may be shorter than the number of links.
            String regex = "character/([^/]+)/chats";  // Регулярное выражение для поиска нужной части

            // Создаем паттерн и сопоставляем его с исходной строкой
            Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE); // Подготовка шаблона
            Matcher matcher = pattern.matcher(href);

            // Проверяем, найдено ли совпадение
            if (matcher.find()) {
                // Извлекаем найденную часть
                String uuid = matcher.group(1); // Группа 1 содержит найденный UUID

                characters.add(new ArichatCharacter(uuid, info[0]));

            }
        });

        return characters;
    }

    /**
     * Opens the create page for the character, waits for the form's submit button, clicks it and
     * returns the new chat id from the URL it is sent to.
     */
    public static String createNewChat(ArichatCharacter character, String scenarioName) {
        HeadlessAutomation.getUrl(ArichatAPI.getAgnaiEndpoint("chats/create/" + character.getUUID()));

        SelenideElement button = Selenide.$x("/html/body/div[1]/div[1]/div[2]/main/div/main/form/div[4]/div/button[2]");
        while (!button.exists()) {
            Selenide.sleep(1000);
        }

        // With null the form keeps its default scenario. Otherwise the first option whose text
        // contains scenarioName is chosen.
        if (scenarioName != null) {
            SelenideElement scenario = Selenide.$x("//select[@name='scenarioId']");
            scenario.selectOptionContainingText(scenarioName);
        }

        button.click();

        // Waits for the redirect away from the create page. The button stays while the chat is
        // made, so it is not clicked again.
        while (HeadlessAutomation.currentUrl().contains("/chats/create/" + character.getUUID())) {
            Selenide.sleep(1000);
        }

        // After the redirect the URL ends in "/chat/<id>", so the part after "/chat/" is the new
        // id.
        return HeadlessAutomation.currentUrl().split("/chat/")[1];
    }

    /**
     * Clicks the control at the first path, waits for the button at the second path to appear, and
     * clicks that too, so both clicks are needed for the restart.
     */
    public static void restartChat(String chatID) {
        Utils.changeUrlIfNeed(chatID);

        SelenideElement refresh = Selenide.$x("/html/body/div[1]/div[1]/div/div/div[1]/div[2]/div[10]/div[4]/div[1]");
        while (!refresh.exists()) {
            Selenide.sleep(1000);
        }

        refresh.click();

        SelenideElement button = Selenide.$x("/html/body/div[10]/div/div[2]/form/div[3]/button[2]");
        while (!button.exists()) {
            Selenide.sleep(1000);
        }

        button.click();
    }

    /**
     * Works like sendMessage, except that the refresh control on the last message asks for a new
     * reply in place of typed text.
     */
    public static String refreshLastMessage(String chatID) {
        Utils.changeUrlIfNeed(chatID);
        Utils.lucideCheck();

        SelenideElement refresh = Selenide.$x("//div[contains(@class, 'refresh-btn')]");

        while (!refresh.exists()) {
            Selenide.sleep(1000);
        }

        refresh.click();


        // As in sendMessage, the pause lets the dot appear before the wait on it starts.
        Selenide.sleep(3000);

        while (chatPage.dot.exists()) {
            Selenide.sleep(1000);
        }

        SelenideElement lastChild = chatPage.messages.$$(By.xpath("*")).last();
        SelenideElement botMessageElement = lastChild.$(By.xpath(".//p[@data-bot-message='true']"));

        return getFormattedText(botMessageElement);
    }

    /**
     * Clicks the right or left button around the last message and returns the text it then shows.
     * The middle child's text is read before the click and polled afterward; a change means the
     * other version is shown.
     */
    public static String swipeLastMessage(String chatID, boolean toRight) {
        Utils.changeUrlIfNeed(chatID);

        SelenideElement swipeContent = Selenide.$x("//div[@class='swipe__content']");

        while (!swipeContent.exists()) {
            Selenide.sleep(1000);
        }

        SelenideElement swipeLeftButton = swipeContent.$(".swipe__content > div:nth-child(1) > button");
        SelenideElement swipeRightButton = swipeContent.$(".swipe__content > div:nth-child(3) > button");

        String pageNumberText = swipeContent.$(".swipe__content > div:nth-child(2)").getText();

        if (toRight) {
            swipeRightButton.click();
        } else {
            swipeLeftButton.click();
        }

        // Compares to the text read before the click; the loop ends only once it differs.
        while (swipeContent.$(".swipe__content > div:nth-child(2)").getText().equals(pageNumberText)) {
            Selenide.sleep(1000);
        }

        SelenideElement lastChild = chatPage.messages.$$(By.xpath("*")).last();
        SelenideElement botMessageElement = lastChild.$(By.xpath(".//p[@data-bot-message='true']"));

        return getFormattedText(botMessageElement);
    }

    /**
     * Opens the character's chat list and returns the id after "/chat/" in the first link of the
     * first matching div.
     */
    public static @Deprecated String getFirstChatOfCharacter(ArichatCharacter character) {
        HeadlessAutomation.getUrl(ArichatAPI.getAgnaiEndpoint("character/" + character.getUUID() + "/chats"));

        SelenideElement list = Selenide.$x("//div[contains(@class, 'p-1')][.//a[contains(@href, 'b')]]");
        while (!list.exists()) {
            Selenide.sleep(1000);
        }
        list.shouldBe(Condition.visible);
        return list.find("a")
                .getAttribute("href")
                .split("/chat/")[1];
    }

    /**
     * Rebuilds the message text, wrapping each <em> in §r§7§o…§r and putting §r§r at each <br>.
     * For "go go\nok" with the second "go" in <em>: the em resolves to index 3, so "go " is kept
     * and "§r§7§ogo§r" added. The br then sits at the "\n" at 5, adding "§r§r", and the rest
     * "\nok" is appended. The newline stays in the text after the marker.
     */
    public static String getFormattedText(SelenideElement botMessageElement) {
        List<String> texts = new ArrayList<>();
        String mainText = botMessageElement.getText();

        // Находим все элементы <em> и <br> в порядке документа
        List<SelenideElement> elements = botMessageElement.$$(By.xpath(".//em | .//br"));

        // Добавляем текст в результирующий массив
        int lastIndex = 0;

        for (SelenideElement element : elements) {
            // A <br> has no text: it stands at the next "\n" of getText. An <em> stands at the
            // occurrence of its text that the page's text before it counts, so the same words
            // earlier in the message are not taken for it. One that is not found is skipped.
            String text = element.getText();
            boolean isBreak = element.getTagName().equals("br");
            int position = isBreak ? mainText.indexOf('\n', lastIndex) : mainText.indexOf(text);
            String before = isBreak ? "" : Selenide.executeJavaScript("var range = document.createRange();"
                    + " range.selectNodeContents(arguments[0]); range.setEndBefore(arguments[1]); return range.toString();",
                    botMessageElement, element);
            // Counts how often the em text appears in the page text before the element and skips
            // that many matches. For "go go" with the second "go" in <em>, before is "go ", giving
            // one skip, so the search moves from 0 to 3.
            for (int seen = before.split(Pattern.quote(text), -1).length - 1; seen > 0 && position >= 0; seen--) {
                position = mainText.indexOf(text, position + text.length());
            }
            // A -1 result, or a match inside text already consumed, is below lastIndex and is
            // skipped.
            if (position < lastIndex) {
                continue;
            }
            if (position > lastIndex) {
                // Добавляем текст до текущего элемента
                texts.add(mainText.substring(lastIndex, position));
            }
            // Добавляем сам элемент (как текст)
            texts.add((isBreak ? "§r" : "§r§7§o") + text + "§r");
            // A <br> has empty text, so lastIndex stays at the "\n", which then goes out with the
            // following text.
            lastIndex = position + text.length();
        }

        // Добавляем оставшийся текст, если он есть
        if (lastIndex < mainText.length()) {
            // Appends what follows the last element, or the whole text if no element matched.
            texts.add(mainText.substring(lastIndex));
        }

        // Добавляем все найденные текстовые блоки в результат
        return String.join("", texts);
    }

    /**
     * Goes through edit, handle field, save and close in order. It stops quietly at the first
     * missing element, so later steps may not run. Each check runs once with no wait.
     */
    public static void setDisplayName(String displayName) {
        SelenideElement edit = Selenide.$x("//div[contains(@aria-label, 'Edit')]");

        if (!edit.exists()) {
            return;
        }

        edit.click();

        // The handle field is checked only once right after, so this pause gives the edit form
        // time to open.
        Selenide.sleep(1000);

        SelenideElement handle = Selenide.$x("//*[@id='handle']");

        if (!handle.exists()) {
            return;
        }

        handle.setValue(displayName);
        handle.pressEnter();

        SelenideElement save = Selenide.$x("//button[@aria-label='Update profile']");

        if (!save.exists()) {
            return;
        }

        save.click();

        SelenideElement exit = Selenide.$x("//div[@class='cursor-pointer']");

        if (!exit.exists()) {
            return;
        }

        exit.click();
    }



}
