// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The entity registry: a saved entity is made again by the factory of its kind's name. */
public final class EntityTypes {
    private static final Map<String, Function<World, ? extends Entity>> factories = new HashMap<>();
    private static final Map<Class<?>, String> names = new HashMap<>();

    private EntityTypes() { }

    public static void register(String name, Class<? extends Entity> type, Function<World, ? extends Entity> factory) {
        factories.put(name, factory);
        names.put(type, name);
    }

    public static String getName(Class<?> type) { return names.get(type); }

    public static Entity create(String name, World world) {
        Function<World, ? extends Entity> factory = factories.get(name);
        return factory == null ? null : factory.apply(world);
    }
}
