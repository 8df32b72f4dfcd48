/*
 * Picks, once per client tick, at most one voice callout or ground-proximity warning from the
 * flight data, plays it and mirrors it on the warning HUD. tick first runs a chain of gates: the
 * config switch, warning suppression, sensor or takeoff arming, on-foot traffic and taxiing. It
 * then turns raw radio altitude into a wheel-referenced height in blocks or feet, and the collect
 * methods append Candidate records. The highest-priority candidate goes to tryPlayCandidate, which
 * applies per-id cooldowns and a single busy channel that only a strictly higher priority can
 * interrupt. All state is static and carries across ticks, including the latched altitude and
 * minimums callouts and the previous tick's radio altitude and vertical speed, which crossing
 * checks compare against.
 */
package com.jalrenor.aws.flight;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.client.ClientEvents;
import com.jalrenor.aws.client.WarningHud;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.sound.AwsSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Central arbiter for all voice callouts & GPWS warnings.
 *
 * Uses a single tracked SoundInstance; each tick the highest-priority candidate
 * may play, and it interrupts the current one only when its priority is higher.
 */
public final class CalloutManager {

    /**
     * Higher numbers win the per-tick selection and may cut off a lower-priority sound still
     * inside its busy window. Priority 80 and up also selects the warning cooldown and the urgent
     * HUD style. So altitude callouts at 88, and the minimums, approaching-minimums and retard
     * callouts derived from it (94, 91 and 93), count as urgent, ranking above terrain but below
     * windshear and pull up.
     */
    private static final int PRI_PULL_UP        = 100;
    private static final int PRI_WINDSHEAR      = 95;
    private static final int PRI_TERRAIN        = 90;
    private static final int PRI_STALL          = 85;
    private static final int PRI_SINK_RATE      = 80;
    private static final int PRI_TOO_LOW        = 75;
    private static final int PRI_DONT_SINK      = 65;
    private static final int PRI_GLIDESLOPE     = 55;
    private static final int PRI_BANK           = 50;
    private static final int PRI_OVERSPEED      = 45;
    private static final int PRI_ALTITUDE       = 88;
    private static final int PRI_TAKEOFF        = 25;

    /**
     * How many ticks a played sound holds the channel; until then only a strictly higher priority
     * can cut in. At 20 ticks per second, 35 ticks is 1.75 s and 50 ticks is 2.5 s.
     */
    private static final int DEFAULT_BUSY_TICKS = 35;
    private static final int LONG_BUSY_TICKS    = 50;

    /**
     * tickCounter value at which each candidate id last played, checked against the cooldown;
     * silence() does not clear it, so cooldowns survive a silence.
     */
    private static final Map<String, Long> lastPlayedTick = new HashMap<>();
    /**
     * Latches for callouts already given on this descent: positive entries are radio-altitude
     * thresholds, while -1, -10 and -11 mark retard, approaching minimums and minimums. Entries
     * leave on climb-back re-arming, above the highest threshold plus 50, or through
     * resetDescentState.
     */
    private static final Set<Integer>      firedAltitudeCallouts = new HashSet<>();

    /**
     * The channel is busy while tickCounter is below channelFreeAtTick, and channelPriority is the
     * priority of the sound that claimed it; both are set in tryPlayCandidate and zeroed by
     * silence().
     */
    private static long      channelFreeAtTick = 0L;
    private static int       channelPriority   = 0;
    /**
     * Last instance handed to the sound manager, kept so stopCurrent can cut it off; it is not
     * cleared when the sound ends on its own.
     */
    private static SoundInstance currentInstance = null;

    /**
     * Takeoff sequence state: an arming flag plus one flag per callout, set in the order 80 knots,
     * V1, rotate, positive climb, climb. calledPositiveClimb also lets DON'T SINK fire outside a
     * CLIMB or CRUISE phase.
     */
    private static boolean takeoffArmed = false;
    private static boolean called80 = false;
    private static boolean calledV1 = false;
    private static boolean calledRotate = false;
    private static boolean calledPositiveClimb = false;
    private static boolean calledClimb = false;

    /**
     * Values from the previous tick that reached the end of tick; the Double.MAX_VALUE start makes
     * the first tick count as a change in radio altitude.
     */
    private static double lastRadioAlt       = Double.MAX_VALUE;
    private static double lastVerticalSpeed  = 0.0;

    /**
     * Incremented on every call, before the enabled check, so cooldown and busy-window arithmetic
     * keeps advancing even while callouts are switched off.
     */
    private static long tickCounter = 0L;
    /**
     * Ticks spent above the overspeed limit, counted up by one and down by two per tick.
     */
    private static int  overspeedTicks = 0;

    /** Sustained terrain caution counter — TERRAIN escalates to PULL UP after 16 ticks */
    private static int terrainCautionTicks = 0;
    private static int stallRepeatTicks = 0;
    private CalloutManager() {}

    /**
     * Runs once per client tick. Every early return before the candidate step also skips the
     * update of lastRadioAlt and lastVerticalSpeed at the end, so later crossings are measured
     * against the last tick that got that far.
     */
    public static void tick(FlightData data) {
        tickCounter++;
        if (!AwsConfig.CLIENT.enabled.get()) return;

        // Same suppression rule that blocks HUD piloting indicators also kills GPWS.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null
                && ClientEvents.shouldSuppressWarnings(mc.player)) {
            // silence() also drops takeoff and descent latches and frees the channel, so warnings
            // start fresh once suppression ends.
            silence();
            return;
        }

        // Nothing armed (no sensor nearby, no takeoff roll, no armed session) = stop immediately.
        boolean armed = data.nearAircraftSensor
                || TakeoffSystem.isRollActive()
                || AircraftSensorTracker.isSessionArmed();
        // When disarmed, latches are cleared only when nearly stopped and low (horizontal speed
        // under 0.08, raw radio altitude under 4); otherwise they are kept, so leaving a sensor in
        // flight does not re-arm altitude callouts already given.
        if (!armed) {
            if (data.horizontalSpeed < 0.08 && data.radioAltitude < 4.0) {
                resetDescentState();
                resetTakeoffState();
            }
            // Always stop the current voice callout even if no new one is queued.
            stopCurrent();
            // The HUD keeps its text during a takeoff roll; overspeed counting restarts from zero
            // on the next armed tick.
            if (!TakeoffSystem.isRollActive()) WarningHud.clear();
            overspeedTicks = 0;
            return;
        }

