/*
 * Turns per-tick flight data into takeoff callouts. A sustained rise in horizontal speed near the
 * ground starts a roll, and then 80 knots, V1 and rotate are called as speed crosses each
 * threshold; positive climb and climb follow once vertical speed and radio altitude show the
 * aircraft has left the deck. All progress lives in static flags shared by the whole client, so
 * tick must run once per client tick. A slowdown after 80 knots or V1 raises an abort, and
 * reaching climb height latches the sequence until the aircraft is stopped again.
 */
package com.jalrenor.aws.flight;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.client.WarningHud;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.config.PlaneType;
import com.jalrenor.aws.sound.AwsSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

public final class TakeoffSystem {
    private static boolean calledClimb;
    private static boolean calledPositiveClimb;
    private static boolean calledRotate;
    private static boolean calledV1;
    private static boolean called80;
    private static boolean airborneAfterRotate;
    private static boolean rollActive;
    private static boolean aborted;
    private static boolean summaryDone;
    private static boolean sequenceComplete;
    private static int acceleratingTicks;
    private static int brakingTicks;
    /**
     * Highest horizontal speed seen while rolling; the acceleration and braking tests measure
     * against it rather than against the previous tick.
     */
    private static double peakHs;
    private static int rollTicks;

    private TakeoffSystem() {}

    /**
     * Clears progress for one roll but leaves sequenceComplete alone, so a finished takeoff stays
     * latched until tick sees the aircraft stopped.
     */
    public static void resetRoll() {
        rollActive = false;
        airborneAfterRotate = false;
        aborted = false;
        summaryDone = false;
        calledClimb = false;
        calledPositiveClimb = false;
        calledRotate = false;
        calledV1 = false;
        called80 = false;
        acceleratingTicks = 0;
        brakingTicks = 0;
        peakHs = 0;
        rollTicks = 0;
    }

    public static void reset() {
        resetRoll();
        sequenceComplete = false;
    }

    /**
     * A configured value above 0.01 overrides the plane type default, and the 0.08 floor keeps the
     * callout above the speed at which the aircraft counts as moving.
     */
    public static double speed80() {
        double cfg = AwsConfig.CLIENT.knots80Speed.get();
        PlaneType t = AwsConfig.CLIENT.getPlaneType();
        double v = cfg > 0.01 ? cfg : t.knots80;
        return Math.max(0.08, v);
    }

    public static double speedV1() {
        double cfg = AwsConfig.CLIENT.v1Speed.get();
        PlaneType t = AwsConfig.CLIENT.getPlaneType();
        double v = cfg > 0.01 ? cfg : t.v1;
        // Each threshold is pushed at least 0.03 above the one before it, so 80 knots, V1 and
        // rotate always fire in that order; for example, V1 set to 0.20 with 80 knots at 0.25
        // becomes 0.28.
        return Math.max(speed80() + 0.03, v);
    }

    public static double speedRotate() {
        double cfg = AwsConfig.CLIENT.rotateSpeed.get();
        PlaneType t = AwsConfig.CLIENT.getPlaneType();
        double v = cfg > 0.01 ? cfg : t.rotate;
        return Math.max(speedV1() + 0.03, v);
    }

    public static double climbRate() {
        return Math.max(0.04, AwsConfig.CLIENT.positiveClimbRate.get());
    }

