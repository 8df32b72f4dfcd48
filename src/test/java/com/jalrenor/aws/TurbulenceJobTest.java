/*
 * Rides a vehicle through a forced gale and checks three effects. The camera's roll and FOV leave
 * their rest values. The vehicle drifts along the wind direction beyond where its own motion took
 * it. After dismounting on the ground, the camera line returns exactly to zero angles and 70 FOV.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.flight.FlightDataCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** Job 18: a gale sways the camera and FOV and pushes the ridden vehicle downwind; on foot it all settles. */
class TurbulenceJobTest {
    @Test
    void galeSwaysTheCameraAndPushesTheVehicleDownwind() {
        Client.start();
        Client.run("time 6000", "tp -1750 90 -1000", "ride", "move 0.5 0 0", "/aws weather set gale", "tick 40");
        String cam = Client.run("frame").lines().filter(l -> l.startsWith("[camera]")).findFirst().orElseThrow();
        String[] v = cam.split(" ");
        // Splitting "[camera] yaw _ pitch _ roll _ fov _" on single spaces puts roll at index 6
        // and FOV at index 8.
        assertTrue(Math.abs(Double.parseDouble(v[6])) > 0.05 && Math.abs(Double.parseDouble(v[8]) - 70) > 0.01, cam);

        Entity vehicle = Minecraft.getInstance().player.getVehicle();
        double dir = Math.toRadians(FlightDataCalculator.current().windDirDegrees);
        // Without wind the vehicle would be at x -1750 + 0.5 × 40 = -1730, z -1000. The leftover
        // offset is projected on the wind's unit vector (cos, sin) and must exceed half a block
        // downwind.
        double dx = vehicle.getX() - (-1750 + 0.5 * 40), dz = vehicle.getZ() - (-1000);
        assertTrue(dx * Math.cos(dir) + dz * Math.sin(dir) > 0.5, dx + " " + dz);

        Client.run("tp -1750 64 -1000", "move 0 0 0", "dismount", "tick 60");
        assertEquals("[camera] yaw 0.000 pitch 0.000 roll 0.000 fov 70.000", Client.run("frame").lines().findFirst().orElseThrow());
    }
}
