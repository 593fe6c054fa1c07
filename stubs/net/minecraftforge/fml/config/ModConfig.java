// Stand-in for Forge's ModConfig (see README): a spec and the file under config/ it is read from.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId) {
    public enum Type { COMMON }

    public String getFileName() { return modId + "-" + type.name().toLowerCase() + ".toml"; }
}
