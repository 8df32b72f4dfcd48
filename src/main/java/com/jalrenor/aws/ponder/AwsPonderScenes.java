package com.jalrenor.aws.ponder;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;

/**
 * Guide scenes for the Aircraft Sensor. All three share the "aircraft_sensor" schematic; each only
 * names itself, shows the schematic and explains one feature in a line of text.
 */
public final class AwsPonderScenes {

	private AwsPonderScenes() {}

	public static void intro(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("aircraft_sensor_intro", "The Aircraft Sensor");
		scene.showBasePlate();
		scene.text("Place an Aircraft Sensor on your aircraft: the nearest one within the search radius is selected, "
				+ "and when several are equally close the lowest wins (typical under-cockpit placement).");
	}

	public static void radioAltimeter(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("aircraft_sensor_radio_altimeter", "Radio Altimeter");
		scene.showBasePlate();
		scene.text("The radio altimeter measures height above terrain and calls it out: 2500, 1000, 500 ... 10, "
				+ "with APPROACHING MINIMUMS and MINIMUMS around the decision height.");
	}

	public static void gpws(SceneBuilder scene, SceneBuildingUtil util) {
		scene.title("aircraft_sensor_gpws", "GPWS / Flight Warnings");
		scene.showBasePlate();
		scene.text("GPWS warns of a dangerous flight path near the ground: SINK RATE, PULL UP, TERRAIN, "
				+ "TOO LOW GEAR / FLAPS, BANK ANGLE, OVERSPEED and STALL.");
	}
}
