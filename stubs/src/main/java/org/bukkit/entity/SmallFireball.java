// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class SmallFireball extends Entity {
    private Vector direction = new Vector(0, 0, 0);
    private LivingEntity shooter;
    private boolean incendiary;

    public SmallFireball(Location location) {
        super(EntityType.SMALL_FIREBALL, location);
    }

    public Vector getDirection() { return direction.clone(); }
    public void setDirection(Vector direction) { this.direction = direction.clone(); }
    public LivingEntity getShooter() { return shooter; }
    public void setShooter(LivingEntity shooter) { this.shooter = shooter; }
    public boolean isIncendiary() { return incendiary; }
    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
}
