package zenriria.arichat.api;

import zenriria.arichat.auto.HeadlessAutomation;
import zenriria.arichat.auto.data.ArichatCharacter;

public class ArichatAPI {
    /**
     * The Agnai address is read from the system property "arichat.agnai".
     */
    public static String getAgnaiEndpoint(String path) {
        return System.getProperty("arichat.agnai", "http://localhost:3001/") + path;
    }

    /**
     * Looks the UUID up among the characters last loaded by "/ari chars"; null if it is not there.
     */
    public static ArichatCharacter byMeta(String uuid) {
        for (ArichatCharacter character : HeadlessAutomation.characters) {
            if (character.getUUID().equals(uuid)) {
                return character;
            }
        }
        return null;
    }
}
