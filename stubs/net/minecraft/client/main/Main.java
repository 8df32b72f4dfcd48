// Stand-in for Minecraft's client Main: loads the mod, makes a flat world and plays commands from stdin.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevel;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Minecraft's real Main reads launch options and opens the game window. This one loads the mod,
 * builds a flat world and takes its input as text commands from stdin, so the game loop runs only
 * through the tick and frame commands.
 */
public final class Main {
    private static final String MOD_ID = "aircraft_warning_system";

    /** A plain rideable entity; the player sits on it. */
    private static final class Vehicle extends Entity {
        Vehicle(Level level) {
            super(level);
        }
    }

    private static final Minecraft MC = Minecraft.getInstance();
    private static ClientLevel level;
    private static LocalPlayer player;
    /** The motion, blocks per tick, that the player or its vehicle holds from tick to tick. */
    private static Vec3 held = Vec3.ZERO;
    private static float turnDegrees;

    private Main() {}

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // Run inside Maven (exec:java), the log level would be Maven's; the mod's log is part of the output.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        start(gameDir);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            try {
                if (!run(line.stripLeading())) break;
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
                e.printStackTrace();
            }
        }
    }

    /** Loads the mod and joins a new flat world: the player at 0 64 0 in survival, logged in. */
    public static void start(Path gameDir) {
        ModLoader.load(gameDir);
        held = Vec3.ZERO;
        turnDegrees = 0;
        level = new ClientLevel();
        player = new LocalPlayer(level);
        player.setPos(0, 64, 0);
        player.setOnGround(true);
        player.setGameMode(GameType.SURVIVAL);
        level.addEntity(player);
        MC.level = level;
        MC.player = player;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Runs one command; false ends the session. */
    public static boolean run(String line) throws IOException {
        if (line.startsWith("/")) {
            try {
                ModLoader.commands().execute(line.substring(1).strip(), new CommandSourceStack());
            } catch (CommandSyntaxException e) {
                System.out.println("[chat error] " + e.getMessage());
            }
            return true;
        }
        String[] w = line.strip().split("\\s+");
        Entity mover = player.getVehicle() != null ? player.getVehicle() : player;
        switch (w[0]) {
            case "quit" -> { return false; }
            case "suggest" -> {
                String text = line.substring("suggest".length()).replaceFirst("^ /?", "");
                System.out.println("[suggest] " + String.join(" ", ModLoader.commands().complete(text, new CommandSourceStack())));
            }
            case "place" -> place(w[1], pos(w, 2));
            case "break" -> level.removeBlock(pos(w, 1));
            case "use" -> {
                BlockPos pos = pos(w, 1);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                System.out.println("[use] " + level.getBlockState(pos).useWithoutItem(level, player, hit));
            }
            case "tp" -> {
                mover.setPos(d(w[1]), d(w[2]), d(w[3]));
                seat();
            }
            case "look" -> {
                player.setYRot(f(w[1]));
                player.setXRot(f(w[2]));
            }
            case "move" -> {
                held = new Vec3(d(w[1]), d(w[2]), d(w[3]));
                mover.setDeltaMovement(held);
            }
            case "turn" -> turnDegrees = f(w[1]);
            case "ride" -> {
                if (player.getVehicle() != null) break;
                Vehicle vehicle = new Vehicle(level);
                vehicle.setPos(player.getX(), player.getY(), player.getZ());
                vehicle.setOnGround(player.onGround());
                vehicle.setDeltaMovement(held);
                level.addEntity(vehicle);
                player.startRiding(vehicle);
                seat();
            }
            case "dismount" -> {
                if (player.getVehicle() == null) break;
                level.removeEntity(player.getVehicle());
                player.stopRiding();
                player.setDeltaMovement(held);
            }
            case "gamemode" -> player.setGameMode(GameType.valueOf(w[1].toUpperCase(Locale.ROOT)));
            case "fly" -> player.getAbilities().flying = w[1].equals("on");
            case "weather" -> {
                level.setRainLevel(f(w[1]));
                level.setThunderLevel(f(w[2]));
            }
            case "time" -> level.setDayTime(Long.parseLong(w[1]));
            case "biome" -> level.setBiome(switch (w[1]) {
                case "plains" -> Biomes.PLAINS;
                case "desert" -> Biomes.DESERT;
                case "snowy_plains" -> Biomes.SNOWY_PLAINS;
                default -> throw new IllegalArgumentException("unknown biome " + w[1]);
            });
            case "tick" -> {
                for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) tick();
            }
            case "click" -> {
                if (MC.screen != null) MC.screen.mouseClicked(d(w[1]), d(w[2]), 0);
            }
            case "key" -> {
                if (MC.screen != null && w[1].equals("escape")) MC.screen.keyPressed(Screen.KEY_ESCAPE, 0, 0);
            }
            case "frame" -> frame(w.length > 1 ? w[1] : null);
            case "creative" -> {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(MOD_ID, "main"));
                System.out.println("[creative] " + tab.getDisplayName().getString());
                for (ItemStack stack : tab.getDisplayItems()) {
                    System.out.println("[creative] item " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
            }
            case "logout" -> {
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                MC.level = null;
                MC.player = null;
            }
            case "login" -> {
                MC.level = level;
                MC.player = player;
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
                for (BlockEntity be : level.getBlockEntities()) be.onLoad();
            }
            case "ship" -> {
                if (w[1].equals("leave")) {
                    SableCompanion.INSTANCE.leave(player);
                    break;
                }
                SubLevel ship = SableCompanion.INSTANCE.createShip(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                BlockPos o = ship.plotOrigin();
                System.out.println("[ship] plot origin " + o.getX() + " " + o.getY() + " " + o.getZ());
                // Aboard: the player (or its vehicle) stands at the ship's world position.
                mover.setPos(d(w[1]), d(w[2]), d(w[3]));
                seat();
                SableCompanion.INSTANCE.board(player, ship);
            }
            case "ponder" -> PonderIndex.run(ResourceLocation.parse(w[1])).forEach(s -> System.out.println("[ponder] " + s));
            default -> System.out.println("[error] unknown command " + w[0]);
        }
        return true;
    }

    /** Places a block as using its item would: the placement state, then setBlock, then setPlacedBy. */
    private static void place(String id, BlockPos pos) {
        Block block = id.equals("stone") ? Blocks.STONE
                : BuiltInRegistries.BLOCK.get(id.contains(":") ? ResourceLocation.parse(id) : ResourceLocation.fromNamespaceAndPath(MOD_ID, id));
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(level, player, pos));
        if (state == null || !level.setBlock(pos, state)) return;
        block.setPlacedBy(level, pos, state, player, new ItemStack(block));
    }

    /** One client tick: unless paused, the mover moves by its motion and lands, and a boarded ship follows; the screen ticks; the event posts. */
    private static void tick() {
        if (MC.player != null && !MC.isPaused()) {
            Entity mover = player.getVehicle() != null ? player.getVehicle() : player;
            if (turnDegrees != 0) {
                double a = Math.toRadians(turnDegrees), c = Math.cos(a), s = Math.sin(a);
                held = new Vec3(held.x * c - held.z * s, held.y, held.x * s + held.z * c);
            }
            Vec3 v = mover.getDeltaMovement();
            Vec3 to = mover.position().add(v);
            double ground = groundBelow(to.x, Math.max(mover.getY(), to.y), to.z);
            boolean landed = to.y <= ground;
            mover.setPos(to.x, landed ? ground : to.y, to.z);
            mover.setOnGround(landed);
            if (landed && held.y < 0) held = new Vec3(held.x, 0, held.z);
            mover.setDeltaMovement(held);
            seat();
            SableCompanion.INSTANCE.follow(player);
            level.tickTime();
        }
        if (MC.screen != null) MC.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The top of the highest solid block at or below y in the column of x, z. */
    private static double groundBelow(double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        for (int by = (int) Math.floor(y); by >= level.getMinBuildHeight(); by--) {
            VoxelShape shape = level.getBlockState(pos.set(bx, by, bz)).getCollisionShape(level, pos);
            if (!shape.isEmpty() && by + shape.max(Direction.Axis.Y) <= y + 1e-7) return by + shape.max(Direction.Axis.Y);
        }
        return level.getMinBuildHeight();
    }

    /** A riding player sits on its vehicle, with no motion of its own. */
    private static void seat() {
        Entity vehicle = player.getVehicle();
        if (vehicle == null) return;
        player.setPos(vehicle.getX(), vehicle.getY(), vehicle.getZ());
        player.setOnGround(vehicle.onGround());
        player.setDeltaMovement(Vec3.ZERO);
    }

    /** One frame: the camera events, then the open screen or else the HUD, printed and optionally saved. */
    private static void frame(String file) throws IOException {
        // Minecraft renders the world each frame. Here only the camera events and the GUI layer
        // run, with the mouse at -1, -1, so nothing counts as hovered.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0, player.getYRot(), player.getXRot(), 0);
        NeoForge.EVENT_BUS.post(angles);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(0, 70);
        NeoForge.EVENT_BUS.post(fov);
        System.out.printf(Locale.ROOT, "[camera] yaw %.3f pitch %.3f roll %.3f fov %.3f%n",
                angles.getYaw(), angles.getPitch(), angles.getRoll(), fov.getFOV());

        GuiGraphics g = new GuiGraphics(MC.getWindow().getGuiScaledWidth(), MC.getWindow().getGuiScaledHeight());
        if (MC.screen != null) MC.screen.render(g, -1, -1, 0);
        else NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, DeltaTracker.ZERO));
        for (GuiGraphics.Text t : g.texts()) {
            System.out.printf("[text] %d %d #%08X %s%n", t.x(), t.y(), t.color(), t.text());
        }
        if (file != null) ImageIO.write(g.image(), "png", new File(file));
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
