/*
 * Declares all of the mod's common settings as one ForgeConfigSpec. The static block walks a
 * single builder through pushed sections (gate, dome, debris, bile, rebuild, sounds), which become
 * TOML tables, and stores the typed handle that each define returns in a static field. Other
 * classes read settings through these handles, so a config file must use exactly the section and
 * key names given here, as the tests' "[dome]\nradius = 12" does. The spec checks ranges and
 * element types only; it does not check whether an id names a registered entity or block.
 */
package com.example.sporetweaks;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common config: config/sporetweaks-common.toml. */
public final class TweaksConfig {
    /**
     * Only the static handles are used, so no instance is ever made.
     */
    private TweaksConfig() {}

    /**
     * Assigned last in the static block by b.build(), after every define, and passed by
     * SporeTweaks to registerConfig as the COMMON type.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle is a static final assigned once in the static block, and its get() reads the
     * value stored under the key and section it was defined with.
     */
    public static final ForgeConfigSpec.BooleanValue GATE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> TRIGGER_ENTITY;
    public static final ForgeConfigSpec.ConfigValue<String> PROTO_ENTITY;
    public static final ForgeConfigSpec.IntValue DELAY_SECONDS;
    public static final ForgeConfigSpec.BooleanValue DEFER_BLOCKED;

    public static final ForgeConfigSpec.BooleanValue DOME_ENABLED;
    public static final ForgeConfigSpec.IntValue DOME_RADIUS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DOME_BLOCK_IDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DOME_NAMESPACES;
    public static final ForgeConfigSpec.DoubleValue DOME_JITTER;
    public static final ForgeConfigSpec.IntValue DOME_START_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue DOME_BLOCKS_PER_TICK;

    public static final ForgeConfigSpec.BooleanValue DEBRIS_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEBRIS_BLOCK_IDS;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_CHANCE;
    public static final ForgeConfigSpec.DoubleValue DEBRIS_DAMAGE;
    public static final ForgeConfigSpec.IntValue DEBRIS_MAX;
    public static final ForgeConfigSpec.IntValue DEBRIS_MIN_HEIGHT;

    public static final ForgeConfigSpec.BooleanValue BILE_CLEANUP;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BILE_BLOCK_IDS;
    public static final ForgeConfigSpec.IntValue BILE_SCAN_INTERVAL;
    public static final ForgeConfigSpec.IntValue BILE_SCAN_RADIUS;
    public static final ForgeConfigSpec.IntValue BILE_GRACE_TICKS;

    public static final ForgeConfigSpec.BooleanValue REBUILD_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> TUMOR_ENTITY;
    public static final ForgeConfigSpec.IntValue REBUILD_RADIUS;
    public static final ForgeConfigSpec.IntValue REBUILD_THICKNESS;
    public static final ForgeConfigSpec.IntValue REBUILD_START_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue REBUILD_BLOCKS_PER_TICK;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REBUILD_SHELL_BLOCKS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REBUILD_SPIKE_BLOCKS;
    public static final ForgeConfigSpec.IntValue SPIKE_MIN_LENGTH;
    public static final ForgeConfigSpec.IntValue SPIKE_MAX_LENGTH;
    public static final ForgeConfigSpec.DoubleValue SPIKE_BASE_RADIUS;
    public static final ForgeConfigSpec.IntValue OUTER_SPIKES;
    public static final ForgeConfigSpec.IntValue INNER_SPIKES;

    public static final ForgeConfigSpec.BooleanValue SOUNDS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SOUND_VOLUME;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // A comment made before push attaches to the section, not to its first key, which is why
        // enabled has no comment of its own. Each push must be matched by a pop before the next
        // section starts, or the later keys would nest inside this one.
        b.comment("Proto gate: Proto spawns are blocked until the trigger mob has died and the delay has passed.").push("gate");
        GATE_ENABLED = b.define("enabled", true);
        // Stored as plain text. isType in SporeTweaks compares such a string with the full
        // namespace:path of a registry key, so the namespace is required.
        TRIGGER_ENTITY = b.comment("Entity whose death starts the countdown.").define("triggerEntity", "minecraft:ender_dragon");
        PROTO_ENTITY = b.comment("The Proto entity.").define("protoEntity", "spore:proto");
        // Bounded to 0..86400, one day in seconds. At the default of 300, the gate opens five
        // minutes of game time after the trigger death.
        DELAY_SECONDS = b.comment("Seconds from the trigger death until the gate opens.").defineInRange("delaySeconds", 300, 0, 86400);
        DEFER_BLOCKED = b.comment("Queue the first blocked Proto and spawn it once the gate opens.").define("deferBlocked", true);
        b.pop();

        b.comment("Dome collapse when a Proto dies.").push("dome");
        DOME_ENABLED = b.define("enabled", true);
        // An integer radius from 1 to 64 around the death point. In DomeCollapseTest, with radius
        // 12, a shell block 13 blocks away survives the collapse.
        DOME_RADIUS = b.comment("Radius of the ball searched for dome blocks.").defineInRange("radius", 24, 1, 64);
        // The validator checks only that each element is a String, so unknown ids pass here. A
        // non-empty list replaces the namespaces entirely: in DomeCollapseTest spore:hive_flesh
        // survives, even though its namespace is spore.
        DOME_BLOCK_IDS = b.comment("Exact dome block ids; when empty, namespaces are used.").defineList("blockIds", List.of(), o -> o instanceof String);
        DOME_NAMESPACES = b.comment("Namespaces whose blocks are dome blocks.").defineList("namespaces", List.of("spore"), o -> o instanceof String);
        // A double from 0 to 16. At 0.0, layers come off strictly by height, and DomeCollapseTest
        // relies on this to see the roof go before the walls.
        DOME_JITTER = b.comment("Random height offset that mixes neighbouring layers.").defineInRange("jitter", 2.0, 0.0, 16.0);
        // Capped at 12000 ticks, which is ten minutes at 20 ticks per second.
        DOME_START_DELAY_TICKS = b.comment("Ticks from the death until the collapse starts.").defineInRange("startDelayTicks", 40, 0, 12000);
        // The floor of 1 rules out a rate of zero. DomeCollapseTest uses 81, exactly one 9x9 roof
        // layer per tick.
        DOME_BLOCKS_PER_TICK = b.comment("Blocks removed per tick.").defineInRange("blocksPerTick", 40, 1, 10000);
        b.pop();

