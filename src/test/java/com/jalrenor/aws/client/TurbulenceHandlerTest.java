/*
 * Checks how forced weather moves entities and the camera. downwind projects an entity's
 * displacement onto the current wind direction. A ridden vehicle in a gale drifts only while
 * weatherAffectsAircraft is on, and with turbulenceEnabled off it neither moves nor sways the
 * camera. A player on a ship's deck is carried downwind. Forced clear-air turbulence swings the
 * FOV. Tests restore toggles, mounts and the ship as they go.
 */
package com.jalrenor.aws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.FlightDataCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TurbulenceHandler: the gale's push follows its toggles, a ship's deck pushes the player, forced turbulence shakes. */
class TurbulenceHandlerTest {
    @BeforeAll
    static void start() {
        Client.start();
        Client.run("time 6000");
    }

    /** How far the entity moved downwind since it was at x, z. */
    private static double downwind(Entity e, double x, double z, String... run) {
        // The commands run before the wind direction is read, so the projection uses the direction
        // at the end of the run.
        Client.run(run);
        double dir = Math.toRadians(FlightDataCalculator.current().windDirDegrees);
        // This is a dot product with the unit vector (cos, sin) of the wind direction. For
        // direction 0, a move of +1 in x gives 1 and a move of +1 in z gives 0.
        return (e.getX() - x) * Math.cos(dir) + (e.getZ() - z) * Math.sin(dir);
    }

    @Test
    void vehicleIsPushedOnlyWithWindPushesCraftAndTurbulenceOn() {
        Client.run("/aws weather set gale", "tp -1750 90 -1000", "ride", "tick 40");
        Entity v = Minecraft.getInstance().player.getVehicle();
        // Each call measures from the vehicle's position at the moment of the call, so the first
        // 40 ticks are not counted.
        assertTrue(downwind(v, v.getX(), v.getZ(), "tick 40") > 0.5);
        AwsConfig.CLIENT.weatherAffectsAircraft.set(false);
        // Less than 0.3 blocks either way means the gale no longer pushes the vehicle.
        assertTrue(Math.abs(downwind(v, v.getX(), v.getZ(), "tick 40")) < 0.3);
        AwsConfig.CLIENT.weatherAffectsAircraft.set(true);
        AwsConfig.CLIENT.turbulenceEnabled.set(false);
        // One tick passes before the position is recorded, so the measured 60 ticks begin after
        // the toggle has taken effect.
        Client.run("tick");
        double x = v.getX(), y = v.getY();
        String cam = Client.run("tick 60", "frame").lines().findFirst().orElseThrow();
        AwsConfig.CLIENT.turbulenceEnabled.set(true);
        assertEquals("[camera] yaw 0.000 pitch 0.000 roll 0.000 fov 70.000", cam);
        // Exact equality: with turbulence off nothing may nudge the vehicle in x or y.
        assertTrue(v.getX() == x && v.getY() == y);
        Client.run("dismount");
    }

    @Test
    void shipDeckPushesThePlayerDownwind() {
        Client.run("/aws weather set gale", "ship -1750 120 -1000");
        Entity p = Minecraft.getInstance().player;
        // Measured from the ship's spawn point -1750, -1000 over 200 ticks.
        assertTrue(downwind(p, -1750, -1000, "tick 200") > 0.5);
        Client.run("ship leave");
    }

    @Test
    void forcedClearAirTurbulenceShakesTheCameraInCalmAir() {
        Client.run("/aws weather set cat", "tp -1750 90 -1000", "ride", "tick 60");
        double fov = 0;
        // Keeping the largest FOV deviation over 20 consecutive frames catches a swing even if one
        // frame sits near rest.
        for (int i = 0; i < 20; i++) {
            String cam = Client.run("tick", "frame").lines().findFirst().orElseThrow();
            fov = Math.max(fov, Math.abs(Double.parseDouble(cam.split(" ")[8]) - 70));
        }
        Client.run("dismount");
        assertTrue(fov > 0.2, "fov swing " + fov);
    }
}
