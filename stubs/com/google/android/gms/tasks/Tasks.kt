// Stand-in for the Play services Tasks API (no registry here serves it): tasks that finish once.
package com.google.android.gms.tasks

interface SuccessContinuation<T, R> {
    fun then(result: T): Task<R>
}

class Task<T> {
    @Volatile
    @JvmField
    var isComplete = false

    @JvmField
    var result: T? = null

    // Only the first result finishes the task.
    @Synchronized
    internal fun finish(value: T): Boolean {
        if (isComplete) return false
        result = value
        isComplete = true
        return true
    }
}

object Tasks {
    @JvmStatic
    fun <T> forResult(value: T): Task<T> = Task<T>().also { it.finish(value) }
}

class TaskCompletionSource<T> {
    @JvmField
    val task = Task<T>()

    fun trySetResult(value: T): Boolean = task.finish(value)
}
