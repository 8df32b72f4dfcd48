/*
 * Hooks the mod's Ponder scenes into the Ponder index by adding one plugin, then logs that
 * registration happened.
 */
package com.jalrenor.aws.ponder;

import com.jalrenor.aws.JalreNorSystem;

import net.createmod.ponder.foundation.PonderIndex;

/**
 * Registers the official Ponder scenes for Aircraft Sensor.
 */
public final class AwsPonderBootstrap {

	private AwsPonderBootstrap() {}

	public static void register() {
		PonderIndex.addPlugin(new AwsPonderPlugin());
		JalreNorSystem.LOGGER.info("Registered official Create Ponder scenes for Aircraft Sensor");
	}
}