        // A player on foot is treated as walking traffic and gets no callouts.
        if (mc.player != null) {
            // An unmounted player on solid ground, not on a ship and outside a takeoff roll,
            // counts as walking at any speed. On a ship it also needs the ship not moving
            // (horizontal at most 0.12, vertical at most 0.06, not airborne) and horizontal speed
            // under 0.55.
            LocalPlayer p = mc.player;
            boolean onFoot = p.getVehicle() == null;
            boolean grounded = data.groundContact;
            boolean onShip = data.onSableShip;
            boolean notTakeoff = !TakeoffSystem.isRollActive() && data.phase != FlightPhase.TAKEOFF_ROLL;
            // On Sable, a moving / airborne ship is never treated as walking traffic.
            boolean shipMoving = onShip && (data.horizontalSpeed > 0.12 || Math.abs(data.verticalSpeed) > 0.06 || data.airborne);
            // Walking if not mounted, no takeoff roll, ship not moving, on the ground and slow.
            boolean footTraffic = onFoot && notTakeoff && !shipMoving
                    && (grounded || data.phase == FlightPhase.GROUND || !data.airborne)
                    && data.horizontalSpeed < 0.55;
            // On foot on solid ground (not a ship) outside a takeoff roll is always walking traffic.
            if (onFoot && !onShip && grounded && notTakeoff) footTraffic = true;
            // Walking clears the HUD, the descent latches and the GPWS counters but keeps the
            // takeoff flags and leaves the channel's busy window as it is.
            if (footTraffic) {
                stopCurrent();
                WarningHud.clear();
                resetDescentState();
                overspeedTicks = 0;
                terrainCautionTicks = 0;
                stallRepeatTicks = 0;
                return;
            }
        }

        // Broad in-flight test used by the onlyWhenFlying switch, the altitude-callout gate and
        // the GPWS gate. Any one clause is enough: for example, horizontal speed 0.3 at raw radio
        // altitude 5 passes through the speed clause even in the GROUND phase.
        boolean inClimbOrFlight = data.airborne || data.isFlying
                || data.phase == FlightPhase.CLIMB || data.phase == FlightPhase.CRUISE
                || data.phase == FlightPhase.APPROACH || data.phase == FlightPhase.LANDING
                || data.phase == FlightPhase.FLARE || data.phase == FlightPhase.TAKEOFF_ROLL
                || (data.radioAltitude > 6.0 && !data.phase.equals(FlightPhase.GROUND))
                || (data.horizontalSpeed > 0.2 && data.radioAltitude > 4.0)
                || (Math.abs(data.verticalSpeed) > 0.05 && data.radioAltitude > 3.0);

        if (AwsConfig.CLIENT.onlyWhenFlying.get() && !inClimbOrFlight) {
            return;
        }

        // radioRaw keeps the unconverted sensor value for the taxi test; the GPWS and takeoff code
        // also read data.radioAltitude directly.
        double radioRaw = data.radioAltitude;
        // Subtract the plane type's gear clearance so the radio altitude reads from the wheels
        double gear = 2.5;
        try { gear = Math.max(0.5, AwsConfig.CLIENT.getPlaneType().gearClearance); } catch (Throwable ignored) {}
        // From here on radio is the height above the wheels: raw minus gear clearance (at least
        // 0.5, or 2.5 if the plane type lookup throws), floored at 0, then scaled by 3.28084
        // unless blocks count as feet. Example: raw 40 with gear 2.5 gives 37.5, or about 123.0 in
        // feet mode; every height threshold below compares against this value.
        double radio = Math.max(0, radioRaw - gear);
        if (!AwsConfig.CLIENT.useBlocksAsFeet.get()) radio *= 3.28084;

        // Taxi / pushback: never run radio-alt or GPWS.
        boolean onGroundTaxi = mc.player != null && data.groundContact;
        // The taxi test runs on raw blocks. With a knots80 of 0.4 the speed limit is max(0.45,
        // 0.34) = 0.45, and the height limit is gear plus 5 blocks. An active takeoff roll always
        // overrides it.
        boolean taxiing = !TakeoffSystem.isRollActive() && (
                onGroundTaxi
                        || (data.horizontalSpeed < Math.max(0.45, AwsConfig.CLIENT.getPlaneType().knots80 * 0.85)
                            && Math.abs(data.verticalSpeed) < 0.15
                            && radioRaw < gear + 5.0));

        // Re-arm altitude callouts when climbing back above thresholds
        if (radio > lastRadioAlt + 0.5) {
            // Climbing more than 0.5 since last tick re-arms each threshold the aircraft is now
            // above; null entries are skipped.
            for (Integer threshold : AwsConfig.CLIENT.radioAltCallouts.get()) {
                if (threshold != null && radio > threshold) {
                    firedAltitudeCallouts.remove(threshold);
                }
            }
        }

        // Collected for this tick only; the collectors append and never play anything themselves.
        List<Candidate> candidates = new ArrayList<>();

        if (AwsConfig.CLIENT.radioAltimeterEnabled.get() && !taxiing) {
            // Still allow callouts if the radio altitude changed or we are on approach
            boolean radioChanged = Math.abs(radio - lastRadioAlt) > 0.02;
            boolean inAir = inClimbOrFlight || data.isApproaching || data.isLanding;
            // Off the ground-flight test, a radio change over 0.02 still lets crossings be
            // checked, which the first tick always meets because of the MAX_VALUE start.
            if (inAir || radioChanged) {
                collectAltitudeCandidate(data, radio, candidates);
                collectMinimumsCandidate(radio, candidates);
            }
        }

        // GPWS also needs the in-flight test; collectGpwsCandidates then applies its own stricter
        // flying gate.
        if (AwsConfig.CLIENT.gpwsEnabled.get() && inClimbOrFlight && !taxiing) {
            collectGpwsCandidates(data, radio, candidates);
        }

