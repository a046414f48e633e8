/*
 * Interface that extends p_2 and declares no members of its own.
 */
package messages;

import com.google.protobuf.p_2;

public interface SerializableMessage extends p_2 {
}
