// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NBTTagCompound implements NBTBase {
    private final Map<String, Object> map = new HashMap<>();

    public byte getTypeId() { return 10; }

    public boolean hasKey(String key) { return map.containsKey(key); }

    public void set(String key, NBTBase value) { map.put(key, value); }
    public void setBoolean(String key, boolean value) { map.put(key, value); }
    public void setInt(String key, int value) { map.put(key, value); }
    public void setDouble(String key, double value) { map.put(key, value); }
    public void setString(String key, String value) { map.put(key, value); }
    public void setUUID(String key, UUID value) { map.put(key, value); }
    public void setByteArray(String key, byte[] value) { map.put(key, value); }

    public boolean getBoolean(String key) { return map.get(key) instanceof Boolean b && b; }
    public int getInt(String key) { return map.get(key) instanceof Integer i ? i : 0; }
    public double getDouble(String key) { return map.get(key) instanceof Double d ? d : 0.0; }
    /**
     * A missing key or a non-string value gives null in this stub, unlike the server's
     * NBTTagCompound, which gives an empty string.
     */
    public String getString(String key) { return map.get(key) instanceof String s ? s : null; }
    public UUID getUUID(String key) { return (UUID) map.get(key); }
    public byte[] getByteArray(String key) { return map.get(key) instanceof byte[] b ? b : new byte[0]; }

    /** The entries of the list under key that are of the given type (10: compounds). */
    public NBTTagList getList(String key, int type) {
        NBTTagList list = new NBTTagList();
        if (map.get(key) instanceof NBTTagList stored)
            for (NBTBase tag : stored)
                if (tag.getTypeId() == type) list.add(tag);
        return list;
    }
}
