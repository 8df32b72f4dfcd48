// Stand-in for Ponder's SceneBuilder: records the steps a storyboard calls instead of animating them.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

public class SceneBuilder {
    private final String schematic;
    private final List<String> steps = new ArrayList<>();

    /** Host side: {@code schematic} is the resource path of the scene's structure. */
    public SceneBuilder(String schematic) {
        this.schematic = schematic;
    }

    public void title(String sceneId, String title) {
        steps.add("title " + sceneId + ": " + title);
    }

    public void showBasePlate() {
        boolean found = SceneBuilder.class.getClassLoader().getResource(schematic) != null;
        steps.add("show base plate of " + schematic + (found ? "" : " (missing)"));
    }

    public void text(String text) {
        steps.add("text: " + text);
    }

    /** Host side: the steps recorded so far. */
    public List<String> getSteps() {
        return steps;
    }
}
