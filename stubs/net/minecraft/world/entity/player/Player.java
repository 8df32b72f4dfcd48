// Stand-in for Minecraft's Player: a living entity with a game mode and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(level);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Spectators always fly; survival ends flight; creative keeps it. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.flying = gameMode == GameType.SPECTATOR || gameMode == GameType.CREATIVE && abilities.flying;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }
}
