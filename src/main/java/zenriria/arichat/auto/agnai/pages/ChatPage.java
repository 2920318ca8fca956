/*
 * Locators for the chat input, message list and flashing-dot element that AgnaiConnector reads and
 * polls on the open chat page.
 */
package zenriria.arichat.auto.agnai.pages;

import zenriria.arichat.libs.com.codeborne.selenide.Selenide;
import zenriria.arichat.libs.com.codeborne.selenide.SelenideElement;

import org.openqa.selenium.By;

public class ChatPage {
    public SelenideElement textareaChatInput = Selenide.$x("//*[@id='chatInput']");
    public SelenideElement messages = Selenide.$(By.xpath("//*[@id='chat-messages']"));
    public SelenideElement dot = Selenide.$x("//div[contains(@class, 'dot-flashing')]");

}
