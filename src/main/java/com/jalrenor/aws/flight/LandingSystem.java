/*
 * Tracks one landing at a time from per-tick FlightData and keeps its progress in static fields.
 * tick() runs once per tick and updates a recent peak radio altitude, latches an approach, sets
 * the flare state and counts grounded and airborne ticks. It then records a touchdown, counts
 * bounces or detects a go-around, and copies the results back into the data. recordTouchdown()
 * rates the landing through rateLanding() and may play a sound. showSummary() posts one HUD line
 * once the aircraft stays down, and reset() clears everything when the landing is over.
 */
package com.jalrenor.aws.flight;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.client.WarningHud;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.sound.AwsSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

public final class LandingSystem {

    /**
     * Cut-offs on absolute vertical speed for the rating: up to 0.08 is SOFT, up to 0.18 FIRM, up
     * to 0.30 HARD, and anything above is VERY HARD.
     */
    private static final double RATE_SOFT = 0.08;
    private static final double RATE_FIRM = 0.18;
    private static final double RATE_HARD = 0.30;
    /**
     * A flare needs radio strictly between 2 and 25; an approach also needs radio above the lower
     * bound before it can latch.
     */
    private static final double FLARE_RADIO_MAX = 25.0;
    private static final double FLARE_RADIO_MIN = 2.0;
    private static final double GO_AROUND_CLIMB_VS = 0.06;
    private static final double GO_AROUND_MIN_RADIO = 8.0;

    /**
     * Set by the first qualifying approach tick and held until the aircraft stops before touching
     * down, a go-around occurs, or reset() runs.
     */
    private static boolean approachLatch;
    private static boolean flareActive;
    private static int flareTicks;
    private static boolean touchdownRecorded;
    private static int bounceCount;
    private static int groundStreak;
    /**
     * Counts ticks in the air since the touchdown or the last bounce: 4 to 49 before settling
     * counts as a bounce, and 50 ends the landing as a touch-and-go.
     */
    private static int airAfterTouchTicks;
    private static boolean goAroundFlag;
    private static boolean summaryShown;

    private static double touchdownVs;
    private static double touchdownHs;
    private static double touchdownRadio;
    private static String touchdownRating = "";

    private static double minRadioThisApproach = Double.MAX_VALUE;
    private static int consecutiveClimbAfterLow;
    /**
     * Highest radio seen above 12 while near a sensor or in an armed session; it is zeroed after
     * 200 ticks without such a reading.
     */
    private static double peakRadioRecent;
    private static int ticksSinceHigh;
    /**
     * Counts ticks above radio 3 and off the ground since latching; a touchdown counts only after
     * 10 of them.
     */
    private static int airborneStreakThisApproach;

    private LandingSystem() {}

    public static void reset() {
        approachLatch = false;
        flareActive = false;
        flareTicks = 0;
        touchdownRecorded = false;
        bounceCount = 0;
        groundStreak = 0;
        airAfterTouchTicks = 0;
        goAroundFlag = false;
        summaryShown = false;
        touchdownVs = 0;
        touchdownHs = 0;
        touchdownRadio = 0;
        touchdownRating = "";
        minRadioThisApproach = Double.MAX_VALUE;
        consecutiveClimbAfterLow = 0;
        peakRadioRecent = 0;
        ticksSinceHigh = 0;
        airborneStreakThisApproach = 0;
    }

