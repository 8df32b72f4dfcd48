// Stand-in for FML's ModContainer: a loaded mod's metadata and the configs it registers.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

public abstract class ModContainer {
    private final IModInfo info;
    /** File name -> spec; ModLoader loads them from {@code <gameDir>/config}. */
    final Map<String, IConfigSpec> configs = new LinkedHashMap<>();

    protected ModContainer(IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.put(fileName, spec);
    }
}
