/*
 * Defines the client-side settings schema for the warning system and keeps a live handle to each
 * setting. A static initializer creates one ModConfigSpec.Builder and passes it to the Client
 * constructor. That constructor defines every option inside named sections: general,
 * radio_altimeter, gpws, weather, radar, takeoff, cooldowns and sensor. The same builder is then
 * built into CLIENT_SPEC. Other code reads settings through CLIENT's fields with get().
 * applyPlaneType overwrites a group of callout, takeoff and warning values from a profile in one
 * step and then saves CLIENT_SPEC.
 */
package com.jalrenor.aws.config;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side configuration for the Aircraft Warning System.
 * Uses NeoForge's ModConfigSpec.
 */
public class AwsConfig {

    /**
     * The built spec that holds every option defined by Client; applyPlaneType calls save() on it
     * after changing values.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * The single Client instance whose value handles the rest of the code reads.
     */
    public static final Client CLIENT;

    static {
        // One builder is shared by both steps, so the handles stored in CLIENT belong to the spec
        // built from it.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        CLIENT = new Client(builder);
        // build() must run after the Client constructor so that every define call made there is
        // part of CLIENT_SPEC. Defining options after this point would leave them out of the built
        // spec.
        CLIENT_SPEC = builder.build();
    }

    /**
     * Holds one ModConfigSpec value handle per option, each assigned exactly once in the
     * constructor. A handle returns the current configured value whenever get() is called, so
     * callers should read through the handle rather than keep a copy of the value.
     */
    public static class Client {

        // ── General ──────────────────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue enabled;
        /**
         * Defaults to false, so warnings run without this flying check unless the user turns it
         * on.
         */
        public final ModConfigSpec.BooleanValue onlyWhenFlying;
        public final ModConfigSpec.BooleanValue suppressInCreative;
        /**
         * Each of these four volumes is limited to 0.0–1.0. Their descriptions tell users that the
         * category volumes are multiplied by masterVolume, for example gpwsVolume 0.5 with
         * masterVolume 0.8 gives 0.4.
         */
        public final ModConfigSpec.DoubleValue  masterVolume;
        public final ModConfigSpec.DoubleValue  gpwsVolume;
        public final ModConfigSpec.DoubleValue  calloutVolume;
        public final ModConfigSpec.DoubleValue  takeoffVolume;

        // ── Aircraft profile ─────────────────────────────────────────────────
        public final ModConfigSpec.ConfigValue<String> planeType;

        // ── Radio Altimeter ──────────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue radioAltimeterEnabled;
        /**
         * The wildcard element type is what defineList returns. The validator in the constructor
         * accepts only Integer elements.
         */
        public final ModConfigSpec.ConfigValue<List<? extends Integer>> radioAltCallouts;
        public final ModConfigSpec.BooleanValue useBlocksAsFeet;
        public final ModConfigSpec.BooleanValue enableMinimums;
        /**
         * Range 5–1000 when set from the file, but applyPlaneType caps any profile value at 80.
         */
        public final ModConfigSpec.IntValue     minimumsHeight;
        public final ModConfigSpec.BooleanValue enableTouchdown;

        // ── GPWS ─────────────────────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue gpwsEnabled;
        /**
         * Both sink thresholds are negative descent rates in blocks per tick, limited to −10..0.
         * By default PULL UP (−0.55) needs a faster descent than SINK RATE (−0.35).
         */
        public final ModConfigSpec.DoubleValue  sinkRateThreshold;
        public final ModConfigSpec.DoubleValue  pullUpSinkRate;
        public final ModConfigSpec.DoubleValue  terrainProximityHeight;
        public final ModConfigSpec.DoubleValue  bankAngleThreshold;
        public final ModConfigSpec.DoubleValue  overspeedThreshold;
        public final ModConfigSpec.DoubleValue  stallSpeed;

