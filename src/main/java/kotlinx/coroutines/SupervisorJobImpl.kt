/*
 * Implements a job whose children fail independently. childCancelled returns false, so one child's
 * failure does not cancel this job or its siblings. complete and completeExceptionally finish the
 * job with Unit or a wrapped exception.
 */
@file:Suppress("DEPRECATION_ERROR")

package kotlinx.coroutines

// -------- Implementation --------

@Suppress("CONFLICTING_OVERLOADS")
private class SupervisorJobImpl(parent: Job?) : JobSupport(active = true), CompletableJob {
    init { initParentJobInternal(parent) }
    override val onCancelComplete get() = true
    /**
     * Computed once, after the init block has attached the parent handle that the ancestor search
     * reads.
     */
    override val handlesException: Boolean = handlesException()
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun complete() = makeCompleting(Unit)
    override fun completeExceptionally(exception: Throwable) = makeCompleting(CompletedExceptionally(exception))

    // Walks up the parent chain looking for a job that handles exceptions
    private fun handlesException(): Boolean {
        // A parent handle that is not a ChildHandleNode ends the search with false.
        var job = (parentHandle as? ChildHandleNode)?.job ?: return false
        while (true) {
            if (job.handlesException) return true
            job = (job.parentHandle as? ChildHandleNode)?.job ?: return false
        }
    }
}
