// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.UUID;
import org.bukkit.craftbukkit.entity.CraftEntity;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private String customName;
    private boolean customNameVisible;
    private boolean invisible;
    private Entity vehicle;

    public World world;
    public double locX, locY, locZ;
    public boolean dead;
    public int ticksLived;
    public UUID uniqueID = UUID.randomUUID();

    public Entity(World world) { this.world = world; }

    public int getId() { return id; }

    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public boolean getCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void setPosition(double x, double y, double z) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public Entity getVehicle() { return vehicle; }
    /**
     * Riding here only stores the vehicle, with no check and no passenger list on the vehicle,
     * unlike the server's startRiding.
     */
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }

    public CraftEntity getBukkitEntity() { return new CraftEntity(this); }

    /** A rider is carried to its vehicle's position. */
    public void tick() {
        ticksLived++;
        // The rider lands exactly on its vehicle's coordinates here, whereas the server places a
        // passenger above its vehicle by a mount height offset.
        if (vehicle != null) setPosition(vehicle.locX, vehicle.locY, vehicle.locZ);
    }

    /** A player touches this entity. */
    public void interact(EntityHuman human) { }

    protected void saveExtraData(NBTTagCompound tag) { }
    protected void loadExtraData(NBTTagCompound tag) { }

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.setString("id", EntityTypes.getName(getClass()));
        tag.setUUID("UUID", uniqueID);
        tag.setDouble("X", locX);
        tag.setDouble("Y", locY);
        tag.setDouble("Z", locZ);
        if (customName != null) tag.setString("CustomName", customName);
        tag.setBoolean("CustomNameVisible", customNameVisible);
        tag.setBoolean("Invisible", invisible);
        if (vehicle != null) tag.setUUID("Vehicle", vehicle.uniqueID);
        saveExtraData(tag);
        return tag;
    }

    public void load(NBTTagCompound tag) {
        uniqueID = tag.getUUID("UUID");
        setPosition(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        customName = tag.getString("CustomName");
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        loadExtraData(tag);
    }
}
