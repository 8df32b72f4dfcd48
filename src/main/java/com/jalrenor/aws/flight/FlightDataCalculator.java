/*
 * Works out the local player's flight state on each call from the client's position, motion and
 * nearby blocks, and sorts it into a flight phase. update() smooths the speeds, estimates bank
 * from how the direction of movement turns, and decides whether the player is on a ship. It then
 * measures radio altitude by scanning block columns below the player or an armed aircraft sensor.
 * Ground, airborne, stall, approach, landing and glideslope tests are layered on top to pick a
 * FlightPhase. Results go into one shared FlightData that current() returns without recomputing,
 * and static history persists between calls until resetState() clears it.
 */
package com.jalrenor.aws.flight;

import com.jalrenor.aws.JalreNorSystem;
import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.sable.SableBridge;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FlightDataCalculator {

    /**
     * Single shared result object, cleared and refilled by each update(); callers holding it see
     * it change on the next call.
     */
    private static final FlightData DATA = new FlightData();
    /**
     * NaN marks "no previous position", so the first update after start or resetState uses the
     * reported motion alone.
     */
    private static double prevY = Double.NaN, prevX = Double.NaN, prevZ = Double.NaN;
    private static double prevHorizontalSpeed = 0.0;
    private static double prevVerticalSpeed = 0.0;
    private static int descentTicks = 0;
    private static int climbTicks = 0;
    private static int stallTicks = 0;
    private static int airborneTicks = 0;
    private static int groundTicks = 0;
    private static boolean wasAirborneLastTick = false;
    private static boolean approachActive = false;
    /**
     * Smoothed values carried from call to call; each update blends the new raw value into them.
     */
    private static double smoothVs = 0.0;
    private static double smoothHs = 0.0;
    private static double smoothRadio = 0.0;
    /**
     * Null until a Sable sub-level or SableBridge is first seen; resetState leaves it untouched,
     * so the log line below is written at most once.
     */
    private static Boolean sablePresent = null;
    private static int sableConfirmTicks = 0;
    /**
     * Ship latch timing: 4 consecutive raw detections latch the flag, and clearing it takes 30
     * counted ticks while clearly on foot or 90 otherwise.
     */
    private static final int SABLE_CONFIRM_NEED = 4;
    private static final int SABLE_CLEAR_NEED = 30;
    private static int sableClearTicks = 0;
    private static boolean sableLatched = false;

    private FlightDataCalculator() {
    }

    /**
     * Each call advances every tick counter by one, so the thresholds below count update() calls.
     */
    public static FlightData update() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        Level level = mc.level;

        // The reset comes before the null check, so with no player or level the caller gets an
        // empty record while the stored history is kept.
        DATA.reset();

        if (player == null || level == null) {
            return DATA;
        }

        Vec3 pos = player.position();
        Vec3 motion = player.getDeltaMovement();

        DATA.altitudeY = pos.y;

        double rawVs = motion.y;
        double rawHs = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        double pathDx = 0;
        double pathDz = 0;

        // Prefer the position delta when it exceeds the reported motion
        if (!Double.isNaN(prevY)) {
            double dy = pos.y - prevY;
            double dx = pos.x - prevX;
            double dz = pos.z - prevZ;
            pathDx = dx;
            pathDz = dz;
            double posHs = Math.sqrt(dx * dx + dz * dz);

            // Example: motion.y reads 0 while the position rose 0.2, so rawVs becomes 0.2; a
            // sideways move of 0.3 with zero reported motion likewise gives rawHs 0.3.
            if (Math.abs(dy) > Math.abs(rawVs) || Math.abs(rawVs) < 0.0001) {
                rawVs = dy;
            }
            if (posHs > rawHs || rawHs < 0.0001) {
                rawHs = posHs;
            }
        }

        // Stored after the delta is taken, so the next call measures movement over exactly one
        // update.
        prevX = pos.x;
        prevY = pos.y;
        prevZ = pos.z;

        // Exponential smoothing of the speeds
        smoothVs = smoothVs * 0.55 + rawVs * 0.45;
        // Example: a steady raw speed of 1.0 starting from 0 gives 0.45 after one call and about
        // 0.70 after two.
        smoothHs = smoothHs * 0.55 + rawHs * 0.45;

        DATA.verticalSpeed = smoothVs;
        DATA.horizontalSpeed = smoothHs;
        DATA.totalSpeed = Math.sqrt(smoothVs * smoothVs + smoothHs * smoothHs);
        // Changes between consecutive smoothed values, taken before the previous values are
        // overwritten.
        DATA.verticalSpeedDelta = smoothVs - prevVerticalSpeed;
        DATA.horizontalAccel = smoothHs - prevHorizontalSpeed;
        prevVerticalSpeed = smoothVs;
        prevHorizontalSpeed = smoothHs;

        DATA.pitchDegrees = player.getXRot();
        DATA.yawDegrees = player.getYRot();
        // approximace, Minecraft nezna zadny roll metadata
        DATA.bankAngleDegrees = estimateBank(pathDx, pathDz, smoothHs);

        // The 0.001 floor keeps atan2 defined when hovering; falling straight down gives about -90
        // degrees.
        DATA.pathPitchDegrees = Math.toDegrees(Math.atan2(smoothVs, Math.max(smoothHs, 0.001)));
        if (smoothHs > 0.01) {
            DATA.pathYawDegrees = Math.toDegrees(Math.atan2(pathDz, pathDx));
        } else {
            // Minecraft yaw 0 faces +Z, and atan2(dz, dx) measures from +X toward +Z, so adding 90
            // puts the look direction in the same frame as the path yaw.
            DATA.pathYawDegrees = DATA.yawDegrees + 90.0;
        }

        // Must run after the speeds are stored, because updateSableShipFlag reads
        // DATA.horizontalSpeed and DATA.verticalSpeed.
        DATA.onSableShip = updateSableShipFlag(player);

        DATA.nearAircraftSensor = AircraftSensorTracker.shouldArm(player, level, DATA.onSableShip);
        // The sensor position is asked for only when the sensor is armed; null makes the radio
        // altitude scan start from the player's feet.
        Vec3 sensorWorld = DATA.nearAircraftSensor ? AircraftSensorTracker.sensorWorldPos() : null;
        DATA.sensorOnShip = sensorWorld != null && AircraftSensorTracker.sensorOnShip();

        double rawRadio = computeRadioAltitude(level, pos, sensorWorld, DATA.onSableShip);
        smoothRadio = smoothRadioAltitude(smoothRadio, rawRadio, DATA.verticalSpeed);

        // Falls back to 2.5 if reading the plane type throws, and never goes below 0.5. On a ship,
        // a clearance of 2.5 gives a contact band of max(5, 4.5) = 5, and 4 gives 6.
        double gearClr = 2.5;
        try {
            gearClr = Math.max(0.5, AwsConfig.CLIENT.getPlaneType().gearClearance);
        } catch (Throwable ignored) {
        }
        boolean vanillaOnGround = player.onGround();
        boolean groundContact;
        if (DATA.onSableShip) {
            groundContact = smoothRadio <= Math.max(5.0, gearClr + 2.0);
        } else {
            groundContact = vanillaOnGround;
        }
        DATA.groundContact = groundContact;

        // Slow on plain terrain: measure clearance straight down from the feet
        if (!DATA.onSableShip && groundContact
                && DATA.horizontalSpeed < 0.35 && Math.abs(smoothVs) < 0.10) {
            // The scan starts at the feet and never pierces a platform. Writing smoothRadio here
            // also resets the smoothing state, so the next blend starts from this value.
            double feetClearance = scanDown(level, pos.x, pos.y, pos.z, false);
            if (feetClearance < 8.0) {
                smoothRadio = feetClearance;
            } else {
                smoothRadio = Math.min(smoothRadio, 2.0);
            }
        }
        DATA.radioAltitude = smoothRadio;

        // Snap down if player feet are actually on ground
        if (!DATA.onSableShip && groundContact && player.getVehicle() == null) {
            // Only for a player standing on terrain without a vehicle; the clamped value is copied
            // back into the smoothing state.
            DATA.radioAltitude = Math.min(DATA.radioAltitude, 1.5);
            smoothRadio = DATA.radioAltitude;
        }

        boolean playerOnGround = groundContact;

        boolean meaningfulMotion = DATA.horizontalSpeed > 0.15 || Math.abs(DATA.verticalSpeed) > 0.06;

        boolean almostStill = DATA.horizontalSpeed < 0.12 && Math.abs(DATA.verticalSpeed) < 0.06;
        boolean lowAgl = DATA.radioAltitude < 6.0;
        boolean sableParked = DATA.onSableShip && almostStill && playerOnGround;
        // Any one of three cases counts as grounded: touching ground, low over terrain, or parked
        // on a ship, each only while nearly still.
        boolean grounded = (playerOnGround && almostStill) || (lowAgl && almostStill) || sableParked;

        // The first matching branch wins. On a ship, radio altitude 5 with horizontal speed 0.13
        // enters the second branch through the 0.12 test, and 5 > 4 makes it airborne.
        if (grounded && !DATA.onSableShip) {
            DATA.airborne = false;
        } else if (DATA.onSableShip && (DATA.radioAltitude > 6.0 || meaningfulMotion || DATA.horizontalSpeed > 0.12)) {
            DATA.airborne = DATA.radioAltitude > 4.0 || meaningfulMotion;
        } else if (DATA.radioAltitude > 8.0 || (!playerOnGround && DATA.radioAltitude > 3.0)) {
            DATA.airborne = true;
        } else if (!playerOnGround && meaningfulMotion) {
            DATA.airborne = true;
        } else {
            DATA.airborne = false;
        }

        DATA.isFlying = DATA.airborne || (DATA.onSableShip && (meaningfulMotion || DATA.nearAircraftSensor)) || (DATA.nearAircraftSensor && DATA.airborne && DATA.radioAltitude > 4.0);

        // Landing also clears stallTicks, so a stall count never carries over a touchdown.
        if (DATA.airborne) {
            airborneTicks++;
            groundTicks = 0;
        } else {
            groundTicks++;
            airborneTicks = 0;
            stallTicks = 0;
        }

        // Between -0.004 and 0.03 both counters fall by one instead of resetting. A 10-tick
        // descent streak survives 3 level ticks as 7.
        if (DATA.verticalSpeed < -0.004) {
            descentTicks++;
            climbTicks = 0;
        } else if (DATA.verticalSpeed > 0.03) {
            climbTicks++;
            descentTicks = 0;
        } else {
            if (descentTicks > 0) descentTicks--;
            if (climbTicks > 0) climbTicks--;
        }
        DATA.consecutiveDescentTicks = descentTicks;

        // No stall detection while on the deck or the ground
        boolean onDeckOrGround = playerOnGround
                || (DATA.radioAltitude < 5.0
                        && Math.abs(DATA.verticalSpeed) < 0.08
                        && DATA.horizontalSpeed < 0.15);
        if (onDeckOrGround) {
            stallTicks = 0;
            DATA.consecutiveStallTicks = 0;
            DATA.isStalling = false;
        } else {
            double stallThresh = stallSpeedThreshold(DATA);
            // lowEnergy allows 0.05 above the threshold, while verySlow needs less than 70% of it.
            // With a threshold of 0.3 these are 0.35 and 0.21.
            boolean lowEnergy = DATA.horizontalSpeed < stallThresh + 0.05;
            boolean verySlow = DATA.horizontalSpeed < stallThresh * 0.7;
            boolean reallyAirborne = DATA.radioAltitude > 6.0 && (DATA.airborne || !playerOnGround);
            boolean sustainedAirborne = airborneTicks > 8 && reallyAirborne;

            // Steep climb at low speed = energy stall signature
            boolean pitchUp = DATA.pitchDegrees < -20.0;
            boolean lookingVertical = DATA.pitchDegrees < -45.0;
            // Example: vertical and horizontal speeds of 0.2 each give 45 degrees, which meets the
            // 35-degree test.
            double pathAngleUp = Math.toDegrees(Math.atan2(DATA.verticalSpeed, Math.max(DATA.horizontalSpeed, 0.001)));
            boolean nearVerticalClimb = reallyAirborne && DATA.verticalSpeed > 0.10
                    && (pathAngleUp >= 35.0 || lookingVertical || (pitchUp && DATA.verticalSpeed > 0.12)
                        || (DATA.verticalSpeed > 0.18 && DATA.horizontalSpeed < 0.25));

            if (sustainedAirborne && (lowEnergy || nearVerticalClimb)) {
                // With steps of 3 the stall flag needs two qualifying ticks (6 >= 5), otherwise
                // five. Recovery removes 3 per tick.
                int step = (lookingVertical || nearVerticalClimb || verySlow) ? 3 : 1;
                stallTicks += step;
            } else {
                stallTicks = Math.max(0, stallTicks - 3);
            }
            DATA.consecutiveStallTicks = stallTicks;

            DATA.isStalling = stallTicks >= 5 && reallyAirborne && DATA.radioAltitude > 8.0
                    && (lowEnergy || nearVerticalClimb);
        }

        // At least 8 descending ticks are required even if the config asks for fewer. notTakeoff
        // rules out high, freshly airborne states from being read as an approach.
        int approachDescentNeed = Math.max(8, AwsConfig.CLIENT.approachSustainedDescentTicks.get());
        boolean sustainedDescent = descentTicks >= approachDescentNeed;
        boolean notTakeoff = airborneTicks > 25 || DATA.radioAltitude < 70.0;

        double path = DATA.pathPitchDegrees;
        // The path must slope down between 1 and 18 degrees, but below radio altitude 80 any path
        // angle passes the last test.
        boolean approachPath = path < -1.0 && path > -18.0;
        boolean approachSpeed = DATA.horizontalSpeed > 0.07 && DATA.horizontalSpeed < 2.8;
        DATA.isApproaching = DATA.airborne && !grounded && sustainedDescent
                && DATA.radioAltitude < 150.0 && DATA.radioAltitude > 5.0
                && approachSpeed && DATA.verticalSpeed < -0.015 && notTakeoff
                && !DATA.isStalling
                && (approachPath || DATA.radioAltitude < 80.0);

        DATA.isLanding = DATA.airborne && !grounded && DATA.radioAltitude < 14.0
                && DATA.verticalSpeed < 0.03 && DATA.horizontalSpeed > 0.04
                && (sustainedDescent || DATA.radioAltitude < 7.0)
                && !DATA.isStalling;

        double targetGs = AwsConfig.CLIENT.targetGlideslopeAngle.get();
        DATA.targetGlideslopeAngle = targetGs;
        // Example with a target of -3 and threshold 1: a path of -5 gives -2, which is below.
        // Above needs more than 1.5, because 0.75 of the threshold falls under that floor.
        DATA.glideslopeDeviationDegrees = path - targetGs;
        double devThresh = AwsConfig.CLIENT.glideslopeDeviationThreshold.get();
        DATA.belowGlideslope = DATA.glideslopeDeviationDegrees < -devThresh;
        DATA.aboveGlideslope = DATA.glideslopeDeviationDegrees > Math.max(1.5, devThresh * 0.75);

        double targetRad = Math.toRadians(targetGs);
        // Example: horizontal speed 1.0 and a -3 degree target give about -0.052 per tick
        // expected.
        DATA.expectedVerticalSpeed = DATA.horizontalSpeed * Math.tan(targetRad);
        DATA.verticalDeviation = DATA.verticalSpeed - DATA.expectedVerticalSpeed;

        boolean inGsWindow = DATA.radioAltitude >= AwsConfig.CLIENT.glideslopeMinHeight.get()
                && DATA.radioAltitude <= AwsConfig.CLIENT.glideslopeMaxHeight.get();
        boolean sensorOrSession = DATA.nearAircraftSensor || AircraftSensorTracker.isSessionArmed();
        // Monitoring requires the configured height window, and either an armed sensor or session
        // or real airborne state. It is off while stalling or in ground contact.
        DATA.approachMonitoringActive = (DATA.isApproaching || DATA.isLanding
                || (sustainedDescent && DATA.radioAltitude < 160.0 && DATA.horizontalSpeed > 0.08))
                && inGsWindow && (sensorOrSession || DATA.airborne) && !DATA.isStalling && !playerOnGround;

        // wasAirborneLastTick still holds the previous call's value here; it is overwritten just
        // after, so the two lines must stay in this order.
        DATA.justTouchedDown = wasAirborneLastTick && grounded && groundTicks <= 5
                && (descentTicks > 5 || DATA.phase == FlightPhase.APPROACH || DATA.phase == FlightPhase.LANDING
                    || DATA.phase == FlightPhase.FLARE || DATA.isLanding || DATA.isApproaching
                    || (DATA.radioAltitude < 8.0 && DATA.horizontalSpeed > 0.08));

        wasAirborneLastTick = DATA.airborne;

        // A running takeoff roll is excluded, so slow acceleration near the surface is not treated
        // as parked.
        boolean nearSurfaceParked = DATA.horizontalSpeed < 0.15 && Math.abs(DATA.verticalSpeed) < 0.12
                && DATA.radioAltitude < 10.0 && !TakeoffSystem.isRollActive();
        boolean flareHint = !playerOnGround && !nearSurfaceParked && DATA.airborne && DATA.radioAltitude < 25.0
                && DATA.radioAltitude > 2.0
                && DATA.horizontalSpeed > 0.12
                && DATA.verticalSpeed > -0.20
                && DATA.verticalSpeed < 0.05
                && (DATA.isLanding || DATA.isApproaching
                    || DATA.consecutiveDescentTicks >= 5);
        // Counts as a roll when on or just above the ground, moving above 0.15 and roughly level,
        // and either TakeoffSystem reports a roll or speed is above 0.25.
        boolean takeoffRoll = (!DATA.airborne || DATA.radioAltitude < 5.0)
                && DATA.horizontalSpeed > 0.15
                && DATA.verticalSpeed > -0.05 && DATA.verticalSpeed < 0.12
                && !DATA.isLanding && !DATA.isApproaching
                && (TakeoffSystem.isRollActive() || DATA.horizontalSpeed > 0.25);

        boolean onGroundIdle = playerOnGround && DATA.horizontalSpeed < 0.2
                && Math.abs(DATA.verticalSpeed) < 0.15;

        // Phases are chosen first-match. GROUND also forces the airborne and flying flags off so
        // they agree with the phase.
        if (onGroundIdle || (grounded && !TakeoffSystem.isRollActive())) {
            DATA.phase = FlightPhase.GROUND;
            DATA.airborne = false;
            DATA.isFlying = false;
        } else if (takeoffRoll && (!DATA.airborne || playerOnGround)) {
            DATA.phase = FlightPhase.TAKEOFF_ROLL;
        } else if (!grounded && (DATA.airborne || !almostStill)) {
            // Priority inside the air branch is stall, flare, landing, approach, climb below 80
            // while rising, cruise above 20, then climb for any other airborne case.
            if (DATA.isStalling) {
                DATA.phase = FlightPhase.STALL;
            } else if (flareHint) {
                DATA.phase = FlightPhase.FLARE;
                DATA.isFlaring = true;
            } else if (DATA.isLanding) {
                DATA.phase = FlightPhase.LANDING;
            } else if (DATA.isApproaching) {
                DATA.phase = FlightPhase.APPROACH;
            } else if (DATA.airborne && DATA.verticalSpeed > 0.06 && DATA.radioAltitude < 80.0) {
                DATA.phase = FlightPhase.CLIMB;
            } else if (DATA.airborne && DATA.radioAltitude > 20.0) {
                DATA.phase = FlightPhase.CRUISE;
            } else if (DATA.airborne) {
                DATA.phase = FlightPhase.CLIMB;
            } else {
                DATA.phase = FlightPhase.GROUND;
            }
        } else {
            DATA.phase = FlightPhase.GROUND;
        }

        // Final override after the phase choice: any parked or slow on-ground state outside a
        // takeoff roll clears every flight flag set above.
        if (nearSurfaceParked || (playerOnGround && !TakeoffSystem.isRollActive() && DATA.horizontalSpeed < 0.30
                && Math.abs(DATA.verticalSpeed) < 0.10)) {
            DATA.airborne = false;
            DATA.isFlying = false;
            DATA.isFlaring = false;
            DATA.isLanding = false;
            DATA.isApproaching = false;
            DATA.phase = FlightPhase.GROUND;
        }

        return DATA;
    }

    /**
     * After this, the next update skips the position delta, restarts every smoothing and counter
     * from zero, and needs fresh detections to latch the ship flag.
     */
    public static void resetState() {
        prevY = prevX = prevZ = Double.NaN;
        smoothRadio = 0.0;
        smoothHs = smoothVs = 0.0;
        prevHorizontalSpeed = prevVerticalSpeed = 0.0;
        descentTicks = climbTicks = stallTicks = 0;
        airborneTicks = groundTicks = 0;
        wasAirborneLastTick = false;
        sableLatched = false;
        sableConfirmTicks = 0;
        sableClearTicks = 0;
        prevPathYaw = Double.NaN;
        smoothBank = 0.0;
        DATA.reset();
    }

    /**
     * Returns the last computed record without updating it.
     */
    public static FlightData current() {
        return DATA;
    }

    /**
     * The margin grows with height. A base of 0.2 becomes 0.28 above 40, 0.24 above 15, and 0.22
     * lower down.
     */
    private static double stallSpeedThreshold(FlightData d) {
        double base = AwsConfig.CLIENT.stallSpeed.get();
        if (d.radioAltitude > 40.0) return base + 0.08;
        if (d.radioAltitude > 15.0) return base + 0.04;
        return base + 0.02;
    }

    // Adaptive smoothing: large jumps or fast vertical motion follow the raw value more closely
    private static double smoothRadioAltitude(double prev, double raw, double vs) {
        double delta = Math.abs(raw - prev);
        double alpha;
        if (delta > 4.0 || Math.abs(vs) > 0.25) {
            alpha = 0.85;
        } else if (delta > 1.5 || Math.abs(vs) > 0.10) {
            alpha = 0.70;
        } else if (delta > 0.5) {
            alpha = 0.55;
        } else {
            alpha = 0.35;
        }
        double blended = prev * (1.0 - alpha) + raw * alpha;
        if (Math.abs(blended - raw) > 3.0) {
            blended = raw;
        }
        // Result is never negative.
        return Math.max(0.0, blended);
    }

    /**
     * Samples a grid of columns around the origin and averages the lowest three clearances. At the
     * edge of a drop this reports the nearer surface.
     */
    private static double computeRadioAltitude(Level level, Vec3 playerPos, Vec3 sensorWorld, boolean onShip) {
        boolean fromSensor = sensorWorld != null;
        double originX;
        double originY;
        double originZ;
        if (fromSensor) {
            originX = sensorWorld.x;
            // Starts 0.45 below the sensor position rather than at it.
            originY = sensorWorld.y - 0.45;
            originZ = sensorWorld.z;
        } else {
            originX = playerPos.x;
            originY = playerPos.y;
            originZ = playerPos.z;
        }

        // Platform blocks are skipped only on a ship when SableBridge is unavailable.
        boolean pierce = onShip && !SableBridge.isAvailable();
        boolean improved = AwsConfig.CLIENT.improvedTerrainScan.get();
        // The improved pattern has 21 points out to 3 blocks; the default has 5 points at 1 block.
        double[][] offsets = improved
                ? new double[][] {
                    {0, 0}, {0.5, 0}, {-0.5, 0}, {0, 0.5}, {0, -0.5},
                    {1.5, 0}, {-1.5, 0}, {0, 1.5}, {0, -1.5},
                    {1, 1}, {1, -1}, {-1, 1}, {-1, -1},
                    {3, 0}, {-3, 0}, {0, 3}, {0, -3},
                    {2, 2}, {2, -2}, {-2, 2}, {-2, -2}
                }
                : new double[][] { {0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1} };

        double[] samples = new double[offsets.length];
        int n = 0;
        for (double[] o : offsets) {
            double h = scanDown(level, originX + o[0], originY, originZ + o[1], pierce);
            if (Double.isFinite(h) && h >= 0) {
                samples[n++] = h;
            }
        }
        if (n == 0) {
            // With no usable sample, clearance is measured down to the world's minimum build
            // height.
            return Math.max(0.0, originY - level.getMinBuildHeight());
        }
        // Average of the three lowest clearances
        Arrays.sort(samples, 0, n);
        int take = Math.min(3, n);
        double sum = 0.0;
        for (int i = 0; i < take; i++) {
            sum += samples[i];
        }
        return Math.max(0.0, sum / take);
    }

    /**
     * Walks one block column down from floor(y) for at most 384 blocks and returns the distance
     * from y to the top of the first solid surface, or to the depth limit.
     */
    private static double scanDown(Level level, double x, double y, double z, boolean piercePlatform) {
        int minY = level.getMinBuildHeight();
        int startY = Mth.floor(y);
        int maxPlatformPierce = Math.max(0, AwsConfig.CLIENT.sensorPlatformPierceBlocks.get());
        int platformBlocksSeen = 0;
        // When piercing, up to maxPlatformPierce solid blocks of the platform are skipped
        boolean piercing = piercePlatform;
        boolean leftDeck = false;
        int depthLimit = Math.max(minY, startY - 384);

        int fx = Mth.floor(x);
        int fz = Mth.floor(z);
        for (int by = startY; by >= depthLimit; by--) {
            BlockPos bp = new BlockPos(fx, by, fz);
            // Unloaded blocks are passed over, except that once a pierced platform has been left,
            // the first unloaded block ends the scan at its top.
            if (!level.isLoaded(bp)) {
                if (leftDeck) {
                    return Math.max(0.0, y - (by + 1));
                }
                continue;
            }
            BlockState state = level.getBlockState(bp);
            // A block holding a source fluid, such as a waterlogged one, is passed through like
            // air.
            boolean solid = !state.isAir()
                    && !state.getCollisionShape(level, bp).isEmpty()
                    && !state.getFluidState().isSource();
            if (!solid) {
                if (piercing && platformBlocksSeen > 0) {
                    leftDeck = true;
                }
                continue;
            }
            // Example: y 70 with platform blocks at 69 and 68 (limit 3) and air below: both are
            // counted, the gap sets leftDeck, and a full block at 49 returns 70 - 50 = 20.
            if (piercing && platformBlocksSeen < maxPlatformPierce && !leftDeck) {
                platformBlocksSeen++;
                continue;
            }
            double shapeMax = state.getCollisionShape(level, bp).max(Direction.Axis.Y);
            // Zero-height or NaN shapes are treated as full blocks. A 0.5-high slab at 63 has its
            // top at 63.5.
            if (shapeMax <= 0.0 || Double.isNaN(shapeMax)) {
                shapeMax = 1.0;
            }
            double top = by + shapeMax;
            return Math.max(0.0, y - top);
        }
        return Math.max(0.0, y - depthLimit);
    }

    /**
     * Bank state for estimateBank; both are cleared in resetState.
     */
    private static double prevPathYaw = Double.NaN;
    private static double smoothBank = 0.0;

    /**
     * Bank is estimated from how fast the heading of the position change turns; a rider's own
     * motion is zero. A 5 degree turn per tick at speed 0.5 gives 5 × 4 = 20, clamped to ±70 and
     * blended in at 25%.
     */
    private static double estimateBank(double mx, double mz, double horizontalSpeed) {
        // At low speed the heading is discarded and bank decays by 30% per call, snapping to 0
        // under 2 degrees.
        if (horizontalSpeed < 0.12) {
            prevPathYaw = Double.NaN;
            smoothBank *= 0.7;
            if (Math.abs(smoothBank) < 2.0) {
                smoothBank = 0.0;
            }
            return smoothBank;
        }

        double motionSpeed = Math.sqrt(mx * mx + mz * mz);
        // Small displacements decay the bank but keep prevPathYaw, so the next turn is measured
        // from the last reliable heading.
        if (motionSpeed < 0.08) {
            smoothBank *= 0.8;
            return smoothBank;
        }

        double pathYaw = Math.toDegrees(Math.atan2(mz, mx));
        double instant = 0.0;
        if (!Double.isNaN(prevPathYaw)) {
            // wrapDegrees maps the difference into -180..180, so a heading change from 179 to -179
            // counts as 2 degrees rather than -358.
            double turn = Mth.wrapDegrees((float) (pathYaw - prevPathYaw));
            // Turns under 1.5 degrees per tick are treated as straight flight to suppress jitter.
            if (Math.abs(turn) < 1.5) turn = 0.0;
            instant = Mth.clamp(turn * (2.0 + horizontalSpeed * 4.0), -70.0, 70.0);
        }
        prevPathYaw = pathYaw;
        smoothBank = smoothBank * 0.75 + instant * 0.25;
        // Values under 5 are reported as 0, but the state keeps them so small turns can still
        // build up.
        if (Math.abs(smoothBank) < 5.0) {
            return 0.0;
        }
        return smoothBank;
    }

    // Latch the ship flag after a few confirming ticks; clear it only after a longer
    // on-foot stretch, or an even longer one otherwise.
    private static boolean updateSableShipFlag(LocalPlayer player) {
        if (player == null) {
            sableLatched = false;
            sableConfirmTicks = 0;
            return false;
        }

        // A raw detection is returned at once; the latch only keeps the flag set through later
        // ticks without one.
        boolean raw = detectSableShipRaw(player);
        double worldHs = 0;
        double worldVs = 0;
        try {
            worldHs = Math.max(DATA.horizontalSpeed, player.getDeltaMovement().horizontalDistance());
            worldVs = Math.abs(DATA.verticalSpeed);
        } catch (Throwable ignored) {
        }
        // Uses this call's smoothed speeds, or the player's reported motion if that is larger.
        boolean clearlyOnFoot = player.getVehicle() == null && player.onGround()
                && worldHs < 0.06 && worldVs < 0.04 && !raw;

        if (raw) {
            sableClearTicks = 0;
            if (sableConfirmTicks < SABLE_CONFIRM_NEED) sableConfirmTicks++;
            if (sableConfirmTicks >= SABLE_CONFIRM_NEED) sableLatched = true;
        } else if (clearlyOnFoot) {
            sableConfirmTicks = 0;
            if (sableClearTicks < SABLE_CLEAR_NEED) sableClearTicks++;
            if (sableClearTicks >= SABLE_CLEAR_NEED) sableLatched = false;
        } else {
            sableConfirmTicks = 0;
            // sableClearTicks is shared with the on-foot branch and is not reset when moving
            // between them. 25 on-foot ticks followed by mixed movement need 65 more to reach 90.
            if (sableClearTicks < SABLE_CLEAR_NEED * 3) sableClearTicks++;
            if (sableClearTicks >= SABLE_CLEAR_NEED * 3) sableLatched = false;
        }

        return sableLatched || raw;
    }

    private static boolean detectSableShipRaw(LocalPlayer player) {
        if (player == null) {
            return false;
        }

        // Four checks are tried in order: vehicle class name, dimension id, SableBridge sub-level
        // tracking, then an on-ship sensor near a riding player. Each sits in its own try, so a
        // failure falls through to the next.
        try {
            if (player.getVehicle() != null) {
                String c = player.getVehicle().getClass().getName().toLowerCase();
                if (c.contains("sable") || c.contains("aeronautics") || c.contains("create_aeronautics")
                        || c.startsWith("dev.ryanhcode") || c.startsWith("dev.simulated_team")
                        || c.contains("contraption") || c.contains("ship")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            ResourceLocation key = player.level().dimension().location();
            String path = key.getPath().toLowerCase();
            String ns = key.getNamespace().toLowerCase();
            if (ns.contains("sable") || ns.contains("aeronautics")
                    || path.contains("sub_level") || path.contains("sublevel")
                    || path.contains("ship") || path.contains("contraption")
                    || path.contains("assembly")) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (SableBridge.trackingSubLevel(player) != null) {
                if (sablePresent == null) {
                    sablePresent = true;
                    JalreNorSystem.LOGGER.info("Sable: tracking sub-level active ({})", SableBridge.describe());
                }
                return true;
            } else if (sablePresent == null && SableBridge.isAvailable()) {
                sablePresent = true;
            }
        } catch (Throwable ignored) {
        }

        try {
            // Compares squared distance with 144, so the sensor must be within 12 blocks of the
            // player.
            return player.getVehicle() != null
                    && AircraftSensorTracker.sensorOnShip()
                    && AircraftSensorTracker.sensorWorldPos() != null
                    && AircraftSensorTracker.sensorWorldPos().distanceToSqr(player.position()) <= 12 * 12;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
