package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Light, mostly-cosmetic aircraft turbulence plus wind push and headwind
 * feedback from the computed wind.
 *
 * Only active in an aircraft context (riding a vehicle, standing on a sky
 * ship, or airborne near an aircraft sensor). Intensity scales with the
 * global turbulence factor and the current wind conditions.
 *
 * Camera sway is a sum of a few incommensurate sine octaves (a deterministic
 * "noise") scaled by a smoothed amplitude, so it feels like smooth bumps that
 * ease in/out rather than jarring jitter, with the occasional light jolt.
 */
@EventBusSubscriber(modid = "aircraft_warning_system", value = Dist.CLIENT)
public final class TurbulenceHandler {
    /**
     * Only jolts and shoves are random. Camera sway is deterministic in ticks.
     */
    private static final RandomSource RNG = RandomSource.create();

    // Base (pre-strength) rotational amounts in degrees at full amplitude,
    // tuned down so bumps read as smooth ease-in/out motion, not violent yanks.
    private static final float YAW_DEG = 0.85f;
    private static final float PITCH_DEG = 1.10f;
    private static final float ROLL_DEG = 1.60f;
    private static final float FOV_DEG = 1.40f;

    private static float camAmp = 0f;        // smoothed camera-sway amplitude 0..1+
    private static float vehAmp = 0f;        // smoothed vehicle-shake amplitude 0..1+
    private static float joltPitch = 0f;     // occasional transient jolt (deg)
    private static float joltRoll = 0f;
    private static float joltYaw = 0f;
    private static float prevJoltPitch = 0f; // previous tick's jolt, for partial-tick lerp in camera
    private static float prevJoltRoll = 0f;
    private static float prevJoltYaw = 0f;
    /** Client-tick counter, fed to the deterministic noise. Advanced once per tick so the
     *  sway speed does not depend on frame rate. */
    private static long ticks = 0;
    private static long lastWindBannerTick = -1000;

    private TurbulenceHandler() {}

    /**
     * Any ridden vehicle counts as an aircraft context, and so does standing on a
     * Sable sky ship at any altitude, even on the ground. Otherwise the player
     * must be airborne near an aircraft sensor.
     */
    private static boolean inAircraftContext(LocalPlayer p, FlightData d) {
        if (p.getVehicle() != null) return true;        // riding something
        if (d.onSableShip) return true;                 // standing on a sky ship (any altitude)
        if (p.onGround()) return false;                 // honestly walking -> not a flight sim
        return d.nearAircraftSensor && d.airborne;      // airborne near an aircraft sensor
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Copied before any early return, so the camera lerp always starts from last tick's jolt,
        // even while decaying.
        prevJoltPitch = joltPitch; prevJoltRoll = joltRoll; prevJoltYaw = joltYaw;
        if (mc.level == null || mc.player == null || mc.isPaused()) { decay(0.8f); return; }
        // Not advanced while paused or outside a world, so the sway phase freezes while the
        // amplitude decays.
        ticks++;

        if (!AwsConfig.CLIENT.weatherEnabled.get() || !AwsConfig.CLIENT.turbulenceEnabled.get()) {
            decay(0.8f); return;
        }
        // Suppressed players shouldn't feel the flight-sim turbulence / headwind drag either.
        if (ClientEvents.shouldSuppressWarnings(mc.player)) { decay(0.8f); return; }

        LocalPlayer p = mc.player;
        FlightData data = FlightDataCalculator.current();
        boolean flying = inAircraftContext(p, data);
        // Besides the context check, skip only when resting on the ground: not airborne,
        // low, slow, no vehicle and not on a sky ship.
        if (!flying || (!data.airborne && data.radioAltitude < 3.0 && data.horizontalSpeed < 0.15
                        && p.getVehicle() == null && !data.onSableShip)) {
            decay(0.8f); return;
        }

        double turb = data.turbulence;                        // 0..1, forced weather included
        // Wind effects never fall below a quarter strength, even if the config is set lower.
        double windScale = Math.max(0.25, AwsConfig.CLIENT.windStrength.get());
        double windKnots = data.windKnots;
        double absCross = Math.abs(data.crosswind);

        // Visible camera sway / shake. High winds make this noticeable even if
        // the broad turbulence slider is low.
        double curve = turb < 0.04 ? 0.0 : Math.pow(turb, 1.25);
        double windFight = 0.0;
        // 58 knots adds 40/80 = 0.5. The 0.55 cap is reached at 62 knots.
        if (windKnots > 18.0) windFight += Math.min(0.55, (windKnots - 18.0) / 80.0);
        if (data.galeWind) windFight += 0.35;
        if (data.strongWind) windFight += 0.15;
        if (data.microburst) windFight += 0.45;
        if (data.sandstorm || data.blizzard) windFight += 0.25;
        windFight *= windScale;

        float camTarget = (float) Math.min(2.2, curve * AwsConfig.CLIENT.turbulenceStrength.get() + windFight * 1.4);
        // Vehicle shake is opt-in.
        float vehTarget = AwsConfig.CLIENT.vehicleShakeEnabled.get()
                ? (float) Math.min(2.2, curve * AwsConfig.CLIENT.vehicleShakeStrength.get() + windFight * 1.2)
                : 0f;
        // Each tick closes 12% of the gap to the target, so about 92% after 20 ticks.
        camAmp += (camTarget - camAmp) * 0.12f;     // smooth ease toward target
        vehAmp += (vehTarget - vehAmp) * 0.12f;     // smooth ease toward target

        // Occasional sharp jolt on top of the base sway. Gale winds make
        // these little turbulence pops more frequent.
        float bumpChance = 0.014f + camAmp * 0.040f + (data.galeWind ? 0.03f : 0f);
        if (camAmp > 0.05f && RNG.nextFloat() < bumpChance) {
            float s = 1f + camAmp;
            joltPitch += (RNG.nextFloat() - 0.5f) * 2.8f * s;
            joltRoll += (RNG.nextFloat() - 0.5f) * 3.4f * s;
            joltYaw += (RNG.nextFloat() - 0.5f) * 1.6f * s;
        }
        // Crosswinds roll the aircraft in side gusts.
        if (absCross > 0.04) {
            // Added every tick and then multiplied by 0.78, a steady crosswind settles near 3.5
            // times the per-tick add. Crosswind 0.1 at scale 1 holds about 2.8 degrees of roll.
            joltRoll += (float) (Math.signum(data.crosswind) * absCross * 8.0 * windScale);
            joltYaw += (float) (Math.signum(data.crosswind) * absCross * 3.0 * windScale);
        }
        // Jolts decay quickly so they read as a quick bump, not a tilt.
        joltPitch *= 0.78f;
        joltRoll *= 0.78f;
        joltYaw *= 0.78f;

        applyWindFight(p, data, windScale);
    }

