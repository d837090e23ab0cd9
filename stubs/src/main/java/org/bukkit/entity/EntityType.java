// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, WITCH, PHANTOM, GHAST, SLIME, MAGMA_CUBE,
    PIGLIN, HOGLIN, ZOGLIN, VILLAGER, PILLAGER, RAVAGER, WITHER, ENDER_DRAGON,
    COW, PIG, SHEEP, CHICKEN, HORSE, WOLF, CAT, LLAMA, SQUID, AXOLOTL, FROG, BEE,
    GUARDIAN, ELDER_GUARDIAN, HUSK, STRAY, DROWNED,
    PLAYER, ITEM, SMALL_FIREBALL, LIGHTNING_BOLT;

    public boolean isAlive() {
        return this != ITEM && this != SMALL_FIREBALL && this != LIGHTNING_BOLT;
    }
}
