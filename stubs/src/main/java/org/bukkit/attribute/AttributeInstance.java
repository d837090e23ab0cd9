// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.defaultValue;
    }

    public double getDefaultValue() { return attribute.defaultValue; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
}
