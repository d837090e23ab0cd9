// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        attributes.remove(Attribute.FOLLOW_RANGE);
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }

    /** The messages sent to this player, oldest first; a client would show them. */
    public List<String> getMessages() { return messages; }

    public void setOp(boolean op) { this.op = op; }

    /** No permissions plug-in here: a permission is held by operators alone, as "default: op" in plugin.yml grants it. */
    public boolean hasPermission(String name) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
    }
}
