/*
 * Turns the vanilla rain and thunder levels and a sampled wind field into client-side flight
 * weather, once per tick. tick() samples the wind field at the player into one reused sample, adds
 * random gust pulses that decay, and smooths the results into static state that lasts between
 * ticks. From that state it derives precipitation, fog, sandstorm, blizzard, microburst, icing and
 * windshear flags, picks a weather type in a fixed priority order, and writes everything into the
 * FlightData it is given. A type set by forceWeather replaces those outputs until its tick count
 * runs out, and maybeBanner runs after either path. If there is no world or player, or weather is
 * turned off, the outputs and part of the state are reset instead.
 */
package com.jalrenor.aws.flight;

import com.jalrenor.aws.client.WarningHud;
import com.jalrenor.aws.config.AwsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.AABB;

/**
 * 天气物理（客户端感官）。
 *
 * <p>每 tick 在玩家位置对 {@link WeatherField} 采样风场与降水，叠加原版降雨/雷暴与随机阵风脉冲，
 * 计算风切变/侧风/湍流/能见度与气象类型，并写入 {@link FlightData}。
 * 天气效果可在 {@link AwsConfig} 中关闭。
 */
public final class WeatherSystem {

    /**
     * Used only for gust pulses: whether one fires this tick, how strong it is, and how far its
     * angle strays from the sampled wind direction.
     */
    private static final RandomSource RNG = RandomSource.create();
    /** 复用的风场采样结果（每 tick 采样一次，避免分配）。 */
    private static final WeatherField.Sample SAMPLE = new WeatherField.Sample();

    /** 平滑后的降雨/雷暴强度（指数平滑，避免突变）。 */
    private static float rainLevel = 0F;
    /**
     * Smoothed with the same 0.85/0.15 weighting as rainLevel.
     */
    private static float thunderLevel = 0F;
    /** 当前是否在下雨。 */
    private static boolean raining = false;
    /**
     * These flags are recomputed from scratch on every tick; thundering and snowing also feed
     * isWeatherActive.
     */
    private static boolean thundering = false;
    private static boolean snowing = false;
    private static boolean nearbyThunder = false;

    /** 平滑后的风矢量。 */
    private static double windX = 0.0;
    private static double windZ = 0.0;
    /**
     * The direction is atan2(z, x) in degrees, so 0 points along +X and values run from -180 to
     * 180.
     */
    private static double windSpeed = 0.0;
    private static double windDirDeg = 0.0;
    /**
     * Positive when the smoothed wind blows against the direction of travel, negative for a
     * tailwind.
     */
    private static double headwind = 0.0;
    private static double crosswind = 0.0;
    /**
     * Only ever moves toward a target clamped to 0..1, so it stays within that range after
     * starting at 0.
     */
    private static double turbulence = 0.0;      // 0~1

    // ── 阵风脉冲（叠加在风场之上的短促风涨落）──
    private static double gustX = 0.0, gustZ = 0.0;

    // ── 风切变检测用 ──
    private static double prevHeadwind = 0.0;
    /**
     * The change in smoothed headwind over one tick.
     */
    private static double headwindDelta = 0.0;
    /**
     * A windshear accumulator capped at 50; once above 8 it turns the windshear warning on.
     */
    private static int shearTicks = 0;
    // ── 微暴流 ──
    private static int microburstTicks = 0;
    // ── 雾 ──
    private static double fogDensity = 0.0;

    // ── 气象状态横幅 ──
    private static WeatherType lastBannerType = WeatherType.CLEAR;
    private static boolean lastMicroburst = false;
    private static boolean lastIcing = false;
    /**
     * Starts far in the past so the 140-tick gap in maybeBanner cannot block the first banner.
     */
    private static long lastBannerTick = -1000L;

