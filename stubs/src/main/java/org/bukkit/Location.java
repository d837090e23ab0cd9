// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Holds a world, a position and a facing; unlike Bukkit's Location, which offers setters such as
 * setX and setYaw, this stub moves only through add and never turns.
 */
public class Location implements Cloneable {
    private final World world;
    private double x;
    private double y;
    private double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0f, 0f);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /** Unit vector of the line of sight: yaw 0 looks along +Z, pitch 90 straight down. */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double flat = Math.cos(pitchRad);
        return new Vector(-Math.sin(yawRad) * flat, -Math.sin(pitchRad), Math.cos(yawRad) * flat);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }
}
