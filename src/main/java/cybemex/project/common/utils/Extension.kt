/*
 * Supplies small standalone Kotlin extensions. There is a GlobalScope coroutine launcher that
 * reports failures instead of crashing, and click listeners that route clicks through a
 * ClickProtector with a ClickTimeIntercept. The rest are helpers for parsing floats, wrapping
 * calls in try, and starting an Activity by class. None of them share state.
 */
package cybemex.project.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.mirezo.ClickProtector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

// Runs block in GlobalScope; exceptions are logged and passed to error instead of crashing
fun launch(block: suspend CoroutineScope.() -> Unit, error: ((Exception) -> Unit)? = null, context: CoroutineContext = Dispatchers.Main): Job {
    // Failures are handled in two layers. The try/catch below passes any Exception,
    // CancellationException included, to error, while this handler only logs Throwables that
    // escape it, such as Errors. In GlobalScope the Job outlives screens unless the caller cancels
    // it, and with the default Main context error runs on the main thread.
    return GlobalScope.launch(context + object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("==>coroutineException", exception.message ?: "")
        }
    }) {
        try {
            block.invoke(this)
        } catch (e: Exception) {
            Log.e("==>coroutineError", e.message ?: "")
            error?.invoke(e)
        }

    }
}


/**
 * Each call builds a new ClickProtector and replaces any earlier click listener on the view. The
 * interval is passed to ClickTimeIntercept.
 */
fun View.setOnClickListenerWithProtector(listener: View.OnClickListener, interval: Long) {
    val clickProtector = object : ClickProtector() {
        override fun onClickWithProtector(v: View) {
            listener.onClick(v)
        }
    }
    clickProtector.addIntercept(ClickProtector.ClickTimeIntercept(interval))
    this.setOnClickListener(clickProtector)
}


fun View.setOnClickListenerWithProtector(listener: () -> Unit, interval: Long) {
    val clickProtector = object : ClickProtector() {
        override fun onClickWithProtector(v: View) {
            listener.invoke()
        }
    }
    clickProtector.addIntercept(ClickProtector.ClickTimeIntercept(interval))
    this.setOnClickListener(clickProtector)
}

fun View.setOnClickListenerWithProtector(listener: View.OnClickListener) {
    val clickProtector = object : ClickProtector() {
        override fun onClickWithProtector(v: View) {
            listener.onClick(v)
        }
    }
    // These overloads use an interval of 500.
    clickProtector.addIntercept(ClickProtector.ClickTimeIntercept(500))
    this.setOnClickListener(clickProtector)
}

fun View.setOnClickListenerWithProtector(listener: () -> Unit) {
    val clickProtector = object : ClickProtector() {
        override fun onClickWithProtector(v: View) {
            listener.invoke()
        }
    }
    clickProtector.addIntercept(ClickProtector.ClickTimeIntercept(500))
    this.setOnClickListener(clickProtector)
}

fun String.toSafeFloat(): Float {
    // Only an empty string falls back to 0f. For example, "3.5" gives 3.5f, while "abc" still
    // throws NumberFormatException.
    return if (TextUtils.isEmpty(this)) 0f else {
        this.toFloat()
    }
}

/**
 * The block's result is discarded, and Throwable is caught, so Errors are printed and swallowed
 * too.
 */
fun <T, R> T.doWithTry(block: (T) -> R) {
    try {
        block(this)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun <T> T.start(context: Context) where T : Activity {
    // Only the receiver's runtime class is used. The Intent gets no extras or flags.
    context.startActivity(Intent(context, this::class.java))
}
