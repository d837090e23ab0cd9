// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.attribute;

public enum Attribute {
    MOVEMENT_SPEED(0.1), MAX_HEALTH(20), ATTACK_DAMAGE(1), ARMOR(0), ARMOR_TOUGHNESS(0),
    KNOCKBACK_RESISTANCE(0), JUMP_STRENGTH(0.42), FOLLOW_RANGE(32), LUCK(0);

    final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }
}