        // Only the single highest-priority candidate is tried. If it is on cooldown or blocked by
        // the channel, nothing plays this tick, even when a lower candidate could have.
        candidates.stream()
                .max(Comparator.comparingInt(c -> c.priority))
                .ifPresent(CalloutManager::tryPlayCandidate);

        // Saved only when the tick reaches here, for the next tick's crossing and RETARD checks.
        lastRadioAlt = radio;
        lastVerticalSpeed = data.verticalSpeed;
    }

    /**
     * Announces at most one height per tick. Each configured threshold crossed downward since last
     * tick (previous above, current at or below) and not yet latched is latched, and the lowest of
     * them is queued. Example: with thresholds 1000 and 500, previous 1050 and now 480, both latch
     * and only alt_500 is queued.
     */
    private static void collectAltitudeCandidate(FlightData data, double radio, List<Candidate> out) {
        int minsH = AwsConfig.CLIENT.minimumsHeight.get();
        boolean retardOn = AwsConfig.CLIENT.enableRetard.get();
        Integer best = null;

        for (Integer threshold : AwsConfig.CLIENT.radioAltCallouts.get()) {
            if (threshold == null) continue;
            // When enabled, minimums (collectMinimumsCandidate) and RETARD replace their heights
            if (AwsConfig.CLIENT.enableMinimums.get() && threshold == minsH) continue;
            if (retardOn && threshold == 20) continue;
            if (lastRadioAlt > threshold && radio <= threshold && !firedAltitudeCallouts.contains(threshold)) {
                firedAltitudeCallouts.add(threshold);
                // Pick the lowest armed threshold we just crossed this tick
                if (best == null || threshold < best) best = threshold;
            }
        }

        // If no sound is registered for the chosen height, nothing is queued, but the threshold
        // stays latched.
        if (best != null) {
            SoundEvent sound = AwsSounds.getAltitudeSound(best);
            if (sound != null) out.add(new Candidate("alt_" + best, sound, PRI_ALTITUDE, DEFAULT_BUSY_TICKS));
        }

        // RETARD — strict: real descent only, one latch per approach (re-arm above 40)
        if (AwsConfig.CLIENT.enableRetard.get()) {
            final int RETARD_ID = -1;
            final double RETARD_HEIGHT = 20.0;
            final double RETARD_REARM_HEIGHT = 40.0;
            // RETARD has its own latch id and re-arms only above 40 on the converted scale, so
            // bobbing back and forth across 20 fires it once.
            if (radio > RETARD_REARM_HEIGHT) {
                firedAltitudeCallouts.remove(RETARD_ID);
            }
            // Uses lastVerticalSpeed, the previous tick's raw vertical speed, so the descent must
            // already have been below -0.020 one tick earlier.
            boolean realApproach = (data.onSableShip || data.airborne)
                    && lastVerticalSpeed < -0.020
                    && data.horizontalSpeed > 0.080;
            if (realApproach
                    && lastRadioAlt > RETARD_HEIGHT
                    && radio <= RETARD_HEIGHT
                    && !firedAltitudeCallouts.contains(RETARD_ID)) {
                firedAltitudeCallouts.add(RETARD_ID);
                out.add(new Candidate("retard", AwsSounds.resolve("callout.retard"), PRI_ALTITUDE + 5, DEFAULT_BUSY_TICKS));
            }
        }

        // Far above the highest configured threshold (plus 50), every latch is dropped, including
        // the negative ids; with an empty list the cutoff is 2550.
        int maxCallout = AwsConfig.CLIENT.radioAltCallouts.get().stream()
                .filter(i -> i != null).mapToInt(Integer::intValue).max().orElse(2500);
        if (radio > maxCallout + 50) firedAltitudeCallouts.clear();
    }

    /**
     * APPROACHING MINIMUMS and MINIMUMS, each once per approach.
     * Re-armed after climbing well above the approaching-minimums band.
     */
    private static void collectMinimumsCandidate(double radio, List<Candidate> out) {
        if (!AwsConfig.CLIENT.enableMinimums.get()) return;
        // Worked numbers: minimums 200 gives an approaching height of max(215, 250) = 250 and a
        // re-arm height of max(330, 300) = 330; minimums 40 gives 55 and 140.
        int mins = AwsConfig.CLIENT.minimumsHeight.get();
        int approaching = Math.max(mins + 15, (int)(mins * 1.25));
        final int APPROACHING_ID = -10;
        final int MINIMUMS_ID = -11;

        if (radio > Math.max(approaching + 80, mins + 100)) {
            firedAltitudeCallouts.remove(APPROACHING_ID);
            firedAltitudeCallouts.remove(MINIMUMS_ID);
        }
        // Approaching minimums
        if (lastRadioAlt > approaching
                && radio <= approaching
                && !firedAltitudeCallouts.contains(APPROACHING_ID)) {
            firedAltitudeCallouts.add(APPROACHING_ID);
            out.add(new Candidate("approaching_minimums",
                    AwsSounds.resolve("callout.approaching_minimums"),
                    PRI_ALTITUDE + 3, DEFAULT_BUSY_TICKS));
        }
        // MINIMUMS — once per landing / go-around window
        if (lastRadioAlt > mins
                && radio <= mins
                && !firedAltitudeCallouts.contains(MINIMUMS_ID)) {
            // Also latches the minimums height itself in the shared set. If both bands are crossed
            // in one tick, both candidates are queued and MINIMUMS at 94 wins the selection.
            firedAltitudeCallouts.add(MINIMUMS_ID);
            firedAltitudeCallouts.add(mins);
            out.add(new Candidate("minimums",
                    AwsSounds.resolve("callout.minimums"),
                    PRI_ALTITUDE + 6, DEFAULT_BUSY_TICKS));
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // AIRCRAFT-ACTIVE GATE
    // GPWS voice requires an aircraft sensor nearby or an armed sensor session.
    // ─────────────────────────────────────────────────────────────────────
    private static boolean aircraftActive(FlightData data) {
        // Same sensor test as tick's arming minus the takeoff-roll clause, so every GPWS warning
        // stays quiet during a roll that has no sensor or armed session.
        return data.nearAircraftSensor || AircraftSensorTracker.isSessionArmed();
    }

    /** True when the crew is intentionally landing — suppresses pull-up/terrain/don't-sink alarms. */
    private static boolean isControlledLanding(FlightData data, double pathAngleDeg, double vs) {
        // Flare and landing count as controlled at any sink rate. Approach example: vertical -0.3
        // at horizontal 0.8 gives atan2 of about -20.6 degrees, above -25, and -0.3 is above
        // -0.45, so it is controlled.
        if (data.phase == FlightPhase.FLARE || data.isFlaring) return true;
        if (data.phase == FlightPhase.LANDING || data.isLanding) return true;
        // Final approach on normal glidepath / marginal rates (not a death dive)
        if ((data.isApproaching || data.phase == FlightPhase.APPROACH)
                && data.horizontalSpeed > 0.10
                && pathAngleDeg > -25.0
                && vs > -0.45) return true;
        return false;
    }

    // ─────────────────────────────────────────────────────────────────────
    // GPWS
    // ─────────────────────────────────────────────────────────────────────
    private static void collectGpwsCandidates(FlightData data, double radio, List<Candidate> out) {
        // Builds GPWS candidates only once the stricter flying test below passes. Each block is
        // independent, so several warnings can be queued in one tick and tick keeps only the
        // highest.
        double vs = data.verticalSpeed;
        double hs = data.horizontalSpeed;
        double bank = Math.abs(data.bankAngleDegrees);

        // Flight-path angle in degrees, negative when descending, with horizontal speed floored at
        // 0.05; e.g. vertical -0.3 while stationary gives about -80.5 degrees.
        double pathAngleDeg = Math.toDegrees(Math.atan2(vs, Math.max(hs, 0.05)));
        // controlled vetoes only pull up, terrain (with its escalation) and don't sink; sink rate
        // and the other warnings still fire on approach.
        boolean controlled = isControlledLanding(data, pathAngleDeg, vs);
        boolean active = aircraftActive(data);

        // NEVER fire GPWS/PULL-UP/etc while parked, walking, or in pre-roll idle.
        Minecraft mc = Minecraft.getInstance();
        boolean playerOnGround = mc.player != null && data.groundContact;
        double gear = 2.5;
        try { gear = Math.max(0.5, AwsConfig.CLIENT.getPlaneType().gearClearance); } catch (Throwable ignored) {}
        // parked compares raw radio altitude with gear plus 3 blocks, while lowAndSlow and the
        // other height tests use the converted wheel height.
        boolean parked = (playerOnGround || data.radioAltitude < gear + 3.0)
                && hs < 0.40 && Math.abs(vs) < 0.12;
        boolean lowAndSlow = radio < 5.0 && hs < 0.30 && Math.abs(vs) < 0.10;
        boolean clearlyAirborne = !playerOnGround && !parked
                && radio > 6.0 && (data.airborne || hs > 0.12 || Math.abs(vs) > 0.04);
        boolean highEnough = radio > 10.0 && !playerOnGround && !parked;
        // On-board jet flight on a Sable ship near a sensor.
        boolean shipFlight = data.onSableShip && data.nearAircraftSensor && radio > 10.0
                && !playerOnGround && (hs > 0.15 || Math.abs(vs) > 0.08);
        // Real climb / cruise / approach phase above 10.
        boolean realClimbCruise = !playerOnGround && !parked && radio > 10.0
                && (data.phase == FlightPhase.CLIMB || data.phase == FlightPhase.CRUISE
                    || data.phase == FlightPhase.APPROACH || data.airborne);

        // Any one of the four airborne tests is enough, but parked or lowAndSlow always vetoes.
        // Failing resets the terrain and stall counters, while overspeedTicks is left as it is.
        boolean flying = (clearlyAirborne || highEnough || shipFlight || realClimbCruise)
                && !parked && !lowAndSlow;
        if (!flying) {
            terrainCautionTicks = 0;
            stallRepeatTicks = 0;
            return;
        }

        // ===== STALL =====
        // STALL uses a short busy window so PULL UP can interrupt/override it below.
        boolean boeing = false;
        try { boeing = "boeing".equals(AwsSounds.activePack()); } catch (Throwable ignored) {}
        // Pull up holds the channel 70 ticks with the boeing pack and 50 otherwise. Stall claims
        // it for only 18, after which candidates at or below stall priority may play again.
        int pullUpBusy = boeing ? 70 : LONG_BUSY_TICKS;
        int stallBusy = 18;

        // Separate climb angle with a 0.001 floor. Because && binds tighter than ||, the first
        // clause reads vs above 0.15 and angle at least 40; e.g. vs 0.2 at horizontal 0.2 gives 45
        // degrees and counts.
        double pathAngleUp = Math.toDegrees(Math.atan2(vs, Math.max(hs, 0.001)));
        // Near-vertical climb, steep pitch, or climbing with weak airspeed.
        boolean verticalClimb = radio > 8.0
                && !playerOnGround
                && (vs > 0.15 && pathAngleUp >= 40.0 || data.pitchDegrees < -50.0 || (vs > 0.20 && hs < 0.20));
        // Airspeed gate: only in the air, below stall speed plus margin
        boolean lowAirspeed = radio > 8.0 && !playerOnGround
                && hs < AwsConfig.CLIENT.stallSpeed.get() + 0.12;

        // Besides an explicit stall flag or a near-vertical climb, low airspeed alone needs 4
        // consecutive stall ticks or pitch below -25. With a stall speed of 0.3, low airspeed
        // means horizontal under 0.42.
        boolean stallCond = AwsConfig.CLIENT.enableStall.get()
                && active                              // aircraft-active gate
                && !playerOnGround
                && radio > 8.0                          // in the air, not pre-roll / lift-off
                && !data.isLanding && !data.isFlaring
                && (data.isStalling
                    || verticalClimb
                    || (lowAirspeed && data.consecutiveStallTicks >= 4)
                    || (lowAirspeed && data.pitchDegrees < -25.0));

        if (stallCond) {
            stallRepeatTicks++;
            SoundEvent stallSound = AwsSounds.resolve("gpws.stall");
            // Falls back to the pull-up sound when the pack has no stall sound; the id stays
            // stall, so cooldown and HUD label are still the stall ones.
            if (stallSound == null) stallSound = AwsSounds.resolve("gpws.pull_up");
            if (stallSound != null) out.add(new Candidate("stall", stallSound, PRI_STALL, stallBusy));
        } else {
            stallRepeatTicks = 0;
        }

        // ===== PULL UP (severe only) =====
        // Require serious sustained sink into terrain.
        boolean severeSink = vs <= Math.min(AwsConfig.CLIENT.pullUpSinkRate.get(), -0.25)
                && pathAngleDeg <= -15.0
                && data.consecutiveDescentTicks >= 4
                && radio > 5.0 && radio < Math.max(120.0, AwsConfig.CLIENT.terrainProximityHeight.get());

        // ===== SINK RATE =====
        boolean sinkRate = vs <= Math.min(AwsConfig.CLIENT.sinkRateThreshold.get(), -0.12)
                && pathAngleDeg <= -8.0
                && data.consecutiveDescentTicks >= 4
                && radio > 8.0 && radio < 400.0 && !data.isFlaring;

        // min(config, -0.25) means the config can only tighten the test: a configured -0.1 still
        // needs -0.25. Sink rate is queued only when this pull-up branch is not taken; it ignores
        // the controlled-landing veto and holds the channel 22 ticks.
        if (AwsConfig.CLIENT.enablePullUp.get() && active && !controlled && severeSink) {
            SoundEvent pu = AwsSounds.resolve("gpws.pull_up");
            if (pu != null) out.add(new Candidate("pull_up", pu, PRI_PULL_UP, pullUpBusy));
        } else if (AwsConfig.CLIENT.enableSinkRate.get() && active && sinkRate) {
            SoundEvent sr = AwsSounds.resolve("gpws.sink_rate");
            if (sr != null) out.add(new Candidate("sink_rate", sr, PRI_SINK_RATE, 22));
        }

        // ===== TERRAIN =====
        // Sustained descent + low path angle + near ground, or a fast sink very low.
        boolean terrainThreat = radio > 5.0
                && radio < Math.max(100.0, AwsConfig.CLIENT.terrainProximityHeight.get())
                && ((vs < -0.08 && pathAngleDeg <= -8.0 && data.consecutiveDescentTicks >= 4)
                    || (vs < -0.15 && pathAngleDeg <= -18.0 && data.consecutiveDescentTicks >= 3)
                    || (vs < -0.25 && radio < 40.0));
        // terrainCautionTicks counts threat ticks, and from the 16th the same threat is voiced as
        // pull up with pull-up priority and busy time. Each tick reaching here without a threat
        // subtracts 3, so from 16 it takes six clear ticks (13, 10, 7, 4, 1, 0) to reset, and one
        // clear tick at 16 needs three threat ticks to escalate again.
        if (AwsConfig.CLIENT.enableTerrain.get() && active && terrainThreat && !controlled) {
            terrainCautionTicks++;
            // Escalate to PULL UP if caution persists
            if (terrainCautionTicks >= 16 && AwsConfig.CLIENT.enablePullUp.get()) {
                SoundEvent pu = AwsSounds.resolve("gpws.pull_up");
                if (pu != null) out.add(new Candidate("pull_up", pu, PRI_PULL_UP, pullUpBusy));
            } else {
                SoundEvent ter = AwsSounds.resolve("gpws.terrain");
                if (ter == null) ter = AwsSounds.resolve("gpws.pull_up");
                if (ter != null) out.add(new Candidate("terrain", ter, PRI_TERRAIN, LONG_BUSY_TICKS));
            }
        } else {
            terrainCautionTicks = Math.max(0, terrainCautionTicks - 3);
        }

        // ===== TOO LOW — TERRAIN =====
        if (AwsConfig.CLIENT.enableTooLowTerrain.get() && active && !data.isLanding && !data.isFlaring
                && radio < 35.0 && radio > 8.0
                && vs < -0.10 && pathAngleDeg <= -10.0 && hs > 0.15 && data.consecutiveDescentTicks >= 8) {
            // Needs eight consecutive descent ticks between 8 and 35; falls back to the terrain
            // sound under its own id and priority 75.
            SoundEvent tlt = AwsSounds.resolve("gpws.too_low_terrain");
            if (tlt == null) tlt = AwsSounds.resolve("gpws.terrain");
            if (tlt != null) out.add(new Candidate("too_low_terrain", tlt, PRI_TOO_LOW, DEFAULT_BUSY_TICKS));
        }

        // ===== TOO LOW — GEAR =====
        // Within the configured height band, sustained descent on approach/landing only.
        double gearMax = AwsConfig.CLIENT.tooLowGearMaxHeight.get();
        double gearMin = AwsConfig.CLIENT.tooLowGearMinHeight.get();
        // Both band ends are exclusive; priority 73 places it between too low terrain (75) and too
        // low flaps (71).
        if (AwsConfig.CLIENT.enableTooLowGear.get() && active && !data.isFlaring
                && radio < gearMax && radio > gearMin
                && (data.isLanding || data.isApproaching || data.phase == FlightPhase.LANDING || data.phase == FlightPhase.APPROACH)
                && hs > 0.12 && data.consecutiveDescentTicks >= 5 && vs < -0.02) {
            SoundEvent g = AwsSounds.resolve("gpws.too_low_gear");
            if (g != null) out.add(new Candidate("too_low_gear", g, PRI_TOO_LOW - 2, DEFAULT_BUSY_TICKS));
        }

        // ===== TOO LOW — FLAPS =====
        double flapsMax = AwsConfig.CLIENT.tooLowFlapsMaxHeight.get();
        double flapsMin = AwsConfig.CLIENT.tooLowFlapsMinHeight.get();
        // Like the gear check, but also needs a path of -6 degrees or steeper, horizontal over
        // 0.15 and six descent ticks.
        if (AwsConfig.CLIENT.enableTooLowFlaps.get() && active && !data.isFlaring
                && radio < flapsMax && radio > flapsMin
                && (data.isLanding || data.isApproaching || data.phase == FlightPhase.APPROACH || data.phase == FlightPhase.LANDING)
                && hs > 0.15 && pathAngleDeg <= -6.0 && data.consecutiveDescentTicks >= 6 && vs < -0.02) {
            SoundEvent f = AwsSounds.resolve("gpws.too_low_flaps");
            if (f != null) out.add(new Candidate("too_low_flaps", f, PRI_TOO_LOW - 4, DEFAULT_BUSY_TICKS));
        }

        // ===== DON'T SINK =====
        if (AwsConfig.CLIENT.enableDontSink.get() && active && radio < 180.0 && radio > 5.0 && vs < -0.08
                && pathAngleDeg <= -6.0
                && (calledPositiveClimb || data.phase == FlightPhase.CLIMB || data.phase == FlightPhase.CRUISE)
                && data.phase != FlightPhase.LANDING && data.phase != FlightPhase.APPROACH && !controlled) {
            // Reached only after a positive-climb callout or in CLIMB or CRUISE phase, never in
            // LANDING or APPROACH phase or a controlled landing, between 5 and 180.
            SoundEvent ds = AwsSounds.resolve("gpws.dont_sink");
            if (ds != null) out.add(new Candidate("dont_sink", ds, PRI_DONT_SINK, DEFAULT_BUSY_TICKS));
        }

        // ===== GLIDESLOPE =====
        // Strict: only real deviation below the TARGET angle while descending on approach.
        double gsMin = AwsConfig.CLIENT.glideslopeMinHeight.get();
        double gsMax = AwsConfig.CLIENT.glideslopeMaxHeight.get();
        double devThresh = AwsConfig.CLIENT.glideslopeDeviationThreshold.get();
        // Approach comes from flags or phase, or is inferred from a sustained descent inside the
        // glideslope band lasting the configured tick count.
        boolean onApproachForGs = data.approachMonitoringActive
                || data.isApproaching
                || data.phase == FlightPhase.APPROACH
                || (radio < gsMax && radio > gsMin && vs < -0.04 && hs > 0.07
                    && data.consecutiveDescentTicks >= AwsConfig.CLIENT.approachSustainedDescentTicks.get());
        // Primary: pathAngleDeg below target by > threshold (both in degrees).
        boolean belowByAngle = data.belowGlideslope
                || (pathAngleDeg - AwsConfig.CLIENT.targetGlideslopeAngle.get()) < -devThresh;
        // Secondary: negative verticalDeviation while the path is below target.
        boolean belowByVs = data.verticalDeviation < -0.04
                && pathAngleDeg < AwsConfig.CLIENT.targetGlideslopeAngle.get() - 0.8;
        // Angle example: with a target of -3 and a threshold of 1, a path of -4.5 gives -1.5,
        // below -1, so it fires if the band, speed and five-descent-tick checks also hold. Band
        // ends are inclusive here, unlike the too-low bands.
        if (AwsConfig.CLIENT.enableGlideslope.get() && active
                && onApproachForGs
                && radio >= gsMin && radio <= gsMax
                && !data.isFlaring && hs > 0.06 && vs < -0.02
                && data.consecutiveDescentTicks >= 5
                && (belowByAngle || belowByVs)) {
            SoundEvent gs = AwsSounds.resolve("gpws.glideslope");
            if (gs != null) out.add(new Candidate("glideslope", gs, PRI_GLIDESLOPE, DEFAULT_BUSY_TICKS));
        }

        // ===== BANK ANGLE =====
        // Fires 8 degrees below the configured threshold, but never below 22 degrees.
        double bankThresh = Math.max(22.0, AwsConfig.CLIENT.bankAngleThreshold.get() - 8.0);
        // Example: a configured threshold of 35 gives 27 degrees, and any threshold of 30 or less
        // gives the 22 floor; bank is compared as an absolute value.
        if (AwsConfig.CLIENT.enableBankAngle.get() && active && radio > 6.0 && !playerOnGround
                && (hs > 0.08 || Math.abs(vs) > 0.05)
                && bank >= bankThresh) {
            SoundEvent ba = AwsSounds.resolve("gpws.bank_angle");
            if (ba != null) out.add(new Candidate("bank_angle", ba, PRI_BANK, DEFAULT_BUSY_TICKS));
        }

        // ===== OVERSPEED =====
        // Requires ~1s (20 ticks) sustained above 85% of the configured limit (at least 2.5),
        // and never fires for a one-tick jitter.
        if (AwsConfig.CLIENT.enableOverspeed.get() && active && radio > 12.0) {
            // Example: a configured limit of 4.0 gives 3.4, while 2.0 gives 1.7, which is raised
            // to the 2.5 floor.
            double limit = Math.max(2.5, AwsConfig.CLIENT.overspeedThreshold.get() * 0.85);
            // Brief dips only set the count back: at 19, one slow tick leaves 17, and three more
            // fast ticks reach 20. Once at 20 it is queued every tick, subject to the cooldown.
            if (hs >= limit) overspeedTicks++;
            else overspeedTicks = Math.max(0, overspeedTicks - 2);
            if (overspeedTicks >= 20) {
                SoundEvent os = AwsSounds.resolve("gpws.overspeed");
                if (os != null) out.add(new Candidate("overspeed", os, PRI_OVERSPEED, DEFAULT_BUSY_TICKS));
            }
        } else {
            overspeedTicks = 0;
        }

        // ===== WINDSHEAR =====
        // Fires on flagged windshear/microburst, storm turbulence, or a sudden
        // disturbance (|ΔvertSpd| / |Δhorizontal accel|) while in the air.
        if (AwsConfig.CLIENT.enableWindshear.get() && active && radio > 8.0 && !playerOnGround
                && (data.windshearActive || data.microburst
                    || (data.turbulence > 0.55 && data.thundering && Math.abs(data.headwind) > 0.06)
                    || (data.nearbyThunder && data.turbulence > 0.4 && vs < -0.05)
                    // Unexpected vertical disturbance vs last tick
                    || (Math.abs(data.verticalSpeedDelta) > 0.045 && radio > 10.0)
                    // Unexpected horizontal disturbance vs last tick
                    || (Math.abs(data.horizontalAccel) > 0.035 && radio > 10.0))) {
            // Any one trigger suffices; the delta and acceleration triggers need more than 10, the
            // flagged ones more than 8. The pull-up sound stands in when no windshear sound
            // exists, still under the windshear id and priority 95.
            SoundEvent ws = AwsSounds.resolve("gpws.windshear");
            if (ws == null) ws = AwsSounds.resolve("gpws.pull_up");
            if (ws != null) out.add(new Candidate("windshear", ws, PRI_WINDSHEAR, LONG_BUSY_TICKS));
        }

        // ===== CROSSWIND =====
        // Severe crosswind during approach / landing / flare phases only.
        if (AwsConfig.CLIENT.enableCrosswind.get() && active
                && data.crosswindSevere
                && radio > 3.0 && radio < 100.0
                && (data.isApproaching || data.isLanding
                    || data.phase == FlightPhase.APPROACH
                    || data.phase == FlightPhase.LANDING
                    || data.phase == FlightPhase.FLARE)) {
            // Reuses the windshear sound, or bank angle if missing, under its own id with
            // glideslope priority 55 and the callout cooldown, only between 3 and 100.
            SoundEvent cx = AwsSounds.resolve("gpws.windshear");
            if (cx == null) cx = AwsSounds.resolve("gpws.bank_angle");
            if (cx != null) out.add(new Candidate("crosswind", cx, PRI_GLIDESLOPE, DEFAULT_BUSY_TICKS));
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // TAKEOFF
    // ─────────────────────────────────────────────────────────────────────
    private static void collectTakeoffCandidate(FlightData data, List<Candidate> out) {
        // Arm callouts on a takeoff roll or when moving fast close to the ground.
        if (data.phase == FlightPhase.TAKEOFF_ROLL
                || (!data.airborne && data.radioAltitude < 6.0 && data.horizontalSpeed > 0.15)
                || (data.nearAircraftSensor && data.horizontalSpeed > 0.15 && data.radioAltitude < 8.0)) {
            takeoffArmed = true;
        }
        // Once armed, the flags advance at most one step per tick in fixed order, each step
        // needing the previous one. A roll that passes both 80-knot and V1 speed in one tick gets
        // 80 KNOTS now and V1 on a later tick.
        if (!takeoffArmed) return;

        // An approach or landing flag drops the whole sequence and disarms it.
        if (data.isLanding || data.isApproaching) {
            resetTakeoffState();
            return;
        }

        double hs = data.horizontalSpeed;
        final int TAKEOFF_BUSY = LONG_BUSY_TICKS;

        // Speed steps compare horizontal speed with config values; the climb steps also need raw
        // radio altitude above 5 and 30, the last also the CLIMB phase.
        if (!called80 && hs >= AwsConfig.CLIENT.knots80Speed.get()) {
            called80 = true;
            out.add(new Candidate("80_knots", AwsSounds.resolve("takeoff.80_knots"), PRI_TAKEOFF, TAKEOFF_BUSY));
        } else if (called80 && !calledV1 && hs >= AwsConfig.CLIENT.v1Speed.get()) {
            calledV1 = true;
            out.add(new Candidate("v1", AwsSounds.resolve("takeoff.v1"), PRI_TAKEOFF, TAKEOFF_BUSY));
        } else if (calledV1 && !calledRotate && hs >= AwsConfig.CLIENT.rotateSpeed.get()) {
            calledRotate = true;
            out.add(new Candidate("rotate", AwsSounds.resolve("takeoff.rotate"), PRI_TAKEOFF, TAKEOFF_BUSY));
        } else if (calledRotate && !calledPositiveClimb
                && data.verticalSpeed >= AwsConfig.CLIENT.positiveClimbRate.get()
                && data.radioAltitude > 5.0) {
            calledPositiveClimb = true;
            out.add(new Candidate("positive_climb", AwsSounds.resolve("takeoff.positive_climb"), PRI_TAKEOFF, TAKEOFF_BUSY));
        } else if (calledPositiveClimb && !calledClimb
                && data.verticalSpeed >= AwsConfig.CLIENT.positiveClimbRate.get()
                && data.radioAltitude > 30.0
                && data.phase == FlightPhase.CLIMB) {
            calledClimb = true;
            out.add(new Candidate("climb", AwsSounds.resolve("takeoff.climb"), PRI_TAKEOFF, TAKEOFF_BUSY));
        }

        // Raw radio altitude above 100 after positive climb, or nearly stopped on the ground, ends
        // the sequence.
        if (calledPositiveClimb && data.radioAltitude > 100.0) resetTakeoffState();
        if (data.horizontalSpeed < 0.05 && data.radioAltitude < 2.0) resetTakeoffState();
    }

    // ─────────────────────────────────────────────────────────────────────
    // PLAY (single-instance, priority-aware)
    // ─────────────────────────────────────────────────────────────────────
    private static void tryPlayCandidate(Candidate c) {
        // A missing sound drops the candidate without touching the cooldown or the channel.
        if (c.sound == null) return;
        long now = tickCounter;
        long last = lastPlayedTick.getOrDefault(c.id, -1000L);
        // An id never played counts as last played at -1000, so it passes any cooldown up to 1000
        // ticks on its first try.
        int cooldown = c.priority >= 80
                ? AwsConfig.CLIENT.warningCooldownTicks.get()
                : AwsConfig.CLIENT.calloutCooldownTicks.get();
        if (now - last < cooldown) return;

        boolean channelBusy = now < channelFreeAtTick;
        // Busy channel example: terrain (90, busy 50) played at tick 100 holds until 150. Sink
        // rate (80) is refused until then, another terrain is refused too because equal priority
        // cannot cut in, and pull up (100) stops it and plays.
        if (channelBusy && c.priority <= channelPriority) return;

        if (channelBusy) stopCurrent();  // only interrupt if we will actually play

        // Cooldown and channel are recorded before play, so they take effect even when play
        // returns without a player.
        lastPlayedTick.put(c.id, now);
        channelPriority   = c.priority;
        channelFreeAtTick = now + c.busyTicks;
        play(c.sound, c.id);

        // On-screen HUD mirrors the short callout words (minimums, retard, stall, etc.)
        showHud(c);
    }

    /** Map a candidate id to a short readable HUD label. */
    private static void showHud(Candidate c) {
        // Urgency uses the same 80 cut-off as the cooldown choice.
        if (c == null || c.id == null) return;
        boolean urgent = c.priority >= 80;
        String label;
        String id = c.id;
        // Height callouts show the bare number from the id, e.g. alt_500 becomes 500.
        if (id.startsWith("alt_")) {
            label = id.substring(4);
        } else {
            label = switch (id) {
                case "pull_up" -> "PULL UP";
                case "terrain" -> "TERRAIN";
                case "too_low_terrain" -> "TOO LOW TERRAIN";
                case "too_low_gear" -> "TOO LOW GEAR";
                case "too_low_flaps" -> "TOO LOW FLAPS";
                case "sink_rate" -> "SINK RATE";
                case "dont_sink" -> "DON'T SINK";
                case "glideslope" -> "GLIDESLOPE";
                case "bank_angle" -> "BANK ANGLE";
                case "windshear" -> "WINDSHEAR";
                case "crosswind" -> "CROSSWIND";
                case "overspeed" -> "OVERSPEED";
                case "stall" -> "STALL";
                case "retard" -> "RETARD";
                case "minimums" -> "MINIMUMS";
                case "approaching_minimums" -> "APPROACHING MINIMUMS";
                case "touchdown" -> "TOUCHDOWN";
                case "80_knots" -> "80 KNOTS";
                case "v1" -> "V1";
                case "rotate" -> "ROTATE";
                case "positive_climb" -> "POSITIVE CLIMB";
                case "climb" -> "CLIMB";
                // Unknown ids fall back to the id upper-cased with underscores turned into spaces.
                default -> id.replace('_', ' ').toUpperCase();
            };
        }
        // Keep it on screen long enough to read; urgent warnings linger a touch longer.
        int duration = Math.max(c.busyTicks, urgent ? 40 : 30);
        // The duration is at least 40 ticks for urgent and 30 for others, or the busy window if
        // longer: stall (urgent, busy 18) shows 40, pull up 50 or 70, glideslope 35.
        WarningHud.show(label, duration, urgent);
    }

    private static void play(SoundEvent sound, String id) {
        if (sound == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Layered volume control: master × category
        float master = AwsConfig.CLIENT.masterVolume.get().floatValue();
        // The category is chosen by id: altitude, retard, minimums and touchdown use the callout
        // volume, the five takeoff ids use the takeoff volume, and any other id uses the GPWS
        // volume; a null id keeps 1.0.
        float category = 1.0f;
        if (id != null) {
            if (id.startsWith("alt_") || id.equals("retard") || id.equals("minimums")
                    || id.equals("approaching_minimums") || id.equals("touchdown")) {
                category = AwsConfig.CLIENT.calloutVolume.get().floatValue();
            } else if (id.equals("80_knots") || id.equals("v1") || id.equals("rotate")
                    || id.equals("positive_climb") || id.equals("climb")) {
                category = AwsConfig.CLIENT.takeoffVolume.get().floatValue();
            } else {
                category = AwsConfig.CLIENT.gpwsVolume.get().floatValue();
            }
        }
        // Floored at 0.05, so a zero setting still plays faintly: master 0.5 times category 0.2
        // gives 0.1, and master 0 gives 0.05.
        float volume = Math.max(0.05f, master * category);

        // Pack character: Airbus slightly higher pitch, Boeing slightly lower.
        float pitch = 1.0f;
        // Pitch is 1.08 for the airbus pack, 0.92 for boeing, and 1.0 for anything else or when
        // the pack lookup throws.
        try {
            String pack = AwsSounds.activePack();
            if ("airbus".equals(pack)) pitch = 1.08f;
            else if ("boeing".equals(pack)) pitch = 0.92f;
            else pitch = 1.0f;
        } catch (Throwable ignored) {}

        // Non-looping, with no attenuation, relative to the listener at offset 0, so it plays at
        // full set volume wherever the player is, in the game's VOICE sound category.
        SimpleSoundInstance instance = new SimpleSoundInstance(
                sound.getLocation(),
                SoundSource.VOICE,
                volume,
                pitch,
                RandomSource.create(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                0, 0, 0,
                true   // relative to the listener, not positioned in the world
        );
        // Remembered before playing so stopCurrent can cut this instance off when a higher
        // priority interrupts or silence() runs.
        currentInstance = instance;
        mc.getSoundManager().play(instance);
    }

    /** Stop whatever is playing and clear ALL queued/ready-to-fire state. */
    public static void silence() {
        // Frees the channel and zeros its priority so the next candidate meets no busy window, and
        // clears counters, latches and takeoff flags; lastPlayedTick cooldowns are kept.
        stopCurrent();
        channelFreeAtTick = 0L;
        channelPriority   = 0;
        overspeedTicks    = 0;
        terrainCautionTicks = 0;
        stallRepeatTicks = 0;
        resetDescentState();
        resetTakeoffState();
    }

    private static void stopCurrent() {
        Minecraft mc = Minecraft.getInstance();
        // Guards a missing sound manager; currentInstance is cleared either way.
        if (currentInstance != null && mc.getSoundManager() != null) {
            mc.getSoundManager().stop(currentInstance);
        }
        currentInstance = null;
    }

    private static void resetDescentState() {
        // Drops height latches together with the retard and minimums ids.
        firedAltitudeCallouts.clear();
    }

    private static void resetTakeoffState() {
        takeoffArmed = false;
        called80 = calledV1 = calledRotate = calledPositiveClimb = calledClimb = false;
    }

    /**
     * id keys the cooldown map, the HUD label and the volume category; busyTicks is how long the
     * channel stays claimed after it plays.
     */
    private record Candidate(String id, SoundEvent sound, int priority, int busyTicks) {}
}
