// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
    final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final List<PotionEffect> effects = new ArrayList<>();
    private double health = 20;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }

    public double getHealth() { return health; }
    public boolean isDead() { return health <= 0; }
    public List<PotionEffect> getActivePotionEffects() { return effects; }
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    /** Health 0 kills it: it leaves its world. */
    public void setHealth(double health) {
        this.health = health;
        if (isDead()) {
            getWorld().getEntities().remove(this);
        }
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    @Override
    public double getHeight() {
        return 1.8;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getHeight() * 0.9, 0);
    }

    /** The nearest other entity whose box (half a block each way, up to its height) the line of sight crosses. */
    public Entity getTargetEntity(int maxDistance) {
        Location eye = getEyeLocation();
        Vector sight = eye.getDirection();
        double[] from = {eye.getX(), eye.getY(), eye.getZ()};
        double[] step = {sight.getX(), sight.getY(), sight.getZ()};
        Entity nearest = null;
        double nearestDistance = maxDistance;
        for (Entity other : getWorld().getEntities()) {
            // nothing ticks here, so dropped items and fireballs stay where they appeared and are not aimed at
            if (other == this || !(other instanceof LivingEntity)) continue;
            Location at = other.getLocation();
            double[] low = {at.getX() - 0.5, at.getY(), at.getZ() - 0.5};
            double[] high = {at.getX() + 0.5, at.getY() + other.getHeight(), at.getZ() + 0.5};
            double enter = 0;
            double exit = maxDistance;
            for (int i = 0; i < 3 && enter <= exit; i++) {
                if (step[i] == 0) {
                    if (from[i] < low[i] || from[i] > high[i]) exit = -1;
                    continue;
                }
                double a = (low[i] - from[i]) / step[i];
                double b = (high[i] - from[i]) / step[i];
                enter = Math.max(enter, Math.min(a, b));
                exit = Math.min(exit, Math.max(a, b));
            }
            if (enter <= exit && enter < nearestDistance) {
                nearest = other;
                nearestDistance = enter;
            }
        }
        return nearest;
    }
}
