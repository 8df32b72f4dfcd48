package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.WeatherField;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The circular weather scope itself: a sampled grid in polar coords around a
 * chosen centre, rendered with a rotating sweep line. Designed so the data grid
 * and the GUI size are independent — the grid is sampled at a fixed N from
 * {@link WeatherField}, then scaled by the renderer to whatever GUI diameter
 * is requested. Optionally adds terrain echoes from the surface heightmap.
 */
public final class RadarScope {

    public enum Mode {
        PRECIP("PRECIP"), WIND("WIND"), TURB("TURB");
        public final String label; Mode(String l){label=l;}
        /**
         * Wraps from the last constant back to the first, so TURB cycles to PRECIP.
         */
        public Mode next(){ Mode[] v=values(); return v[(ordinal()+1)%v.length]; }
    }

    private final int n;                        // sample grid dimension (fixed, small)
    private final float[] theta;                // per-sample polar angle (screen-relative deg, 0=up)
    private final float[] rfrac;                // per-sample radius fraction 0..1
    private final float[] disp;                 // per-sample display-mode value 0..1
    private final float[] core;                 // per-sample rain-core 0..1 (always)
    private final float[] windScreenDeg;        // wind direction relative to screen "up", for arrows
    private final int[] terrain;                // per-sample terrain echo colour, 0 = none

    private final WeatherField.Sample sample = new WeatherField.Sample();

    private Mode mode = Mode.PRECIP;
    private boolean headingUp = true;

    /** Player heading (blocks-up frame) latched at the last update, for the nose tick. */
    private float headingDeg = 0;

    /** Latched per update: strongest in-cone core, its range, and rel-bearing. */
    public int alertSeverity = 0;       // 0 none, otherwise 2 or 3 by intensity
    public double alertDistance = -1;   // blocks, -1 when none
    public double alertRelBearing = 0;  // deg, negative = left

    private static final float SWEEP_DEG_PER_TICK = 6.0f; // one full revolution per 60 ticks