        b.comment("Falling debris from the collapse.").push("debris");
        DEBRIS_ENABLED = b.define("enabled", true);
        // DomeCollapseTest sets a gravel-only list and sees both capped pieces land as gravel
        // rather than as the hive shell they replaced.
        DEBRIS_BLOCK_IDS = b.comment("Look of the debris; when empty, the removed block itself.")
                .defineList("blockIds", List.of("minecraft:cobblestone", "minecraft:gravel"), o -> o instanceof String);
        // A probability per removed block: 0.05 is about one in twenty, and 1.0 makes every
        // removed block a candidate, still limited by max.
        DEBRIS_CHANCE = b.comment("Chance that a removed block falls as debris.").defineInRange("chance", 0.05, 0.0, 1.0);
        DEBRIS_DAMAGE = b.comment("Damage per block fallen.").defineInRange("damage", 2.0, 0.0, 40.0);
        DEBRIS_MAX = b.comment("Most debris falling at once.").defineInRange("max", 24, 0, 1000);
        // Counted in blocks above the death point, so low wall blocks near the floor never fall as
        // debris.
        DEBRIS_MIN_HEIGHT = b.comment("Least height above the death point for debris.").defineInRange("minHeight", 6, 0, 256);
        b.pop();

        b.comment("Bile cleanup during and after the collapse.").push("bile");
        BILE_CLEANUP = b.define("enabled", true);
        BILE_BLOCK_IDS = b.comment("Bile block ids.").defineList("blockIds", List.of("spore:bile"), o -> o instanceof String);
        // DomeCollapseTest sets 5 and sees the first scan happen at game time 5.
        BILE_SCAN_INTERVAL = b.comment("Ticks between scans.").defineInRange("scanInterval", 20, 1, 1200);
        BILE_SCAN_RADIUS = b.comment("Scan radius around the death point.").defineInRange("scanRadius", 32, 1, 96);
        // Counted from the end of the collapse, and a Hive Tumor rebuild waits for it: with 50
        // here, DomeCollapseTest sees the rebuild begin only at game time 51.
        BILE_GRACE_TICKS = b.comment("Ticks of scanning after the collapse ends.").defineInRange("graceTicks", 200, 0, 12000);
        b.pop();

        b.comment("Shell and spikes rebuilt around a new Hive Tumor.").push("rebuild");
        REBUILD_ENABLED = b.define("enabled", true);
        TUMOR_ENTITY = b.comment("The Hive Tumor entity.").define("tumorEntity", "spore:hive_tumor");
        // Radius (2..48) and thickness (1..16) together set the shell; with the defaults of 12 and
        // 2, it is two blocks deep, just inside radius 12.
        REBUILD_RADIUS = b.comment("Outer radius of the shell.").defineInRange("radius", 12, 2, 48);
        REBUILD_THICKNESS = b.comment("Shell thickness.").defineInRange("thickness", 2, 1, 16);
        REBUILD_START_DELAY_TICKS = b.comment("Ticks from the spawn until the build starts.").defineInRange("startDelayTicks", 100, 0, 12000);
        REBUILD_BLOCKS_PER_TICK = b.comment("Blocks placed per tick.").defineInRange("blocksPerTick", 20, 1, 10000);
        // HiveTumorRebuildTest shows that the listed blocks alternate by 2x2x2 cube, and that ids
        // not in the registry are logged and skipped, with blackstone used once none are left.
        REBUILD_SHELL_BLOCKS = b.comment("Shell blocks.").defineList("shellBlocks", List.of("spore:hive_shell", "spore:hive_flesh"), o -> o instanceof String);
        REBUILD_SPIKE_BLOCKS = b.comment("Spike blocks.").defineList("spikeBlocks", List.of("spore:hive_spike"), o -> o instanceof String);
        SPIKE_MIN_LENGTH = b.comment("Shortest spike.").defineInRange("spikeMinLength", 4, 1, 32);
        SPIKE_MAX_LENGTH = b.comment("Longest spike.").defineInRange("spikeMaxLength", 9, 1, 32);
        SPIKE_BASE_RADIUS = b.comment("Spike radius at its base.").defineInRange("spikeBaseRadius", 1.5, 0.6, 4.0);
        // With both spike counts at 0 only the shell is placed, which is how DomeCollapseTest
        // keeps its rebuild check simple.
        OUTER_SPIKES = b.comment("Spikes growing outwards.").defineInRange("outerSpikes", 8, 0, 64);
        INNER_SPIKES = b.comment("Spikes growing inwards.").defineInRange("innerSpikes", 4, 0, 64);
        b.pop();

        b.comment("Collapse sounds.").push("sounds");
        SOUNDS_ENABLED = b.comment("When off, only block particles are shown.").define("enabled", true);
        // Scales every collapse sound: at 0.5, DomeCollapseTest hears groan at 2.50, rumble at
        // 2.00 and crumble at 0.70.
        SOUND_VOLUME = b.comment("Volume multiplier.").defineInRange("volume", 1.0, 0.0, 4.0);
        b.pop();

        // Built after the last pop, so the spec holds every section defined above.
        SPEC = b.build();
    }
}
