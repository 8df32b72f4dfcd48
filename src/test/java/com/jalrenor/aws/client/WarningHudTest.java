/*
 * Drives WarningHud by calling its tick directly and reading the frame dump. A flashing banner and
 * a summary stack at y 60 and 76, and the banner's colour changes as it runs. Once the banner is
 * gone the summary moves up, and hideGui hides the text. A second test writes fields of the shared
 * FlightData to check the weather strip at y 452 and the approach strip at y 28. Creative mode
 * drops both strips but keeps the banner.
 */
package com.jalrenor.aws.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.flight.FlightPhase;
import com.jalrenor.aws.flight.WeatherType;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** WarningHud: banner and summary timing, colours and stacking; what the weather and approach strips read. */
class WarningHudTest {
    @BeforeAll
    static void start() {
        Client.start();
    }

    /**
     * Calls WarningHud.tick directly, so the HUD timers advance by exactly n without running game
     * ticks.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) WarningHud.tick();
    }

    @Test
    void bannerAndSummaryStackFlashAndExpire() {
        WarningHud.show("PULL UP", 25, true);
        WarningHud.showSummary("LANDED", 10);
        String f = Client.run("frame");
        // Freshly shown, the flashing banner is bright red and the summary sits 16 below it in
        // green.
        assertTrue(f.contains(" 60 #FFFF2222 PULL UP\n") && f.contains(" 76 #FFAAFFAA LANDED\n"), f);
        tick(21);
        // After 21 ticks of a 25-tick banner, the flash has moved to its pale red colour.
        assertTrue(Client.run("frame").contains(" 60 #FFFFAAAA PULL UP\n"));
        WarningHud.show("", 99, false);
        tick(4);
        f = Client.run("frame");
        // By 25 ticks the banner is gone and the summary takes the top slot at y 60.
        assertTrue(!f.contains("PULL UP") && f.contains(" 60 #FFAAFFAA LANDED\n"), f);
        tick(15);
        assertFalse(Client.run("frame").contains("LANDED"));

        WarningHud.show("SINK RATE", 5, false);
        Minecraft.getInstance().options.hideGui = true;
        // With the GUI hidden no banner text is drawn; the flag is reset before any tick.
        assertFalse(Client.run("frame").contains("SINK RATE"));
        Minecraft.getInstance().options.hideGui = false;
        tick(19);
        // A banner asked to last 5 ticks is still shown after 19 and gone after 20.
        assertTrue(Client.run("frame").contains(" 60 #FFFFFF55 SINK RATE\n"));
        tick(1);
        assertFalse(Client.run("frame").contains("SINK RATE"));
    }

    @Test
    void stripsReadWindGustTheLargerComponentAndHazardsUnlessSuppressed() {
        FlightData d = FlightDataCalculator.current();
        d.airborne = true;
        d.weatherType = WeatherType.GALE;
        d.windKnots = 12;
        d.gustKnots = 19;
        // The strip reads the larger of the two wind components scaled by 180: headwind -0.05
        // reads TLW 9, and crosswind -0.1 later reads XWL 18.
        d.headwind = -0.05;
        d.crosswind = 0.02;
        d.visibility = 0.5;
        d.turbulence = 0.6;
        d.icing = d.crosswindSevere = d.microburst = d.windshearActive = true;
        // Gale strip: the gust follows the wind, turbulence 0.6 gives three bars, then the hazard
        // flags.
        assertStrip("#FFFF6666 GALE  WIND 12KT G19  TLW 9  VIS 50%  TURB |||  !ICE  !XWIND  !MICROBURST");
        d.weatherType = WeatherType.LIGHT_RAIN;
        d.gustKnots = 18;
        d.crosswind = -0.1;
        d.visibility = 0.9;
        d.turbulence = 0.13;
        d.clearAirTurbulence = true;
        d.icing = d.microburst = d.windshearActive = false;
        // Gust 18 over wind 12 is not shown, and 90% visibility is omitted. Turbulence 0.13 gives
        // one bar under the CAT label.
        assertStrip("#FFFFAA55 RAIN  WIND 12KT  XWL 18  CAT |  !XWIND");
        d.reset();
        d.airborne = true;
        d.windKnots = 2;
        // After reset with only 2 knots set, the strip reads just CLR and CALM.
        assertStrip("#FFCCCCCC CLR  WIND CALM");

        d.approachMonitoringActive = d.isApproaching = d.belowGlideslope = d.aboveGlideslope = true;
        d.glideslopeDeviationDegrees = -2.5;
        d.pathPitchDegrees = -5.5;
        d.targetGlideslopeAngle = -3;
        // With both below and above set, the strip reads LO in red; the deviation, path and target
        // are printed with one decimal.
        assertTrue(Client.run("frame").contains(" 28 #FFFF5555 APPROACH  GS -2.5° LO  PATH -5.5°  TGT -3.0°\n"));
        d.phase = FlightPhase.APPROACH;
        d.isFlaring = true;
        d.belowGlideslope = false;
        d.glideslopeDeviationDegrees = 2;
        // In the flare, with below cleared and deviation +2, the strip turns amber and reads HI.
        assertTrue(Client.run("frame").contains(" 28 #FFFFCC55 FLARE  GS +2.0° HI  PATH -5.5°  TGT -3.0°\n"));
        WarningHud.show("TERRAIN", 40, true);
        String f = Client.run("gamemode creative", "frame");
        Client.run("gamemode survival");
        d.reset();
        // Creative drops every line at y 28 and y 452 while the TERRAIN banner still draws;
        // FlightData is reset first so later tests do not inherit these values.
        assertTrue(f.contains(" TERRAIN\n") && !f.contains(" 28 #") && !f.contains(" 452 #"), f);
    }

    private static void assertStrip(String text) {
        String f = Client.run("frame");
        assertTrue(f.contains("[text] 8 452 " + text + "\n"), f);
    }
}