    /**
     * Physical wind feedback: pushes the ridden vehicle, or the player on a sky
     * ship / airborne near an aircraft sensor, along the current wind, plus
     * headwind drag.
     */
    private static void applyWindFight(LocalPlayer p, FlightData data, double windScale) {
        Entity veh = p.getVehicle();

        // Honour the "affect aircraft" toggle. When off, the wind never pushes
        // or fights the aircraft at all; keep only the subtle vehicle shake.
        boolean affect = AwsConfig.CLIENT.weatherAffectsAircraft.get();
        if (!affect) {
            applyVehicleShakeOnly(p, data);
            return;
        }

        // X comes from the cosine and Z from the sine of windDirDegrees.
        double speed = data.windSpeed * windScale;
        double dirRad = Math.toRadians(data.windDirDegrees);
        double wx = Math.cos(dirRad) * speed;
        double wz = Math.sin(dirRad) * speed;
        // Push strength by the most severe active wind condition (later checks win).
        double push = 0.045;
        if (data.strongWind) push = 0.07;
        if (data.galeWind) push = 0.11;
        if (data.sandstorm || data.blizzard) push = 0.1;
        if (data.microburst) push = 0.14;
        push *= windScale;

        // Side shove + vertical shake on whatever we're riding.
        double j = vehAmp * 0.018;
        // Grounded or floating vehicles get no push.
        if (veh != null && !veh.onGround() && !veh.isInWater()) {
            Vec3 add = new Vec3(
                wx * push + (RNG.nextDouble() - 0.5) * 2.0 * j,
                (data.microburst ? -0.025 * windScale : 0)
                    + (RNG.nextDouble() - 0.5) * 2.0 * j * 0.7,
                wz * push + (RNG.nextDouble() - 0.5) * 2.0 * j);
            veh.setDeltaMovement(veh.getDeltaMovement().add(add));
        }
        // Sky-ship standing on deck / flying rig: push the player directly.
        boolean shipOk = veh == null && (data.onSableShip || (data.airborne && data.nearAircraftSensor));
        if (shipOk) {
            double k = Math.max(push * 0.55, vehAmp * 0.010);
            p.setDeltaMovement(p.getDeltaMovement().add(
                wx * k * 0.7 + (RNG.nextDouble() - 0.5) * 2.0 * k,
                p.onGround() ? 0 : (data.microburst ? -0.02 * windScale
                    : (RNG.nextDouble() - 0.5) * 2.0 * k * 0.5),
                wz * k * 0.7 + (RNG.nextDouble() - 0.5) * 2.0 * k));
        }

        // Headwind drag against the flight path.
        if (data.headwind > 0.08 && (veh != null || data.onSableShip)) {
            // Drag points against the path yaw at half the push strength. It is not applied to
            // bare players airborne near a sensor.
            double hx = -Math.cos(Math.toRadians(data.pathYawDegrees)) * data.headwind * push * 0.5;
            double hz = -Math.sin(Math.toRadians(data.pathYawDegrees)) * data.headwind * push * 0.5;
            Entity mover = veh != null ? veh : p;
            mover.setDeltaMovement(mover.getDeltaMovement().add(hx, 0, hz));
        }
    }