    /** 强制气象类型 / 剩余 tick（null/0 = 不强制）。Integer.MAX_VALUE = 永久。 */
    private static WeatherType forceType = null;
    /**
     * Counts down once per tick while forcing is active; Integer.MAX_VALUE is a sentinel that is
     * never decremented.
     */
    private static int forceTicks = 0;

    /**
     * Holds only static state, so no instances are created.
     */
    private WeatherSystem() {
    }

    /** 强制设置气象类型；{@code ticks<=0} 表示永久。 */
    public static void forceWeather(WeatherType type, int ticks) {
        forceType = type;
        // A request of 0 or a negative count becomes the permanent sentinel instead of expiring at
        // once.
        forceTicks = ticks <= 0 ? Integer.MAX_VALUE : ticks;
    }

    /** 取消强制气象，恢复感官天气。 */
    public static void clearForce() {
        forceType = null;
        forceTicks = 0;
    }

    /** 当前是否处于强制气象模式。 */
    public static boolean isForced() {
        return forceType != null && forceTicks > 0;
    }

    /** 当前强制的气象类型（无则 null）。 */
    public static WeatherType getForcedType() {
        return forceType;
    }

    /**
     * 在给定维度位置采样风场（与飞机看到的风同源）。
     * 写入 {@code out}；不会修改平滑状态。
     */
    public static void sampleAt(Level level, double x, double z, WeatherField.Sample out) {
        // Passes the raw vanilla levels and the same config values that tick uses, but leaves the
        // smoothed statics untouched, so callers get the unsmoothed field at any point.
        WeatherField.sample(x, z, level.getGameTime(),
                level.getRainLevel(1.0F), level.getThunderLevel(1.0F),
                AwsConfig.CLIENT.windStrength.get(),
                AwsConfig.CLIENT.weatherEvents.get(), out);
    }

    /**
     * 采样 {@link WeatherField} 风场，平滑风速/风向、换算为顶风/侧风分量、计算风切变与湍流，
     * 并将全部数据写入 {@link FlightData}。
     *
     * @param data 飞机状态（读取航向、高度、速度，且会被写入天气字段）
     */
    public static void tick(FlightData data) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        LocalPlayer player = mc.player;
        // Without a world or player there is nothing to sample. The outputs are zeroed so the HUD
        // does not show old weather.
        if (level == null || player == null) {
            clearWeatherFields(data);
            return;
        }
        if (!AwsConfig.CLIENT.weatherEnabled.get()) {
            clearWeatherFields(data);
            return;
        }

        BlockPos here = player.blockPosition();
        boolean events = AwsConfig.CLIENT.weatherEvents.get();

        // 原版降雨/雷暴强度，指数平滑避免突变
        float rawRain = level.getRainLevel(1.0F);
        float rawThunder = level.getThunderLevel(1.0F);
        // Exponential smoothing: if the raw level jumps from 0 to 1, the smoothed value is 0.15
        // after one tick and about 0.28 after two.
        rainLevel = rainLevel * 0.85F + rawRain * 0.15F;
        thunderLevel = thunderLevel * 0.85F + rawThunder * 0.15F;

        long gameTime = level.getGameTime();

        // ── 风场采样 ──
        WeatherField.sample(player.getX(), player.getZ(), gameTime, rawRain, rawThunder,
                AwsConfig.CLIENT.windStrength.get(), events, SAMPLE);

        // 该处降水强度
        double precipTarget = SAMPLE.precip;
        // Convective core strength. It drives the thunder tests, the gust chance, microburst and
        // extra turbulence.
        double core = SAMPLE.core;

