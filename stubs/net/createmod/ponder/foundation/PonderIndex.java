// Stand-in for Ponder's PonderIndex: keeps plugins and the storyboards they register per component.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<Scene>> SCENES = new LinkedHashMap<>();

    private record Scene(String schematic, PonderStoryBoard storyBoard) {}

    private PonderIndex() {}

    /** Keeps the plugin and has it register its scenes; schematics live under the plugin's mod id. */
    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerScenes(components -> new MultiSceneBuilder() {
            @Override
            public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                String schematic = "assets/" + plugin.getModId() + "/ponder/" + schematicPath + ".nbt";
                for (ResourceLocation id : components) {
                    SCENES.computeIfAbsent(id, k -> new ArrayList<>()).add(new Scene(schematic, storyBoard));
                }
                return this;
            }
        });
    }

    /** Host side: runs each storyboard registered for the id and returns its scene's steps as lines. */
    public static List<String> run(ResourceLocation id) {
        List<Scene> scenes = SCENES.getOrDefault(id, List.of());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) {
            SceneBuilder scene = new SceneBuilder(scenes.get(i).schematic());
            scenes.get(i).storyBoard().program(scene, new SceneBuildingUtil());
            lines.add("scene " + (i + 1) + "/" + scenes.size());
            scene.getSteps().forEach(step -> lines.add("  " + step));
        }
        return lines;
    }
}
