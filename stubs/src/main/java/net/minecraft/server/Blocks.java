// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.Material;

public final class Blocks {
    public static final Material BARRIER = Material.BARRIER;

    private Blocks() { }
}
