// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Plain state, no physics: an entity stands where it is put, in its world's list of entities. */
public class Entity {
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int freezeTicks;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        getWorld().getEntities().add(this);
    }

    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public int getFreezeTicks() { return freezeTicks; }
    public void setFreezeTicks(int ticks) { freezeTicks = ticks; }

    /** A half-block box will do for what is not alive. */
    public double getHeight() {
        return 0.5;
    }

    public boolean teleport(Location target) {
        getWorld().getEntities().remove(this);
        location = target.clone();
        getWorld().getEntities().add(this);
        return true;
    }
}