    public static void tick(FlightData data) {
        if (!AwsConfig.CLIENT.enabled.get() || !AwsConfig.CLIENT.takeoffCalloutsEnabled.get()) return;

        double hs = data.horizontalSpeed;
        double vs = data.verticalSpeed;
        double radio = data.radioAltitude;

        Minecraft mc = Minecraft.getInstance();
        // Ground contact comes from the flight data, not the player state
        boolean onGround = mc.player != null && data.groundContact;

        if (sequenceComplete) {
            // A new takeoff is only armed once the aircraft is stopped on the ground again
            boolean stoppedOnGround = onGround && hs < 0.2 && Math.abs(vs) < 0.1;
            // Fallback for when ground contact is not reported: a near-zero radio altitude with
            // almost no motion also counts as stopped.
            if (!stoppedOnGround) stoppedOnGround = radio < 2.5 && hs < 0.15 && Math.abs(vs) < 0.08;
            if (!stoppedOnGround) return;
            sequenceComplete = false;
            resetRoll();
        }

        // An armed sensor session keeps the sequence alive after leaving the sensor
        boolean sensorOrSticky = data.nearAircraftSensor || AircraftSensorTracker.isSessionArmed();
        if (!sensorOrSticky) {
            // Away from the sensor, an active roll continues until speed drops below 0.08; without
            // an active roll nothing happens.
            if (rollActive && hs < 0.08) resetRoll();
            if (!rollActive) return;
        }
        // While airborne during approach or landing no roll may start, and a leftover 80 knots
        // callout from an earlier roll is cleared.
        if (!onGround && !rollActive) {
            if (data.isLanding || data.isApproaching || data.phase == FlightPhase.LANDING
                    || data.phase == FlightPhase.APPROACH || data.phase == FlightPhase.FLARE) {
                if (called80) resetRoll();
                return;
            }
        }

        boolean levelPath = Math.abs(vs) < 0.25;
        boolean moving = hs > 0.08;
        boolean notAirborneClimb = !airborneAfterRotate
                && (onGround || Math.abs(vs) < 0.15 || radio < 20
                || data.onSableShip || data.phase == FlightPhase.TAKEOFF_ROLL || data.phase == FlightPhase.GROUND);
        boolean rollingCandidate = moving && levelPath && notAirborneClimb && !data.isLanding && !data.isApproaching;

        if (rollingCandidate) {
            if (hs > peakHs) peakHs = hs;
            // A tick counts as accelerating when it is within 0.04 of the peak and above 0.10;
            // falling more than 0.10 below the peak decays the count. With a peak of 0.30, 0.27
            // counts, 0.18 decrements and 0.22 does neither.
            if (hs >= peakHs - 0.04 && hs > 0.10) {
                acceleratingTicks++;
                brakingTicks = 0;
            } else if (hs < peakHs - 0.10) {
                acceleratingTicks = Math.max(0, acceleratingTicks - 1);
            }
            // Four accelerating ticks are needed before the roll starts, so a brief push does not
            // start one.
            if (acceleratingTicks >= 4) {
                // A new roll clears the last roll's abort.
                if (!rollActive) aborted = false;
                rollActive = true;
                rollTicks++;
                data.phase = FlightPhase.TAKEOFF_ROLL;
            }
        }

        if (rollActive && !airborneAfterRotate) {
            boolean stillNearDeck = onGround || Math.abs(vs) < 0.15 || radio < 20 || data.onSableShip;
            if (stillNearDeck) {
                // A braking tick needs speed both 0.12 below the peak and under 90% of V1; with V1
                // at 0.50 that means below 0.45.
                if (hs < peakHs - 0.12 && hs < speedV1() * 0.90) brakingTicks++;
                else brakingTicks = Math.max(0, brakingTicks - 1);
                // An abort is only possible after 80 knots or V1 has been called: either 12 net
                // braking ticks, or a near-stop after the peak passed the 80 knots speed.
                if ((called80 || calledV1) && (brakingTicks >= 12 || (hs < 0.10 && peakHs > speed80()))) {
                    if (!aborted) {
                        aborted = true;
                        WarningHud.show("ABORT", 50, true);
                    }
                    resetRoll();
                    // resetRoll clears the flag, so it is set again for wasAborted.
                    aborted = true;
                    return;
                }
            }
        }

        // Before a roll starts, coming to rest discards the peak and the count so the next roll is
        // measured fresh.
        if (!rollActive && !calledRotate) {
            if (hs < 0.08) {
                peakHs = 0;
                acceleratingTicks = 0;
            }
            return;
        }

        int BUSY = 40;

        // Each callout needs the one before it and fires at most once per roll; if speed jumps,
        // several may fire in the same tick.
        if (!called80 && hs >= speed80()) {
            called80 = true;
            playTakeoff("80_knots", "80 KNOTS", BUSY);
        }
        if (called80 && !calledV1 && hs >= speedV1()) {
            calledV1 = true;
            playTakeoff("v1", "V1", BUSY);
        }
        if (calledV1 && !calledRotate && hs >= speedRotate()) {
            calledRotate = true;
            playTakeoff("rotate", "ROTATE", BUSY);
        }

        if (calledRotate && !airborneAfterRotate) {
            // Leaving the deck needs no ground contact plus either a climb or more than 4 blocks
            // of radio altitude; on a ship, a climb at speed above the 80 knots threshold also
            // counts.
            boolean leftDeck = !onGround && (vs > 0.03 || radio > 4);
            if (data.onSableShip && !onGround && vs > 0.04 && hs > speed80()) leftDeck = true;
            if (leftDeck) {
                airborneAfterRotate = true;
                data.phase = FlightPhase.CLIMB;
            }
        }

        if (calledRotate && !calledPositiveClimb && airborneAfterRotate
                && vs >= climbRate()) {
            calledPositiveClimb = true;
            playTakeoff("positive_climb", "POSITIVE CLIMB", BUSY);
        }

        // Climb needs more than 20 blocks of radio altitude, or on a ship a climb at 1.5 times the
        // positive climb rate instead.
        if (calledPositiveClimb && !calledClimb && vs >= climbRate()
                && (radio > 20 || (data.onSableShip && vs > climbRate() * 1.5))
                && (data.phase == FlightPhase.CLIMB || airborneAfterRotate)) {
            calledClimb = true;
            playTakeoff("climb", "CLIMB", BUSY);
        }

        boolean greenAir = calledClimb && (radio > 60 || (data.onSableShip && radio > 30 && vs > 0.08));
        if (greenAir) {
            if (!summaryDone) {
                summaryDone = true;
                WarningHud.showSummary("TAKEOFF COMPLETE", 60);
            }
            // Set before resetRoll so that the latch survives the per-roll reset.
            sequenceComplete = true;
            resetRoll();
            return;
        }

        // A roll that has run more than 50 ticks and slowed below 0.06 without leaving the deck is
        // discarded.
        if (rollActive && !airborneAfterRotate && hs < 0.06 && rollTicks > 50) resetRoll();
    }

