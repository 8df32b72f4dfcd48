/*
 * Registers one sound event for each voice pack and cue pair through NeoForge's deferred register,
 * indexes them by pack and logical key, and picks the configured plane's pack when a sound is
 * requested. The static block builds every registration when the class loads, but the events exist
 * only after register(IEventBus) attaches SOUND_EVENTS to the mod bus and registration runs.
 * resolve looks in the active pack first and then in generic. getAltitudeSound maps a numeric
 * threshold onto a callout key.
 */
package com.jalrenor.aws.sound;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.config.PlaneType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AwsSounds {

    /**
     * The namespace matches the one in register's ResourceLocation, so each sound id is this
     * namespace plus the dotted name, e.g. "boeing.gpws.pull_up".
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "aircraft_warning_system");

    // 3 voice packs x {16 callouts + 12 GPWS + 5 takeoff} = 99 sounds.
    private static final String[] PACKS = {"generic", "boeing", "airbus"};

    private static final String[] CALLOUT_KEYS = {
        "2500","1000","500","400","300","200","100","50","40","30","20","10",
        "retard","minimums","approaching_minimums","touchdown"
    };
    private static final String[] GPWS_KEYS = {
        "sink_rate","pull_up","terrain","too_low_terrain","too_low_gear",
        "too_low_flaps","dont_sink","glideslope","bank_angle","windshear",
        "overspeed","stall"
    };
    private static final String[] TAKEOFF_KEYS = { "80_knots","v1","rotate","positive_climb","climb" };

    /** pack -> (logical key -> sound holder). Logical keys: "callout.2500", "gpws.sink_rate", "takeoff.v1" ... */
    private static final Map<String, Map<String, DeferredHolder<SoundEvent, SoundEvent>>> BY_PACK = new HashMap<>();

    static {
        // Every pack registers the same full key set, so resolve's generic fallback only comes
        // into play for a pack name outside PACKS or a key missing everywhere.
        for (String pack : PACKS) {
            Map<String, DeferredHolder<SoundEvent, SoundEvent>> map = new HashMap<>();
            // The map key drops the pack prefix while the registered name keeps it, e.g. pack
            // "airbus" with k "500" gives key "callout.500" and name "airbus.callout.500".
            for (String k : CALLOUT_KEYS) map.put("callout." + k, register(pack + ".callout." + k));
            for (String k : GPWS_KEYS)    map.put("gpws." + k,    register(pack + ".gpws." + k));
            for (String k : TAKEOFF_KEYS) map.put("takeoff." + k, register(pack + ".takeoff." + k));
            BY_PACK.put(pack, map);
        }
    }

    /**
     * Fixed references to individual cues in the generic pack. To follow the active voice pack,
     * use {@link #resolve(String)} instead.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RETARD = BY_PACK.get("generic").get("callout.retard");
    /**
     * Static initializers run in textual order, so these fields must stay below the static block,
     * or BY_PACK.get("generic") would still be null when they are read.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> MINIMUMS = BY_PACK.get("generic").get("callout.minimums");
    public static final DeferredHolder<SoundEvent, SoundEvent> APPROACHING_MINIMUMS = BY_PACK.get("generic").get("callout.approaching_minimums");
    public static final DeferredHolder<SoundEvent, SoundEvent> TOUCHDOWN = BY_PACK.get("generic").get("callout.touchdown");
    public static final DeferredHolder<SoundEvent, SoundEvent> SINK_RATE = BY_PACK.get("generic").get("gpws.sink_rate");
    public static final DeferredHolder<SoundEvent, SoundEvent> PULL_UP = BY_PACK.get("generic").get("gpws.pull_up");
    public static final DeferredHolder<SoundEvent, SoundEvent> TERRAIN = BY_PACK.get("generic").get("gpws.terrain");
    public static final DeferredHolder<SoundEvent, SoundEvent> TOO_LOW_TERRAIN = BY_PACK.get("generic").get("gpws.too_low_terrain");
    public static final DeferredHolder<SoundEvent, SoundEvent> DONT_SINK = BY_PACK.get("generic").get("gpws.dont_sink");
    public static final DeferredHolder<SoundEvent, SoundEvent> BANK_ANGLE = BY_PACK.get("generic").get("gpws.bank_angle");
    public static final DeferredHolder<SoundEvent, SoundEvent> OVERSPEED = BY_PACK.get("generic").get("gpws.overspeed");
    public static final DeferredHolder<SoundEvent, SoundEvent> STALL = BY_PACK.get("generic").get("gpws.stall");
    public static final DeferredHolder<SoundEvent, SoundEvent> KNOTS_80 = BY_PACK.get("generic").get("takeoff.80_knots");
    public static final DeferredHolder<SoundEvent, SoundEvent> V1 = BY_PACK.get("generic").get("takeoff.v1");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROTATE = BY_PACK.get("generic").get("takeoff.rotate");
    public static final DeferredHolder<SoundEvent, SoundEvent> POSITIVE_CLIMB = BY_PACK.get("generic").get("takeoff.positive_climb");

    /**
     * The supplier is stored, not called, so the SoundEvent is built only when the registry event
     * fires; a variable range event takes its audible distance from the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () ->
            SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("aircraft_warning_system", name)));
    }

    /** Voice pack of the configured plane type, or generic when none is set. */
    public static String activePack() {
        // A null or blank voicePack selects generic; any other value is returned unchecked, so an
        // unknown pack name reaches get and yields null there.
        PlaneType type = AwsConfig.CLIENT.getPlaneType();
        return (type.voicePack != null && !type.voicePack.isBlank()) ? type.voicePack : "generic";
    }

    /**
     * Resolve the SoundEvent for a logical key in the active pack, falling back to the generic
     * pack if the active pack lacks it; null if neither has it.
     */
    public static SoundEvent resolve(String logicalKey) {
        String pack = activePack();
        SoundEvent s = get(pack, logicalKey);
        if (s != null) return s;
        // When the active pack is already generic, repeating the lookup could not find anything
        // new.
        if (!"generic".equals(pack)) {
            s = get("generic", logicalKey);
            if (s != null) return s;
        }
        return null;
    }

    private static SoundEvent get(String pack, String logicalKey) {
        Map<String, DeferredHolder<SoundEvent, SoundEvent>> map = BY_PACK.get(pack);
        // An unknown pack has no map, which sends resolve on to its generic fallback.
        if (map == null) return null;
        DeferredHolder<SoundEvent, SoundEvent> h = map.get(logicalKey);
        return h != null ? h.get() : null;
    }

    public static SoundEvent getAltitudeSound(int threshold) {
        // A threshold of 500 becomes "callout.500"; a value with no matching key, such as 750,
        // returns null from every pack.
        return resolve("callout." + threshold);
    }

    public static void register(IEventBus modBus) {
        // Hooks the deferred register onto the mod bus so the suppliers queued by the static block
        // are registered when the sound registry is built.
        SOUND_EVENTS.register(modBus);
    }
}
