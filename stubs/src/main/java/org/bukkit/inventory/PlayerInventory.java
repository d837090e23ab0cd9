// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    /** A copy of the slots that holds their own stacks: changing a stack changes the inventory. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** Puts the stack into the first empty slot; a full inventory takes nothing. */
    public void addItem(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = stack;
                return;
            }
        }
    }

    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() == material) {
                slots[i] = null;
            }
        }
    }
}
