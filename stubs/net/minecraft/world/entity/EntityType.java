// Stand-in for the game's EntityType (see README): makes plain or living entities.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType {
    private final boolean living;

    public EntityType(boolean living) { this.living = living; }

    public Entity create(Level level) { return living ? new LivingEntity(this, level) : new Entity(this, level); }

    /** The entity the tag's id names, at its Pos, passed through fn; null for an unknown id. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        // Unlike the game, this ignores the tag's Passengers.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return null;
        Entity entity = type.create(level);
        entity.load(tag);
        return fn.apply(entity);
    }
}
