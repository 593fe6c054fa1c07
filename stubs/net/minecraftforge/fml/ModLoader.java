// Stand-in for Forge's mod loader (see README): reads META-INF/mods.toml, constructs each mod's @Mod class
// found beside it, then loads the configs they registered from <game dir>/config.
package net.minecraftforge.fml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoader {
    public static void loadMods(Path gameDir) {
        MinecraftForge.EVENT_BUS.clear();
        ModLoadingContext context = ModLoadingContext.get();
        context.configs.clear();
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            var modsToml = loader.getResource("META-INF/mods.toml");
            // Only classes under the folder holding the first mods.toml found are scanned, whereas
            // Forge scans each mod file.
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Config> mods = new TomlParser().parse(modsToml).get("mods");
            for (Config mod : mods) {
                context.activeMod = mod.get("modId");
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(file).toString();
                        if (!name.endsWith(".class")) continue;
                        Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'), false, loader);
                        Mod annotation = c.getAnnotation(Mod.class);
                        if (annotation != null && annotation.value().equals(context.activeMod)) c.getConstructor().newInstance();
                    }
                }
            }
            for (ModConfig config : context.configs) config.spec().load(gameDir.resolve("config").resolve(config.getFileName()));
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }
}
