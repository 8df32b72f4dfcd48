/*
 * Gives Ponder the mod id and three storyboards keyed to the aircraft sensor block's registry id.
 * Ponder uses this plugin once the bootstrap adds it to the index.
 */
package com.jalrenor.aws.ponder;

import com.jalrenor.aws.block.AwsBlocks;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class AwsPonderPlugin implements PonderPlugin {

	@Override
	public String getModId() {
		return "aircraft_warning_system";
	}

	@Override
	public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		ResourceLocation sensor = AwsBlocks.AIRCRAFT_SENSOR.getId();

		// All three scenes share the "aircraft_sensor" schematic name and are registered in this
		// order: intro, radio altimeter, then GPWS.
		helper.forComponents(sensor)
				.addStoryBoard("aircraft_sensor", AwsPonderScenes::intro)
				.addStoryBoard("aircraft_sensor", AwsPonderScenes::radioAltimeter)
				.addStoryBoard("aircraft_sensor", AwsPonderScenes::gpws);
	}
}