    /**
     * Wind-OFF mode: no wind force on the aircraft, but keep a subtle vehicle
     * (sky-ship) shake driven by the smoothed vehicle-shake amplitude so it still rocks.
     */
    private static void applyVehicleShakeOnly(LocalPlayer p, FlightData data) {
        Entity veh = p.getVehicle();
        if (veh != null && vehAmp > 0.02f && !veh.onGround() && !veh.isInWater()) {
            double k = vehAmp * 0.014;
            veh.setDeltaMovement(veh.getDeltaMovement().add(
                (RNG.nextDouble() - 0.5) * 2.0 * k,
                (RNG.nextDouble() - 0.5) * 2.0 * k * 0.8,
                (RNG.nextDouble() - 0.5) * 2.0 * k));
        }
        boolean shipOk = veh == null && (data.onSableShip || (data.airborne && data.nearAircraftSensor));
        if (shipOk && vehAmp > 0.02f) {
            double k = vehAmp * 0.008;
            p.setDeltaMovement(p.getDeltaMovement().add(
                (RNG.nextDouble() - 0.5) * 2.0 * k,
                p.onGround() ? 0 : (RNG.nextDouble() - 0.5) * 2.0 * k * 0.5,
                (RNG.nextDouble() - 0.5) * 2.0 * k));
        }
    }

    /**
     * Called once per tick. Values below the floors snap to exactly 0 so the camera and FOV early
     * returns can fire.
     */
    private static void decay(float f) {
        camAmp *= f; vehAmp *= f;
        joltPitch *= f; joltRoll *= f; joltYaw *= f;
        if (camAmp < 0.002f) camAmp = 0f;
        if (vehAmp < 0.002f) vehAmp = 0f;
        if (Math.abs(joltPitch) < 0.001f) joltPitch = 0f;
        if (Math.abs(joltRoll) < 0.001f) joltRoll = 0;
        if (Math.abs(joltYaw) < 0.001f) joltYaw = 0;
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Leaves the camera untouched when sway and pitch/roll jolts are negligible.
        if (camAmp < 0.004f && Math.abs(joltPitch) < 0.01f && Math.abs(joltRoll) < 0.01f) return;
        // Frame-rate-independent time: whole ticks ({@code ticks}, stepped in onClientTick) plus a
        // partial-tick fraction, so the sway progresses once per tick at every FPS. Jolts are lerped
        // against the previous tick's value over this same partial tick for smooth interpolation.
        float pt = (float) event.getPartialTick();
        float t = ticks + pt;
        float jp = Mth.lerp(pt, prevJoltPitch, joltPitch);
        float jr = Mth.lerp(pt, prevJoltRoll, joltRoll);
        float jy = Mth.lerp(pt, prevJoltYaw, joltYaw);
        // Sum of slow sine octaves = smooth, deterministic bump motion. Each
        // axis uses different frequencies/phases so it doesn't move in a
        // single circle but eases through recognisable up/down/left/right bumps.
        // Octave weights sum to 1 on each axis, so sway peaks at camAmp times the base degrees:
        // yaw ≤0.85 at camAmp 1.
        float dYaw = camAmp * YAW_DEG * (0.65f * Mth.sin(t * 0.37f + 1.3f) + 0.35f * Mth.sin(t * 0.93f + 4.1f)) + jy;
        float dPitch = camAmp * PITCH_DEG * (0.60f * Mth.sin(t * 0.51f + 0.4f) + 0.40f * Mth.sin(t * 1.37f + 2.2f)) + jp;
        float dRoll = camAmp * ROLL_DEG * (0.60f * Mth.sin(t * 0.29f + 2.9f) + 0.40f * Mth.sin(t * 0.83f + 0.7f)) + jr;
        event.setYaw(event.getYaw() + dYaw);
        event.setPitch(event.getPitch() + dPitch);
        event.setRoll(event.getRoll() + dRoll);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Weights sum to 1, so the FOV wobble is at most camAmp×1.4, about ±3.1 at the 2.2 cap.
        if (camAmp < 0.02f) return;
        float t = ticks + (float) event.getPartialTick();
        float f = camAmp * FOV_DEG * (0.6f * Mth.sin(t * 0.67f) + 0.4f * Mth.sin(t * 1.9f + 1.1f));
        event.setFOV(event.getFOV() + f);
    }
}
