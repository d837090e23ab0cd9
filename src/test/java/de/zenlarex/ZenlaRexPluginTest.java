/*
 * Drives the ZenlaRex plug-in end to end against the stub server. Each test builds a server with
 * three flat worlds, loads the plug-in from plugin.yml and sends German chat commands through
 * chat(), which fires the chat event and then ticks the scheduler so that queued tasks run.
 * Assertions then read the world's entity list and weather, and the player's inventory, messages,
 * attributes and location. The player is an operator standing at the overworld spawn (0.5, 65,
 * 0.5), and counts as one entry in the overworld's entity list while it stays there.
 */
package de.zenlarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs ZenlaRex as the stand-in server does: loaded through plugin.yml, chat lines fired, queued tasks run. */
class ZenlaRexPluginTest {
    /**
     * A fresh folder for each test; loadPlugin gives the plug-in the subfolder named in plugin.yml
     * as its data folder, which is why config.yml is looked for under ZenlaRex.
     */
    @TempDir
    File plugins;

    /**
     * The worlds are instance fields, so each test gets empty entity lists; the last number is the
     * ground height, with stone up to it and spawn one block above, e.g. feet at y 65 in the
     * overworld.
     */
    private final World overworld = new World("world", World.Environment.NORMAL, 64);
    private final World nether = new World("world_nether", World.Environment.NETHER, 31);
    private final World end = new World("world_the_end", World.Environment.THE_END, 48);
    private Server server;
    private JavaPlugin plugin;
    private Player player;

    @BeforeEach
    void start() {
        start(overworld, nether, end);
    }

    /**
     * Calling this again replaces the server, player and plug-in; the earlier player stays in the
     * overworld's entity list, since nothing removes it.
     */
    private void start(World... worlds) {
        server = new Server(plugins, worlds);
        player = new Player("Spieler", overworld.getSpawnLocation());
        // The stub grants every permission to operators only, so without this each command would
        // be refused.
        player.setOp(true);
        plugin = server.loadPlugin();
    }

    private void chat(String line) {
        // The plug-in may queue work on the scheduler, and only tick runs it, so assertions see
        // its effects only after both steps in this order.
        server.chat(player, line);
        server.tick();
    }

    private LivingEntity mob(EntityType type, double x, double z) {
        // At y 65 the mob stands on the overworld's ground at 64, level with the player's feet.
        return overworld.spawnEntity(new Location(overworld, x, 65, z), type);
    }

    /**
     * Counts dropped entities, not stack amounts, so the tests below expect one item entity per
     * unit given.
     */
    private List<Item> items(Material material) {
        return overworld.getEntities().stream().filter(e -> e instanceof Item item && item.getItemStack().getType() == material)
            .map(Item.class::cast).toList();
    }

