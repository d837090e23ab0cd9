/*
 * Watches player chat and, when a message contains the trigger word and the sender has the
 * "zenlarex.use" permission, turns free German or English text into one of nine actions. Those
 * actions are dropping items from the sky, removing items from the inventory, killing, freezing,
 * striking or burning mobs, teleporting, changing the weather, or raising a player attribute. The
 * text is lowercased, umlauts are spelled out and it is cut into tokens; detectAction picks the
 * action by a fixed priority of keyword sets, and detectors for that action fill a ParsedChat
 * record. Chat arrives on an async event, so parsing happens there but every world or entity
 * change is queued with runSync. The keyword sets and alias maps are static and built once at
 * class load, in declaration order, because some builders read fields declared above them.
 */
package de.zenlarex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class ZenlaRexPlugin extends JavaPlugin implements Listener {

    /**
     * Upper bound that detectAmount applies to item counts and superpower levels; a request for
     * 500 diamonds becomes 128 separate single-item drops.
     */
    private static final int MAX_AMOUNT = 128;
    private static final int DEFAULT_AMOUNT = 1;
    /**
     * Highest offset above the player's block y that the drop scan may reach; dropFromSky
     * truncates it to the int 8.
     */
    private static final double DROP_HEIGHT = 8.0;
    /**
     * Largest horizontal distance, in blocks, between the player and the column where a single
     * item is dropped.
     */
    private static final double DROP_RADIUS = 5.0;
    /**
     * Half-extent passed on each axis to getNearbyEntities, so killMobs and
     * resolveSuperpowerTargets search a box 100 blocks wide, high and deep around the player.
     */
    private static final int KILL_RADIUS = 50;
    /**
     * Used when an attribute or freeze request gives no number, both by detectAmount and by the
     * null fallbacks in applyAttribute and executeFreeze.
     */
    private static final int DEFAULT_ATTRIBUTE_LEVEL = 1;
    private static final int MAX_ATTRIBUTE_LEVEL = 255;
    /**
     * Each freeze level adds 140 ticks, which is 7 seconds at 20 ticks per second; level 3 gives
     * 420 ticks, and level 50 would give 7000 but is capped at 6000.
     */
    private static final int FREEZE_TICKS_PER_LEVEL = 140;
    private static final int MAX_FREEZE_TICKS = 6000;
    /**
     * Multiplier applied to the unit direction vector, so each fireball moves 1.2 blocks per tick
     * along its aim.
     */
    private static final double FIREBALL_SPEED = 1.2;
    /**
     * Finds the first standalone run of digits in the whole message; the word boundaries mean
     * "x64" and "64x" yield nothing, while "-5" yields 5 because the minus sign is not a word
     * character.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\b\\d+\\b");
    /**
     * Tokens are runs of lowercase ASCII letters, digits and underscore; any other character
     * separates them, so "diamant-schwert" becomes two tokens and an underscore keeps "the_end" as
     * one.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("[a-z0-9_]+");
    /**
     * Set.of throws on duplicate entries, so a repeated word in any of these keyword sets would
     * fail class initialisation and the plugin would not load. "clear" is here and in
     * WEATHER_WORDS; detectAction decides between the two meanings.
     */
    private static final Set<String> DELETE_WORDS = Set.of(
        "delete", "del", "remove", "clear", "loschen", "loeschen", "weg", "erase",
        "entfernen", "loesche", "nimm", "nimm_weg"
    );
    /**
     * Besides choosing GIVE, these words make asksForItem read a material alias as an item request
     * rather than as a fire or attribute keyword.
     */
    private static final Set<String> GIVE_WORDS = Set.of(
        "give", "gib", "drop", "spawn", "bekommen", "geben", "will", "brauche",
        "moechte", "haette", "kriege", "kriegen", "bekomme"
    );
    private static final Set<String> KILL_WORDS = Set.of(
        "kill", "toete", "toeten", "loete", "eliminate", "eliminiere", "zerstoere",
        "besiege", "stoppe", "vernichte"
    );
    /**
     * Any of these words anywhere in a kill message sets killAll; they are also removed before
     * material and mob lookup.
     */
    private static final Set<String> ALL_WORDS = Set.of(
        "all", "alle", "alles", "every", "jeden", "jede", "jedes", "saemtliche"
    );
    /**
     * Matched against single tokens only, so "bring mich" is two tokens and only "bring" triggers;
     * "bring_mich" can match only if typed with the underscore.
     */
    private static final Set<String> TELEPORT_WORDS = Set.of(
        "teleportiere", "teleport", "tp", "warp", "reise", "transportiere",
        "schick", "schicke", "send", "bring_mich", "bring"
    );
    /**
     * The same words as the keys of WEATHER_MAP; "wetter" and "weather" pick the WEATHER action
     * but map to no kind, so they need a second weather word to have an effect.
     */
    private static final Set<String> WEATHER_WORDS = Set.of(
        "wetter", "weather", "regen", "rain", "sonne", "sonnig", "sun", "sunny",
        "gewitter", "sturm", "storm", "thunder", "donner", "blitzsturm", "clear", "klar",
        "schnee", "snow"
    );
    /**
     * Generic words that select ATTRIBUTE without naming an attribute; detectAttribute must still
     * find a key of ATTRIBUTE_ALIAS_MAP or onChat does nothing.
     */
    private static final Set<String> ATTRIBUTE_WORDS = Set.of(
        "attribut", "attribute", "attribut_setzen", "buff", "skill", "faehigkeit",
        "faehigkeiten", "stat", "stats"
    );
    private static final Set<String> FREEZE_WORDS = Set.of(
        "freeze", "friere", "einfrieren", "gefriere", "frost", "vereise", "vereisen", "eis"
    );
    private static final Set<String> LIGHTNING_WORDS = Set.of(
        "blitz", "blitze", "lightning", "strike", "donnerkeil"
    );
    /**
     * "feuerball" is also a material alias, so detectAction and buildCandidates give it special
     * handling when the message asks for an item.
     */
    private static final Set<String> FIRE_WORDS = Set.of(
        "feuer", "fire", "verbrenne", "brenne", "flamme", "flammen", "feuerball"
    );
    private static final Set<String> STOP_WORDS = buildStopWords();
    private static final Map<String, Integer> WORD_NUMBERS = buildWordNumbers();
    /**
     * Must be initialised after VALID_MATERIALS and before MATERIAL_ALIAS_MAP, since
     * buildMaterialAliasMap iterates this set; in the other order the loop would read null and
     * class initialisation would fail.
     */
    private static final Set<Material> VALID_MATERIALS = buildValidMaterials();
    private static final Map<String, Material> MATERIAL_ALIAS_MAP = buildMaterialAliasMap();
    private static final Map<String, EntityType> MOB_ALIAS_MAP = buildMobAliasMap();
    private static final Map<String, Destination> DESTINATION_MAP = buildDestinationMap();
    private static final Map<String, WeatherKind> WEATHER_MAP = buildWeatherMap();
    /**
     * Maps a spoken alias to a list of Attribute constant names that resolveAttribute tries in
     * order, so one alias works whichever of those names the running server's Attribute type
     * accepts.
     */
    private static final Map<String, String[]> ATTRIBUTE_ALIAS_MAP = buildAttributeAliasMap();

    @Override
    public void onEnable() {
        // Registers this instance as the chat listener before touching the config, so the listener
        // is active even if the config step fails.
        getServer().getPluginManager().registerEvents(this, this);
        saveDefaultConfigSafely();
        getLogger().info("ZenlaRex aktiviert (" + getDescription().getVersion() + ")");
    }

    /**
     * Any exception from saveDefaultConfig is logged as a warning instead of escaping from
     * onEnable and aborting the enable.
     */
    private void saveDefaultConfigSafely() {
        try {
            saveDefaultConfig();
        } catch (Exception exception) {
            getLogger().warning("Konnte Standardkonfiguration nicht speichern: " + exception.getMessage());
        }
    }

    /**
     * MONITOR priority with ignoreCancelled runs after all other listeners and skips cancelled
     * messages; the message is neither changed nor cancelled, so it still shows in chat. Because
     * the event can fire off the main thread, this method only parses and hands every world change
     * to runSync.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        String rawMessage = event.getMessage();
        // A cheap substring test runs before the permission check and parsing; it also matches the
        // trigger inside a longer word.
        if (!containsTrigger(rawMessage)) {
            return;
        }

        Player player = event.getPlayer();
        // Players without the permission get no reply; their message is simply ignored by the
        // plugin.
        if (!player.hasPermission("zenlarex.use")) {
            return;
        }
        ParsedChat parsed = parseMessage(rawMessage);

        switch (parsed.action()) {
            case GIVE -> {
                // A give request with no recognised material drops nothing and sends no feedback.
                if (parsed.material() == null) {
                    return;
                }
                // detectAmount returns a number for GIVE, so the default only applies if the
                // record ever carries null; the local copy gives the lambda an effectively final
                // int.
                int amount = Objects.requireNonNullElse(parsed.amount(), DEFAULT_AMOUNT);
                runSync(() -> dropFromSky(player, parsed.material(), amount));
            }
            case DELETE -> {
                // The amount stays nullable here on purpose: null tells deleteFromInventory to
                // remove every stack of the material.
                if (parsed.material() != null) {
                    runSync(() -> deleteFromInventory(player, parsed.material(), parsed.amount()));
                }
            }
            // Runs even when no mob type was found; executeKill then falls back to killAll or to
            // the entity the player looks at.
            case KILL -> runSync(() -> executeKill(player, parsed.target(), parsed.killAll()));
            case TELEPORT -> runSync(() -> executeTeleport(player, parsed.destination()));
            case WEATHER -> {
                // weatherKind is null when the message named only "wetter" or "weather", and then
                // nothing is scheduled.
                if (parsed.weatherKind() != null) {
                    runSync(() -> setWeather(player.getWorld(), parsed.weatherKind()));
                }
            }
            case ATTRIBUTE -> {
                if (parsed.attributeName() != null) {
                    runSync(() -> applyAttribute(player, parsed.attributeName(), parsed.amount()));
                }
            }
            // For FREEZE the parsed amount is the level; LIGHTNING and FIREBALL below do not use
            // the amount at all.
            case FREEZE -> runSync(() -> executeFreeze(player, parsed.target(), parsed.amount()));
            case LIGHTNING -> runSync(() -> executeLightning(player, parsed.target()));
            case FIREBALL -> runSync(() -> executeFireball(player, parsed.target()));
        }
    }

    private boolean containsTrigger(String message) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale, where rules
        // such as the Turkish dotless i could change how letters map.
        return message != null && message.toLowerCase(Locale.ROOT).contains("zenlarex");
    }

    private ParsedChat parseMessage(String rawMessage) {
        // Umlauts are replaced after lowercasing, so only the lowercase forms need handling;
        // "Löschen" becomes "löschen" and then "loeschen", which is a delete word.
        String lower = normalizeUmlauts(rawMessage.toLowerCase(Locale.ROOT));
        List<String> tokens = tokenize(lower);

        Action action = detectAction(tokens);
        switch (action) {
            case KILL -> {
                // killAll is true if any ALL word appears anywhere, regardless of its position
                // relative to the kill word.
                boolean killAll = tokens.stream().anyMatch(ALL_WORDS::contains);
                EntityType target = detectMobType(tokens);
                return ParsedChat.forKill(target, killAll);
            }
            case TELEPORT -> {
                Destination dest = detectDestination(tokens);
                return ParsedChat.forTeleport(dest);
            }
            case WEATHER -> {
                WeatherKind kind = detectWeather(tokens);
                return ParsedChat.forWeather(kind);
            }
            case ATTRIBUTE -> {
                String attribute = detectAttribute(tokens);
                // Digits are searched in the full normalised string, while number words are looked
                // up in the tokens.
                Integer level = detectAmount(lower, action, tokens);
                return ParsedChat.forAttribute(attribute, level);
            }
            case FREEZE, LIGHTNING, FIREBALL -> {
                EntityType target = detectMobType(tokens);
                Integer amount = detectAmount(lower, action, tokens);
                return ParsedChat.forSuperpower(action, target, amount);
            }
            // Reached for GIVE and DELETE, the only two actions without a case of their own.
            default -> {
                Material material = detectMaterial(tokens);
                Integer amount = detectAmount(lower, action, tokens);
                return ParsedChat.forGiveOrDelete(action, material, amount);
            }
        }
    }

    /**
     * Only lowercase umlauts and ß are replaced, which is enough because the input was lowercased
     * first; other non-ASCII letters still split tokens.
     */
    private String normalizeUmlauts(String input) {
        return input
            .replace("ä", "ae")
            .replace("ö", "oe")
            .replace("ü", "ue")
            .replace("ß", "ss");
    }

    /**
     * Example: "zenlarex gib mir 5 diamanten!" gives the tokens zenlarex, gib, mir, 5 and
     * diamanten; the exclamation mark and spaces are dropped.
     */
    private List<String> tokenize(String input) {
        Matcher matcher = TOKEN_PATTERN.matcher(input);
        List<String> tokens = new ArrayList<>();
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        return tokens;
    }

    /**
     * Each keyword set is scanned over all tokens before the next set is tried, so the order of
     * the sets decides and not the order of words: "friere alle zombies mit blitz" is FREEZE even
     * though a lightning word is present. Order: freeze, lightning, fire, teleport, weather,
     * attribute word, attribute alias, kill, delete, give.
     */
    private Action detectAction(List<String> tokens) {
        for (String token : tokens) {
            if (FREEZE_WORDS.contains(token)) return Action.FREEZE;
        }
        for (String token : tokens) {
            if (LIGHTNING_WORDS.contains(token)) return Action.LIGHTNING;
        }
        for (String token : tokens) {
            // A fire word that is also a material alias is skipped when a give or delete word is
            // present, so "gib mir einen feuerball" falls through to GIVE and drops a fire charge.
            if (FIRE_WORDS.contains(token) && !asksForItem(token, tokens)) return Action.FIREBALL;
        }
        for (String token : tokens) {
            if (TELEPORT_WORDS.contains(token)) return Action.TELEPORT;
        }
        for (String token : tokens) {
            // A weather word that is also a delete word counts as weather only when no material is
            // named: "zenlarex clear dirt" finds DIRT and becomes DELETE, while "zenlarex clear"
            // becomes clear weather.
            if (WEATHER_WORDS.contains(token) && !(DELETE_WORDS.contains(token) && detectMaterial(tokens) != null)) {
                return Action.WEATHER;
            }
        }
        for (String token : tokens) {
            if (ATTRIBUTE_WORDS.contains(token)) return Action.ATTRIBUTE;
        }
        for (String token : tokens) {
            // Attribute aliases that are also items, such as "armor", become an attribute request
            // only without a give or delete word; "zenlarex armor 5" raises armor, "gib mir armor"
            // drops a chestplate.
            if (ATTRIBUTE_ALIAS_MAP.containsKey(token) && !asksForItem(token, tokens)) return Action.ATTRIBUTE;
        }
        for (String token : tokens) {
            if (KILL_WORDS.contains(token)) return Action.KILL;
        }
        for (String token : tokens) {
            if (DELETE_WORDS.contains(token)) return Action.DELETE;
        }
        for (String token : tokens) {
            if (GIVE_WORDS.contains(token)) return Action.GIVE;
        }
        // With no keyword at all the message is treated as a give request, so "zenlarex diamant"
        // drops one diamond.
        return Action.GIVE;
    }

    /**
     * True only when the token itself names a material and the message contains at least one give
     * or delete word anywhere.
     */
    private boolean asksForItem(String token, List<String> tokens) {
        return MATERIAL_ALIAS_MAP.containsKey(token)
            && tokens.stream().anyMatch(t -> GIVE_WORDS.contains(t) || DELETE_WORDS.contains(t));
    }

    /**
     * Keeps the tokens that may name a material or mob by dropping the trigger, digit runs, stop
     * words, every keyword set, destination names and number words. Fire words stay when they are
     * material aliases, so "feuerball" can still resolve to an item.
     */
    private List<String> buildCandidates(List<String> tokens) {
        List<String> candidates = new ArrayList<>();
        for (String token : tokens) {
            if (token.equals("zenlarex")
                || token.matches("\\d+")
                || STOP_WORDS.contains(token)
                || GIVE_WORDS.contains(token)
                || DELETE_WORDS.contains(token)
                || KILL_WORDS.contains(token)
                || ALL_WORDS.contains(token)
                || TELEPORT_WORDS.contains(token)
                || WEATHER_WORDS.contains(token)
                || ATTRIBUTE_WORDS.contains(token)
                || FREEZE_WORDS.contains(token)
                || LIGHTNING_WORDS.contains(token)
                || (FIRE_WORDS.contains(token) && !MATERIAL_ALIAS_MAP.containsKey(token))
                || DESTINATION_MAP.containsKey(token)
                || WORD_NUMBERS.containsKey(token)) {
                continue;
            }
            candidates.add(token);
        }
        return candidates;
    }

    /**
     * Tries joined runs of up to three adjacent candidates, longest first and leftmost first, so
     * "diamant schwert" matches the alias "diamant_schwert" (DIAMOND_SWORD) before the single word
     * "diamant" (DIAMOND). Returns null when there are no candidates, because the window starts at
     * zero.
     */
    private Material detectMaterial(List<String> tokens) {
        List<String> candidates = buildCandidates(tokens);
        for (int window = Math.min(3, candidates.size()); window >= 1; window--) {
            for (int i = 0; i <= candidates.size() - window; i++) {
                StringBuilder sb = new StringBuilder();
                for (int j = i; j < i + window; j++) {
                    if (j > i) sb.append("_");
                    sb.append(candidates.get(j));
                }
                String combined = sb.toString();
                Material m = MATERIAL_ALIAS_MAP.get(combined);
                if (m != null) return m;
                // Each run is also tried without underscores, so "gold karotte" misses as
                // "gold_karotte" but hits the alias "goldkarotte".
                m = MATERIAL_ALIAS_MAP.get(combined.replace("_", ""));
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Same longest-first scan as detectMaterial but with at most two words and no underscore-free
     * retry; the map already holds both forms of each entity name, so "cave spider" matches
     * through "cave_spider".
     */
    private EntityType detectMobType(List<String> tokens) {
        List<String> candidates = buildCandidates(tokens);
        for (int window = Math.min(2, candidates.size()); window >= 1; window--) {
            for (int i = 0; i <= candidates.size() - window; i++) {
                StringBuilder sb = new StringBuilder();
                for (int j = i; j < i + window; j++) {
                    if (j > i) sb.append("_");
                    sb.append(candidates.get(j));
                }
                EntityType et = MOB_ALIAS_MAP.get(sb.toString());
                if (et != null) return et;
            }
        }
        return null;
    }

    /**
     * Returns the first token in message order that names a destination, or null.
     */
    private Destination detectDestination(List<String> tokens) {
        for (String token : tokens) {
            Destination d = DESTINATION_MAP.get(token);
            if (d != null) return d;
        }
        return null;
    }

    /**
     * "wetter" and "weather" map to null, so the loop moves past them: "wetter regen" yields RAIN.
     */
    private WeatherKind detectWeather(List<String> tokens) {
        for (String token : tokens) {
            WeatherKind w = WEATHER_MAP.get(token);
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Returns the alias word itself, not an Attribute name; applyAttribute and attributeBoundsFor
     * both key on this alias.
     */
    private String detectAttribute(List<String> tokens) {
        for (String token : tokens) {
            if (ATTRIBUTE_ALIAS_MAP.containsKey(token)) {
                return token;
            }
        }
        return null;
    }

    /**
     * A digit run anywhere wins over number words; without either, DELETE gets null (remove all),
     * ATTRIBUTE gets level 1 and every other action gets 1. Each found value is capped at 255 for
     * attributes and 128 otherwise.
     */
    private Integer detectAmount(String message, Action action, List<String> tokens) {
        Matcher matcher = NUMBER_PATTERN.matcher(message);
        if (matcher.find()) {
            int amount;
            try {
                // A value such as 99999999999 does not fit an int; the catch turns it into
                // MAX_VALUE, which the cap then reduces to 128 or 255.
                amount = Integer.parseInt(matcher.group());
            } catch (NumberFormatException e) {
                // too many digits for an int; the cap below applies
                amount = Integer.MAX_VALUE;
            }
            // "0" is raised to 1, so a parsed count is never below one.
            if (amount < 1) {
                amount = DEFAULT_AMOUNT;
            }
            int cap = action == Action.ATTRIBUTE ? MAX_ATTRIBUTE_LEVEL : MAX_AMOUNT;
            return Math.min(amount, cap);
        }
        // Number words are taken in token order, and "ein" and "eine" count as 1, so an article
        // alone sets the amount; compound words such as "einundzwanzig" are not in the map and are
        // ignored.
        for (String token : tokens) {
            Integer wordNum = WORD_NUMBERS.get(token);
            if (wordNum != null) {
                int cap = action == Action.ATTRIBUTE ? MAX_ATTRIBUTE_LEVEL : MAX_AMOUNT;
                return Math.min(wordNum, cap);
            }
        }
        // Only DELETE may end with no amount, which deleteFromInventory reads as remove every
        // stack.
        if (action == Action.DELETE) {
            return null;
        }
        if (action == Action.ATTRIBUTE) {
            return DEFAULT_ATTRIBUTE_LEVEL;
        }
        return DEFAULT_AMOUNT;
    }

    /**
     * Drops one single-item stack per unit at a random column within DROP_RADIUS of the player. In
     * each column it scans upward from two blocks above the player's feet and drops at the last
     * air block before an obstruction, at most 8 above. Example: player at y 64, solid block at y
     * 67 gives a drop at 66; open sky gives 72.
     */
    private void dropFromSky(Player player, Material material, int totalAmount) {
        if (totalAmount < 1) {
            return;
        }
        // The material is checked again on the main thread just before dropping; failing materials
        // produce a red chat message naming the material.
        if (!isUsableItem(material)) {
            player.sendMessage("§c" + material + " ist auf dieser Serverversion nicht verfuegbar.");
            return;
        }
        World world = player.getWorld();
        Location pLoc = player.getLocation();
        int playerY = pLoc.getBlockY();
        for (int i = 0; i < totalAmount; i++) {
            double angle = Math.random() * 2 * Math.PI;
            double radius = Math.random() * DROP_RADIUS;
            // Offsets are rounded to whole blocks and then centred with +0.5 on the drop location.
            int dropX = pLoc.getBlockX() + (int) Math.round(Math.cos(angle) * radius);
            int dropZ = pLoc.getBlockZ() + (int) Math.round(Math.sin(angle) * radius);
            // The scan never reaches the two topmost layers of the world; when that limit is below
            // playerY + 2 the loop is skipped and the item drops at playerY + 1.
            int maxScan = Math.min(playerY + (int) DROP_HEIGHT, world.getMaxHeight() - 2);
            int dropY = playerY + 1;
            for (int y = playerY + 2; y <= maxScan; y++) {
                if (!world.getBlockAt(dropX, y, dropZ).getType().isAir()) {
                    dropY = y - 1;
                    break;
                }
                dropY = y;
            }
            ItemStack stack = new ItemStack(material, 1);
            Item dropped = world.dropItem(new Location(world, dropX + 0.5, dropY, dropZ + 0.5), stack);
            // A small downward velocity replaces the random velocity of a fresh drop, so items
            // fall straight down.
            dropped.setVelocity(new Vector(0, -0.25, 0));
        }
    }

    /**
     * Returns false for null and for any Throwable raised by isItem, so dropFromSky only needs a
     * boolean.
     */
    private boolean isUsableItem(Material material) {
        if (material == null) return false;
        try {
            return material.isItem();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A named mob type kills every such mob in range and overrides killAll; killAll without a type
     * kills every non-player living entity in range; with neither, only the living entity the
     * player looks at within 10 blocks dies.
     */
    private void executeKill(Player player, EntityType targetType, boolean killAll) {
        if (targetType != null) {
            killMobs(player, targetType);
        } else if (killAll) {
            killMobs(player, null);
        } else {
            Entity target = player.getTargetEntity(10);
            if (target instanceof LivingEntity living && !(target instanceof Player)) {
                living.setHealth(0);
            }
        }
    }

    /**
     * A null filter matches every living entity that is not a player, tamed animals and villagers
     * included; health is set to 0 directly rather than dealing damage.
     */
    private void killMobs(Player player, EntityType typeFilter) {
        Collection<Entity> nearby = player.getWorld().getNearbyEntities(player.getLocation(), KILL_RADIUS, KILL_RADIUS, KILL_RADIUS);
        for (Entity e : nearby) {
            if (e instanceof LivingEntity living && !(e instanceof Player)) {
                if (typeFilter == null || e.getType() == typeFilter) {
                    living.setHealth(0);
                }
            }
        }
    }

    /**
     * Nether and End go to the spawn of the first loaded world of that environment, with a red
     * message if none exists; the overworld case does nothing when no normal world is found; SPAWN
     * uses the player's current world.
     */
    private void executeTeleport(Player player, Destination destination) {
        if (destination == null) return;
        switch (destination) {
            case NETHER -> {
                World nether = findWorld(World.Environment.NETHER);
                if (nether != null) {
                    player.teleport(safeLocation(nether.getSpawnLocation()));
                } else {
                    player.sendMessage("§cKein Nether gefunden!");
                }
            }
            case END -> {
                World end = findWorld(World.Environment.THE_END);
                if (end != null) {
                    player.teleport(safeLocation(end.getSpawnLocation()));
                } else {
                    player.sendMessage("§cKein End gefunden!");
                }
            }
            case OVERWORLD -> {
                World overworld = findWorld(World.Environment.NORMAL);
                if (overworld != null) {
                    player.teleport(safeLocation(overworld.getSpawnLocation()));
                }
            }
            case SPAWN -> player.teleport(safeLocation(player.getWorld().getSpawnLocation()));
        }
    }

    /**
     * Each setting lasts 24000 ticks, one in-game day. Clear weather sets a clear duration so rain
     * does not resume at once, and thunder turns on the storm too, since both flags are set
     * together.
     */
    private void setWeather(World world, WeatherKind kind) {
        if (world == null || kind == null) return;
        switch (kind) {
            case CLEAR -> {
                world.setStorm(false);
                world.setThundering(false);
                world.setClearWeatherDuration(24000);
            }
            case RAIN -> {
                world.setStorm(true);
                world.setThundering(false);
                world.setWeatherDuration(24000);
            }
            case THUNDER -> {
                world.setStorm(true);
                world.setThundering(true);
                world.setWeatherDuration(24000);
                world.setThunderDuration(24000);
            }
        }
    }

    /**
     * The new base value is computed from the attribute's default, not its current value, so
     * repeating a command sets the same value instead of stacking. Step is half the default, or
     * 0.05 when the default is zero or less. With a default of 20 and level 5, 20 + 10 × 5 = 70;
     * level 255 gives 2570, clamped to 1024 for health aliases.
     */
    private void applyAttribute(Player player, String attributeAlias, Integer levelOrNull) {
        int level = Objects.requireNonNullElse(levelOrNull, DEFAULT_ATTRIBUTE_LEVEL);
        String[] candidateNames = ATTRIBUTE_ALIAS_MAP.get(attributeAlias);
        if (candidateNames == null) return;

        Attribute attribute = resolveAttribute(candidateNames);
        if (attribute == null) {
            player.sendMessage("§cDieses Attribut wird auf dieser Serverversion nicht unterstuetzt.");
            return;
        }

        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            player.sendMessage("§cAttribut konnte nicht angewendet werden.");
            return;
        }

        double base = instance.getDefaultValue();
        double step = base > 0 ? base * 0.5 : 0.05;
        double newValue = base + (step * level);
        // Only the aliases listed in attributeBoundsFor are clamped; for every other alias the
        // computed value is set as is.
        AttributeBounds bounds = attributeBoundsFor(attributeAlias);
        if (bounds != null) {
            newValue = Math.min(Math.max(newValue, bounds.min()), bounds.max());
        }
        instance.setBaseValue(newValue);
        // The raw double is printed, so a value such as 0.25 appears with full decimal precision.
        player.sendMessage("§aAttribut aktualisiert: §f" + attributeAlias + " §7-> §f" + newValue);
    }

    /**
     * Inclusive lower and upper limits for a computed attribute value.
     */
    private record AttributeBounds(double min, double max) {}

    private AttributeBounds attributeBoundsFor(String alias) {
        // The switch keys on the alias the player typed, so each spelling that should be clamped
        // must be listed here.
        return switch (alias) {
            case "speed", "schnelligkeit", "geschwindigkeit" -> new AttributeBounds(0.0, 1.0);
            case "health", "leben", "gesundheit" -> new AttributeBounds(1.0, 1024.0);
            default -> null;
        };
    }

    /**
     * Tries each candidate constant name in order and returns the first that Enum.valueOf accepts;
     * null means the running server knows none of them.
     */
    private Attribute resolveAttribute(String[] candidateNames) {
        for (String name : candidateNames) {
            try {
                return Enum.valueOf(Attribute.class, name);
            } catch (IllegalArgumentException | ClassCastException ignored) {
                // try next candidate
            }
        }
        return null;
    }

    /**
     * Level 3 gives 3 × 140 = 420 freeze ticks; the three potion effects then last 420 / 20 = 21
     * seconds, written as 420 ticks. Targets come from resolveSuperpowerTargets, so an empty list
     * does nothing.
     */
    private void executeFreeze(Player player, EntityType targetType, Integer levelOrNull) {
        int level = Objects.requireNonNullElse(levelOrNull, DEFAULT_ATTRIBUTE_LEVEL);
        List<LivingEntity> targets = resolveSuperpowerTargets(player, targetType);
        int freezeTicks = Math.min(level * FREEZE_TICKS_PER_LEVEL, MAX_FREEZE_TICKS);
        for (LivingEntity living : targets) {
            try {
                living.setFreezeTicks(freezeTicks);
            } catch (Throwable ignored) {
                // the potion effects below are applied either way
            }
            // Rounding the effect length to whole seconds, with at least one second, keeps the
            // effects at 20 ticks or more.
            int seconds = Math.max(1, freezeTicks / 20);
            // Each effect is given two candidate names; the first name the server knows is applied
            // and the second is skipped.
            addEffectByName(living, seconds * 20, 250, "SLOWNESS", "SLOW");
            addEffectByName(living, seconds * 20, 250, "MINING_FATIGUE", "SLOW_DIGGING");
            addEffectByName(living, seconds * 20, 128, "JUMP_BOOST", "JUMP");
        }
    }

    /**
     * Looks up each name with PotionEffectType.getByName and applies only the first match, with
     * ambient off and particles on; when no name matches, no effect is added.
     */
    private void addEffectByName(LivingEntity living, int durationTicks, int amplifier, String... candidateNames) {
        for (String name : candidateNames) {
            PotionEffectType type = PotionEffectType.getByName(name);
            if (type != null) {
                living.addPotionEffect(new PotionEffect(type, durationTicks, amplifier, false, true));
                return;
            }
        }
    }

    /**
     * Strikes a real, damaging lightning bolt at each target's location.
     */
    private void executeLightning(Player player, EntityType targetType) {
        List<LivingEntity> targets = resolveSuperpowerTargets(player, targetType);
        World world = player.getWorld();
        for (LivingEntity living : targets) {
            world.strikeLightning(living.getLocation());
        }
    }

    /**
     * Each target gets its own small fireball from the player's eyes aimed at the middle of the
     * target's height; the player is set as shooter and the fireball can set fire.
     */
    private void executeFireball(Player player, EntityType targetType) {
        List<LivingEntity> targets = resolveSuperpowerTargets(player, targetType);
        World world = player.getWorld();
        for (LivingEntity living : targets) {
            Location origin = player.getEyeLocation();
            Location targetLoc = living.getLocation().add(0, living.getHeight() / 2.0, 0);
            Vector direction = targetLoc.toVector().subtract(origin.toVector()).normalize();
            SmallFireball fireball = world.spawn(origin, SmallFireball.class);
            fireball.setDirection(direction);
            // Vector.multiply changes the vector in place, which is why setDirection is called
            // before the direction is scaled to FIREBALL_SPEED.
            fireball.setVelocity(direction.multiply(FIREBALL_SPEED));
            fireball.setShooter(player);
            fireball.setIsIncendiary(true);
        }
    }

    /**
     * With a mob type, returns every living non-player entity of that type inside the KILL_RADIUS
     * box; without one, returns at most the living non-player entity the player looks at within 20
     * blocks, so the list may be empty.
     */
    private List<LivingEntity> resolveSuperpowerTargets(Player player, EntityType targetType) {
        List<LivingEntity> result = new ArrayList<>();
        if (targetType != null) {
            Collection<Entity> nearby = player.getWorld().getNearbyEntities(player.getLocation(), KILL_RADIUS, KILL_RADIUS, KILL_RADIUS);
            for (Entity e : nearby) {
                if (e instanceof LivingEntity living && !(e instanceof Player) && e.getType() == targetType) {
                    result.add(living);
                }
            }
        } else {
            Entity target = player.getTargetEntity(20);
            if (target instanceof LivingEntity living && !(target instanceof Player)) {
                result.add(living);
            }
        }
        return result;
    }

    /**
     * Searches the base column outward from a start height, trying one block up then one down at
     * each distance, and returns the first spot isSafe accepts. In the Nether it starts at y 64
     * and stays at or below 115; elsewhere it starts one above the highest block, so a highest
     * block at 70 is checked at 71, 72, 70, 73, 69 and so on. If nothing passes, the start height
     * is returned.
     */
    private Location safeLocation(Location base) {
        World world = base.getWorld();
        // A location without a world cannot be scanned, so it is returned unchanged.
        if (world == null) {
            return base;
        }
        int x = base.getBlockX();
        int z = base.getBlockZ();
        int scanMin = world.getMinHeight() + 1;
        int startY;
        int scanMax;
        if (world.getEnvironment() == World.Environment.NETHER) {
            startY = 64;
            scanMax = 115;
        } else {
            startY = world.getHighestBlockYAt(x, z) + 1;
            scanMax = world.getMaxHeight() - 2;
        }
        // The loop runs up to the full height of the range, so every y between scanMin and scanMax
        // is reached from any start point; values outside the range are skipped.
        for (int delta = 0; delta <= (scanMax - scanMin); delta++) {
            for (int sign : new int[]{1, -1}) {
                int y = startY + (delta * sign);
                if (y < scanMin || y > scanMax) continue;
                Location candidate = new Location(world, x + 0.5, y, z + 0.5, base.getYaw(), base.getPitch());
                if (isSafe(candidate)) {
                    return candidate;
                }
            }
        }
        return new Location(world, x + 0.5, startY, z + 0.5, base.getYaw(), base.getPitch());
    }

    /**
     * A spot counts when the feet and head blocks are air and the block below is solid; the height
     * check keeps y - 1 inside the world.
     */
    private boolean isSafe(Location loc) {
        World world = loc.getWorld();
        if (world == null) return false;
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        boolean feetClear = world.getBlockAt(x, y, z).getType().isAir();
        boolean headClear = world.getBlockAt(x, y + 1, z).getType().isAir();
        boolean floorSolid = y > world.getMinHeight() && world.getBlockAt(x, y - 1, z).getType().isSolid();
        return feetClear && headClear && floorSolid;
    }

    /**
     * Returns the first world of the given environment in the server's world list, or null.
     */
    private World findWorld(World.Environment environment) {
        for (World w : getServer().getWorlds()) {
            if (w.getEnvironment() == environment) {
                return w;
            }
        }
        return null;
    }

    /**
     * With null, every stack of the material is removed through Inventory.remove. Otherwise slots
     * are walked in order, whole stacks are cleared and the last one is shrunk: stacks of 64 and
     * 10 dirt with 70 requested clear the first and leave 4 in the second. Asking for more than
     * the player owns just removes all of it.
     */
    private void deleteFromInventory(Player player, Material material, Integer amountOrNull) {
        if (amountOrNull == null) {
            player.getInventory().remove(material);
            return;
        }
        int toRemove = amountOrNull;
        ItemStack[] contents = player.getInventory().getContents();
        if (contents == null) return;
        for (int i = 0; i < contents.length && toRemove > 0; i++) {
            ItemStack stack = contents[i];
            if (stack == null || stack.getType() != material) {
                continue;
            }
            int stackAmount = stack.getAmount();
            if (stackAmount <= toRemove) {
                player.getInventory().setItem(i, null);
                toRemove -= stackAmount;
            } else {
                stack.setAmount(stackAmount - toRemove);
                toRemove = 0;
            }
        }
    }

    /**
     * Queues the action for the next tick on the main thread. The isEnabled check avoids
     * scheduling for a disabled plugin, and the catch logs any failure from the scheduler.
     */
    private void runSync(Runnable runnable) {
        if (!isEnabled()) return;
        try {
            getServer().getScheduler().runTask(this, runnable);
        } catch (Throwable t) {
            getLogger().warning("Konnte Aktion nicht ausfuehren: " + t.getMessage());
        }
    }

    /**
     * Several Set.of groups are merged into one HashSet: each group must have unique entries, but
     * groups may overlap, as "in" and "an" do in the German and English groups.
     */
    private static Set<String> buildStopWords() {
        Set<String> s = new HashSet<>();
        // "ein" and "eine" are stop words here and number words in WORD_NUMBERS, so they are
        // removed before material lookup but still count as 1 in detectAmount.
        s.addAll(Set.of("der", "die", "das", "den", "dem", "des", "ein", "eine", "einen", "einem", "eines", "einer"));
        s.addAll(Set.of("ich", "mir", "mich", "wir", "uns", "du", "dir", "dich", "er", "sie", "es", "ihm", "ihr", "ihn", "sich", "man"));
        s.addAll(Set.of("in", "an", "auf", "aus", "bei", "bis", "durch", "fuer", "gegen", "hinter", "mit", "nach", "neben", "ueber", "um", "unter", "von", "vor", "waehrend", "wegen", "zu", "zwischen", "ins", "im", "am", "ans", "vom", "zum", "zur"));
        s.addAll(Set.of("und", "oder", "aber", "denn", "weil", "dass", "wenn", "als", "wie", "ob", "also", "doch", "noch", "schon", "nur"));
        s.addAll(Set.of("bitte", "mal", "einfach", "jetzt", "hier", "dort", "auch", "sehr", "ganz", "mehr", "dann", "so", "ja", "nein", "mein", "meine", "meinen", "meinem", "meines", "meiner", "danke", "schnell", "sofort", "hin", "her"));
        s.addAll(Set.of("bin", "ist", "sind", "war", "waren", "habe", "hat", "haben", "koennte", "wuerde", "soll", "muss", "mag", "lass", "zeig", "stell", "sag", "ruf", "tue", "tun", "lauf", "steig", "flieg", "spring", "geh", "gehe", "komm", "mach", "schau", "sieh", "trag", "reise"));
        s.addAll(Set.of("auf_level", "level", "stufe", "punkte"));
        s.addAll(Set.of("the", "a", "an", "me", "my", "i", "to", "for", "of", "please", "some", "this", "that", "with", "from", "into", "at", "on", "in", "by", "all", "go", "take", "move", "can", "you", "want", "need", "get", "set", "make", "it"));
        return s;
    }

    /**
     * Only the listed whole words are recognised; a repeated put would simply overwrite an earlier
     * value.
     */
    private static Map<String, Integer> buildWordNumbers() {
        Map<String, Integer> map = new HashMap<>();
        map.put("ein", 1); map.put("eine", 1); map.put("eins", 1);
        map.put("zwei", 2); map.put("drei", 3); map.put("vier", 4);
        map.put("fuenf", 5); map.put("sechs", 6); map.put("sieben", 7);
        map.put("acht", 8); map.put("neun", 9); map.put("zehn", 10);
        map.put("elf", 11); map.put("zwoelf", 12); map.put("zwanzig", 20);
        map.put("dreissig", 30); map.put("vierzig", 40); map.put("fuenfzig", 50);
        map.put("hundert", 100);
        map.put("one", 1); map.put("two", 2); map.put("three", 3);
        map.put("four", 4); map.put("five", 5); map.put("six", 6);
        map.put("seven", 7); map.put("eight", 8); map.put("nine", 9);
        map.put("ten", 10); map.put("eleven", 11); map.put("twelve", 12);
        map.put("twenty", 20); map.put("thirty", 30); map.put("forty", 40);
        map.put("fifty", 50); map.put("hundred", 100);
        return map;
    }

    /**
     * Collects every Material whose isItem is true; a Throwable from isItem skips that constant
     * instead of failing class load.
     */
    private static Set<Material> buildValidMaterials() {
        Set<Material> materials = new HashSet<>();
        for (Material material : Material.values()) {
            try {
                if (material.isItem()) {
                    materials.add(material);
                }
            } catch (Throwable ignored) {
                // skip
            }
        }
        return materials;
    }

    /**
     * Every item material is first registered under its lowercase name and its underscore-free
     * name, so DIAMOND_SWORD gives "diamond_sword" and "diamondsword". The hand-written aliases
     * below are put afterwards and replace any earlier entry with the same key.
     */
    private static Map<String, Material> buildMaterialAliasMap() {
        Map<String, Material> aliases = new HashMap<>();

        for (Material material : VALID_MATERIALS) {
            String normalized = normalize(material.name());
            aliases.put(normalized, material);
            aliases.put(normalized.replace("_", ""), material);
        }

        // addAlias takes a Material constant directly, while addAliasIfPresent looks up the name
        // and silently skips constants the running server lacks.
        addAlias(aliases, "diamant", Material.DIAMOND);
        addAlias(aliases, "diamanten", Material.DIAMOND);
        addAlias(aliases, "smaragd", Material.EMERALD);
        addAlias(aliases, "smaragde", Material.EMERALD);
        addAlias(aliases, "gold", Material.GOLD_INGOT);
        addAlias(aliases, "goldbarren", Material.GOLD_INGOT);
        addAlias(aliases, "eisen", Material.IRON_INGOT);
        addAlias(aliases, "eisenbarren", Material.IRON_INGOT);
        addAlias(aliases, "holz", Material.OAK_LOG);
        addAlias(aliases, "stein", Material.STONE);
        addAlias(aliases, "erde", Material.DIRT);
        addAlias(aliases, "sand", Material.SAND);
        addAlias(aliases, "kies", Material.GRAVEL);
        addAlias(aliases, "kohle", Material.COAL);
        addAlias(aliases, "lapis", Material.LAPIS_LAZULI);
        addAlias(aliases, "lapislazuli", Material.LAPIS_LAZULI);
        addAliasIfPresent(aliases, "amethyst", "AMETHYST_SHARD");
        addAliasIfPresent(aliases, "kristall", "AMETHYST_SHARD");

        // Bare tool and armour words resolve to the best tier that exists, via addBestTierAlias.
        addBestTierAlias(aliases, "schwert", "SWORD");
        addAliasIfPresent(aliases, "holzschwert", "WOODEN_SWORD");
        addAliasIfPresent(aliases, "holz_schwert", "WOODEN_SWORD");
        addAliasIfPresent(aliases, "steinschwert", "STONE_SWORD");
        addAliasIfPresent(aliases, "stein_schwert", "STONE_SWORD");
        addAliasIfPresent(aliases, "eisenschwert", "IRON_SWORD");
        addAliasIfPresent(aliases, "eisen_schwert", "IRON_SWORD");
        addAliasIfPresent(aliases, "goldschwert", "GOLDEN_SWORD");
        addAliasIfPresent(aliases, "gold_schwert", "GOLDEN_SWORD");
        addAliasIfPresent(aliases, "diamantschwert", "DIAMOND_SWORD");
        addAliasIfPresent(aliases, "diamant_schwert", "DIAMOND_SWORD");
        addAliasIfPresent(aliases, "netheriteschwert", "NETHERITE_SWORD");
        addAliasIfPresent(aliases, "netherite_schwert", "NETHERITE_SWORD");

        addBestTierAlias(aliases, "spitzhacke", "PICKAXE");
        // "hacke" is registered as a pickaxe alias.
        addBestTierAlias(aliases, "hacke", "PICKAXE");
        addAliasIfPresent(aliases, "holzspitzhacke", "WOODEN_PICKAXE");
        addAliasIfPresent(aliases, "holz_spitzhacke", "WOODEN_PICKAXE");
        addAliasIfPresent(aliases, "steinspitzhacke", "STONE_PICKAXE");
        addAliasIfPresent(aliases, "stein_spitzhacke", "STONE_PICKAXE");
        addAliasIfPresent(aliases, "eisenspitzhacke", "IRON_PICKAXE");
        addAliasIfPresent(aliases, "eisen_spitzhacke", "IRON_PICKAXE");
        addAliasIfPresent(aliases, "goldspitzhacke", "GOLDEN_PICKAXE");
        addAliasIfPresent(aliases, "gold_spitzhacke", "GOLDEN_PICKAXE");
        addAliasIfPresent(aliases, "diamantspitzhacke", "DIAMOND_PICKAXE");
        addAliasIfPresent(aliases, "diamant_spitzhacke", "DIAMOND_PICKAXE");
        addAliasIfPresent(aliases, "netheritespitzhacke", "NETHERITE_PICKAXE");

        addBestTierAlias(aliases, "axt", "AXE");
        addAliasIfPresent(aliases, "holzaxt", "WOODEN_AXE");
        addAliasIfPresent(aliases, "steinaxt", "STONE_AXE");
        addAliasIfPresent(aliases, "eisenaxt", "IRON_AXE");
        addAliasIfPresent(aliases, "goldaxt", "GOLDEN_AXE");
        addAliasIfPresent(aliases, "diamantaxt", "DIAMOND_AXE");
        addAliasIfPresent(aliases, "netheriteaxt", "NETHERITE_AXE");

        addBestTierAlias(aliases, "schaufel", "SHOVEL");
        addAliasIfPresent(aliases, "holzschaufel", "WOODEN_SHOVEL");
        addAliasIfPresent(aliases, "steinschaufel", "STONE_SHOVEL");
        addAliasIfPresent(aliases, "eisenschaufel", "IRON_SHOVEL");
        addAliasIfPresent(aliases, "goldschaufel", "GOLDEN_SHOVEL");
        addAliasIfPresent(aliases, "diamantschaufel", "DIAMOND_SHOVEL");
        addAliasIfPresent(aliases, "netheriteschaufel", "NETHERITE_SHOVEL");

        // "harke" and "gartenharke" both resolve to the best available hoe.
        addBestTierAlias(aliases, "harke", "HOE");
        addBestTierAlias(aliases, "gartenharke", "HOE");

        addBestTierAlias(aliases, "helm", "HELMET");
        addBestTierAlias(aliases, "brustpanzer", "CHESTPLATE");
        addBestTierAlias(aliases, "hose", "LEGGINGS");
        addBestTierAlias(aliases, "stiefel", "BOOTS");
        addBestTierAlias(aliases, "ruestung", "CHESTPLATE");
        addAliasIfPresent(aliases, "diamanthelm", "DIAMOND_HELMET");
        addAliasIfPresent(aliases, "diamant_helm", "DIAMOND_HELMET");
        addAliasIfPresent(aliases, "diamantbrustpanzer", "DIAMOND_CHESTPLATE");
        addAliasIfPresent(aliases, "diamant_brustpanzer", "DIAMOND_CHESTPLATE");
        addAliasIfPresent(aliases, "diamanthose", "DIAMOND_LEGGINGS");
        addAliasIfPresent(aliases, "diamant_hose", "DIAMOND_LEGGINGS");
        addAliasIfPresent(aliases, "diamantstiefel", "DIAMOND_BOOTS");
        addAliasIfPresent(aliases, "diamant_stiefel", "DIAMOND_BOOTS");
        addAliasIfPresent(aliases, "netheritehelm", "NETHERITE_HELMET");
        addAliasIfPresent(aliases, "netheritebrustpanzer", "NETHERITE_CHESTPLATE");
        addAliasIfPresent(aliases, "netheritehose", "NETHERITE_LEGGINGS");
        addAliasIfPresent(aliases, "netheritestiefel", "NETHERITE_BOOTS");

        // These entries are added only when spear materials exist; copper is not in the tier list
        // of addBestTierAlias, so a bare "speer" never picks the copper spear.
        addBestTierAlias(aliases, "speer", "SPEAR");
        addBestTierAlias(aliases, "speere", "SPEAR");
        addAliasIfPresent(aliases, "holzspeer", "WOODEN_SPEAR");
        addAliasIfPresent(aliases, "holz_speer", "WOODEN_SPEAR");
        addAliasIfPresent(aliases, "steinspeer", "STONE_SPEAR");
        addAliasIfPresent(aliases, "stein_speer", "STONE_SPEAR");
        addAliasIfPresent(aliases, "kupferspeer", "COPPER_SPEAR");
        addAliasIfPresent(aliases, "kupfer_speer", "COPPER_SPEAR");
        addAliasIfPresent(aliases, "eisenspeer", "IRON_SPEAR");
        addAliasIfPresent(aliases, "eisen_speer", "IRON_SPEAR");
        addAliasIfPresent(aliases, "goldspeer", "GOLDEN_SPEAR");
        addAliasIfPresent(aliases, "gold_speer", "GOLDEN_SPEAR");
        addAliasIfPresent(aliases, "diamantspeer", "DIAMOND_SPEAR");
        addAliasIfPresent(aliases, "diamant_speer", "DIAMOND_SPEAR");
        addAliasIfPresent(aliases, "netheritespeer", "NETHERITE_SPEAR");
        addAliasIfPresent(aliases, "netherite_speer", "NETHERITE_SPEAR");

        addAlias(aliases, "dreizack", Material.TRIDENT);
        addAlias(aliases, "bogen", Material.BOW);
        addAlias(aliases, "armbrust", Material.CROSSBOW);
        addAlias(aliases, "pfeil", Material.ARROW);
        addAlias(aliases, "pfeile", Material.ARROW);
        addAlias(aliases, "schild", Material.SHIELD);
        addAlias(aliases, "angel", Material.FISHING_ROD);
        // Every generic food word resolves to golden carrots.
        addAlias(aliases, "essen", Material.GOLDEN_CARROT);
        addAlias(aliases, "nahrung", Material.GOLDEN_CARROT);
        addAlias(aliases, "mahlzeit", Material.GOLDEN_CARROT);
        addAlias(aliases, "karotte", Material.GOLDEN_CARROT);
        addAlias(aliases, "karotten", Material.GOLDEN_CARROT);
        addAlias(aliases, "goldkarotte", Material.GOLDEN_CARROT);
        addAlias(aliases, "goldenekarotte", Material.GOLDEN_CARROT);
        addAlias(aliases, "brot", Material.BREAD);
        addAlias(aliases, "apfel", Material.APPLE);
        addAlias(aliases, "goldapfel", Material.GOLDEN_APPLE);
        addAlias(aliases, "goldenapfel", Material.GOLDEN_APPLE);
        addAlias(aliases, "notchapfel", Material.ENCHANTED_GOLDEN_APPLE);
        addAlias(aliases, "fleisch", Material.COOKED_BEEF);
        addAlias(aliases, "steak", Material.COOKED_BEEF);
        addAlias(aliases, "huhn", Material.COOKED_CHICKEN);
        addAlias(aliases, "fisch", Material.COOKED_COD);
        addAlias(aliases, "lachs", Material.COOKED_SALMON);
        addAlias(aliases, "fackel", Material.TORCH);
        addAlias(aliases, "laterne", Material.LANTERN);
        addAlias(aliases, "feuerstein", Material.FLINT);
        // This alias is also a fire word, which is why detectAction checks asksForItem before
        // choosing FIREBALL.
        addAlias(aliases, "feuerball", Material.FIRE_CHARGE);
        addAlias(aliases, "enderperle", Material.ENDER_PEARL);
        addAliasIfPresent(aliases, "meeresherz", "HEART_OF_THE_SEA");
        addAliasIfPresent(aliases, "herz", "HEART_OF_THE_SEA");
        addAliasIfPresent(aliases, "muschel", "NAUTILUS_SHELL");
        addAliasIfPresent(aliases, "nautilusmuschel", "NAUTILUS_SHELL");
        addAliasIfPresent(aliases, "nautilus_muschel", "NAUTILUS_SHELL");
        addAlias(aliases, "gluehstein", Material.GLOWSTONE_DUST);
        addAliasIfPresent(aliases, "prismarin", "PRISMARINE_SHARD");
        addAliasIfPresent(aliases, "nether_stern", "NETHER_STAR");
        addAliasIfPresent(aliases, "netherstern", "NETHER_STAR");

        addAlias(aliases, "diamond", Material.DIAMOND);
        addAlias(aliases, "diamonds", Material.DIAMOND);
        addAlias(aliases, "emerald", Material.EMERALD);
        addAlias(aliases, "emeralds", Material.EMERALD);
        // "iron" means the ingot and "wood" means an oak log, not any other material with that
        // word in its name.
        addAlias(aliases, "iron", Material.IRON_INGOT);
        addAliasIfPresent(aliases, "netherite", "NETHERITE_INGOT");
        addAlias(aliases, "wood", Material.OAK_LOG);
        addAlias(aliases, "stone", Material.STONE);
        addAlias(aliases, "dirt", Material.DIRT);
        addAlias(aliases, "bow", Material.BOW);
        addAlias(aliases, "crossbow", Material.CROSSBOW);
        addAlias(aliases, "arrow", Material.ARROW);
        addAlias(aliases, "arrows", Material.ARROW);
        addAlias(aliases, "bread", Material.BREAD);
        addAlias(aliases, "apple", Material.APPLE);
        addAlias(aliases, "shield", Material.SHIELD);
        addAlias(aliases, "trident", Material.TRIDENT);
        addBestTierAlias(aliases, "spear", "SPEAR");
        addAliasIfPresent(aliases, "wooden_spear", "WOODEN_SPEAR");
        addAliasIfPresent(aliases, "stone_spear", "STONE_SPEAR");
        addAliasIfPresent(aliases, "copper_spear", "COPPER_SPEAR");
        addAliasIfPresent(aliases, "iron_spear", "IRON_SPEAR");
        addAliasIfPresent(aliases, "golden_spear", "GOLDEN_SPEAR");
        addAliasIfPresent(aliases, "diamond_spear", "DIAMOND_SPEAR");
        addAliasIfPresent(aliases, "netherite_spear", "NETHERITE_SPEAR");
        addAlias(aliases, "torch", Material.TORCH);
        addAlias(aliases, "lantern", Material.LANTERN);
        addAliasIfPresent(aliases, "shell", "NAUTILUS_SHELL");
        addAlias(aliases, "food", Material.GOLDEN_CARROT);
        addBestTierAlias(aliases, "sword", "SWORD");
        addBestTierAlias(aliases, "pickaxe", "PICKAXE");
        addBestTierAlias(aliases, "shovel", "SHOVEL");
        addBestTierAlias(aliases, "axe", "AXE");
        addBestTierAlias(aliases, "hoe", "HOE");
        addBestTierAlias(aliases, "helmet", "HELMET");
        addBestTierAlias(aliases, "chestplate", "CHESTPLATE");
        addBestTierAlias(aliases, "leggings", "LEGGINGS");
        addBestTierAlias(aliases, "boots", "BOOTS");
        // "armor" is also an attribute alias; asksForItem decides which meaning a message gets.
        addBestTierAlias(aliases, "armor", "CHESTPLATE");

        return aliases;
    }

    /**
     * Uses the first tier in the list whose material exists, so "sword" becomes NETHERITE_SWORD
     * when that constant is present; if no tier exists, no alias is added.
     */
    private static void addBestTierAlias(Map<String, Material> aliases, String alias, String suffix) {
        String[] tierPriority = {"NETHERITE", "DIAMOND", "IRON", "GOLDEN", "STONE", "WOODEN"};
        for (String tier : tierPriority) {
            Material m = safeMaterial(tier + "_" + suffix);
            if (m != null) {
                aliases.put(normalize(alias), m);
                return;
            }
        }
    }

    private static void addAliasIfPresent(Map<String, Material> aliases, String alias, String materialName) {
        Material m = safeMaterial(materialName);
        if (m != null) {
            aliases.put(normalize(alias), m);
        }
    }

    /**
     * Returns null instead of throwing for a name the running Material enum does not have.
     */
    private static Material safeMaterial(String name) {
        try {
            return Material.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Registers every living entity type under its lowercase name and its underscore-free name,
     * then adds German and English aliases; putMobIfPresent skips any type the server lacks.
     */
    private static Map<String, EntityType> buildMobAliasMap() {
        Map<String, EntityType> mobs = new HashMap<>();
        for (EntityType type : EntityType.values()) {
            try {
                if (type.isAlive()) {
                    String normalized = normalize(type.name());
                    mobs.put(normalized, type);
                    mobs.put(normalized.replace("_", ""), type);
                }
            } catch (Throwable ignored) {
                // skip
            }
        }
        putMobIfPresent(mobs, "zombie", "ZOMBIE");
        putMobIfPresent(mobs, "zombies", "ZOMBIE");
        putMobIfPresent(mobs, "skelett", "SKELETON");
        putMobIfPresent(mobs, "skelette", "SKELETON");
        putMobIfPresent(mobs, "creeper", "CREEPER");
        putMobIfPresent(mobs, "creepers", "CREEPER");
        putMobIfPresent(mobs, "spinne", "SPIDER");
        putMobIfPresent(mobs, "spinnen", "SPIDER");
        putMobIfPresent(mobs, "enderman", "ENDERMAN");
        putMobIfPresent(mobs, "endermen", "ENDERMAN");
        putMobIfPresent(mobs, "hexe", "WITCH");
        putMobIfPresent(mobs, "hexen", "WITCH");
        putMobIfPresent(mobs, "phantom", "PHANTOM");
        putMobIfPresent(mobs, "phantome", "PHANTOM");
        putMobIfPresent(mobs, "ghast", "GHAST");
        putMobIfPresent(mobs, "schleim", "SLIME");
        putMobIfPresent(mobs, "schleime", "SLIME");
        putMobIfPresent(mobs, "magmawuerfel", "MAGMA_CUBE");
        putMobIfPresent(mobs, "piglin", "PIGLIN");
        putMobIfPresent(mobs, "piglins", "PIGLIN");
        putMobIfPresent(mobs, "hoglin", "HOGLIN");
        putMobIfPresent(mobs, "zoglin", "ZOGLIN");
        putMobIfPresent(mobs, "dorfbewohner", "VILLAGER");
        putMobIfPresent(mobs, "pillager", "PILLAGER");
        putMobIfPresent(mobs, "verheerer", "RAVAGER");
        putMobIfPresent(mobs, "verheerung", "RAVAGER");
        putMobIfPresent(mobs, "ravager", "RAVAGER");
        putMobIfPresent(mobs, "wither", "WITHER");
        putMobIfPresent(mobs, "drache", "ENDER_DRAGON");
        putMobIfPresent(mobs, "enderdrache", "ENDER_DRAGON");
        putMobIfPresent(mobs, "kuh", "COW");
        putMobIfPresent(mobs, "kuehe", "COW");
        putMobIfPresent(mobs, "schwein", "PIG");
        putMobIfPresent(mobs, "schweine", "PIG");
        putMobIfPresent(mobs, "schaf", "SHEEP");
        putMobIfPresent(mobs, "schafe", "SHEEP");
        // "huhn" is also a material alias for cooked chicken; which meaning applies depends on
        // whether detectMaterial or detectMobType reads the message.
        putMobIfPresent(mobs, "huhn", "CHICKEN");
        putMobIfPresent(mobs, "huehner", "CHICKEN");
        putMobIfPresent(mobs, "pferd", "HORSE");
        putMobIfPresent(mobs, "pferde", "HORSE");
        putMobIfPresent(mobs, "wolf", "WOLF");
        putMobIfPresent(mobs, "woelfe", "WOLF");
        putMobIfPresent(mobs, "katze", "CAT");
        putMobIfPresent(mobs, "katzen", "CAT");
        putMobIfPresent(mobs, "lama", "LLAMA");
        putMobIfPresent(mobs, "tintenfisch", "SQUID");
        putMobIfPresent(mobs, "axolotl", "AXOLOTL");
        putMobIfPresent(mobs, "frosch", "FROG");
        putMobIfPresent(mobs, "biene", "BEE");
        putMobIfPresent(mobs, "bienen", "BEE");
        putMobIfPresent(mobs, "waechter", "GUARDIAN");
        putMobIfPresent(mobs, "erzwaechter", "ELDER_GUARDIAN");
        putMobIfPresent(mobs, "husk", "HUSK");
        putMobIfPresent(mobs, "stray", "STRAY");
        putMobIfPresent(mobs, "ertrunken", "DROWNED");
        putMobIfPresent(mobs, "drowned", "DROWNED");
        return mobs;
    }

    /**
     * The alias is normalised before insertion, matching the lowercase tokens it will be compared
     * with.
     */
    private static void putMobIfPresent(Map<String, EntityType> mobs, String alias, String typeName) {
        EntityType type = safeEntityType(typeName);
        if (type != null) {
            mobs.put(normalize(alias), type);
        }
    }

    /**
     * Returns null rather than throwing for an entity type name the running server does not have.
     */
    private static EntityType safeEntityType(String name) {
        try {
            return EntityType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Keys are single tokens: "the end" typed as two words still matches through "end". These
     * names are removed from material and mob candidates by buildCandidates.
     */
    private static Map<String, Destination> buildDestinationMap() {
        Map<String, Destination> map = new HashMap<>();
        map.put("nether", Destination.NETHER);
        map.put("hoelle", Destination.NETHER);
        map.put("hell", Destination.NETHER);
        map.put("end", Destination.END);
        map.put("ende", Destination.END);
        map.put("theend", Destination.END);
        map.put("the_end", Destination.END);
        map.put("enderland", Destination.END);
        map.put("overworld", Destination.OVERWORLD);
        map.put("oberwelt", Destination.OVERWORLD);
        map.put("ueberwelt", Destination.OVERWORLD);
        map.put("normalwelt", Destination.OVERWORLD);
        map.put("spawn", Destination.SPAWN);
        map.put("startpunkt", Destination.SPAWN);
        map.put("startplatz", Destination.SPAWN);
        return map;
    }

    /**
     * Snow words map to RAIN, the same storm setting. The null values for "wetter" and "weather"
     * need a HashMap, because Map.of rejects null values.
     */
    private static Map<String, WeatherKind> buildWeatherMap() {
        Map<String, WeatherKind> map = new HashMap<>();
        map.put("regen", WeatherKind.RAIN);
        map.put("rain", WeatherKind.RAIN);
        map.put("sonne", WeatherKind.CLEAR);
        map.put("sonnig", WeatherKind.CLEAR);
        map.put("sun", WeatherKind.CLEAR);
        map.put("sunny", WeatherKind.CLEAR);
        map.put("clear", WeatherKind.CLEAR);
        map.put("klar", WeatherKind.CLEAR);
        map.put("gewitter", WeatherKind.THUNDER);
        map.put("sturm", WeatherKind.THUNDER);
        map.put("storm", WeatherKind.THUNDER);
        map.put("thunder", WeatherKind.THUNDER);
        map.put("donner", WeatherKind.THUNDER);
        map.put("blitzsturm", WeatherKind.THUNDER);
        map.put("schnee", WeatherKind.RAIN);
        map.put("snow", WeatherKind.RAIN);
        map.put("wetter", null);
        map.put("weather", null);
        return map;
    }

    /**
     * Each alias maps to a pair of constant names that resolveAttribute tries first to second,
     * such as ATTACK_DAMAGE before GENERIC_ATTACK_DAMAGE for "schaden".
     */
    private static Map<String, String[]> buildAttributeAliasMap() {
        Map<String, String[]> map = new HashMap<>();
        String[] speed = {"MOVEMENT_SPEED", "GENERIC_MOVEMENT_SPEED"};
        putAll(map, speed, "speed", "schnelligkeit", "geschwindigkeit", "tempo");
        String[] health = {"MAX_HEALTH", "GENERIC_MAX_HEALTH"};
        putAll(map, health, "health", "leben", "gesundheit", "hp");
        String[] attackDamage = {"ATTACK_DAMAGE", "GENERIC_ATTACK_DAMAGE"};
        putAll(map, attackDamage, "damage", "schaden", "angriffsschaden", "attack");
        String[] armor = {"ARMOR", "GENERIC_ARMOR"};
        putAll(map, armor, "armor", "ruestungswert", "panzerung");
        String[] armorToughness = {"ARMOR_TOUGHNESS", "GENERIC_ARMOR_TOUGHNESS"};
        putAll(map, armorToughness, "toughness", "haerte", "ruestungshaerte");
        String[] knockbackResistance = {"KNOCKBACK_RESISTANCE", "GENERIC_KNOCKBACK_RESISTANCE"};
        putAll(map, knockbackResistance, "knockback", "rueckstossresistenz", "rueckstoss");
        String[] jumpStrength = {"JUMP_STRENGTH", "HORSE_JUMP_STRENGTH"};
        putAll(map, jumpStrength, "jump", "sprungkraft", "springen");
        String[] followRange = {"FOLLOW_RANGE", "GENERIC_FOLLOW_RANGE"};
        putAll(map, followRange, "range", "reichweite", "verfolgungsreichweite");
        String[] luck = {"LUCK", "GENERIC_LUCK"};
        putAll(map, luck, "luck", "glueck");
        return map;
    }

    /**
     * Every alias receives the same array instance for its group of candidate names.
     */
    private static void putAll(Map<String, String[]> map, String[] candidateNames, String... aliases) {
        for (String alias : aliases) {
            map.put(alias, candidateNames);
        }
    }

    private static void addAlias(Map<String, Material> aliases, String alias, Material material) {
        aliases.put(normalize(alias), material);
    }

    /**
     * Lowercases and then strips every character except a-z, 0-9 and underscore, so an alias
     * written with umlauts would lose those letters; the aliases here use ae, oe and ue instead.
     */
    private static String normalize(String input) {
        return input.toLowerCase(Locale.ROOT)
            .replaceAll("[^a-z0-9_]", "");
    }

    /**
     * The order of constants has no effect on priority; detectAction alone decides which action
     * wins.
     */
    private enum Action {
        GIVE, DELETE, KILL, TELEPORT, WEATHER, ATTRIBUTE, FREEZE, LIGHTNING, FIREBALL
    }

    private enum Destination {
        NETHER, END, OVERWORLD, SPAWN
    }

    private enum WeatherKind {
        CLEAR, RAIN, THUNDER
    }

    /**
     * One record carries the fields of every action; each factory fills only what its action uses
     * and leaves the rest null or false, and onChat reads only the fields of the chosen action.
     */
    private record ParsedChat(Action action, Material material, Integer amount, EntityType target, boolean killAll,
                              Destination destination, WeatherKind weatherKind, String attributeName) {
        static ParsedChat forGiveOrDelete(Action action, Material material, Integer amount) {
            return new ParsedChat(action, material, amount, null, false, null, null, null);
        }

        static ParsedChat forKill(EntityType target, boolean killAll) {
            return new ParsedChat(Action.KILL, null, null, target, killAll, null, null, null);
        }

        static ParsedChat forTeleport(Destination destination) {
            return new ParsedChat(Action.TELEPORT, null, null, null, false, destination, null, null);
        }

        static ParsedChat forWeather(WeatherKind kind) {
            return new ParsedChat(Action.WEATHER, null, null, null, false, null, kind, null);
        }

        static ParsedChat forAttribute(String attributeName, Integer level) {
            return new ParsedChat(Action.ATTRIBUTE, null, level, null, false, null, null, attributeName);
        }

        /**
         * Shared by FREEZE, LIGHTNING and FIREBALL; the action is passed through so onChat can
         * branch on it.
         */
        static ParsedChat forSuperpower(Action action, EntityType target, Integer amount) {
            return new ParsedChat(action, null, amount, target, false, null, null, null);
        }
    }
}
