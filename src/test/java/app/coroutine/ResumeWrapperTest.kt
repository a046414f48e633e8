/*
 * Checks that resumeWrapper binds 7 to the block, so calling the returned lambda in a coroutine
 * scope yields got 7.
 */
package app.coroutine

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ResumeWrapperTest {
    @Test
    fun runsBlockWithArgumentInScopeAndReturnsItsResult() {
        val lambda = resumeWrapper({ arg -> "got $arg" }, 7)
        assertEquals("got 7", runBlocking { coroutineScope { lambda() } })
    }
}
