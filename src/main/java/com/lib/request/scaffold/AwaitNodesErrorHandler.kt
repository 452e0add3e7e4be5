/*
 * A file-private Throwable handler typed to return Nothing, so each invocation must throw.
 */
package com.lib.request.scaffold

private class AwaitNodesErrorHandler : (Throwable) -> Nothing {
    override fun invoke(p1: Throwable): Nothing {
        TODO("Not yet implemented")
    }
}
