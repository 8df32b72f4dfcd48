/*
 * Lists the weather categories, each with a short HUD label, a severity from 0 to 4 and an ARGB
 * colour, and turns command text into a category.
 */
package com.jalrenor.aws.flight;

/**
 * 气象类型（Weather Type）。
 *
 * <p>由 {@link WeatherSystem} 每 tick 推断，写入 {@link FlightData#weatherType}。
 */
public enum WeatherType {
    /** 晴朗，无显著气象。 */
    CLEAR("CLR", 0, 0xFFCCCCCC),
    /** 雾，能见度低。 */
    FOG("FOG", 1, 0xFFB0B8C0),
    /** 小雨 / 毛毛雨。 */
    LIGHT_RAIN("RAIN", 1, 0xFF88CCFF),
    /** 降雪。 */
    SNOW("SNOW", 1, 0xFFE0F0FF),
    /** 强风，但未到疾风阈值。 */
    STRONG_WIND("STRONG WIND", 2, 0xFFFFCC55),
    /** 大雨。 */
    HEAVY_RAIN("HVY RAIN", 2, 0xFF55AAFF),
    /** 沙尘 / 沙暴：沙漠群系 + 大风 + 无降水。 */
    SANDSTORM("SANDSTORM", 3, 0xFFE0B060),
    /** 暴雪：降雪 + 大风或强降雪。 */
    BLIZZARD("BLIZZARD", 3, 0xFFC8E8FF),
    /** 疾风，带明显颠簸。 */
    GALE("GALE", 3, 0xFFFF9944),
    /** 雷暴。 */
    THUNDERSTORM("THUNDER", 4, 0xFFFF6666),
    /** 微暴流：突发下沉/出流风，低空风切变。 */
    MICROBURST("MICROBURST", 4, 0xFFFF4444),
    /** 结冰：寒冷环境（群系或高海拔）+ 降水/雾，飞行中存在结冰风险。 */
    ICING("ICING", 3, 0xFFAAD4FF),
    /** 晴空湍流（CAT）：晴空但出现局部湍流。 */
    CAT("CAT", 2, 0xFFFFAA66);

    /** HUD 英文短标签。 */
    public final String label;
    /** 严重度：0~4。 */
    public final int severity;
    /** HUD 颜色（ARGB）。 */
    public final int color;

    /**
     * In WeatherSystem banners, severity 2 or more shows a banner on entry, and 3 or more sets the
     * banner's third argument.
     */
    WeatherType(String label, int severity, int color) {
        this.label = label;
        this.severity = severity;
        this.color = color;
    }

    /**
     * 从命令输入解析气象类型。接受枚举名与若干英文别名（如 {@code thunder}/{@code mist}/{@code ice}），
     * 大小写不敏感，'-' 与空格视同 '_'。
     *
     * @return 解析到的类型；无法识别返回 {@code null}
     */
    public static WeatherType fromCommand(String raw) {
        if (raw == null || raw.isBlank()) return null;
        // Normalising first means "Heavy-Rain" and "heavy rain" both become "heavy_rain" before
        // matching.
        String s = raw.trim().toLowerCase().replace('-', '_').replace(' ', '_');
        return switch (s) {
            case "clear", "clr", "none", "fair" -> CLEAR;
            case "fog", "mist" -> FOG;
            case "rain", "light_rain", "lightrain", "drizzle" -> LIGHT_RAIN;
            case "heavy_rain", "heavyrain", "hvy_rain", "hvyrain", "downpour" -> HEAVY_RAIN;
            case "snow", "snowfall" -> SNOW;
            case "strong_wind", "strongwind", "windy", "strong" -> STRONG_WIND;
            case "gale", "storm_wind" -> GALE;
            case "sandstorm", "dust", "duststorm", "haboob" -> SANDSTORM;
            case "blizzard", "whiteout" -> BLIZZARD;
            // thunder / thunderstorm / storm / ts 同指雷暴，不含微暴流
            case "thunder", "thunderstorm", "storm", "ts" -> THUNDERSTORM;
            case "microburst", "micro", "downdraft" -> MICROBURST;
            case "icing", "ice" -> ICING;
            case "cat", "clear_air", "clearair", "clear_air_turbulence", "turbulence" -> CAT;
            // Text that matches no alias is tried as a constant name; the exception valueOf throws
            // for an unknown name becomes null.
            default -> {
                try {
                    yield WeatherType.valueOf(s.toUpperCase());
                } catch (IllegalArgumentException ignored) {
                    yield null;
                }
            }
        };
    }

    /** 每种类型的主命令关键词。 */
    public static String[] commandNames() {
        // There is one keyword for each of the 13 constants, and each one parses back through
        // fromCommand to its own constant. A new array is returned on every call.
        return new String[]{"clear", "fog", "rain", "heavy_rain", "snow", "strong_wind", "gale",
                "sandstorm", "blizzard", "thunderstorm", "microburst", "icing", "cat"};
    }
}