        // ── 群系气候（判定雪/雨/沙暴）──
        // 取群系可能抛异常，兜底避免中断本 tick
        boolean precipBiome = false;
        boolean isCold = false;
        boolean isDesert = false;
        // If the biome lookup throws, the three flags stay false, so this tick gets no rain, snow
        // or sandstorm.
        try {
            Holder<Biome> biomeHolder = level.getBiome(here);
            Biome biome = biomeHolder.value();
            precipBiome = biome.hasPrecipitation();
            isCold = biome.coldEnoughToSnow(here);
            isDesert = biomeHolder.is(Biomes.DESERT) || biomeHolder.is(BiomeTags.IS_BADLANDS);
        } catch (Throwable ignored) {
            /* 群系取不到则按默认（无沙暴/无雨）处理 */
        }
        // Precipitation counts only above 0.08 and in a biome that has precipitation. Snow and
        // rain are exclusive, split by the cold test.
        boolean localPrecip = precipTarget > 0.08 && precipBiome;
        snowing = localPrecip && isCold;
        raining = localPrecip && !isCold;

        // ── 雷暴：原版雷暴下，对流核心或较强降水视为近处雷暴 ──
        boolean rawStorm = rawThunder > 0.05F;
        // Starts false unless vanilla is thundering; the lightning scan below can only raise it to
        // true.
        nearbyThunder = rawStorm && (core > 0.15 || precipTarget > 0.30);
        // 附近存在闪电实体时也视为近处雷暴
        if (rawStorm || thunderLevel > 0.2F) {
            try {
                // Looks for lightning bolts within 96 blocks around the player's box. The player
                // is passed as the excluded entity, and the loop stops at the first hit.
                AABB around = player.getBoundingBox().inflate(96.0D);
                for (Entity ent : level.getEntities(player, around, e -> e instanceof LightningBolt)) {
                    nearbyThunder = true;
                    break;
                }
            } catch (Throwable ignored) {
                /* 闪电查询异常不影响本 tick */
            }
        }
        // 正式雷暴：强对流核心，或较强降水配合雷暴强度/近处雷暴
        thundering = rawStorm && (core > 0.25
                || (precipTarget > 0.35 && thunderLevel > 0.3F)
                || (nearbyThunder && precipTarget > 0.20));

        // ── 阵风脉冲：锋面/核心/降水越强越易触发，方向围绕风场风向随机偏转 ──
        double targetAmp = Math.max(0.0001, SAMPLE.wind);

        // With no front, core or precipitation, the chance is 1.2% per tick, about one pulse every
        // 83 ticks. With all three at 1 it rises to 10.7%.
        double gustChance = 0.012 + SAMPLE.front * 0.035 + core * 0.05 + precipTarget * 0.01;
        if (RNG.nextFloat() < gustChance) {
            // The strength scales with the sampled wind, which is floored at 0.0001, times a
            // random factor from 0.5 to 1.5. For wind 0.1, that gives 0.08 × 0.5..1.5, or 0.04 to
            // 0.12.
            double pulseMag = (0.025 + targetAmp * 0.55) * (0.5 + RNG.nextDouble());
            // The pulse direction stays within about ±0.45 rad of the sampled wind direction.
            double a = Math.atan2(SAMPLE.windZ, SAMPLE.windX) + (RNG.nextDouble() - 0.5) * 0.9;
            gustX += Math.cos(a) * pulseMag;
            gustZ += Math.sin(a) * pulseMag;
        }
        // 阵风脉冲自然衰减
        gustX *= 0.93;
        // Decay is applied every tick whether or not a pulse fired. A pulse falls to about half in
        // 10 ticks (0.93^10 ≈ 0.48).
        gustZ *= 0.93;

        // The gust magnitude is used again for turbulence and for the gust speed reported in
        // knots.
        double gustMag = Math.sqrt(gustX * gustX + gustZ * gustZ);
        double targetX = SAMPLE.windX + gustX;
        double targetZ = SAMPLE.windZ + gustZ;

        // The sampled wind plus the gust is blended in at 10% per tick, so short pulses reach the
        // reported wind only in damped form.
        windX = windX * 0.90 + targetX * 0.10;
        windZ = windZ * 0.90 + targetZ * 0.10;
        windSpeed = Math.sqrt(windX * windX + windZ * windZ);
        windDirDeg = Math.toDegrees(Math.atan2(windZ, windX));

