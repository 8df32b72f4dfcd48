// Stand-in for Minecraft's SoundManager: the speaker is a device, so playing a sound prints it.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {

    public void play(SoundInstance sound) {
        System.out.printf(Locale.ROOT, "[sound] %s volume %.2f pitch %.2f%n",
                sound.getLocation(), sound.getVolume(), sound.getPitch());
    }

    public void stop(SoundInstance sound) {
        System.out.println("[sound] stop " + sound.getLocation());
    }
}