    /**
     * When the sound cannot be resolved, only the HUD label is shown; otherwise the sound plays
     * and the same label follows.
     */
    private static void playTakeoff(String id, String label, int busyTicks) {
        SoundEvent sound = AwsSounds.resolve("takeoff." + id);
        if (sound == null) {
            WarningHud.show(label, 35, false);
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.getSoundManager() == null) return;
        // Master times takeoff volume, floored at 0.15 so that callouts stay audible.
        float vol = Math.max(0.15f, AwsConfig.CLIENT.masterVolume.get().floatValue()
                * AwsConfig.CLIENT.takeoffVolume.get().floatValue());
        float pitch = 1.0f;
        try {
            String pack = AwsSounds.activePack();
            // The active sound pack shifts the pitch; a failure while reading the pack leaves the
            // pitch at 1.0.
            if ("airbus".equals(pack)) pitch = 1.08f;
            else if ("boeing".equals(pack)) pitch = 0.92f;
        } catch (Throwable ignored) {}
        mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, vol));
        WarningHud.show(label, 35, false);
    }

    public static boolean isRollActive() {
        return rollActive;
    }

    /**
     * True from an abort until the next resetRoll call or the start of a new roll clears it.
     */
    public static boolean wasAborted() {
        return aborted;
    }

    public static boolean isSequenceComplete() {
        return sequenceComplete;
    }
}
