// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private Logger logger;
    private File dataFolder;
    private boolean enabled;

    public void onEnable() {
    }

    /** What the server does to load a plug-in: hands it what it needs, marks it enabled, calls onEnable(). */
    public final void enable(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.logger = Logger.getLogger(description.getName());
        this.dataFolder = dataFolder;
        this.enabled = true;
        onEnable();
    }

    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public Logger getLogger() { return logger; }
    public boolean isEnabled() { return enabled; }

    /** Copies the plug-in's config.yml resource into its data folder unless the file is there. */
    public void saveDefaultConfig() {
        File target = new File(dataFolder, "config.yml");
        if (target.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("Keine Ressource config.yml im Plug-in");
            }
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, target.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
