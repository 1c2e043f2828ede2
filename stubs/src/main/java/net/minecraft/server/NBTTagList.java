// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.ArrayList;

public class NBTTagList extends ArrayList<NBTBase> implements NBTBase {
    public byte getTypeId() { return 9; }
}
