// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

public interface Packet<T> { }
