/*
 * Mod entry class: its constructor registers the common config spec from TweaksConfig and then one
 * listener each of ProtoGate, DomeCollapse and HiveTumorRebuild on the Forge event bus, and isType
 * matches an entity against a configured id string.
 */
package com.example.sporetweaks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

/** Entry point: registers the config and the event handlers. */
@Mod(SporeTweaks.MODID)
public class SporeTweaks {
    public static final String MODID = "sporetweaks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public SporeTweaks() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TweaksConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(new ProtoGate());
        MinecraftForge.EVENT_BUS.register(new DomeCollapse());
        MinecraftForge.EVENT_BUS.register(new HiveTumorRebuild());
    }

    /** True when the entity's type is registered under this id. */
    public static boolean isType(Entity entity, String id) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An entity whose type has no registry key gives false instead of failing. The match is
        // exact string equality on the full namespace:path form, so "proto" never matches an
        // entity registered as "spore:proto".
        return key != null && key.toString().equals(id);
    }
}
