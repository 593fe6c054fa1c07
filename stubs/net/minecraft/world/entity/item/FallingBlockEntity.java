// Stand-in for the game's FallingBlockEntity (see README): drops a block per tick and places it where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class FallingBlockEntity extends Entity {
    private final BlockState state;

    private FallingBlockEntity(Level level, BlockState state) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("falling_block")), level);
        this.state = state;
    }

    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity fb = new FallingBlockEntity(level, state);
        fb.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(fb);
        return fb;
    }

    /** The stand-in drops no items. */
    public void m_272001_() {}
    /** The stand-in's entities have no health to hurt. */
    public void m_149656_(float damagePerBlock, int max) {}
    public BlockState m_31980_() { return state; }

    @Override
    public void tick() {
        super.tick();
        BlockPos below = BlockPos.m_274561_(x, y - 1, z);
        if (below.m_123342_() >= m_9236_().m_141937_() && m_9236_().m_8055_(below).m_60795_()) {
            // The game speeds the block up by gravity each tick; this stub moves it exactly one
            // block down per tick.
            y -= 1;
            return;
        }
        onGround = true;
        m_9236_().m_7731_(m_20183_(), state, 3);
        m_146870_();
    }
}
