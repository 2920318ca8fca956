package net.minecraft.util;

/** Stand-in for Minecraft's session (stubs/): the signed-in user's name. */
public class Session {
    private final String userName;

    public Session(String userName) {
        this.userName = userName;
    }

    public String func_111285_a() {
        return userName;
    }
}