        // Individual GPWS toggles
        public final ModConfigSpec.BooleanValue enableSinkRate;
        public final ModConfigSpec.BooleanValue enablePullUp;
        public final ModConfigSpec.BooleanValue enableTerrain;
        public final ModConfigSpec.BooleanValue enableTooLowTerrain;
        public final ModConfigSpec.BooleanValue enableDontSink;
        public final ModConfigSpec.BooleanValue enableBankAngle;
        public final ModConfigSpec.BooleanValue enableOverspeed;
        public final ModConfigSpec.BooleanValue enableStall;
        public final ModConfigSpec.BooleanValue enableRetard;
        public final ModConfigSpec.BooleanValue enableTooLowGear;
        public final ModConfigSpec.BooleanValue enableTooLowFlaps;
        public final ModConfigSpec.BooleanValue enableGlideslope;
        public final ModConfigSpec.BooleanValue enableWindshear;
        public final ModConfigSpec.BooleanValue enableCrosswind;
        /**
         * These four heights bound the approach windows for TOO LOW GEAR and TOO LOW FLAPS. The
         * defaults are 3–55 for gear and 5–90 for flaps, in gear-corrected blocks. Each bound is
         * range-checked on its own, not against its partner.
         */
        public final ModConfigSpec.DoubleValue  tooLowGearMaxHeight;
        public final ModConfigSpec.DoubleValue  tooLowGearMinHeight;
        public final ModConfigSpec.DoubleValue  tooLowFlapsMaxHeight;
        public final ModConfigSpec.DoubleValue  tooLowFlapsMinHeight;
        /**
         * A negative path angle in degrees. By its description, the default −3 with a deviation of
         * 2 means the warning is for paths steeper than −5 degrees.
         */
        public final ModConfigSpec.DoubleValue  targetGlideslopeAngle;
        public final ModConfigSpec.DoubleValue  glideslopeDeviationThreshold;
        public final ModConfigSpec.DoubleValue  glideslopeMinHeight;
        public final ModConfigSpec.DoubleValue  glideslopeMaxHeight;
        /**
         * A count of consecutive ticks, limited to 4–40.
         */
        public final ModConfigSpec.IntValue     approachSustainedDescentTicks;
        public final ModConfigSpec.BooleanValue showApproachHud;

        // ── Weather & wind ───────────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue weatherEnabled;
        public final ModConfigSpec.BooleanValue turbulenceEnabled;
        public final ModConfigSpec.DoubleValue  turbulenceStrength;
        public final ModConfigSpec.BooleanValue showWeatherHud;
        public final ModConfigSpec.DoubleValue  crosswindWarnThreshold;
        public final ModConfigSpec.BooleanValue weatherAffectsAircraft;
        public final ModConfigSpec.BooleanValue weatherEvents;
        public final ModConfigSpec.DoubleValue  windStrength;
        public final ModConfigSpec.BooleanValue weatherBanners;
        public final ModConfigSpec.BooleanValue vehicleShakeEnabled;
        public final ModConfigSpec.DoubleValue  vehicleShakeStrength;

        // ── Weather Radar block ──────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue radarHudEnabled;
        /**
         * Radar range in blocks (32–1024) and HUD scope radius in GUI pixels (28–90).
         */
        public final ModConfigSpec.IntValue     radarRange;
        public final ModConfigSpec.IntValue     radarHudSize;
        /** On-screen STORM AHEAD alerts from the radar. Default on. */
        public final ModConfigSpec.BooleanValue radarAlerts;
        /** Draw a terrain map layer under the weather return. Default on. */
        public final ModConfigSpec.BooleanValue radarTerrain;

        // ── Takeoff callouts ─────────────────────────────────────────────────
        public final ModConfigSpec.BooleanValue takeoffCalloutsEnabled;
        /**
         * Takeoff speeds in blocks per tick. The defaults rise in callout order, 0.45 < 0.70 <
         * 0.85, but each range is checked on its own, so the file can hold them in any order.
         */
        public final ModConfigSpec.DoubleValue  knots80Speed;
        public final ModConfigSpec.DoubleValue  v1Speed;
        public final ModConfigSpec.DoubleValue  rotateSpeed;
        public final ModConfigSpec.DoubleValue  positiveClimbRate;

        // ── Cooldowns ────────────────────────────────────────────────────────
        public final ModConfigSpec.IntValue calloutCooldownTicks;
        public final ModConfigSpec.IntValue warningCooldownTicks;

        // ── Aircraft Sensor ──────────────────────────────────────────────────
        public final ModConfigSpec.IntValue     sensorSearchRadius;
        public final ModConfigSpec.IntValue     sensorScanIntervalTicks;
        public final ModConfigSpec.IntValue     sensorPlatformPierceBlocks;
        public final ModConfigSpec.BooleanValue sensorPreferLowest;
        public final ModConfigSpec.BooleanValue improvedTerrainScan;