        // ── 顶风 / 侧风分量（沿航迹方向；极低速改用机头方向） ──
        double yawRad = Math.toRadians(data.pathYawDegrees);
        // Below 0.02 the path yaw is unreliable, so the nose yaw is used instead, shifted by 90
        // degrees into the same frame where x = cos and z = sin.
        if (data.horizontalSpeed < 0.02) yawRad = Math.toRadians(data.yawDegrees + 90.0);
        double fwdX = Math.cos(yawRad);
        double fwdZ = Math.sin(yawRad);
        // Minus the dot product with the forward vector: facing +X with wind (-0.1, 0) gives a
        // headwind of 0.1.
        double headRaw = -(windX * fwdX + windZ * fwdZ);
        // The projection onto the perpendicular (-fwdZ, fwdX). Facing +X, a wind of (0, 0.1) gives
        // a crosswind of +0.1.
        double crossRaw = windX * (-fwdZ) + windZ * fwdX;
        // 一阶平滑
        prevHeadwind = headwind;
        // prevHeadwind is taken just before this update, so headwindDelta below is exactly the
        // change over one tick.
        headwind = headwind * 0.70 + headRaw * 0.30;
        crosswind = crosswind * 0.70 + crossRaw * 0.30;

        // ── 风切变累计（离地飞行时按顶风/垂直速度/水平加速度突变累加） ──
        headwindDelta = headwind - prevHeadwind;
        boolean speedChange = Math.abs(headwindDelta) > 0.035;
        // Shear accumulates only when airborne and more than 8 blocks above ground.
        boolean midAlt = data.radioAltitude > 8.0 && data.airborne;
        if (midAlt) {
            // Each of the three triggers adds on its own, so a tick with all three adds 10, still
            // capped at 50.
            if (speedChange) shearTicks = Math.min(50, shearTicks + 3);
            if (Math.abs(data.verticalSpeedDelta) > 0.028) shearTicks = Math.min(50, shearTicks + 4);
            if (Math.abs(data.horizontalAccel) > 0.022) shearTicks = Math.min(50, shearTicks + 3);
            // 平稳时按 1 衰减
            if (!speedChange && Math.abs(data.verticalSpeedDelta) <= 0.028
                    && Math.abs(data.horizontalAccel) <= 0.022) {
                // Decays by 1 only on a tick where none of the three triggers fired.
                shearTicks = Math.max(0, shearTicks - 1);
            }
        } else {
            // Near the ground or when not airborne, the accumulator drains twice as fast.
            shearTicks = Math.max(0, shearTicks - 2);
        }

        // ── 强风 / 疾风 ──
        boolean galeWind = events && windSpeed >= 0.24;
        // Gale wind at 0.24 also meets the strong-wind threshold of 0.14. Both need weather events
        // turned on.
        boolean strongWind = events && windSpeed >= 0.14;

        // ── 雾：由 WeatherField 给出，仅低空生效 ──
        double lowAlt = 1.0 - WeatherField.smoothstep(30.0, 70.0, data.radioAltitude); // 高空→0
        double fogTarget = events
                ? WeatherField.fog(player.getX(), player.getZ(), gameTime,
                        level.getDayTime(), precipTarget, windSpeed) * lowAlt
                : 0.0;
        // Slow smoothing: for a steady target of 1, the density passes the 0.30 fog threshold
        // after about 12 ticks.
        fogDensity = fogDensity * 0.97 + fogTarget * 0.03;
        // Fog is not reported while precipitation is falling here.
        boolean fogOn = fogDensity > 0.30 && !localPrecip;

        // ── 沙暴：沙漠群系 + 大风 + 无降水 + 低空 ──
        boolean sandstormOn = events && isDesert && windSpeed >= 0.12 && precipTarget < 0.10
                && data.radioAltitude < 100.0;
        // 暴雪：雪 + 大风或强降雪
        boolean blizzardOn = snowing && (windSpeed >= 0.12 || precipTarget >= 0.70);