    public static void tick(FlightData data) {
        if (!AwsConfig.CLIENT.enabled.get()) return;

        double radio = data.radioAltitude;
        double vs = data.verticalSpeed;
        double hs = data.horizontalSpeed;

        if ((data.nearAircraftSensor || AircraftSensorTracker.isSessionArmed()) && radio > 12.0) {
            peakRadioRecent = Math.max(peakRadioRecent, radio);
            ticksSinceHigh = 0;
        } else {
            ticksSinceHigh++;
            if (ticksSinceHigh > 200) peakRadioRecent = 0.0;
        }

        // Example that latches: near a sensor, peak 30, radio 40, vs -0.05, hs 0.2, five descent
        // ticks and airborne.
        boolean realApproach = (data.nearAircraftSensor || AircraftSensorTracker.isSessionArmed())
                && peakRadioRecent > 15.0
                && radio < 120.0
                && radio > FLARE_RADIO_MIN
                && vs < -0.01
                && hs > 0.04
                && data.consecutiveDescentTicks >= 5
                && (data.isApproaching || data.isLanding
                || data.phase == FlightPhase.APPROACH
                || data.phase == FlightPhase.LANDING
                || data.phase == FlightPhase.FLARE
                || data.airborne);

        if (realApproach) {
            approachLatch = true;
            if (radio < minRadioThisApproach) minRadioThisApproach = radio;
        }
        if (approachLatch && radio < minRadioThisApproach) minRadioThisApproach = radio;

        // With no sensor, no latch and no touchdown, nothing below runs, so the landing fields in
        // data are not updated on this tick.
        if (!data.nearAircraftSensor && !AircraftSensorTracker.isSessionArmed()
                && !approachLatch && !touchdownRecorded) {
            return;
        }

        boolean pitchFlare = data.pitchDegrees < -5.0;
        boolean pathFlare = data.pathPitchDegrees > -12.0 && data.pathPitchDegrees < 5.0;
        boolean low = radio < FLARE_RADIO_MAX && radio > FLARE_RADIO_MIN;
        boolean wasDescending = data.consecutiveDescentTicks >= 3 || vs < -0.02;

        Minecraft mc = Minecraft.getInstance();
        boolean playerOnGround = mc.player != null && data.groundContact;
        // Example: hs 0.1, vs 0.05 and radio 6 count as parked even without ground contact.
        boolean parkedNearSurface = hs < 0.15 && Math.abs(vs) < 0.12 && radio < 10.0;

        if ((playerOnGround && hs < 0.35) || parkedNearSurface) {
            flareActive = false;
            flareTicks = 0;
            data.isFlaring = false;
            data.flareTicks = 0;
            // A full stop before any touchdown drops the approach and its low point, so the next
            // approach starts fresh.
            if (hs < 0.15 && Math.abs(vs) < 0.08 && !touchdownRecorded) {
                approachLatch = false;
                airborneStreakThisApproach = 0;
                minRadioThisApproach = Double.MAX_VALUE;
            }
        } else if (approachLatch && !playerOnGround && !parkedNearSurface
                && low && wasDescending && hs > 0.10
                && (pitchFlare || pathFlare || radio < 12.0)) {
            // Reached only with a latch, radio between 2 and 25, a descent and hs above 0.10, plus
            // one of: pitch below -5, path pitch between -12 and 5, or radio below 12.
            flareActive = true;
            flareTicks++;
        } else if (radio > FLARE_RADIO_MAX + 10 || (!data.airborne && groundStreak > 40)) {
            flareActive = false;
            flareTicks = 0;
        }

        data.isFlaring = flareActive && flareTicks >= 2 && !playerOnGround && !parkedNearSurface;
        data.flareTicks = flareTicks;

        if (approachLatch && !playerOnGround && radio > 3.0) {
            airborneStreakThisApproach++;
        }

        // Example: on the ground with radio 1.0, vs -0.2 and hs 1.0 counts as grounded; vs 0.1
        // does not, because vs must stay below 0.08.
        boolean groundedNow = (playerOnGround || (radio < 3.5 && !data.airborne))
                && radio < 4.0 && Math.abs(vs) < 0.40 && hs < 2.5 && vs < 0.08;

        if (radio > 8.0 && !playerOnGround) {
            groundStreak = 0;
            if (touchdownRecorded) {
                airAfterTouchTicks++;
            }
        } else if (groundedNow) {
            // The air count stays for the bounce check below, which clears it.
            groundStreak++;
        } else if (!playerOnGround && radio > 5.0) {
            if (touchdownRecorded) airAfterTouchTicks++;
            groundStreak = 0;
        } else {
            groundStreak = Math.max(0, groundStreak - 1);
        }

        // Also needs a peak above 15, a low point under 45 and 10 airborne ticks, so a short hop
        // from the ground records nothing.
        if (!touchdownRecorded && approachLatch && groundedNow
                && groundStreak >= 2
                && peakRadioRecent > 15.0
                && minRadioThisApproach < 45.0
                && airborneStreakThisApproach >= 10) {
            recordTouchdown(data, vs, hs, radio);
        }

        if (touchdownRecorded && !goAroundFlag) {
            // A bounce is 4 to 49 air ticks followed by 2 grounded ticks. A bounce with a larger
            // absolute vertical speed replaces the touchdown values, and the third HUD argument
            // turns true from the second bounce on.
            if (airAfterTouchTicks >= 4 && groundedNow && groundStreak >= 2 && airAfterTouchTicks < 50) {
                bounceCount++;
                airAfterTouchTicks = 0;
                data.bounceCount = bounceCount;
                data.justBounced = true;
                if (Math.abs(vs) > Math.abs(touchdownVs)) {
                    touchdownVs = vs;
                    touchdownHs = hs;
                    touchdownRating = rateLanding(vs);
                }
                WarningHud.show("BOUNCE " + bounceCount, 30, bounceCount >= 2);
            } else {
                data.justBounced = false;
            }
        }

        if (approachLatch && !touchdownRecorded) {
            if (radio < 40.0 && radio > GO_AROUND_MIN_RADIO && vs > GO_AROUND_CLIMB_VS) {
                // Climb ticks count only between radio 8 and 40 with vs above 0.06; each
                // descending tick takes off 2, and other ticks leave the count as it is.
                consecutiveClimbAfterLow++;
            } else if (vs <= 0.0) {
                consecutiveClimbAfterLow = Math.max(0, consecutiveClimbAfterLow - 2);
            }

            // Example: a low point of 20, then radio 36 after 25 net climbing ticks, gives a
            // go-around.
            if (consecutiveClimbAfterLow >= 25
                    && minRadioThisApproach < 50.0
                    && radio > minRadioThisApproach + 15.0) {
                goAroundFlag = true;
                data.isGoAround = true;
                if (!summaryShown) {
                    WarningHud.show("GO AROUND", 50, true);
                }
                approachLatch = false;
                flareActive = false;
                flareTicks = 0;
                minRadioThisApproach = Double.MAX_VALUE;
                consecutiveClimbAfterLow = 0;
                airborneStreakThisApproach = 0;
            }
        } else {
            // This branch runs on the tick after a go-around clears the latch, so data.isGoAround
            // usually stays true for only one tick.
            data.isGoAround = false;
        }

        data.landingRate = touchdownRecorded ? Math.abs(touchdownVs) : Math.abs(vs);
        data.touchdownVerticalSpeed = touchdownVs;
        data.touchdownHorizontalSpeed = touchdownHs;
        data.touchdownRating = touchdownRating;
        data.bounceCount = bounceCount;

        data.landingSummaryReady = touchdownRecorded && !summaryShown && groundStreak >= 8;
        if (data.landingSummaryReady) {
            showSummary(data);
            summaryShown = true;
        }

        // A full reset follows the summary, once stopped for more than 120 ticks or climbed above
        // 100, or a touch-and-go still airborne after the 50-tick bounce window.
        if (touchdownRecorded && ((summaryShown && (groundStreak > 120 || radio > 100)) || airAfterTouchTicks >= 50)) {
            reset();
            peakRadioRecent = 0;
        }

        if (goAroundFlag && radio > 60) {
            goAroundFlag = false;
            data.isGoAround = false;
        }
    }

