// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.craftbukkit.CraftWorld;

public abstract class World {
    private final CraftWorld world;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    protected World(String name) {
        world = new CraftWorld(name, (WorldServer) this);
    }

    public CraftWorld getWorld() { return world; }

    public Collection<Entity> getEntities() { return entities.values(); }

    public List<EntityPlayer> getPlayers() {
        List<EntityPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values())
            if (entity instanceof EntityPlayer player) players.add(player);
        return players;
    }

    public void addEntity(Entity entity) {
        entity.world = this;
        entities.put(entity.uniqueID, entity);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities.values())
            if (entity.getId() == id) return entity;
        return null;
    }

    public Entity getEntity(UUID id) { return entities.get(id); }

    /** Removes the dead, ticks the rest, then lets each player touch what is within reach. */
    public void tick() {
        entities.values().removeIf(entity -> entity.dead);
        for (Entity entity : new ArrayList<>(entities.values()))
            if (!entity.dead) entity.tick();
        // Reach here is a fixed box around each player's position, one block sideways and two up
        // or down, whereas the server tests entity bounding boxes.
        for (EntityPlayer player : getPlayers())
            for (Entity entity : new ArrayList<>(entities.values()))
                if (entity != player && !entity.dead && Math.abs(entity.locX - player.locX) <= 1
                        && Math.abs(entity.locZ - player.locZ) <= 1 && Math.abs(entity.locY - player.locY) <= 2)
                    entity.interact(player);
    }

    /** The save data of every living entity of a registered kind. */
    public List<NBTTagCompound> saveEntities() {
        List<NBTTagCompound> tags = new ArrayList<>();
        for (Entity entity : entities.values())
            if (!entity.dead && EntityTypes.getName(entity.getClass()) != null)
                tags.add(entity.save(new NBTTagCompound()));
        return tags;
    }

    public void loadEntities(List<NBTTagCompound> tags) {
        Map<Entity, UUID> riders = new HashMap<>();
        for (NBTTagCompound tag : tags) {
            Entity entity = EntityTypes.create(tag.getString("id"), this);
            if (entity == null) continue;
            entity.load(tag);
            addEntity(entity);
            if (tag.hasKey("Vehicle")) riders.put(entity, tag.getUUID("Vehicle"));
        }
        riders.forEach((rider, vehicle) -> rider.startRiding(getEntity(vehicle)));
    }
}
