package stacktrace

//协程栈帧所有者，只用其类名
internal class CoroutineOwner

//调用者栈帧所有者，只用其类名
internal class CallerOwner
