// Stand-in for Forge's registry (see README): ids to values both ways.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    void register(String id, V value) {
        byKey.put(new ResourceLocation(id), value);
        keys.put(value, new ResourceLocation(id));
    }

    public ResourceLocation getKey(V value) { return keys.get(value); }
    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    /**
     * An unknown key gives null; Forge returns a defaulted registry's default.
     */
    public V getValue(ResourceLocation key) { return byKey.get(key); }
}