        // ── 微暴流：强对流核心 + 低空飞行，持续一段时间才触发 ──
        boolean microCond = events && core > 0.55 && data.airborne
                && data.radioAltitude > 8.0 && data.radioAltitude < 150.0;
        // Rises by 4 per tick, so the microburst turns on in the 4th straight tick (16 > 12). From
        // the cap of 60 it drains by 2 per tick and stays on for 23 more ticks.
        if (microCond) microburstTicks = Math.min(60, microburstTicks + 4);
        else microburstTicks = Math.max(0, microburstTicks - 2);
        boolean microburstOn = microburstTicks > 12;

        // ── 结冰：寒冷（群系或海拔 >200）+ 降水或雾 ──
        boolean coldAloft = isCold || data.altitudeY > 200.0;
        boolean icingOn = events && data.airborne && coldAloft
                && (precipTarget > 0.20 || fogDensity > 0.30);

        // ── 晴空湍流（CAT）：高空 + 无降水 + 风场 CAT 指标 ──
        boolean catOn = events && data.radioAltitude > 100.0 && precipTarget < 0.10 && SAMPLE.cat > 0.22;

        // ── 湍流综合（0~1）：风场湍流/近处雷暴/阵风/降雪/微暴流 共同贡献 ──
        double turbTarget = SAMPLE.turbulence
                + (nearbyThunder ? 0.10 : 0.0)
                + Math.min(0.25, gustMag * 2.5)
                + (snowing ? 0.05 : 0.0)
                + (microburstOn ? 0.25 : 0.0);
        // Adds turbulence above 30 blocks when a convective core is present.
        if (data.radioAltitude > 30.0 && core > 0.2) turbTarget += 0.10;
        // On the ground the target is cut to a quarter. The result is clamped to 0..1 and then
        // blended in at 10% per tick.
        if (!data.airborne && data.radioAltitude < 4.0) turbTarget *= 0.25; // 地面相对安静
        // 一阶平滑
        turbulence = turbulence * 0.90 + Mth.clamp((float) turbTarget, 0F, 1F) * 0.10;

        // ── 气象类型判定（优先级：雷暴 > 沙暴 > 暴雪 > 疾风 > 雪 > 雨 > 强风 > 雾 > 晴）──
        WeatherType wtype;
        // The first match wins. MICROBURST, ICING and CAT are never chosen here; they only appear
        // as flags, or as the type when forced.
        if (thundering) wtype = WeatherType.THUNDERSTORM;
        else if (sandstormOn) wtype = WeatherType.SANDSTORM;
        else if (blizzardOn) wtype = WeatherType.BLIZZARD;
        else if (galeWind) wtype = WeatherType.GALE;
        else if (snowing) wtype = WeatherType.SNOW;
        else if (raining) wtype = (precipTarget >= 0.50) ? WeatherType.HEAVY_RAIN : WeatherType.LIGHT_RAIN;
        else if (strongWind) wtype = WeatherType.STRONG_WIND;
        else if (fogOn) wtype = WeatherType.FOG;
        else wtype = WeatherType.CLEAR;

        // ── 能见度：按雾/降水收缩，沙暴/暴雪另有上限（取较差者）──
        double viz = 1.0;
        // The worst factor wins. For example, fog density 0.4 gives 0.7 and precipitation 0.5
        // gives 0.8, so visibility is 0.7.
        viz = Math.min(viz, 1.0 - fogDensity * 0.75);
        viz = Math.min(viz, 1.0 - precipTarget * 0.40);
        if (sandstormOn) viz = Math.min(viz, 0.30);
        if (blizzardOn) viz = Math.min(viz, 0.22);

