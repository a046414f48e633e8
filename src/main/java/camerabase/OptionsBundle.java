/*
 * Stores option values in insertion order, keyed by Option instance, since Option does not
 * override equals or hashCode.
 */
package camerabase;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionsBundle implements Config {
    final Map<Option, Object> options = new LinkedHashMap<>();

    @Override
    public Object retrieve(Option option) {
        // Checking containsKey separates a key stored with null, which returns null, from a
        // missing key, which throws.
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return options.get(option);
    }

    @Override
    public void register(OptionCallback callback) {
        // The loop runs over a copied array, so the callback can add or remove options without
        // breaking the iteration.
        for (Option option : options.keySet().toArray(new Option[0])) {
            callback.onOption(option);
        }
    }

    // A snapshot: later changes to config do not reach it.
    public static OptionsBundle copyOf(Config config) {
        OptionsBundle copy = new OptionsBundle();
        // Works on any Config through register and retrieve alone, and the copy keeps the source's
        // visiting order.
        config.register(option -> copy.options.put(option, config.retrieve(option)));
        return copy;
    }
}