    /**
     * Sums amounts over all stacks and skips empty (null) slots, e.g. stacks of 3 and 4 give 7.
     */
    private int count(Material material) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.getType() == material) total += stack.getAmount();
        }
        return total;
    }

    @Test
    void enableLoadsThroughPluginYmlAndWritesConfig() {
        assertTrue(plugin instanceof ZenlaRexPlugin && plugin.isEnabled());
        assertTrue(new File(plugins, "ZenlaRex/config.yml").isFile());
        chat("zenlarex gewitter");
        assertTrue(overworld.isThundering());
    }

    @Test
    void chatWithoutTriggerOrPermissionChangesNothing() {
        mob(EntityType.ZOMBIE, 0.5, 5.5);
        chat("gib mir 5 diamanten und töte alle");
        // Two entries are the player and the zombie: without the trigger word the line is ignored
        // and nothing is killed or dropped.
        assertEquals(2, overworld.getEntities().size());
        player.setOp(false);
        chat("zenlarex gib mir 5 diamanten und töte alle");
        // Without operator status the command must neither act nor send any message.
        assertEquals(2, overworld.getEntities().size());
        assertTrue(player.getMessages().isEmpty());
    }

    @Test
    void giveDropsItemsFromTheSkyAroundThePlayer() {
        chat("zenlarex gib mir 5 diamanten");
        List<Item> dropped = items(Material.DIAMOND);
        assertEquals(5, dropped.size());
        for (Item item : dropped) {
            Location at = item.getLocation();
            // Every drop must land within 5 blocks of the player's x and z of 0.5 and above the
            // player's feet.
            assertTrue(Math.abs(at.getX() - 0.5) <= 5 && Math.abs(at.getZ() - 0.5) <= 5);
            assertTrue(at.getY() > player.getLocation().getY());
        }
        chat("zenlarex gib mir drei brot");
        assertEquals(3, items(Material.BREAD).size());
        chat("zenlarex gib mir 500 apfel");
        // A request for 500 yields 128 item entities, so the amount is capped.
        assertEquals(128, items(Material.APPLE).size());
    }

    @Test
    void giveFindsBestTierAndIgnoresUnknownMaterial() {
        chat("zenlarex gib mir ein schwert");
        assertEquals(1, items(Material.NETHERITE_SWORD).size());
        chat("zenlarex gib mir 5 flurbel");
        // Two entries are the player and the sword dropped by the line before; an unknown material
        // adds nothing.
        assertEquals(2, overworld.getEntities().size());
    }

    @Test
    void deleteTakesAmountAcrossStacksOrAll() {
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 4));
        player.getInventory().addItem(new ItemStack(Material.BREAD, 2));
        chat("zenlarex lösche 5 diamanten");
        // 3 + 4 = 7 diamonds across two stacks, minus 5, leaves 2; the next line without a number
        // removes the rest.
        assertEquals(2, count(Material.DIAMOND));
        chat("zenlarex lösche diamanten");
        assertEquals(0, count(Material.DIAMOND));
        assertEquals(2, count(Material.BREAD));
    }

    @Test
    void killNamedMobsAllMobsOrTheTarget() {
        LivingEntity near = mob(EntityType.ZOMBIE, 10.5, 0.5);
        // The zombie 10 blocks away must die and the one 60 blocks away must not, so the kill
        // radius lies between those distances.
        LivingEntity far = mob(EntityType.ZOMBIE, 60.5, 0.5);
        LivingEntity cow = mob(EntityType.COW, -3.5, 2.5);
        chat("zenlarex töte alle zombies");
        assertTrue(near.isDead());
        assertFalse(far.isDead() || cow.isDead());
        LivingEntity pig = mob(EntityType.PIG, 4.5, 4.5);
        chat("zenlarex töte alle");
        assertTrue(cow.isDead() && pig.isDead());
        // "alle" without a mob name kills every mob in range but neither the player nor the far
        // zombie.
        assertFalse(far.isDead() || player.isDead());
        // The player faces yaw 0, i.e. along +Z, so this sheep at z 6.5 lies in the line of sight
        // at eye height 65 + 1.8 × 0.9 = 66.62, while the one at x 6.5 does not.
        LivingEntity ahead = mob(EntityType.SHEEP, 0.5, 6.5);
        LivingEntity aside = mob(EntityType.SHEEP, 6.5, 0.5);
        chat("zenlarex töte");
        assertTrue(ahead.isDead());
        assertFalse(aside.isDead());
    }

    /**
     * Safe ground means a solid block below the feet and air at the feet and head; in the flat
     * stub worlds this puts the feet at ground height + 1, e.g. y 32 in the nether.
     */
    private void assertSafe(World world) {
        assertSame(world, player.getWorld());
        Location at = player.getLocation();
        assertTrue(world.getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).getType().isSolid());
        assertTrue(world.getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ()).getType().isAir());
        assertTrue(world.getBlockAt(at.getBlockX(), at.getBlockY() + 1, at.getBlockZ()).getType().isAir());
    }

    @Test
    void teleportToNetherOnSafeGround() {
        chat("zenlarex teleportiere mich in den nether");
        assertSafe(nether);
    }

    @Test
    void teleportToEndAndSpawn() {
        chat("zenlarex teleportiere mich ins end");
        assertSafe(end);
        player.teleport(new Location(overworld, 20.5, 65, 20.5));
        chat("zenlarex teleportiere mich zum spawn");
        assertSafe(overworld);
        // The overworld spawn lies at x and z 0.5, so the block coordinates must both be 0.
        assertEquals(0, player.getLocation().getBlockX());
        assertEquals(0, player.getLocation().getBlockZ());
    }

    @Test
    void teleportWithoutNetherSaysSo() {
        // Rebuilds the server with the overworld alone, so no nether exists to teleport to.
        start(overworld);
        chat("zenlarex teleportiere mich in den nether");
        assertSame(overworld, player.getWorld());
        assertEquals(List.of("§cKein Nether gefunden!"), player.getMessages());
    }

    @Test
    void weatherSetsStormAndThunder() {
        chat("zenlarex gewitter");
        assertTrue(overworld.hasStorm() && overworld.isThundering());
        chat("zenlarex regen");
        assertTrue(overworld.hasStorm());
        assertFalse(overworld.isThundering());
        chat("zenlarex sonne");
        assertFalse(overworld.hasStorm() || overworld.isThundering());
    }

    @Test
    void attributeRaisesBaseValueWithinBounds() {
        chat("zenlarex speed 3");
        // Movement speed starts at 0.1 in the stub, and the command must raise it to 0.25.
        assertEquals(0.25, player.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertTrue(player.getMessages().get(0).contains("Attribut aktualisiert"));
        chat("zenlarex leben 255");
        // Asking for 255 must yield 1024, so the value is held to a bound rather than taken as
        // asked.
        assertEquals(1024, player.getAttribute(Attribute.MAX_HEALTH).getBaseValue(), 1e-9);
        chat("zenlarex reichweite 2");
        // Index 2 assumes each of the two earlier commands sent exactly one message.
        assertEquals("§cAttribut konnte nicht angewendet werden.", player.getMessages().get(2));
    }

    @Test
    void freezeSetsTicksAndEffects() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 0.5, 5.5);
        LivingEntity cow = mob(EntityType.COW, 3.5, 0.5);
        chat("zenlarex friere zombies");
        assertEquals(140, zombie.getFreezeTicks());
        // Only the named mob type is frozen; the cow keeps zero freeze ticks.
        assertEquals(0, cow.getFreezeTicks());
        // The stub keeps effects in the order added, so this also fixes the order in which the
        // plug-in applies them.
        assertEquals(List.of(PotionEffectType.SLOWNESS, PotionEffectType.MINING_FATIGUE, PotionEffectType.JUMP_BOOST),
            zombie.getActivePotionEffects().stream().map(PotionEffect::getType).toList());
        chat("zenlarex friere zombies 100");
        // Giving 100 raises the freeze ticks from the default 140 to 6000.
        assertEquals(6000, zombie.getFreezeTicks());
    }

    @Test
    void lightningStrikesEachTarget() {
        mob(EntityType.ZOMBIE, 0.5, 5.5);
        mob(EntityType.ZOMBIE, 7.5, -3.5);
        chat("zenlarex blitz zombies");
        List<Location> strikes = overworld.getEntities().stream()
            .filter(e -> e.getType() == EntityType.LIGHTNING_BOLT).map(Entity::getLocation).toList();
        assertEquals(2, strikes.size());
        // Bolts are appended to the entity list in the order struck, so they follow spawn order: x
        // 0.5 gives block 0 and x 7.5 gives block 7.
        assertEquals(0, strikes.get(0).getBlockX());
        assertEquals(7, strikes.get(1).getBlockX());
    }

    @Test
    void fireballFliesAtTheTarget() {
        mob(EntityType.ZOMBIE, 4.5, 4.5);
        chat("zenlarex feuerball zombie");
        // Index 2 is the entity added after the player and the zombie, which must be the fireball.
        SmallFireball fireball = (SmallFireball) overworld.getEntities().get(2);
        // The fireball starts at the player's eye, 65 + 1.62 = 66.62.
        assertEquals(player.getEyeLocation().getY(), fireball.getLocation().getY(), 1e-9);
        assertSame(player, fireball.getShooter());
        assertTrue(fireball.isIncendiary());
        Vector direction = fireball.getDirection();
        // The zombie sits 4 blocks off in both x and z, a diagonal, so each horizontal component
        // of the unit direction is about 1/√2 ≈ 0.707.
        assertEquals(1 / Math.sqrt(2), direction.getX(), 0.01);
        assertEquals(1 / Math.sqrt(2), direction.getZ(), 0.01);
        // The aim goes slightly downward, since the zombie stands lower than the player's eye.
        assertTrue(direction.getY() < 0);
        // Whatever the direction, the speed must be exactly 1.2.
        assertEquals(1.2, fireball.getVelocity().length(), 1e-9);
    }
}
