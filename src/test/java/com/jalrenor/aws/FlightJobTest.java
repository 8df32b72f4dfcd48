/*
 * Flies the calm takeoff and checks the flight data against the player's real height. The data
 * come from /aws sable and from the config screen's status line, and are read on the ground, in
 * the climb and in a level banked turn.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Job 10: the flight data the player reads (radio altitude, contact, phase, speed, bank) follow the flight. */
class FlightJobTest {
    @Test
    void flightDataFollowTheFlight() {
        FlightScript.start();
        // On the ground, riding gives zero radio altitude, ground contact and phase GROUND.
        String ground = Client.run("ride", "tick 5", "/aws sable");
        assertTrue(ground.contains("radio alt: 0.0   ground contact: true   phase: GROUND"), ground);
        FlightScript.takeoff(100);
        String climb = Client.run("/aws sable");
        Matcher m = Pattern.compile("radio alt: ([0-9.]+)   ground contact: false   phase: CLIMB").matcher(climb);
        assertTrue(m.find(), climb);
        // The flat world's ground is at y 64, so radio altitude is the player's y minus 64, within
        // 0.6.
        assertEquals(Minecraft.getInstance().player.getY() - 64, Double.parseDouble(m.group(1)), 0.6);

        FlightScript.pitch(0.25, 0, 20);
        // Levels off and turns for 20 ticks. Using the sensor at 0 64 -400 then opens the config
        // screen, whose status line shows ALT, VS, SPD and BANK.
        String turn = Client.run("turn 6", "tick 20", "use 0 64 -400", "frame");
        m = Pattern.compile("ALT (\\d+)   VS \\+0\\.00   SPD 1\\.00   BANK (\\d+)   CRUISE ").matcher(turn);
        assertTrue(m.find(), turn);
        assertEquals(Math.round(Minecraft.getInstance().player.getY() - 64), Long.parseLong(m.group(1)));
        // A bank above 30 degrees shows that the turn was registered.
        assertTrue(Integer.parseInt(m.group(2)) > 30, turn);
    }
}