    public RadarScope(int gridSize) {
        // Setting the low bit rounds even sizes up by one: 40 becomes 41, while 41 stays 41.
        this.n = gridSize | 1; // odd so there's a true centre sample
        int total = n * n;
        theta = new float[total];
        rfrac = new float[total];
        disp = new float[total];
        core = new float[total];
        windScreenDeg = new float[total];
        terrain = new int[total];
        double c = (n - 1) / 2.0;
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int idx = j * n + i;
                // Both axes are divided by n/2 rather than by c, so edge samples stop just inside
                // ±1. For n=41 the first column gives u = -20/20.5 ≈ -0.976.
                double u = (i - c) / (n / 2.0);
                double v = (j - c) / (n / 2.0);
                double r = Math.sqrt(u * u + v * v);
                // Samples on or past a radius of 1 - 0.35/(n/2) (≈0.983 for n=41) are flagged with
                // theta -1. Every other loop tests theta < 0 to skip them, and real angles are
                // never negative.
                if (r > 1.0 - 0.35 / (n / 2.0)) { theta[idx] = -1; continue; } // outside ring
                // screen up = -v, right = +u => bearing from up CW is atan2(u, -v)
                double ang = Math.toDegrees(Math.atan2(u, -v));
                // Keeps angles in 0..360 so the sweep-distance arithmetic in draw needs only one
                // wrap.
                if (ang < 0) ang += 360;
                theta[idx] = (float) ang;
                rfrac[idx] = (float) Math.min(1.0, r);
            }
        }
    }

    public Mode getMode() { return mode; }
    public void setMode(Mode m) { this.mode = m; }
    public boolean isHeadingUp() { return headingUp; }
    public void setHeadingUp(boolean up) { this.headingUp = up; }

    /**
     * Re-samples the weather grid around the given world centre. {@code range} is
     * the radius in blocks covered by the scope. No terrain is sampled by this overload.
     *
     * @param headingBearing player heading in the blocks-up frame (deg CW, 0=north/toward -Z)
     */
    public void update(Level level, double px, double pz, float headingBearing, double range) {
        // NaN for Y is the signal that skips terrain in the full overload.
        update(level, px, Double.NaN, pz, headingBearing, range);
    }

    /** Terrain echo colours (argb) by surface height relative to the aircraft: red near, then amber, green, dark green. */
    private static int terrainColor(double diff) {
        // diff is surface height minus aircraft Y. At Y=150, a surface at 130 gives -20, which is
        // amber. Anything from 6 blocks below upward, including terrain above the aircraft, is
        // red.
        if (diff >= -6) return 0xFFB02424;
        if (diff >= -30) return 0xFFB09A24;
        if (diff >= -90) return 0xFF226B34;
        return 0xFF123D1E;
    }

    /**
     * @param py current Y (blocks). When finite and {@code radarTerrain} is on, terrain samples are
     *           turned into altitude-banded echo colours. {@link Double#NaN} skips terrain.
     */
    public void update(Level level, double px, double py, double pz, float headingBearing, double range) {
        // Kept for draw, which uses it for the nose tick and the north marker.
        this.headingDeg = headingBearing;
        long gameTime = level.getGameTime();
        float rain = level.getRainLevel(1.0f);
        float thunder = level.getThunderLevel(1.0f);
        double windScale = AwsConfig.CLIENT.windStrength.get();
        boolean events = AwsConfig.CLIENT.weatherEvents.get();
        boolean showTerrain = AwsConfig.CLIENT.radarTerrain.get();

        // With heading-up, screen angle 0 is the nose. In north-up it is world bearing 0.
        double upRef = headingUp ? headingBearing : 0;
        int sev = 0;
        double bestDist = Double.MAX_VALUE;
        double bestRel = 0;

        for (int idx = 0; idx < theta.length; idx++) {
            // Ring-outside samples are zeroed so no stale value survives in them.
            if (theta[idx] < 0) {
                disp[idx] = 0;
                core[idx] = 0;
                terrain[idx] = 0;
                continue;
            }
            double rw = rfrac[idx] * range; // block-space radius
            // screen-relative angle -> world bearing -> world offset (blocks-up frame)
            double bearing = upRef + theta[idx];
            double rad = Math.toRadians(bearing);
            double x = px + Math.sin(rad) * rw;
            // Bearing 0 points toward -Z, which is why the cosine term is subtracted.
            double z = pz - Math.cos(rad) * rw;
            WeatherField.sample(x, z, gameTime, rain, thunder, windScale, events, sample);
            // Reset on every pass, so turning terrain off or leaving loaded chunks clears old
            // echoes.
            terrain[idx] = 0;
            if (showTerrain && !Double.isNaN(py)) {
                int ix = Mth.floor(x);
                int iz = Mth.floor(z);
                // Floor comes before the shift so negative coordinates land in the right chunk:
                // x=-0.5 floors to -1, which is chunk -1. Samples over unloaded chunks stay
                // without an echo.
                if (level.hasChunk(ix >> 4, iz >> 4)) {
                    int tops = level.getHeight(Heightmap.Types.WORLD_SURFACE, ix, iz);
                    terrain[idx] = terrainColor(tops - py);
                }
            }
            // disp only holds the value for the mode active at this update. A setMode call shows
            // its own data after the next update.
            switch (mode) {
                case PRECIP -> disp[idx] = (float) sample.precip;
                case WIND -> disp[idx] = (float) sample.wind;
                case TURB -> disp[idx] = (float) sample.turbulence;
            }
            // core is stored in every mode, but only the PRECIP ramp reads it.
            core[idx] = (float) sample.core;

            // World wind vector -> direction relative to screen up, for arrows.
            double toBearing = Math.toDegrees(Math.atan2(sample.windX, -sample.windZ));
            // atan2(x, -z) gives a bearing clockwise from -Z, the same frame as headings.
            // Subtracting upRef turns it into an angle from screen up.
            windScreenDeg[idx] = (float) (toBearing - upRef);

            // Nose-cone alert: relative bearing off the aircraft nose (always ±).
            double rel = Mth.wrapDegrees(bearing - headingBearing);
            // The cone is 25 degrees each side of the nose. Samples within 6 blocks, including the
            // centre sample at 0, never raise an alert.
            if (Math.abs(rel) <= 25.0 && rw > 6.0) {
                boolean intense = sample.core > 0.3 || sample.precip >= 0.6;
                if (intense) {
                    // Range and bearing come from the nearest intense sample, which need not be
                    // the one with the highest severity.
                    if (rw < bestDist) { bestDist = rw; bestRel = rel; }
                    // A core above 0.3 always means 3. Precip alone gives 2 between 0.6 and 0.85,
                    // and 3 from 0.85.
                    int s = (sample.core > 0.3 || sample.precip >= 0.85) ? 3 : 2;
                    sev = Math.max(sev, s);
                }
            }
        }
        alertSeverity = sev;
        // alertRelBearing stays 0 when there is no alert.
        alertDistance = sev > 0 ? bestDist : -1;
        alertRelBearing = bestRel;
    }

    // ---- Classic colour ramps (ARGB) -------------------------------------

    /** Classic dBZ-style ramp: green, bright green, yellow, orange, red, magenta (precip core). */
    private static int colorFor(Mode mode, float v, float core) {
        if (mode == Mode.PRECIP) {
            // The core test comes first, so a strong core shows magenta even where precip is below
            // the transparent cut.
            if (core > 0.5f || v > 0.92f) return 0xFFFF40FF; // intense core -> magenta
            // Transparent is exactly 0, and draw treats 0 as "no echo" and falls back to terrain.
            if (v < 0.06f) return 0x00000000;
            if (v < 0.25f) return 0xFF1E9E3A; // green (light rain)
            if (v < 0.45f) return 0xFF3CDC4B;
            if (v < 0.60f) return 0xFFE8E83C; // yellow
            if (v < 0.75f) return 0xFFFF9A2E;
            return 0xFFFF3030;                // red (heavy)
        } else if (mode == Mode.WIND) {
            // The 0.04 cut matches the arrow threshold in draw.
            if (v < 0.04f) return 0x00000000;
            if (v < 0.08f) return 0xFF2AA6C8; // light wind teal
            if (v < 0.14f) return 0xFF3CDC4B;
            if (v < 0.20f) return 0xFFE8E83C;
            if (v < 0.28f) return 0xFFFF9A2E;
            return 0xFFFF3030;                // strongest wind (red)
        } else { // TURB
            if (v < 0.15f) return 0x00000000;
            if (v < 0.30f) return 0xFF3A78E0;
            if (v < 0.50f) return 0xFF3CDC4B;
            if (v < 0.70f) return 0xFFE8E83C;
            if (v < 0.85f) return 0xFFFF9A2E;
            return 0xFFFF3030;                // severe
        }
    }

    /**
     * Input alpha is dropped and the result is always opaque. f must stay within 0..1 to keep each
     * channel in 8 bits. draw passes 0.45..1.
     */
    private static int scale(int argb, float f) {
        int a = 0xFF;
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int g = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ---- Rendering -------------------------------------------------------

    public static int[] legendColors(Mode mode) {
        // Order follows the colorFor ramp from weakest to strongest. PRECIP adds the magenta core
        // last.
        return switch (mode) {
            case PRECIP -> new int[]{0xFF1E9E3A, 0xFF3CDC4B, 0xFFE8E83C, 0xFFFF9A2E, 0xFFFF3030, 0xFFFF40FF};
            case WIND -> new int[]{0xFF2AA6C8, 0xFF3CDC4B, 0xFFE8E83C, 0xFFFF9A2E, 0xFFFF3030};
            case TURB -> new int[]{0xFF3A78E0, 0xFF3CDC4B, 0xFFE8E83C, 0xFFFF9A2E, 0xFFFF3030};
        };
    }

    /**
     * Draws the scope centred at (cx,cy) with pixel radius {@code radius}.
     * {@code nowTicks} animates the sweep line. {@code labels} toggles the N
     * marker.
     */
    public void draw(GuiGraphics g, Font font, int cx, int cy, int radius, double nowTicks, boolean labels) {
        // 1) Dark rounded disc backdrop.
        for (int dy = -radius; dy <= radius; dy++) {
            // Half-width of each row of the disc: radius 40 at dy=24 gives hw=32.
            int hw = (int) Math.round(Math.sqrt((double) radius * radius - (double) dy * dy));
            g.fill(cx - hw, cy + dy, cx + hw, cy + dy + 1, 0xFF04120A);
        }

        // At 6 degrees per tick, nowTicks=75 gives 450 % 360 = 90.
        float sweep = (float) ((nowTicks * SWEEP_DEG_PER_TICK) % 360.0);
        // The cell size is fractional. Each edge is rounded separately below so neighbouring cells
        // meet without gaps.
        float cell = (2f * radius) / n;

        // 2) Data cells, fading as the sweep passes (so it looks like a scanner).
        int left = cx - radius, top = cy - radius;
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int idx = j * n + i;
                float th = theta[idx];
                if (th < 0) continue;
                int col = colorFor(mode, disp[idx], core[idx]);
                // diff is how far the sweep has moved past this cell. 0 means just swept and gives
                // full brightness; just short of 360 gives about 0.45. Sweep 90 over theta 100
                // gives 350, which is fade ≈0.465.
                float diff = sweep - th;
                if (diff < 0) diff += 360;
                float fade = 1.0f - 0.55f * (diff / 360.0f); // recently-swept cells brighter
                if (col == 0) {
                    col = terrain[idx];
                    if (col == 0) continue;
                    // Terrain dims less, only down to about 0.86.
                    fade = 0.75f + 0.25f * fade;
                }
                int x0 = left + Math.round(i * cell);
                int y0 = top + Math.round(j * cell);
                int x1 = left + Math.round((i + 1) * cell);
                int y1 = top + Math.round((j + 1) * cell);
                // The max keeps every cell at least one pixel when cells are smaller than a pixel.
                g.fill(x0, y0, Math.max(x1, x0 + 1), Math.max(y1, y0 + 1), scale(col, fade));
            }
        }

        // 3) Wind vectors (sparse arrows) when in wind mode.
        if (mode == Mode.WIND) {
            // Arrows sit at least 4 samples apart. n=41 gives 41/7 = 5.
            int step = Math.max(4, n / 7);
            for (int j = step / 2; j < n; j += step) {
                for (int i = step / 2; i < n; i += step) {
                    int idx = j * n + i;
                    if (theta[idx] < 0 || disp[idx] < 0.04f) continue;
                    double ang = Math.toRadians(windScreenDeg[idx]);
                    int sx = left + Math.round((i + 0.5f) * cell);
                    int sy = top + Math.round((j + 0.5f) * cell);
                    int len = Math.max(3, radius / 12);
                    for (int t = 0; t <= len; t++) {
                        int px = sx + (int) Math.round(Math.sin(ang) * t);
                        int py = sy - (int) Math.round(Math.cos(ang) * t);
                        // The white tip marks the end the wind blows toward.
                        g.fill(px, py, px + 1, py + 1, t == len ? 0xFFFFFFFF : 0xFF0A2A18);
                    }
                }
            }
        }

        // 4) Range rings.
        for (int ring = 1; ring <= 3; ring++) {
            drawRing(g, cx, cy, radius * ring / 3, ring == 3 ? 0xFF3D8F55 : 0xFF1F5A34);
        }

        // 5) Sweep line.
        double sr = Math.toRadians(sweep);
        for (int t = 0; t <= radius; t++) {
            int px = cx + (int) Math.round(Math.sin(sr) * t);
            int py = cy - (int) Math.round(Math.cos(sr) * t);
            g.fill(px, py, px + 1, py + 1, 0xCC7CFF98);
        }

        // 6) Aircraft nose tick out from the centre (straight up in heading-up, else along the heading).
        double noseAng = headingUp ? 0.0 : Math.toRadians(headingDeg);
        for (int t = 2; t <= Math.max(6, radius / 8); t++) {
            int px = cx + (int) Math.round(Math.sin(noseAng) * t);
            int py = cy - (int) Math.round(Math.cos(noseAng) * t);
            g.fill(px, py, px + 1, py + 1, 0xFFFFFFFF);
        }

        // 7) Centre mark.
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);

        // 8) North marker near the rim (rotated in heading-up).
        if (labels && radius >= 36) {
            // In heading-up, north sits at minus the heading from screen up.
            double ang = headingUp ? -Math.toRadians(headingDeg) : 0.0;
            int nx = cx + (int) Math.round(Math.sin(ang) * (radius - 7));
            int ny = cy - (int) Math.round(Math.cos(ang) * (radius - 7));
            g.drawString(font, "N", nx - 2, ny - 4, 0xFF9CFFB5, false);
        }
    }

    private static void drawRing(GuiGraphics g, int cx, int cy, int r, int color) {
        // At least 48 dots, growing with radius: r=40 gives 120.
        int seg = Math.max(48, r * 3);
        for (int k = 0; k < seg; k++) {
            double a = (2 * Math.PI * k) / seg;
            int px = cx + (int) Math.round(Math.sin(a) * r);
            int py = cy - (int) Math.round(Math.cos(a) * r);
            g.fill(px, py, px + 1, py + 1, color);
        }
    }
}
