/*
 * Holds per-aircraft tuning for the warning system as enum constants: callout heights, a minimums
 * height, three takeoff speed marks, two sink-rate limits, a terrain height, overspeed and stall
 * thresholds, a gear clearance and a voice pack key. Each constant passes thirteen values to the
 * constructor, which stores them in public final fields. next() and prev() cycle through the
 * constants in declaration order and wrap around at either end. fromName() turns a stored or typed
 * name back into a constant and falls back to GENERIC.
 */
package com.jalrenor.aws.config;

public enum PlaneType {
    /**
     * Callout heights run from highest to lowest in every constant.
     */
    GENERIC(
            "Generic",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.45, 0.70, 0.85,
            -0.35, -0.55,
            80.0,
            2.5,
            0.15,
            2.5,
            "generic"
    ),
    CESSNA_172(
            "Cessna 172",
            new int[]{1000, 500, 300, 200, 100, 50, 40, 30, 20, 10},
            40,
            0.22, 0.32, 0.40,
            -0.42, -0.62,
            45.0,
            1.4,
            0.09,
            1.4,
            "generic"
    ),
    CESSNA_208(
            "Cessna 208 Caravan",
            new int[]{1500, 1000, 500, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.28, 0.40, 0.50,
            -0.38, -0.58,
            55.0,
            1.7,
            0.11,
            2.0,
            "generic"
    ),
    PIPER_PA28(
            "Piper PA-28",
            new int[]{1000, 500, 300, 200, 100, 50, 40, 30, 20, 10},
            40,
            0.20, 0.30, 0.38,
            -0.44, -0.64,
            42.0,
            1.3,
            0.08,
            1.3,
            "generic"
    ),
    EMBRAER_E175(
            "Embraer E175",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.42, 0.65, 0.80,
            -0.34, -0.54,
            70.0,
            2.2,
            0.14,
            3.0,
            "generic"
    ),
    BOMBARDIER_CRJ900(
            "Bombardier CRJ900",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.40, 0.62, 0.78,
            -0.36, -0.56,
            68.0,
            2.1,
            0.13,
            2.8,
            "generic"
    ),
    /**
     * Boeing and Airbus constants use the "boeing" and "airbus" voice packs; every other constant
     * uses "generic".
     */
    BOEING_737(
            "Boeing 737",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.50, 0.75, 0.90,
            -0.32, -0.52,
            75.0,
            2.4,
            0.16,
            3.5,
            "boeing"
    ),
    BOEING_747(
            "Boeing 747",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            60,
            0.58, 0.90, 1.05,
            -0.27, -0.46,
            95.0,
            2.9,
            0.19,
            5.5,
            "boeing"
    ),
    BOEING_777(
            "Boeing 777",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            55,
            0.55, 0.85, 1.00,
            -0.28, -0.48,
            90.0,
            2.8,
            0.18,
            5.0,
            "boeing"
    ),
    AIRBUS_A320(
            "Airbus A320",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.48, 0.72, 0.88,
            -0.30, -0.50,
            70.0,
            2.3,
            0.15,
            3.5,
            "airbus"
    ),
    AIRBUS_A330(
            "Airbus A330",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            55,
            0.52, 0.80, 0.95,
            -0.29, -0.49,
            85.0,
            2.6,
            0.17,
            4.5,
            "airbus"
    ),
    AIRBUS_A380(
            "Airbus A380",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            60,
            0.60, 0.95, 1.10,
            -0.26, -0.45,
            100.0,
            3.0,
            0.20,
            6.5,
            "airbus"
    ),
    /**
     * Carries the same numbers and voice pack as GENERIC; only its name, display name and
     * isCustom() set it apart.
     */
    CUSTOM(
            "Custom",
            new int[]{2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10},
            50,
            0.45, 0.70, 0.85,
            -0.35, -0.55,
            80.0,
            2.5,
            0.15,
            2.5,
            "generic"
    );

    public final String displayName;
    public final int[] calloutHeights;
    public final int minimumsHeight;
    /**
     * These rise in every constant, knots80 first, then v1, then rotate; A380 has the largest at
     * 0.60, 0.95 and 1.10.
     */
    public final double knots80;
    public final double v1;
    public final double rotate;
    /**
     * Both sink limits are negative and pullUpSink is always the deeper one, e.g. -0.55 against
     * -0.35 for GENERIC.
     */
    public final double sinkRate;
    public final double pullUpSink;
    public final double terrainHeight;
    public final double overspeed;
    public final double stallSpeed;
    public final double gearClearance;
    /**
     * Takes one of "generic", "boeing" or "airbus" in the constants here.
     */
    public final String voicePack;

    PlaneType(String displayName, int[] calloutHeights, int minimumsHeight,
              double knots80, double v1, double rotate,
              double sinkRate, double pullUpSink,
              double terrainHeight,
              double overspeed, double stallSpeed,
              double gearClearance, String voicePack) {
        this.displayName = displayName;
        this.calloutHeights = calloutHeights;
        this.minimumsHeight = minimumsHeight;
        this.knots80 = knots80;
        this.v1 = v1;
        this.rotate = rotate;
        this.sinkRate = sinkRate;
        this.pullUpSink = pullUpSink;
        this.terrainHeight = terrainHeight;
        this.overspeed = overspeed;
        this.stallSpeed = stallSpeed;
        this.gearClearance = gearClearance;
        this.voicePack = voicePack;
    }

    /**
     * Checks identity only, so GENERIC returns false even though its values match.
     */
    public boolean isCustom() {
        return this == CUSTOM;
    }

    /**
     * Relies on the constant name prefix, not displayName, so renaming a constant changes the
     * result; GENERIC and CUSTOM are never Airbus.
     */
    public boolean isAirbus() {
        return name().startsWith("AIRBUS");
    }

    public boolean isBoeing() {
        return name().startsWith("BOEING");
    }

    /**
     * Wraps past the end: with 13 constants, CUSTOM at ordinal 12 gives (12 + 1) % 13 = 0, which
     * is GENERIC.
     */
    public PlaneType next() {
        PlaneType[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public PlaneType prev() {
        PlaneType[] values = values();
        // Adding values.length keeps the left side non-negative, because Java's % keeps the sign:
        // GENERIC gives (0 - 1 + 13) % 13 = 12, which is CUSTOM.
        return values[(ordinal() - 1 + values.length) % values.length];
    }

    /**
     * Matches either the constant name or displayName, ignoring case, so "boeing_737" and "boeing
     * 737" both give BOEING_737; null, blank or unknown input gives GENERIC.
     */
    public static PlaneType fromName(String name) {
        if (name == null || name.isBlank()) return GENERIC;
        for (PlaneType t : values()) {
            if (t.name().equalsIgnoreCase(name) || t.displayName.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return GENERIC;
    }
}
