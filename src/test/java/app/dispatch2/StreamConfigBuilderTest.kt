/*
 * Checks that StreamConfigBuilder fills in the capture type, target class and target name. It must
 * keep a given name and make a fresh name for each builder. It must refuse a conflicting target
 * class, and its built configs must not change when the builder's options change later.
 */
package app.dispatch2

import camera.CameraRuntime
import camerabase.CaptureType
import camerabase.MutableOptions
import camerabase.Option
import camerabase.UseCaseConfig
import org.junit.Assert.*
import org.junit.Test
import sharing.SharedStream
import sharing.SharedStreamConfig
import targetoptions.TargetOptions.TARGET_CLASS
import targetoptions.TargetOptions.TARGET_NAME

class StreamConfigBuilderTest {
    /**
     * This is a plain key outside the target options, used to tell copied options from the
     * defaults the builder adds.
     */
    private val size = Option("size")

    private fun options(o: Option, v: Any) = MutableOptions.create().apply { insert(o, v) }

    private fun name(b: StreamConfigBuilder) = b.getConfig().retrieve(TARGET_NAME) as String

    @Test fun optionsGetSharingTypeTargetClassAndAUniqueName() {
        val a = StreamConfigBuilder(MutableOptions.create())
        assertEquals(CaptureType.STREAM_SHARING, a.getConfig().retrieve(UseCaseConfig.CAPTURE_TYPE))
        assertEquals(SharedStream::class.java, a.getConfig().retrieve(TARGET_CLASS))
        assertTrue(name(a).startsWith("sharing.SharedStream-"))
        // Two builders made the same way must get different generated names.
        assertNotEquals(name(a), name(StreamConfigBuilder(MutableOptions.create())))
        assertEquals("mine", name(StreamConfigBuilder(options(TARGET_NAME, "mine"))))
    }

    @Test fun aForeignTargetClassIsRefused() {
        // Options that already name CameraRuntime as target class are refused, even though kind 1
        // builders target that class.
        assertThrows(IllegalArgumentException::class.java) { StreamConfigBuilder(options(TARGET_CLASS, CameraRuntime::class.java)) }
    }

    @Test fun kind1TargetsTheCameraRuntime() {
        val a = StreamConfigBuilder(1)
        assertEquals(CameraRuntime::class.java, a.getConfig().retrieve(TARGET_CLASS))
        assertTrue(name(a).startsWith("camera.CameraRuntime-"))
        assertNotEquals(name(a), name(StreamConfigBuilder(1)))
    }

    @Test fun createHoldsTheConfigsOptions() {
        val builder = StreamConfigBuilder.create(options(size, 640).apply { insert(TARGET_NAME, "src") })
        val pipeline = builder.buildConfig().getPipeline()
        assertEquals(640, pipeline.retrieve(size))
        assertEquals("src", pipeline.retrieve(TARGET_NAME))
        assertEquals("src", name(builder))
    }

    @Test fun builtConfigsAreSnapshots() {
        val builder = StreamConfigBuilder(1)
        val built = builder.buildConfig().getPipeline()
        val useCase = builder.getUseCaseConfig() as SharedStreamConfig
        // Writing to the builder after buildConfig and getUseCaseConfig must reach getConfig and
        // nothing built earlier.
        builder.mutableConfig.insert(size, 1080)
        assertEquals(1080, builder.getConfig().retrieve(size))
        // Reading a missing option throws IllegalArgumentException instead of returning null, so
        // these throws show the key never reached the earlier snapshots.
        assertThrows(IllegalArgumentException::class.java) { built.retrieve(size) }
        assertThrows(IllegalArgumentException::class.java) { useCase.options.retrieve(size) }
    }
}
