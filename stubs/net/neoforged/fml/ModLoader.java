// Stand-in for FML's mod loading: step 1 of the stand-in client's start, once per JVM.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;

public final class ModLoader {
    /** First, so the logging setup in LogUtils runs before the event bus makes its logger. */
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Path gameDir;
    private static CommandDispatcher<CommandSourceStack> commands;

    private ModLoader() {}

    /**
     * Like FML on the client: constructs the mod's client {@code @Mod} classes, registers its client
     * {@code @EventBusSubscriber} classes on the game bus, fills the registries, loads its configs
     * from {@code <gameDir>/config}, runs setup and registers the client commands. Later calls do nothing.
     */
    public static synchronized void load(Path dir) {
        if (gameDir != null) return;
        gameDir = dir;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Config mod = new TomlParser().parse(toml).<List<Config>>get("mods").get(0);
            String modId = mod.get("modId");
            ArtifactVersion version = new DefaultArtifactVersion(mod.get("version"));
            LOGGER.info("Loading mod {} {}", modId, version);

            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(() -> version) {};
            List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent());
            for (Class<?> c : classes) {
                Mod m = c.getAnnotation(Mod.class);
                if (m != null && m.value().equals(modId) && List.of(m.dist()).contains(Dist.CLIENT)) {
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                }
            }
            for (Class<?> c : classes) {
                EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                if (s != null && s.modid().equals(modId) && List.of(s.value()).contains(Dist.CLIENT)) {
                    NeoForge.EVENT_BUS.register(c);
                }
            }
            for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                    BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
                modBus.post(new RegisterEvent(registry));
            }
            container.configs.forEach((file, spec) -> spec.load(dir.resolve("config").resolve(file)));

            List<Runnable> work = new ArrayList<>();
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent(work::add));
            work.forEach(Runnable::run);

            commands = new CommandDispatcher<>();
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** The client command dispatcher, filled by RegisterClientCommandsEvent. */
    public static CommandDispatcher<CommandSourceStack> commands() {
        return commands;
    }

    /** The game directory given to the first load. */
    public static Path gameDir() {
        return gameDir;
    }

    /** Every class under the classpath root that holds the mods.toml, loaded but not initialised. */
    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("-")).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            String className = n.substring(0, n.length() - ".class".length()).replace(File.separatorChar, '.');
            classes.add(Class.forName(className, false, ModLoader.class.getClassLoader()));
        }
        return classes;
    }
}
