// Stand-in for the game's Entity (see README): a typed position in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    protected double x, y, z;
    protected boolean onGround = false;
    private boolean removed = false;
    public int f_19797_ = 0;

    public Entity(EntityType type, Level level) { this.type = type; this.level = level; }

    public Level m_9236_() { return level; }
    public EntityType m_6095_() { return type; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public boolean m_213877_() { return removed; }
    public boolean m_20096_() { return onGround; }
    public void m_146870_() { removed = true; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /**
     * The game also writes motion, rotation, UUID and more here; this stub writes only Pos.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(x);
        pos.add(y);
        pos.add(z);
        tag.m_128365_("Pos", pos);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        setPos(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
    }

    public void tick() { f_19797_++; }
}
