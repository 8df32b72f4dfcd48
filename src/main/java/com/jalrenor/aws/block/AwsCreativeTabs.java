/*
 * Registers one creative tab under the mod id. Its icon and its contents are the two marker
 * blocks, and the entry point attaches TABS to the mod bus.
 */
package com.jalrenor.aws.block;

import com.jalrenor.aws.JalreNorSystem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AwsCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, JalreNorSystem.MOD_ID);

    /**
     * The icon supplier is lazy, so the block holder is resolved only when the icon is needed, not
     * at class load.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.literal("Aircraft Warning System"))
                    .icon(() -> new ItemStack(AwsBlocks.AIRCRAFT_SENSOR.get()))
                    .displayItems((params, output) -> {
                        // Blocks are passed as ItemLike and resolve to the block items registered
                        // in AwsBlocks. The lambda runs when the tab contents are built, which is
                        // after registration.
                        output.accept(AwsBlocks.AIRCRAFT_SENSOR.get());
                        output.accept(AwsBlocks.WEATHER_RADAR.get());
                    })
                    .build());

    private AwsCreativeTabs() {}

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
