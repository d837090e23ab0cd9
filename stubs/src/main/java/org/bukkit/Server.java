// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final List<World> worlds;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File pluginsFolder, World... worlds) {
        this.pluginsFolder = pluginsFolder;
        this.worlds = List.of(worlds);
    }

    public List<World> getWorlds() { return worlds; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /** Loads the plug-in that plugin.yml on the class path names, and enables it. */
    public JavaPlugin loadPlugin() {
        Properties yml = new Properties();
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("Keine plugin.yml auf dem Klassenpfad");
            }
            yml.load(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
            String name = yml.getProperty("name");
            plugin.enable(this, new PluginDescriptionFile(name, yml.getProperty("version")), new File(pluginsFolder, name));
            return plugin;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Plug-in laut plugin.yml nicht ladbar", e);
        }
    }

    /** The player's chat line, as the server hands it to the plug-ins. */
    public void chat(Player player, String message) {
        pluginManager.callEvent(new AsyncPlayerChatEvent(player, message));
    }

    /** One tick of the main thread: runs the tasks the plug-ins queued. */
    public void tick() {
        scheduler.runQueuedTasks();
    }
}
