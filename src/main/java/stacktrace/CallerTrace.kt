package stacktrace

/**
 * Creates synthetic stack frames that point at the line in this class that built them.
 */
class CallerTrace {

    //获取协程所有者栈帧：_COROUTINE.CoroutineOwner._
    fun getCoroutineTrace(): StackTraceElement {
        // The Exception is created here, so its top frame holds this line's file and line number.
        return CoroutineStackTrace.buildElement(Exception(), CoroutineOwner::class.java.simpleName)
    }

    //获取调用者栈帧：_COROUTINE.CallerOwner._
    fun getCallerTrace():  StackTraceElement {
        return CoroutineStackTrace.buildElement(Exception(), CallerOwner::class.java.simpleName)
    }


}
