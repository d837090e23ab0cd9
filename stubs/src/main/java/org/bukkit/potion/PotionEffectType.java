// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.potion;

import java.util.Map;

public final class PotionEffectType {
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST");
    private static final Map<String, PotionEffectType> BY_NAME =
        Map.of("SLOWNESS", SLOWNESS, "MINING_FATIGUE", MINING_FATIGUE, "JUMP_BOOST", JUMP_BOOST);

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }
}
