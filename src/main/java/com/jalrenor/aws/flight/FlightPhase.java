/*
 * Flight phases, with UNKNOWN as FlightData's starting value.
 */
package com.jalrenor.aws.flight;

public enum FlightPhase {
    GROUND,
    TAKEOFF_ROLL,
    CLIMB,
    CRUISE,
    APPROACH,
    FLARE,
    LANDING,
    GO_AROUND,
    STALL,
    UNKNOWN
}
