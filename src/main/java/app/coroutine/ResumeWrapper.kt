package app.coroutine

import kotlinx.coroutines.CoroutineScope

// Wraps a one-argument suspend block into a scoped suspend lambda that calls it with the given argument.
fun resumeWrapper(
    block: suspend (Any?) -> Any?,
    arg: Any?
): suspend CoroutineScope.() -> Any? = {
    block.invoke(arg)
}
