// Stand-in for Ponder's SceneBuildingUtil: passed to storyboards; the mod's scenes use none of its helpers.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {
}