        // ── 气象强制覆盖感官天气 ──
        if (forceType != null && forceTicks > 0) {
            // All the smoothing above still runs while weather is forced, so sensed state keeps
            // moving. The forced path then replaces the values written to FlightData.
            applyForcedWeather(forceType, data, windSpeed, windDirDeg, headwind, crosswind,
                    turbulence, precipTarget, gustMag);
            // The permanent sentinel skips the countdown. A finite count clears forcing on the
            // tick it reaches zero.
            if (forceTicks != Integer.MAX_VALUE) {
                forceTicks--;
                if (forceTicks <= 0) { forceType = null; forceTicks = 0; }
            }
            maybeBanner(data, level.getGameTime());
            // Returning here skips the sensed write below.
            return;
        }

        // ── 写入 FlightData ──
        data.raining = raining;
        data.thundering = thundering;
        data.snowing = snowing;
        data.nearbyThunder = nearbyThunder;
        data.rainLevel = rainLevel;
        data.thunderLevel = thunderLevel;
        data.windSpeed = windSpeed;
        data.windDirDegrees = windDirDeg;
        data.headwind = headwind;
        data.crosswind = crosswind;
        data.turbulence = turbulence;

        data.weatherType = wtype;
        data.precipIntensity = precipTarget;
        // Gust knots are the smoothed wind plus the current gust magnitude.
        data.windKnots = WeatherField.toKnots(windSpeed);
        // 阵风风速 = 基础风速 + 阵风脉冲
        data.gustKnots = WeatherField.toKnots(windSpeed + gustMag);
        data.visibility = Mth.clamp((float) viz, 0F, 1F);
        data.strongWind = strongWind;
        data.galeWind = galeWind;
        data.fog = fogOn;
        data.sandstorm = sandstormOn;
        data.blizzard = blizzardOn;
        data.icing = icingOn;
        data.microburst = microburstOn;
        // The windshear test below reads data.thundering and data.turbulence, so it must come
        // after these writes. Above 10 blocks, a single jump beyond the larger thresholds triggers
        // it without waiting for the accumulator.
        data.clearAirTurbulence = catOn;

        // 风切变：持续累计、离地时的瞬时突变、微暴流，或雷暴中明显湍流
        data.windshearActive = shearTicks > 8
                || (Math.abs(headwindDelta) > 0.05 && data.airborne && data.radioAltitude > 10.0)
                || (Math.abs(data.verticalSpeedDelta) > 0.04 && data.airborne && data.radioAltitude > 10.0)
                || (Math.abs(data.horizontalAccel) > 0.03 && data.airborne && data.radioAltitude > 10.0)
                || microburstOn
                || (data.thundering && data.turbulence > 0.45
                    && data.airborne && data.radioAltitude > 8.0);
        // 侧风：仅低高度进近/着陆/拉平阶段预警
        data.crosswindSevere = Math.abs(data.crosswind) > AwsConfig.CLIENT.crosswindWarnThreshold.get()
                && data.radioAltitude < 120.0
                && (data.isApproaching || data.isLanding
                    || data.phase == FlightPhase.APPROACH || data.phase == FlightPhase.LANDING
                    || data.phase == FlightPhase.FLARE);

