/*
 * Builds a fake stack frame from a throwable's top frame and an owner name.
 */
package stacktrace

/**
 *
 * 创建协程的StackTraceElements，用于在协程环境下栈的展示
 *
 * 类名为 _COROUTINE.<所有者类名>，方法名为 _，文件名与行号取自传入异常的栈顶
 */
object CoroutineStackTrace {

    fun buildElement(e: Throwable, coroutineOwner: String): StackTraceElement {
        return createElement(e, coroutineOwner)
    }

    private fun createElement(e: Throwable, coroutineOwner: String): StackTraceElement {
        // The top frame supplies the file and line number. An empty stack trace makes this index
        // throw.
        val se = e.stackTrace[0]
        // The owner "CallerOwner" gives the class name "_COROUTINE.CallerOwner".
        val coroutineClassName = buildString {
            append(coroutineSuffix)
            append(".")
            append(coroutineOwner)
        }
        return StackTraceElement(coroutineClassName, "_", se.fileName, se.lineNumber)
    }

    //协程栈帧类名的前缀
    val coroutineSuffix = "_COROUTINE"
}
