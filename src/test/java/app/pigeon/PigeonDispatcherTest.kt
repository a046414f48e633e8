/*
 * Tests PigeonDispatcher's serialize, create and execute. serialize writes a SerializableMessage
 * through i into an f_2 and refuses a message whose write doesn't fill the size h reports. create
 * builds components from a ComponentContainer, and execute returns a finished task.
 */
package app.pigeon

import com.google.firebase.abt.component.AbtRegistrar
import com.google.protobuf.f_2
import components.ComponentContainer
import messages.SerializableMessage
import org.junit.Assert.*
import org.junit.Test
import subscribers.Subscriber
import subscribers.SubscriberComponent
import subscribers.SubscriberRegistry
import taskapi.TaskImpl

class PigeonDispatcherTest {
    /**
     * size defaults to the byte count, but can be set apart from what i writes to test a mismatch.
     */
    class Message(val bytes: ByteArray, val size: Int = bytes.size) : SerializableMessage {
        override fun h(schema: Any?) = size
        override fun i(output: f_2) = output.write(bytes)
    }

    @Test fun serializeWritesTheMessageBytes() {
        val bytes = "hello".toByteArray()
        assertArrayEquals(bytes, PigeonDispatcher(0).serialize(Message(bytes)) as ByteArray)
    }

    @Test fun serializeRefusesShortWritesAndNonMessages() {
        // h reports 2 bytes but i writes one, which must fail with IllegalStateException. A
        // non-message argument fails with ClassCastException.
        assertThrows(IllegalStateException::class.java) { PigeonDispatcher(0).serialize(Message(byteArrayOf(1), 2)) }
        assertThrows(ClassCastException::class.java) { PigeonDispatcher(0).serialize("text") }
    }

    @Test fun kind3CreatesTheAbTestingComponentFromTheContainer() {
        val container = ComponentContainer { emptySet<Any>() }
        // Kind 3 yields an AbtRegistrar holding the very container it was given.
        assertSame(container, (PigeonDispatcher(3).create(container) as AbtRegistrar).container)
    }

    @Test fun componentsHoldEverySubscriberAndShareOneRegistry() {
        // Clears the shared registry so the instance checked below is the one these calls create.
        SubscriberRegistry.instance = null
        val subs = setOf(object : Subscriber {}, object : Subscriber {})
        // The container hands out both subscribers only when asked for the Subscriber type, and an
        // empty set otherwise.
        val container = ComponentContainer { if (it.type == Subscriber::class.java) subs else emptySet<Any>() }
        val a = PigeonDispatcher(0).create(container) as SubscriberComponent
        val b = PigeonDispatcher(5).create(container) as SubscriberComponent
        assertEquals(subs, a.subscribers)
        assertSame(SubscriberRegistry.instance, a.registry)
        // Kinds 0 and 5 build separate components that share the one SubscriberRegistry.instance.
        assertSame(a.registry, b.registry)
    }

    @Test fun executeGivesATaskCompletedWithNull() {
        val task = PigeonDispatcher(6).execute("in") as TaskImpl
        assertTrue(task.isSuccessful)
        // Whatever the input, the task is already successful with a null result.
        assertNull(task.result)
    }
}
