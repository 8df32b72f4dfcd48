// Stand-in for Minecraft's SoundInstance: what the sound manager needs to play a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {

    ResourceLocation getLocation();

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
