package com.jalrenor.aws;

import com.jalrenor.aws.config.AwsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Shared launcher scripts for the flight tests: a calm start, a takeoff, gentle pitch changes. */
public final class FlightScript {
    private FlightScript() {}

    /** Joins with the synthetic weather off, so no gust or shear disturbs the flown profile. */
    public static void start() {
        Client.start();
        AwsConfig.CLIENT.weatherEnabled.set(false);
    }

    /** Arms a sensor session (sensor far off the runway), rides, rolls to 1.0 and climbs at 0.25. */
    public static String takeoff(int climbTicks) {
        return Client.run("place aircraft_sensor 0 64 -400", "ride", "move 0.3 0 0", "tick 8", "move 0.6 0 0",
                "tick 8", "move 0.8 0 0", "tick 8", "move 1.0 0 0", "tick 8", "move 1.0 0.25 0", "tick " + climbTicks);
    }

    /** Changes the climb rate at speed 1.0 in small steps, as a pilot would, then holds it. */
    public static String pitch(double fromVs, double toVs, int holdTicks) {
        List<String> lines = new ArrayList<>();
        int steps = (int) Math.ceil(Math.abs(toVs - fromVs) / 0.08);
        for (int i = 1; i <= steps; i++) {
            lines.add(String.format(Locale.ROOT, "move 1.0 %.3f 0", fromVs + (toVs - fromVs) * i / steps));
            lines.add("tick 3");
        }
        lines.add("tick " + holdTicks);
        return Client.run(lines.toArray(String[]::new));
    }

    /** The sound ids played, in order, without the mod's namespace. */
    public static List<String> sounds(String out) {
        return out.lines().filter(l -> l.startsWith("[sound] aircraft_warning_system:"))
                .map(l -> l.split(" ")[1].substring("aircraft_warning_system:".length())).toList();
    }
}
