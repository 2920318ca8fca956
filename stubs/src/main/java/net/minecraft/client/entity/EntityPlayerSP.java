/* Stand-in for the client's player (stubs/): its chat is stdout. */
package net.minecraft.client.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.text.ITextComponent;

public class EntityPlayerSP implements ICommandSender {
    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println(component);
    }
}
