/*
 * A HashMap subclass that adds nothing.
 */
package collection;

import java.util.HashMap;

public class KeyedMap<K, V> extends HashMap<K, V> {
}