    /**
     * Snapshots the touchdown and restarts the bounce count; bounce handling may later replace the
     * snapshot.
     */
    private static void recordTouchdown(FlightData data, double vs, double hs, double radio) {
        touchdownRecorded = true;
        touchdownVs = vs;
        touchdownHs = hs;
        touchdownRadio = radio;
        touchdownRating = rateLanding(vs);
        bounceCount = 0;
        airAfterTouchTicks = 0;
        data.justTouchedDown = true;
        data.touchdownVerticalSpeed = vs;
        data.touchdownHorizontalSpeed = hs;
        data.touchdownRating = touchdownRating;
        data.landingRate = Math.abs(vs);

        if (AwsConfig.CLIENT.enableTouchdown.get()) {
            SoundEvent td = AwsSounds.resolve("callout.touchdown");
            if (td != null) {
                Minecraft mc = Minecraft.getInstance();
                if (mc.getSoundManager() != null) {
                    // Volume never drops below 0.15, so a master volume of 0.05 still plays at
                    // 0.15.
                    float vol = Math.max(0.15f, AwsConfig.CLIENT.masterVolume.get().floatValue());
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(td, 1.0f, vol));
                }
            }
        }

        String rateLabel = touchdownRating.isEmpty() ? "TOUCHDOWN" : "TOUCHDOWN · " + touchdownRating;
        WarningHud.show(rateLabel, 40, "HARD".equals(touchdownRating) || "FIRM".equals(touchdownRating)
                || "VERY HARD".equals(touchdownRating));
    }

    /**
     * Example: vs -0.12 gives 0.12, which is above 0.08 and within 0.18, so FIRM.
     */
    private static String rateLanding(double vs) {
        double a = Math.abs(vs);
        if (a <= RATE_SOFT) return "SOFT";
        if (a <= RATE_FIRM) return "FIRM";
        if (a <= RATE_HARD) return "HARD";
        return "VERY HARD";
    }

    private static void showSummary(FlightData data) {
        String vsStr = String.format("%.2f", Math.abs(touchdownVs));
        String hsStr = String.format("%.2f", touchdownHs);
        // Example: vs -0.123, hs 0.456, FIRM and one bounce give "LANDING  VS 0.12  HS 0.46  FIRM
        // B1".
        String line = "LANDING  VS " + vsStr + "  HS " + hsStr + "  " + touchdownRating;
        if (bounceCount > 0) line += "  B" + bounceCount;
        WarningHud.showSummary(line, 100);
    }

    public static boolean isFlareActive() {
        return flareActive;
    }

    public static int getBounceCount() {
        return bounceCount;
    }

    public static String getLastRating() {
        return touchdownRating;
    }
}
