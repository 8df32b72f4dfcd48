/*
 * Loads the mod without joining a world and checks what it put into the game registries. These are
 * both blocks and their items, the shared marker block entity type, the creative tab and its
 * order, the sound events, and the sensor's Ponder scenes. It also checks the client config file
 * written with its defaults. Each entry is looked up by id and compared with the mod's own holder
 * objects.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.block.AircraftSensorBlock;
import com.jalrenor.aws.block.AwsBlockEntities;
import com.jalrenor.aws.block.AwsBlocks;
import com.jalrenor.aws.block.AwsCreativeTabs;
import com.jalrenor.aws.block.WeatherRadarBlock;
import com.jalrenor.aws.sound.AwsSounds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the stand-in loader, as the client's start does, and checks what it registered. */
class LoadingTest {
    /**
     * JUnit creates the directory for this class; it takes effect only if nothing else in the JVM
     * loaded the mod first.
     */
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void load() {
        // Once per JVM: if another test loaded first, its game directory is the one in use.
        ModLoader.load(gameDir);
    }

    private static ResourceLocation id(String path) {
        // Every id looked up here is in the mod's namespace.
        return ResourceLocation.fromNamespaceAndPath("aircraft_warning_system", path);
    }

    @Test
    void loadsEverythingTheModRegisters() throws Exception {
        assertTrue(BuiltInRegistries.BLOCK.get(id("aircraft_sensor")) instanceof AircraftSensorBlock);
        assertTrue(BuiltInRegistries.BLOCK.get(id("weather_radar")) instanceof WeatherRadarBlock);
        BlockItem sensorItem = (BlockItem) BuiltInRegistries.ITEM.get(id("aircraft_sensor"));
        BlockItem radarItem = (BlockItem) BuiltInRegistries.ITEM.get(id("weather_radar"));
        // Each block item must wrap the very block instance the mod holds.
        assertSame(AwsBlocks.AIRCRAFT_SENSOR.get(), sensorItem.getBlock());
        assertSame(AwsBlocks.WEATHER_RADAR.get(), radarItem.getBlock());
        assertSame(AwsBlockEntities.MARKER.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("marker")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        assertSame(AwsCreativeTabs.MAIN.get(), tab);
        assertEquals("Aircraft Warning System", tab.getDisplayName().getString());
        // The tab shows the sensor and then the radar, and nothing else.
        assertEquals(List.of(sensorItem, radarItem), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        // Counts every key in the sound event registry.
        assertEquals(99, BuiltInRegistries.SOUND_EVENT.keySet().size());
        assertTrue(BuiltInRegistries.SOUND_EVENT.keySet().contains(id("airbus.takeoff.80_knots")));
        // Sound ids are dotted paths: profile, group, then the sound's own name.
        assertEquals(id("generic.gpws.sink_rate"), AwsSounds.SINK_RATE.get().getLocation());

        // Each scene prints one title line, so counting title lines counts scenes.
        List<String> titles = PonderIndex.run(id("aircraft_sensor")).stream().filter(l -> l.contains("title ")).toList();
        assertEquals(3, titles.size(), titles.toString());

        // Reads the directory the loader actually used, which can differ from the field when
        // another test loaded first.
        String config = Files.readString(ModLoader.gameDir().resolve("config/aircraft_warning_system-client.toml"));
        // Checks the default search radius of 64 and the twelve callout heights, from 2500 down to
        // 10.
        assertTrue(config.contains("[radio_altimeter]") && config.contains("searchRadius = 64")
                && config.contains("calloutHeights = [2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10]"), config);
    }
}
