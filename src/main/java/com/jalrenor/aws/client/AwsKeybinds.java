package com.jalrenor.aws.client;

import net.neoforged.bus.api.IEventBus;

/**
 * Hook for client key bindings; currently none are registered.
 */
public final class AwsKeybinds {

    private AwsKeybinds() {}

    /**
     * Called from the client entrypoint with the mod event bus. It registers nothing.
     */
    public static void register(IEventBus modBus) {
        // intentionally empty
    }
}