        /**
         * Each push opens a named section and the matching pop closes it. comment() attaches to
         * the next push or define call. Sections keep keys apart, which is why "enabled" can be
         * defined in five sections without clashing. Renaming a key or moving it to another
         * section changes its path in the file, so values saved under the old path would no longer
         * be read into it.
         */
        public Client(ModConfigSpec.Builder b) {

            // =================================================================
            b.comment("Aircraft Warning System – Client Config").push("general");
            enabled = b.comment("Master enable for the entire warning system").define("enabled", true);
            onlyWhenFlying = b.comment("Only run warnings when the player appears to be flying (high speed or significant vertical motion)").define("onlyWhenFlying", false);
            suppressInCreative = b
                .comment("Suppress all AWS warnings while in Creative or Spectator, or while using creative flight (mayfly). Prevents fake GPWS when free-flying.")
                .define("suppressInCreative", true);
            masterVolume = b.comment("Master volume multiplier for all callouts (0.0 – 1.0)").defineInRange("masterVolume", 1.0, 0.0, 1.0);
            gpwsVolume = b.comment("Volume multiplier for GPWS warnings (sink rate, terrain, stall, etc.). Multiplied by master.").defineInRange("gpwsVolume", 1.0, 0.0, 1.0);
            calloutVolume = b.comment("Volume multiplier for radio-altimeter / altitude callouts and minimums. Multiplied by master.").defineInRange("calloutVolume", 1.0, 0.0, 1.0);
            takeoffVolume = b.comment("Volume multiplier for takeoff callouts (80 knots, V1, rotate, etc.). Multiplied by master.").defineInRange("takeoffVolume", 1.0, 0.0, 1.0);

            // Aircraft profile — type can be a predefined name or CUSTOM (edit values in config).
            planeType = b.comment("Aircraft profile: GENERIC, CESSNA_172, CESSNA_208, PIPER_PA28, EMBRAER_E175, BOMBARDIER_CRJ900, BOEING_737, BOEING_747, BOEING_777, AIRBUS_A320, AIRBUS_A330, AIRBUS_A380, CUSTOM")
                .define("planeType", "GENERIC");
            // Each push needs a pop here. Without it, every later section would be nested inside
            // general and their paths in the file would change.
            b.pop();

            // =================================================================
            b.comment("Radio Altimeter altitude callouts (height above terrain)").push("radio_altimeter");
            // Defined without comment(), so this key gets no description in the file. Its full
            // path is radio_altimeter.enabled.
            radioAltimeterEnabled = b.define("enabled", true);
            // The default list is stored under the key calloutHeights. The o -> o instanceof
            // Integer validator rejects any element that is not an Integer, such as a string or a
            // decimal.
            radioAltCallouts = b.comment("Altitude callout thresholds in blocks (or scaled units). Order does not matter.")
                .defineList("calloutHeights", List.of(2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10),
                    o -> o instanceof Integer);
            // As the description says, with false a height of 100 blocks would be called out as
            // about 328 units. With true it is called out as 100.
            useBlocksAsFeet = b.comment("If true, treat 1 block = 1 callout unit (simple). If false, multiply by ~3.28 for approximate feet.").define("useBlocksAsFeet", true);
            enableMinimums = b.comment("Play APPROACHING MINIMUMS / MINIMUMS around the decision height").define("enableMinimums", true);
            // defineInRange keeps the stored value between 5 and 1000, with 50 as the default.
            minimumsHeight = b.comment("Decision height / minimums callout altitude").defineInRange("minimumsHeight", 50, 5, 1000);
            enableTouchdown = b.comment("Play TOUCHDOWN when the aircraft contacts the ground after an approach").define("enableTouchdown", true);
            b.pop();

            // =================================================================
            b.comment("GPWS / Flight Warnings").push("gpws");
            gpwsEnabled = b.define("enabled", true);
            // The upper bound of 0.0 keeps the threshold from being a climb rate.
            sinkRateThreshold = b.comment("Vertical speed (blocks/tick, negative) that triggers SINK RATE")
                .defineInRange("sinkRateThreshold", -0.35, -10.0, 0.0);
            pullUpSinkRate = b.comment("More severe descent rate that triggers PULL UP (with low radio alt)")
                .defineInRange("pullUpSinkRate", -0.55, -10.0, 0.0);
            terrainProximityHeight = b.comment("Radio altitude (blocks) below which TERRAIN / TOO LOW warnings become active")
                .defineInRange("terrainProximityHeight", 80.0, 5.0, 500.0);
            bankAngleThreshold = b.comment("Bank angle in degrees that triggers BANK ANGLE")
                .defineInRange("bankAngleThreshold", 35.0, 10.0, 90.0);
            overspeedThreshold = b.comment("Horizontal speed (blocks/tick) that triggers OVERSPEED")
                .defineInRange("overspeedThreshold", 3.5, 1.0, 30.0);
            stallSpeed = b.comment("Horizontal speed (blocks/tick) below which STALL may trigger while airborne")
                .defineInRange("stallSpeed", 0.22, 0.0, 2.0);

            // These fourteen per-warning switches have no descriptions, default to true and sit in
            // the gpws section.
            enableSinkRate      = b.define("enableSinkRate",      true);
            enablePullUp        = b.define("enablePullUp",        true);
            enableTerrain       = b.define("enableTerrain",       true);
            enableTooLowTerrain = b.define("enableTooLowTerrain", true);
            enableDontSink      = b.define("enableDontSink",      true);
            enableBankAngle     = b.define("enableBankAngle",     true);
            enableOverspeed     = b.define("enableOverspeed",     true);
            enableStall         = b.define("enableStall",         true);
            enableRetard        = b.define("enableRetard",        true);
            enableTooLowGear    = b.define("enableTooLowGear",    true);
            enableTooLowFlaps   = b.define("enableTooLowFlaps",   true);
            enableGlideslope    = b.define("enableGlideslope",    true);
            enableWindshear     = b.define("enableWindshear",     true);
            enableCrosswind     = b.define("enableCrosswind",     true);

            // The Min heights exist to keep these warnings quiet close to the ground, as their
            // descriptions say.
            tooLowGearMaxHeight = b.comment("Gear-corrected radio altitude (blocks) below which TOO LOW GEAR can trigger on approach")
                .defineInRange("tooLowGearMaxHeight", 55.0, 10.0, 200.0);
            tooLowGearMinHeight = b.comment("Gear-corrected radio altitude (blocks) above which TOO LOW GEAR can still trigger (avoids ground spam)")
                .defineInRange("tooLowGearMinHeight", 3.0, 0.5, 20.0);
            tooLowFlapsMaxHeight = b.comment("Gear-corrected radio altitude (blocks) below which TOO LOW FLAPS can trigger on approach")
                .defineInRange("tooLowFlapsMaxHeight", 90.0, 15.0, 250.0);
            tooLowFlapsMinHeight = b.comment("Gear-corrected radio altitude (blocks) above which TOO LOW FLAPS can still trigger (avoids ground spam)")
                .defineInRange("tooLowFlapsMinHeight", 5.0, 1.0, 30.0);
            // The range −15 to −0.5 keeps the target angle a descent.
            targetGlideslopeAngle = b.comment("Target approach path angle in degrees (negative = descending). Real-world ILS is typically -2.5 to -3.0")
                .defineInRange("targetGlideslopeAngle", -3.0, -15.0, -0.5);
            glideslopeDeviationThreshold = b.comment("How many degrees steeper than the target path angle before GLIDESLOPE warning fires")
                .defineInRange("glideslopeDeviationThreshold", 2.0, 0.5, 8.0);
            glideslopeMinHeight = b.comment("Radio altitude (blocks) below which glideslope monitoring stops (near flare/ground)")
                .defineInRange("glideslopeMinHeight", 12.0, 3.0, 40.0);
            glideslopeMaxHeight = b.comment("Radio altitude (blocks) above which glideslope monitoring is inactive")
                .defineInRange("glideslopeMaxHeight", 200.0, 40.0, 400.0);
            // Integer tick count limited to 4–40, with 12 as the default.
            approachSustainedDescentTicks = b.comment("Consecutive descent ticks required before treating the flight as an approach for monitoring")
                .defineInRange("approachSustainedDescentTicks", 12, 4, 40);
            showApproachHud = b.comment("Show approach phase and vertical deviation on the HUD while on approach")
                .define("showApproachHud", true);
            b.pop();

            // =================================================================
            b.comment("Weather detection, wind, crosswind warnings, and turbulence").push("weather");
            // Key weather.enabled, separate from general.enabled and the other section-level
            // enabled keys.
            weatherEnabled = b.comment("Enable weather system (rain / thunder / snow detection, synthetic wind, HUD indicators)")
                .define("enabled", true);
            turbulenceEnabled = b.comment("Camera shake / aircraft turbulence in rain and thunderstorms")
                .define("turbulenceEnabled", true);
            turbulenceStrength = b.comment("Turbulence intensity multiplier (0 = none, 1 = normal, 2 = strong)")
                .defineInRange("turbulenceStrength", 1.0, 0.0, 3.0);
            showWeatherHud = b.comment("Show weather / wind strip on the HUD while flying")
                .define("showWeatherHud", true);
            crosswindWarnThreshold = b.comment("Absolute crosswind (blocks/tick) that triggers CROSSWIND warning on approach")
                .defineInRange("crosswindWarnThreshold", 0.08, 0.02, 0.5);
            weatherAffectsAircraft = b.comment("Apply light motion nudge from wind / turbulence while airborne (subtle physics feel)")
                .define("weatherAffectsAircraft", true);
            weatherEvents = b.comment("Synthetic weather events: strong wind fronts, gales, fog banks, sandstorms, blizzards, icing, microbursts and clear-air turbulence")
                .define("weatherEvents", true);
            windStrength = b.comment("Wind strength multiplier (0 = calm, 1 = normal, 2 = very windy)")
                .defineInRange("windStrength", 1.0, 0.0, 2.0);
            // Defaults to false, unlike the other on/off options in this section.
            weatherBanners = b.comment("Show a short on-screen banner when severe weather is entered (strong wind, gale, microburst, ...)")
                .define("weatherBanners", false);
            vehicleShakeEnabled = b.comment("Shake the vehicle you are riding (and give ship decks small jolts) in turbulence")
                .define("vehicleShakeEnabled", true);
            vehicleShakeStrength = b.comment("Vehicle shake multiplier (0 = none, 1 = gentle default, 3 = rough)")
                .defineInRange("vehicleShakeStrength", 1.0, 0.0, 3.0);
            b.pop();

            // =================================================================
            b.comment("Weather Radar block").push("radar");
            // The weather options are in their own radar section, so the file keys are
            // radar.radarHudEnabled and so on.
            radarHudEnabled = b.comment("Show the small radar scope on the HUD while a Weather Radar block is on your aircraft")
                .define("radarHudEnabled", true);
            // Limited to 32–1024 blocks. Its description says the range can also be changed from
            // the radar screen.
            radarRange = b.comment("Radar range in blocks (the scope can also be changed by clicking RANGE on the radar screen)")
                .defineInRange("radarRange", 256, 32, 1024);
            radarHudSize = b.comment("Radius of the HUD radar scope in GUI pixels")
                .defineInRange("radarHudSize", 44, 28, 90);
            // Options are written to the file in define order, so radarTerrain comes before
            // radarAlerts even though the fields are declared the other way round.
            radarTerrain = b.comment("Draw a terrain map under the weather echoes: green = well below you, amber = close, red = at or above your altitude")
                .define("radarTerrain", true);
            radarAlerts = b.comment("Show STORM AHEAD alerts when the radar sees a strong cell in front of the aircraft")
                .define("radarAlerts", true);
            b.pop();

            // =================================================================
            b.comment("Takeoff callouts").push("takeoff");
            takeoffCalloutsEnabled = b.comment("Takeoff callouts (80 knots, V1, rotate, positive climb, climb)")
                .define("enabled", true);
            // The escaped quotes put the callout name in quotes inside the description.
            knots80Speed = b.comment("Speed (blocks/tick) for \"80 KNOTS\"").defineInRange("knots80Speed", 0.45, 0.05, 5.0);
            v1Speed = b.comment("Speed for \"V1\"").defineInRange("v1Speed", 0.70, 0.10, 5.0);
            rotateSpeed = b.comment("Speed for \"ROTATE\"").defineInRange("rotateSpeed", 0.85, 0.10, 5.0);
            // Limited to 0.01–2.0, so a zero or negative climb rate cannot be configured.
            positiveClimbRate = b.comment("Minimum positive vertical speed (blocks/tick) for \"POSITIVE CLIMB\"")
                .defineInRange("positiveClimbRate", 0.08, 0.01, 2.0);
            b.pop();

            // =================================================================
            b.comment("Anti-spam cooldowns").push("cooldowns");
            // Callout and warning cooldowns are separate settings with different ranges: 5–200 and
            // 10–400 ticks.
            calloutCooldownTicks = b.comment("Minimum ticks between the same altitude callout").defineInRange("calloutCooldownTicks", 30, 5, 200);
            warningCooldownTicks = b.comment("Minimum ticks between the same GPWS warning").defineInRange("warningCooldownTicks", 45, 10, 400);
            b.pop();

            // =================================================================
            b.comment("Aircraft Sensor block detection & terrain scan").push("sensor");
            // Limited to 8–128 blocks from the player, with 64 as the default.
            sensorSearchRadius = b.comment("How far (blocks) to search for Aircraft Sensor blocks from the player")
                .defineInRange("searchRadius", 64, 8, 128);
            // A value of 1 allows a scan every tick; 40 allows one every two seconds at 20 ticks
            // per second.
            sensorScanIntervalTicks = b.comment("Minimum ticks between full sensor area scans (lower = more accurate, higher = less CPU). Cache still invalidates on movement.")
                .defineInRange("scanIntervalTicks", 10, 1, 40);
            // The two string literals are joined into one description. Only the text changes; the
            // range stays 0–32.
            sensorPlatformPierceBlocks = b.comment("Legacy: solid deck blocks to pierce when measuring radio altitude. Ignored when Sable is installed "
                    + "(ship blocks are not in world space, so there is nothing to pierce).")
                .defineInRange("platformPierceBlocks", 12, 0, 32);
            // Per its description, this only matters when sensors are equally close.
            sensorPreferLowest = b.comment("When multiple sensors are equally close, prefer the lowest Y (typical under-cockpit placement)")
                .define("preferLowestSensor", true);
            improvedTerrainScan = b.comment("Use denser multi-point terrain sampling around the aircraft for more accurate radio altitude")
                .define("improvedTerrainScan", true);
            // This closes the last section, sensor, so no push is left open.
            b.pop();
        }

