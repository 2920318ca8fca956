package zenriria.arichat.auto.data;

/**
 * An Agnai character: the UUID from its link and the name shown on it.
 */
public class ArichatCharacter {
    private final String uuid;
    private final String name;

    public ArichatCharacter(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