        // Runs after the write so it sees this tick's type and flags.
        maybeBanner(data, level.getGameTime());
    }

    /** 气象强制覆盖：按类型写入天气字段。 */
    private static void applyForcedWeather(WeatherType forced, FlightData data,
                                           double baseWind, double windDir, double head, double cross,
                                           double baseTurb, double basePrecip, double gustMag) {
        // 默认清零，按类型点亮
        boolean rain = false, thunder = false, snow = false, nearbyThunder = false;
        boolean fog = false, sand = false, blizz = false, icing = false, micro = false, cat = false;
        boolean strongW = false, galeW = false, shear = false;
        // Wind, turbulence and precipitation start from the sensed values, while the rain and
        // thunder levels start at 0 and only some cases set them.
        double windS = baseWind, turb = baseTurb, precip = basePrecip, viz = 1.0, rainLvl = 0.0, thunLvl = 0.0;

        // Most cases only raise values with max or cap them with min, so stronger sensed values
        // survive. HEAVY_RAIN keeps sensed precipitation of 0.9 but lifts 0.2 to 0.75. CLEAR,
        // SANDSTORM and CAT set precipitation to 0.
        switch (forced) {
            case CLEAR -> { windS = Math.min(windS, 0.04); turb = Math.min(turb, 0.02); precip = 0; viz = 1.0; }
            case FOG -> { fog = true; windS = Math.max(windS, 0.03); turb = Math.max(turb, 0.05); precip = Math.min(precip, 0.05); viz = 0.35; }
            case LIGHT_RAIN -> { rain = true; precip = Math.max(precip, 0.35); rainLvl = 0.55; turb = Math.max(turb, 0.12); viz = 0.7; }
            case HEAVY_RAIN -> { rain = true; precip = Math.max(precip, 0.75); rainLvl = 0.95; turb = Math.max(turb, 0.28); windS = Math.max(windS, 0.10); viz = 0.45; }
            case SNOW -> { snow = true; precip = Math.max(precip, 0.40); rainLvl = 0.5; turb = Math.max(turb, 0.15); viz = 0.55; }
            case STRONG_WIND -> { strongW = true; windS = Math.max(windS, 0.16); turb = Math.max(turb, 0.22); viz = 0.85; }
            case GALE -> { galeW = true; strongW = true; windS = Math.max(windS, 0.28); turb = Math.max(turb, 0.40); viz = 0.7; }
            case SANDSTORM -> { sand = true; strongW = true; windS = Math.max(windS, 0.18); turb = Math.max(turb, 0.35); precip = 0; viz = 0.25; }
            case BLIZZARD -> { blizz = true; snow = true; strongW = true; windS = Math.max(windS, 0.20); precip = Math.max(precip, 0.70); rainLvl = 0.7; turb = Math.max(turb, 0.40); viz = 0.18; }
            case THUNDERSTORM -> { thunder = true; rain = true; nearbyThunder = true; precip = Math.max(precip, 0.80); rainLvl = 1.0; thunLvl = 0.9; windS = Math.max(windS, 0.14); turb = Math.max(turb, 0.55); viz = 0.4; }
            case MICROBURST -> { micro = true; thunder = true; nearbyThunder = true; shear = true; precip = Math.max(precip, 0.60); rainLvl = 0.8; thunLvl = 0.7; windS = Math.max(windS, 0.22); turb = Math.max(turb, 0.70); viz = 0.45; }
            case ICING -> { icing = true; fog = true; precip = Math.max(precip, 0.25); rainLvl = 0.3; turb = Math.max(turb, 0.18); viz = 0.5; }
            case CAT -> { cat = true; precip = 0; turb = Math.max(turb, 0.45); windS = Math.max(windS, 0.10); viz = 0.95; }
        }

        // 写入 FlightData（覆盖感官天气）
        data.raining = rain;
        data.thundering = thunder;
        data.snowing = snow;
        data.nearbyThunder = nearbyThunder;
        data.rainLevel = (float) rainLvl;
        data.thunderLevel = (float) thunLvl;
        data.weatherType = forced;
        data.precipIntensity = precip;
        data.windSpeed = windS;
        // Direction and head/crosswind stay as sensed even when the forced speed is higher, so
        // they are not rescaled to it.
        data.windDirDegrees = windDir;
        data.headwind = head;
        data.crosswind = cross;
        data.turbulence = Mth.clamp((float) turb, 0F, 1F);
        data.windKnots = WeatherField.toKnots(windS);
        // The gust is at least 25% above the wind: a forced GALE at 0.28 reports a gust of at
        // least 0.35.
        data.gustKnots = WeatherField.toKnots(windS + Math.max(gustMag, windS * 0.25));
        data.visibility = Mth.clamp((float) viz, 0F, 1F);
        data.strongWind = strongW;
        data.galeWind = galeW;
        data.fog = fog;
        data.sandstorm = sand;
        data.blizzard = blizz;
        data.icing = icing;
        data.microburst = micro;
        data.clearAirTurbulence = cat;
        // 微暴流 / 雷暴时风切变预警强制亮
        if (forced == WeatherType.MICROBURST || forced == WeatherType.THUNDERSTORM) shear = true;
        // Only MICROBURST and the two types above can turn this on; every other forced type clears
        // it.
        data.windshearActive = shear;
        data.crosswindSevere = Math.abs(data.crosswind) > AwsConfig.CLIENT.crosswindWarnThreshold.get()
                && data.radioAltitude < 120.0
                && (data.isApproaching || data.isLanding
                    || data.phase == FlightPhase.APPROACH || data.phase == FlightPhase.LANDING
                    || data.phase == FlightPhase.FLARE);
    }

    /** 气象状态横幅：开启 weatherBanners 时，进入严重度 ≥2 的气象或微暴流/结冰开始时短暂提示，间隔至少 140 tick。 */
    private static void maybeBanner(FlightData data, long now) {
        WeatherType type = data.weatherType;
        // Priority order: a microburst that has just started, then icing that has just started,
        // then a change to a type with severity 2 or more.
        String text = data.microburst && !lastMicroburst ? "MICROBURST"
                : data.icing && !lastIcing ? "ICING"
                : type != lastBannerType && type.severity >= 2 ? type.label : null;
        // The last-seen values are updated before the gate below. An onset blocked by the gap or
        // by the disabled setting is dropped, not retried later.
        lastBannerType = type;
        lastMicroburst = data.microburst;
        lastIcing = data.icing;
        // A banner at tick 1000 blocks the next one until tick 1141.
        if (text == null || !AwsConfig.CLIENT.weatherBanners.get() || now - lastBannerTick <= 140) return;
        // Microbursts and types of severity 3 or more set the third argument to true.
        WarningHud.show(text, 60, data.microburst || type.severity >= 3);
        lastBannerTick = now;
    }

    /**
     * Clears every output and the turbulence, shear, microburst, gust and fog state. The smoothed
     * wind, head/crosswind and rain/thunder levels are kept, so they resume from their old values.
     */
    private static void clearWeatherFields(FlightData data) {
        data.raining = false;
        data.thundering = false;
        data.snowing = false;
        data.nearbyThunder = false;
        data.rainLevel = 0F;
        data.thunderLevel = 0F;
        data.windSpeed = 0.0;
        data.windDirDegrees = 0.0;
        data.headwind = 0.0;
        data.crosswind = 0.0;
        data.turbulence = 0.0;
        data.windshearActive = false;
        data.crosswindSevere = false;
        data.weatherType = WeatherType.CLEAR;
        data.precipIntensity = 0.0;
        data.windKnots = 0.0;
        data.gustKnots = 0.0;
        data.visibility = 1.0;
        data.strongWind = false;
        data.galeWind = false;
        data.fog = false;
        data.sandstorm = false;
        data.blizzard = false;
        data.icing = false;
        data.microburst = false;
        data.clearAirTurbulence = false;
        turbulence = 0.0;
        shearTicks = 0;
        microburstTicks = 0;
        gustX = 0.0;
        gustZ = 0.0;
        fogDensity = 0.0;
    }

    /** 当前平滑后的湍流强度（0~1）。 */
    public static double getTurbulence() {
        // Callers outside tick get the value from the last tick, even while weather is forced.
        return turbulence;
    }

    /** 当前是否处于降水、雷暴或明显湍流等有感天气。 */
    public static boolean isWeatherActive() {
        // Uses the sensed flags, so forced weather alone does not make this true.
        return raining || thundering || snowing || turbulence > 0.08;
    }
}