        /**
         * Converts the stored string through PlaneType.fromName on every call, without caching, so
         * the result follows the current config value.
         */
        public PlaneType getPlaneType() {
            return PlaneType.fromName(planeType.get());
        }

        /** Apply a predefined profile's callout, takeoff and warning values, then save the config. */
        public void applyPlaneType(PlaneType type) {
            // Stores type.name(), the same naming used in the planeType description list.
            planeType.set(type.name());
            // For a custom profile only the stored type name changes, and the method returns
            // before any other value is touched.
            if (type.isCustom()) {
                // Leave custom values as the user configured in-game / config file.
                try { CLIENT_SPEC.save(); } catch (Throwable ignored) {}
                return;
            }
            // Copies the profile's callout heights into a new boxed list, because the config value
            // holds a List of Integers.
            List<Integer> heights = new ArrayList<>();
            for (int h : type.calloutHeights) heights.add(h);
            radioAltCallouts.set(heights);
            // Caps the profile's decision height at 80. For example, a profile value of 100 is
            // stored as 80, while 50 is stored unchanged. The lower bound of 5 is not applied
            // here.
            minimumsHeight.set(Math.min(type.minimumsHeight, 80));
            // These six setters force their warnings on even if the user had turned them off. The
            // other toggles, such as enablePullUp or enableGlideslope, keep their current values.
            enableMinimums.set(true);
            enableStall.set(true);
            enableTerrain.set(true);
            enableBankAngle.set(true);
            enableOverspeed.set(true);
            enableSinkRate.set(true);
            // The profile's numbers are copied as they are, with no extra clamping in this method.
            // positiveClimbRate, bankAngleThreshold, the volumes and the cooldowns are left as
            // configured.
            knots80Speed.set(type.knots80);
            v1Speed.set(type.v1);
            rotateSpeed.set(type.rotate);
            sinkRateThreshold.set(type.sinkRate);
            pullUpSinkRate.set(type.pullUpSink);
            terrainProximityHeight.set(type.terrainHeight);
            overspeedThreshold.set(type.overspeed);
            stallSpeed.set(type.stallSpeed);
            // RETARD is enabled when isAirbus() is true or the profile is GENERIC, and disabled
            // for any other non-custom profile.
            enableRetard.set(type.isAirbus() || type == PlaneType.GENERIC);
            // Saving once after all the set calls writes the whole profile in one step. Errors are
            // discarded here just as in the custom branch.
            try { CLIENT_SPEC.save(); } catch (Throwable ignored) {}
        }
    }
}
