// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** A flat world: STONE from its bottom up to its ground height, AIR above; entities are kept, nothing ticks. */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final int groundHeight;
    private final List<Entity> entities = new ArrayList<>();
    private boolean storm;
    private boolean thundering;
    private int clearWeatherDuration;
    private int weatherDuration;
    private int thunderDuration;

    public World(String name, Environment environment, int groundHeight) {
        this.name = name;
        this.environment = environment;
        this.groundHeight = groundHeight;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }
    public int getMaxHeight() { return environment == Environment.NORMAL ? 320 : 256; }
    public int getHighestBlockYAt(int x, int z) { return groundHeight; }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(y >= getMinHeight() && y <= groundHeight ? Material.STONE : Material.AIR);
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, groundHeight + 1, 0.5);
    }

    /** The world's own list: an entity adds itself when made and leaves it when it dies. */
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Entity> getNearbyEntities(Location center, double dx, double dy, double dz) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - center.getX()) <= dx && Math.abs(at.getY() - center.getY()) <= dy
                && Math.abs(at.getZ() - center.getZ()) <= dz) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public LivingEntity spawnEntity(Location location, EntityType type) {
        // Every type, even ITEM or LIGHTNING_BOLT, comes back as a LivingEntity here, while Bukkit
        // returns an entity of the type's own class.
        return new LivingEntity(type, location);
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            return type.getConstructor(Location.class).newInstance(location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Kann " + type.getSimpleName() + " nicht erzeugen", e);
        }
    }

    public Item dropItem(Location location, ItemStack stack) {
        return new Item(location, stack);
    }

    public Entity strikeLightning(Location location) {
        // Only an entity marker is added here; unlike Bukkit, the strike sets nothing on fire and
        // harms nobody.
        return new Entity(EntityType.LIGHTNING_BOLT, location);
    }

    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public int getClearWeatherDuration() { return clearWeatherDuration; }
    public void setClearWeatherDuration(int ticks) { clearWeatherDuration = ticks; }
    public int getWeatherDuration() { return weatherDuration; }
    public void setWeatherDuration(int ticks) { weatherDuration = ticks; }
    public int getThunderDuration() { return thunderDuration; }
    public void setThunderDuration(int ticks) { thunderDuration = ticks; }
}
