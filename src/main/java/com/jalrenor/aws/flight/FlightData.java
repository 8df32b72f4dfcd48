/*
 * Holds one mutable snapshot of flight, landing and weather values in public fields. The snapshot
 * is shared with LandingSystem, which reads altitude, speeds, pitch, ground contact, the descent
 * count and the phase. LandingSystem writes back flare, touchdown, bounce, go-around and
 * landing-rate fields. reset() puts every field back to its starting value.
 */
package com.jalrenor.aws.flight;

public class FlightData {
    public double altitudeY;
    public double radioAltitude;
    public double verticalSpeed;
    public double horizontalSpeed;
    public double bankAngleDegrees;
    public double pitchDegrees;
    public double yawDegrees;
    public double pathPitchDegrees;
    public double pathYawDegrees;
    public double totalSpeed;
    public boolean airborne;
    public boolean onSableShip;
    public boolean nearAircraftSensor;
    public boolean isFlying;
    public boolean groundContact;
    public boolean sensorOnShip;
    /**
     * Starts as UNKNOWN; LandingSystem treats APPROACH, LANDING and FLARE as signs of an approach.
     */
    public FlightPhase phase = FlightPhase.UNKNOWN;
    public boolean isStalling;
    public boolean isLanding;
    public boolean isApproaching;
    /**
     * LandingSystem needs at least 5 to latch an approach and treats 3 or more as descending.
     */
    public int consecutiveDescentTicks;
    public int consecutiveStallTicks;
    /**
     * LandingSystem sets this to true when it records a touchdown; reset() clears it.
     */
    public boolean justTouchedDown;
    public double targetGlideslopeAngle;
    public double glideslopeDeviationDegrees;
    public boolean belowGlideslope;
    public boolean aboveGlideslope;
    public double expectedVerticalSpeed;
    public double verticalDeviation;
    public boolean approachMonitoringActive;
    public boolean isFlaring;
    /**
     * Mirrors LandingSystem's flare counter; isFlaring needs it to be at least 2.
     */
    public int flareTicks;
    /**
     * Holds the absolute touchdown vertical speed once a touchdown is recorded, and the current
     * absolute vertical speed before that.
     */
    public double landingRate;
    /**
     * Kept signed; LandingSystem uses its absolute value for the rating and the summary.
     */
    public double touchdownVerticalSpeed;
    public double touchdownHorizontalSpeed;
    /**
     * Empty until a touchdown is rated; it is never null.
     */
    public String touchdownRating = "";
    public int bounceCount;
    /**
     * True on a tick where LandingSystem counts a bounce, and false on the other ticks after a
     * touchdown.
     */
    public boolean justBounced;
    /**
     * LandingSystem sets this on the tick it detects a go-around and clears it on later ticks.
     */
    public boolean isGoAround;
    /**
     * True only on the tick the landing summary is shown.
     */
    public boolean landingSummaryReady;
    public boolean raining;
    public boolean thundering;
    public boolean snowing;
    public boolean nearbyThunder;
    public float rainLevel;
    public float thunderLevel;
    public double windSpeed;
    public double windDirDegrees;
    public double headwind;
    public double crosswind;
    public double turbulence;
    public boolean windshearActive;
    public boolean crosswindSevere;
    public double verticalSpeedDelta;
    public double horizontalAccel;
    public WeatherType weatherType = WeatherType.CLEAR;
    public double precipIntensity;
    public double windKnots;
    public double gustKnots;
    /**
     * 1.0 is both the default and the value reset() restores.
     */
    public double visibility = 1.0;
    public boolean strongWind;
    public boolean galeWind;
    public boolean fog;
    public boolean sandstorm;
    public boolean blizzard;
    public boolean icing;
    public boolean microburst;
    public boolean clearAirTurbulence;

    public void reset() {
        altitudeY = 0;
        radioAltitude = 0;
        verticalSpeed = 0;
        horizontalSpeed = 0;
        bankAngleDegrees = 0;
        pitchDegrees = 0;
        yawDegrees = 0;
        pathPitchDegrees = 0;
        pathYawDegrees = 0;
        totalSpeed = 0;
        airborne = false;
        onSableShip = false;
        nearAircraftSensor = false;
        groundContact = false;
        sensorOnShip = false;
        isFlying = false;
        phase = FlightPhase.UNKNOWN;
        isStalling = false;
        isLanding = false;
        isApproaching = false;
        consecutiveDescentTicks = 0;
        consecutiveStallTicks = 0;
        justTouchedDown = false;
        // A new instance starts at 0 here; only reset() sets -3.0.
        targetGlideslopeAngle = -3.0;
        glideslopeDeviationDegrees = 0;
        belowGlideslope = false;
        aboveGlideslope = false;
        expectedVerticalSpeed = 0;
        verticalDeviation = 0;
        approachMonitoringActive = false;
        isFlaring = false;
        flareTicks = 0;
        landingRate = 0;
        touchdownVerticalSpeed = 0;
        touchdownHorizontalSpeed = 0;
        touchdownRating = "";
        bounceCount = 0;
        justBounced = false;
        isGoAround = false;
        landingSummaryReady = false;
        raining = false;
        thundering = false;
        snowing = false;
        nearbyThunder = false;
        rainLevel = 0;
        thunderLevel = 0;
        windSpeed = 0;
        windDirDegrees = 0;
        headwind = 0;
        crosswind = 0;
        turbulence = 0;
        windshearActive = false;
        crosswindSevere = false;
        verticalSpeedDelta = 0;
        horizontalAccel = 0;
        weatherType = WeatherType.CLEAR;
        precipIntensity = 0;
        windKnots = 0;
        gustKnots = 0;
        visibility = 1.0;
        strongWind = false;
        galeWind = false;
        fog = false;
        sandstorm = false;
        blizzard = false;
        icing = false;
        microburst = false;
        clearAirTurbulence = false;
    }
}
