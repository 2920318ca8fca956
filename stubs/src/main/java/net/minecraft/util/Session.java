/* Stand-in for Minecraft's session (stubs/): the signed-in user's name. */
package net.minecraft.util;

public class Session {
    private final String userName;

    public Session(String userName) {
        this.userName = userName;
    }

    public String func_111285_a() {
        return userName;
    }
}
