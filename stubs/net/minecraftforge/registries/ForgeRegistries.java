// Stand-in for Forge's ForgeRegistries (see README): the vanilla and infection-mod ids that the
// stand-in and SporeTweaks' defaults use.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        BLOCKS.register("minecraft:air", Blocks.f_50016_);
        BLOCKS.register("minecraft:blackstone", Blocks.f_50730_);
        BLOCKS.register("minecraft:crying_obsidian", Blocks.f_50723_);
        BLOCKS.register("minecraft:grass", new Block(true));
        for (String id : List.of("minecraft:stone", "minecraft:dirt", "minecraft:cobblestone", "minecraft:gravel",
                "spore:hive_shell", "spore:hive_flesh", "spore:hive_spike", "spore:bile")) {
            BLOCKS.register(id, new Block(false));
        }
        ENTITY_TYPES.register("minecraft:falling_block", new EntityType(false));
        for (String id : List.of("minecraft:ender_dragon", "minecraft:zombie", "spore:proto", "spore:hive_tumor")) {
            ENTITY_TYPES.register(id, new EntityType(true));
        }
    }
}
