/*
 * Registers two client-side Brigadier command trees when the client command registration event
 * fires: `/aws`, with a Sable status probe and weather subcommands, and a shorter `/awsweather`
 * alias. Status executors only read shared static state from `FlightDataCalculator`,
 * `SableBridge`, `AircraftSensorTracker`, `MarkerRegistry` and `WeatherSystem`, then report it as
 * chat lines. The set and clear executors write to `WeatherSystem`. Each executor returns 1 on
 * success. `set` returns 0 for an unrecognised weather name, and a tick count of 0 means the
 * weather is forced until cleared.
 */
package com.jalrenor.aws.client;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.block.MarkerRegistry;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.flight.WeatherSystem;
import com.jalrenor.aws.flight.WeatherType;
import com.jalrenor.aws.sable.SableBridge;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side debug/control commands built with vanilla Brigadier.
 *
 * <pre>
 *   /aws sable                   – Sable ship / sensor status
 *   /aws weather                 – show forced or natural weather
 *   /aws weather set &lt;type&gt;     – force a weather type until cleared
 *   /aws weather set &lt;type&gt; &lt;ticks&gt; – force for a fixed duration
 *   /aws weather clear           – restore natural weather
 * </pre>
 */
@EventBusSubscriber(modid = "aircraft_warning_system", value = Dist.CLIENT)
public final class AwsCommands {

    /**
     * Not instantiable; the event bus reaches this class only through its static subscriber
     * method.
     */
    private AwsCommands() {}

    /**
     * Builds both trees and registers them on the event's dispatcher. The type argument is a
     * single word, checked later in `set` rather than by Brigadier, so any word parses. The
     * type-only branch passes 0 ticks, which `set` treats as indefinite; the ticks argument is
     * limited to 1..72000, so a typed duration can never be 0.
     */
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Read-only Sable probe plus the weather subcommands under the /aws root.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("aws")
                .then(Commands.literal("sable")
                        .executes(ctx -> sableStatus(ctx.getSource())))
                .then(Commands.literal("weather")
                        .executes(ctx -> status(ctx.getSource()))
                        .then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource())))
                        .then(Commands.literal("set")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            // The suggestion list comes from
                                            // `WeatherType.commandNames()` each time completion is
                                            // requested. Suggestions only help typing and do not
                                            // restrict what is accepted.
                                            for (String n : WeatherType.commandNames()) b.suggest(n);
                                            return b.buildFuture();
                                        })
                                        .executes(ctx -> set(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "type"), 0))
                                        .then(Commands.argument("ticks", IntegerArgumentType.integer(1, 72000))
                                                .executes(ctx -> set(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "type"),
                                                        IntegerArgumentType.getInteger(ctx, "ticks")))))));
        // The root must be registered before the alias only in the sense of code order; the two
        // trees share no nodes.
        event.getDispatcher().register(root);

        // Top-level alias for the weather subcommands (no duration argument).
        LiteralArgumentBuilder<CommandSourceStack> weatherAlias = Commands.literal("awsweather")
                .executes(ctx -> status(ctx.getSource()))
                .then(Commands.literal("set")
                        .then(Commands.argument("type", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // Same suggestion source as `/aws weather set`, so both
                                    // spellings offer identical names.
                                    for (String n : WeatherType.commandNames()) b.suggest(n);
                                    return b.buildFuture();
                                })
                                .executes(ctx -> set(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "type"), 0))))
                .then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource())));
        // The alias has no ticks branch, so `/awsweather set <type>` always forces the weather
        // until cleared.
        event.getDispatcher().register(weatherAlias);
    }

    /**
     * Read-only snapshot of Sable availability, ship tracking, sensor state and current flight data.
     */
    private static int sableStatus(CommandSourceStack src) {
        Minecraft mc = Minecraft.getInstance();
        // May be null, for example before any flight data has been computed; each use below is
        // guarded.
        FlightData d = FlightDataCalculator.current();

        LocalPlayer player = mc.player;
        // The player is null when no world is loaded, so the ship lookup is skipped and treated as
        // "not riding".
        Object ship = player == null ? null : SableBridge.trackingSubLevel(player);
        Vec3 sensor = AircraftSensorTracker.sensorWorldPos();

        // With no flight data, numeric fields show a dash and the boolean flags fall back to false
        // through the `d != null &&` guards.
        String[] lines = new String[] {
                "AWS Sable: " + (SableBridge.isAvailable() ? "found" : "NOT found"),
                "  API: " + SableBridge.describe(),
                "  riding a ship: " + (ship != null)
                        + "   onSableShip flag: " + (d != null && d.onSableShip),
                "  sensor: " + (sensor == null ? "none"
                        : String.format("%.1f %.1f %.1f (%s)", sensor.x, sensor.y, sensor.z,
                                AircraftSensorTracker.sensorOnShip() ? "on ship" : "on ground"))
                        + "   in range: " + AircraftSensorTracker.sensorsInRange()
                        + "   known markers: " + MarkerRegistry.size(),
                "  radio alt: " + (d == null ? "—" : String.format("%.1f", d.radioAltitude))
                        + "   ground contact: " + (d != null && d.groundContact)
                        + "   phase: " + (d == null ? "—" : d.phase)
        };
        // Each entry goes out as its own chat message, so the report arrives as five separate
        // lines.
        for (String l : lines) src.sendSuccess(() -> Component.literal(l), false);
        return 1;
    }

    private static int status(CommandSourceStack src) {
        // A forced weather takes priority; the natural label is only looked up when nothing is
        // forced.
        if (WeatherSystem.isForced()) {
            src.sendSuccess(() -> Component.literal("AWS weather forced: "
                    + WeatherSystem.getForcedType().label + " (use /aws weather clear to restore natural)"), true);
        } else {
            FlightData data = FlightDataCalculator.current();
            // Shows a dash when there is no flight data or it carries no weather type yet.
            String label = (data != null && data.weatherType != null) ? data.weatherType.label : "—";
            src.sendSuccess(() -> Component.literal("AWS weather (natural): " + label
                    + " — force with /aws weather set <type>"), true);
        }
        return 1;
    }

    private static int clear(CommandSourceStack src) {
        // Called unconditionally, and the confirmation is sent even if no force was active.
        WeatherSystem.clearForce();
        src.sendSuccess(() -> Component.literal("AWS weather force cleared — natural weather restored"), true);
        return 1;
    }

    private static int set(CommandSourceStack src, String raw, int ticks) {
        WeatherType type = WeatherType.fromCommand(raw);
        // A null result from `fromCommand` marks an unrecognised name. The failure message lists
        // the accepted names, and returning 0 reports the command as failed.
        if (type == null) {
            src.sendFailure(Component.literal("Unknown weather type '" + raw
                    + "'. Try: " + String.join(", ", WeatherType.commandNames())));
            return 0;
        }
        WeatherSystem.forceWeather(type, ticks);
        // Twenty ticks make one second, with integer division. For example, 1200 gives "1200 ticks
        // (~60s)" and 30 gives "~1s". Zero, the type-only path, gives "until cleared".
        String dur = ticks <= 0 ? "until cleared" : ticks + " ticks (~" + (ticks / 20) + "s)";
        src.sendSuccess(() -> Component.literal("AWS weather set to " + type.label + " (" + dur + ")"), true);
        return 1;
    }
}
