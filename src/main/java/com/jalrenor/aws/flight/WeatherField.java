package com.jalrenor.aws.flight;

/**
 * Deterministic weather field sampled in world space. Convective cells and fronts are fractal
 * value noise that drifts with game time; the sample yields precipitation, storm cores, wind and
 * turbulence for a position.
 */
public final class WeatherField {
    /**
     * Knots per block per tick, so 0.1 blocks per tick is 17.8 kt.
     */
    public final static double KT_PER_BPT = 178.0;

    // spatial scales (noise cells per block)
    private static final double CELL_SCALE = 1.0 / 170.0;   // convective cells
    private static final double FRONT_SCALE = 1.0 / 520.0;  // fronts and wind gradients
    // field drift, blocks per tick
    private static final double DRIFT_X = 0.045;
    /**
     * Over 24000 ticks the cells shift 1080 blocks in x and 480 in z.
     */
    private static final double DRIFT_Z = 0.02;

    private WeatherField() {}

    /** Output of one sample. All in 0..1 except windX/windZ/wind (blocks per tick). */
    public static final class Sample {
        public double precip;    // precipitation intensity
        public double core;      // embedded convective core strength (derived from thunder)
        public double windX;     // wind vector, blocks per tick, world axes
        public double windZ;
        public double wind;
        public double turbulence;
        public double front;
        public double cat;       // clear-air turbulence contribution (added to turbulence)
    }

    // ---------- noise ----------

    private static double hash(int x, int z, int seed) {
        // int multiplication wraps in Java, which is what mixes the bits. The low 24 bits divided
        // by 2^24 give a value in [0, 1).
        int h = x * 374761393 + z * 668265263 + seed * 1442695041;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= (h >>> 16);
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }

    /**
     * Zero slope at 0 and 1, so neighbouring lattice cells join without creases.
     */
    private static double smooth(double t) { return t * t * (3.0 - 2.0 * t); }

    private static double value(double x, double z, int seed) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = smooth(x - x0);
        double fz = smooth(z - z0);
        double a = hash(x0, z0, seed);
        double b = hash(x0 + 1, z0, seed);
        double c = hash(x0, z0 + 1, seed);
        double d = hash(x0 + 1, z0 + 1, seed);
        double top = a + (b - a) * fx;
        double bot = c + (d - c) * fx;
        return top + (bot - top) * fz;
    }

    private static double fbm(double x, double z, int seed) {
        // The weights sum to 1.0, so the result stays in [0, 1). Shifted octaves and seeds keep
        // the layers uncorrelated.
        return value(x, z, seed) * 0.60
            + value(x * 2.1 + 17.3, z * 2.1 - 9.1, seed + 1) * 0.28
            + value(x * 4.3 - 5.7, z * 4.3 + 21.9, seed + 2) * 0.12;
    }

    public static double smoothstep(double lo, double hi, double v) {
        // A degenerate range becomes a hard step at hi.
        if (hi <= lo) return v >= hi ? 1.0 : 0.0;
        double t = Math.min(1.0, Math.max(0.0, (v - lo) / (hi - lo)));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Samples the weather field at a world position and writes the result into {@code out}.
     */
    public static void sample(double x, double z, double gameTime, float rain, float thunder, double windScale, boolean events, Sample out) {
        // moving field: convective cells drift with game time
        double sx = (x - gameTime * DRIFT_X) * CELL_SCALE;
        double sz = (z - gameTime * DRIFT_Z) * CELL_SCALE;

        double cells = fbm(sx, sz, 11);
        // rain strength drives cell coverage; a dry sky forms no cells at all
        double thr = 0.52 - 0.22 * rain;
        double cell = rain > 0.01f ? smoothstep(thr, thr + 0.28, cells) : 0.0;
        double precip = cell * (0.28 + 0.50 * rain);

        // embedded cores only exist where there is thunder
        double core = 0.0;
        if (thunder > 0.01f) {
            double c2 = fbm(sx * 2.3 + 40.0, sz * 2.3 - 13.0, 29);
            // The 0.35 floor lets cores form at reduced strength outside rain cells.
            core = smoothstep(0.58, 0.78, c2) * thunder * Math.max(cell, 0.35);
            precip = Math.min(1.0, precip + core * 0.60);
        }
        out.precip = Math.min(1.0, precip);
        out.core = Math.min(1.0, core);

        // wind: mean direction drifts slowly with game time
        double dirNoise = fbm(gameTime * 0.00004, 3.7, 53) * 2.0 - 0.5;
        double dir = dirNoise * Math.PI * 2.0 + value(x * 0.0007, z * 0.0007, 61) * 1.1;

        double fx = (x - gameTime * DRIFT_X * 1.4) * FRONT_SCALE;
        double fz = (z - gameTime * DRIFT_Z * 1.4) * FRONT_SCALE;
        double frontNoise = fbm(fx, fz, 71);
        double front = events ? smoothstep(0.56, 0.74, frontNoise) : 0.0;
        out.front = front;

        // base gradient wind present even without a front
        double base = 0.025 + 0.045 * fbm(fx * 1.7, fz * 1.7, 83);
        double speed = base
            + front * 0.17
            + rain * 0.030 * (precip > 0.1 ? 1.0 : 0.4)
            + thunder * 0.050 * (0.3 + out.core * 0.7)
            + out.core * 0.08;
        speed *= windScale;
        out.wind = speed;

        dir += front * 0.5 * Math.sin(gameTime * 0.0009 + x * 0.002) + out.core * 0.8 * Math.sin(gameTime * 0.003 + z * 0.004);
        out.windX = Math.cos(dir) * speed;
        out.windZ = Math.sin(dir) * speed;

        // clear-air turbulence pockets: big slow structures
        double cat = events ? smoothstep(0.66, 0.86, fbm(x * 0.004 + gameTime * 0.0008, z * 0.004, 97)) * 0.45 : 0.0;
        out.cat = cat;

        // The wind share is capped at 0.35, reached at 0.16 blocks per tick.
        double turb = out.precip * 0.30 + out.core * 0.55 + Math.min(0.35, speed * 2.2) + cat;
        out.turbulence = Math.min(1.0, turb);
    }

    /**
     * Fog density 0..1: forms around dawn or under light precipitation, only in calm air.
     */
    public static double fog(double x, double z, double gameTime, long dayTime, double precip, double wind) {
        // fog banks follow the cool hours
        long u = (dayTime + 2000L) % 24000L;
        double dawn = smoothstep(0.0, 800.0, u) * (1.0 - smoothstep(2500.0, 4500.0, u));
        double wet = precip > 0.05 && precip < 0.50 ? 0.35 : 0.0; // light precipitation keeps moisture up
        double gate = Math.max(dawn, wet);
        if (gate <= 0.0) return 0.0;
        // fog needs calm air: strong wind scatters it
        double n = fbm(x * 0.0035 + gameTime * 0.0002, z * 0.0035, 131);
        // Below 0.06 blocks per tick fog is unaffected. At 0.16, about 28.5 kt, it is gone.
        double calm = 1.0 - smoothstep(0.06, 0.16, wind);
        return smoothstep(0.50, 0.72, n) * gate * calm;
    }

    public static double toKnots(double blocksPerTick) {
        return blocksPerTick * KT_PER_BPT;
    }
}
