// Stand-in for the Minecraft server, not the real one: a console that loads the plug-in through plugin.yml,
// turns each line of standard input into a chat line (or /summon, /give) and prints what the plug-in left.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public final class ServerConsole {
    private ServerConsole() {
    }

    public static void main(String[] args) throws IOException {
        World overworld = new World("world", World.Environment.NORMAL, 64);
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/plugins"), overworld,
            new World("world_nether", World.Environment.NETHER, 31), new World("world_the_end", World.Environment.THE_END, 48));
        Player player = new Player("Spieler", overworld.getSpawnLocation());
        player.setOp(true);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+");
            try {
                // Names are upper-cased and matched with valueOf, so a namespaced id such as
                // minecraft:zombie, which the game's /summon takes, is rejected here as
                // unreadable.
                if (words[0].equals("/summon")) {
                    player.getWorld().spawnEntity(new Location(player.getWorld(), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])), EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)));
                } else if (words[0].equals("/give")) {
                    // Unlike the game's /give, which names a target player first, this takes only
                    // the material and count and always fills this one player's inventory.
                    player.getInventory().addItem(new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)), Integer.parseInt(words[2])));
                } else {
                    server.chat(player, line);
                }
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                System.out.println("  nicht lesbar: " + line);
                continue;
            }
            // A real server ticks on its own; here exactly one tick follows each accepted line, so
            // the plug-in's queued tasks run before the state is printed.
            server.tick();
            print(player);
        }
    }

    private static void print(Player player) {
        player.getMessages().forEach(message -> System.out.println("  Nachricht: " + message));
        player.getMessages().clear();
        World world = player.getWorld();
        System.out.println("  Spieler: " + world.getName() + " " + block(player.getLocation()));
        StringBuilder inventory = new StringBuilder("  Inventar:");
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null) inventory.append(' ').append(stack.getType()).append(" x").append(stack.getAmount());
        }
        System.out.println(inventory);
        Map<Material, Integer> ground = new EnumMap<>(Material.class);
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Item item) {
                ground.merge(item.getItemStack().getType(), item.getItemStack().getAmount(), Integer::sum);
            } else if (entity instanceof SmallFireball fireball) {
                Vector d = fireball.getDirection();
                System.out.printf(Locale.ROOT, "  Feuerball: bei %s Richtung (%.2f, %.2f, %.2f) von %s%n", block(fireball.getLocation()),
                    d.getX(), d.getY(), d.getZ(), fireball.getShooter() instanceof Player shooter ? shooter.getName() : "?");
            } else if (entity.getType() == EntityType.LIGHTNING_BOLT) {
                System.out.println("  Blitz: bei " + block(entity.getLocation()));
            } else if (entity instanceof LivingEntity mob && !(entity instanceof Player)) {
                StringBuilder effects = new StringBuilder();
                for (PotionEffect effect : mob.getActivePotionEffects()) {
                    effects.append(' ').append(effect.getType().getName()).append(' ').append(effect.getAmplifier())
                        .append('/').append(effect.getDuration()).append('t');
                }
                System.out.println("  Mob: " + mob.getType() + " bei " + block(mob.getLocation()) + " Leben " + mob.getHealth()
                    + " Frost " + mob.getFreezeTicks() + effects);
            }
        }
        if (!ground.isEmpty()) System.out.println("  Am Boden: " + ground);
        System.out.println("  Wetter: Sturm " + world.hasStorm() + ", Gewitter " + world.isThundering());
        for (Attribute attribute : Attribute.values()) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null && instance.getBaseValue() != instance.getDefaultValue()) {
                System.out.println("  Attribut: " + attribute + " = " + instance.getBaseValue());
            }
        }
    }

    private static String block(Location location) {
        return "(" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ")";
    }
}
