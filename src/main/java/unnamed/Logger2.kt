package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.bytedance.topgo.TopGoApplication
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The client's log and toast helper. Each line goes to logcat and to the client's log file
 * (logs/ under TopGoApplication.baseDir), which feedback and log collection zip and upload.
 */
object Logger2 {
    private val writer = Executors.newSingleThreadExecutor()
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The folder of the client's log files. */
    @JvmStatic
    val logDir: File
        get() = File(TopGoApplication.baseDir, "logs")

    @JvmStatic
    @JvmOverloads
    fun logInfo(tag: String?, msg: String? = null, t: Throwable? = null) {
        write(Log.INFO, tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun logDebug(tag: String?, msg: String? = null, t: Throwable? = null) {
        write(Log.DEBUG, tag, msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, msg: String? = null, t: Throwable? = null) {
        write(Log.ERROR, tag, msg, t)
    }

    /** Marks that the calling method ran (the caller's class and method go to the log). */
    @JvmStatic
    fun logTrace(tag: String?) {
        val caller = Throwable().stackTrace.getOrNull(1)
        write(Log.DEBUG, tag, caller?.let { "${it.className}.${it.methodName}:${it.lineNumber}" }, null)
    }

    private fun write(priority: Int, tag: String?, msg: String?, t: Throwable?) {
        val text = (msg ?: "") + (t?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        Log.println(priority, tag ?: "CorpLink", text)
        val line = "${synchronized(timeFormat) { timeFormat.format(Date()) }} ${"VDIWE".getOrElse(priority - 2) { 'I' }}/${tag ?: ""}: $text\n"
        writer.execute {
            try {
                val dir = logDir
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                FileWriter(File(dir, "client.log"), true).use { it.write(line) }
            } catch (e: Exception) {
                Log.w("Logger2", "log file not written", e)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        showToast(TopGoApplication.getInstance().getString(resId), duration)
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (text.isNullOrEmpty()) {
            return
        }
        val show = Runnable { Toast.makeText(TopGoApplication.getInstance(), text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }

    /** The device's query parameters sent with requests; also the suffix of per-device cache keys. */
    @JvmStatic
    fun getDeviceQuery(context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        return "device_id=" + android.net.Uri.encode(AppConfig.getDeviceId(context) ?: "") +
            "&os=android&os_version=" + android.os.Build.VERSION.RELEASE +
            "&app_version=" + android.net.Uri.encode(version ?: "") +
            "&device_name=" + android.net.Uri.encode(android.os.Build.MODEL)
    }

    /**
     * Shows the client's message dialog. A null context (a detached screen) shows nothing; a null
     * button text leaves that button out.
     */
    @JvmStatic
    fun showCommonDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        negativeListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? {
        if (context == null || (context is android.app.Activity && (context.isFinishing || context.isDestroyed))) {
            return null
        }
        val dialog = CommonDialog(context, messageAlignment)
        if (!title.isNullOrEmpty()) dialog.setTitle(title)
        if (!message.isNullOrEmpty()) dialog.setMessage(message)
        if (positive != null) dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, positive, positiveListener)
        if (negative != null) dialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, negative, negativeListener)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.show()
        return dialog
    }

    /** As above without a negative listener; a trailing lambda is the positive listener. */
    @JvmStatic
    fun showCommonDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        positiveListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? = showCommonDialog(context, message, messageAlignment, title, positive, negative, cancelable,
        canceledOnTouchOutside, positiveListener, null)

    @JvmStatic
    @JvmOverloads
    fun showCommonDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        negativeListener: android.content.DialogInterface.OnClickListener? = null
    ): CommonDialog? = showCommonDialog(context, message, messageAlignment, title, positive, negative, cancelable, cancelable,
        positiveListener, negativeListener)

    /** As above, with the colours of the positive and negative button texts. */
    @JvmStatic
    fun showCommonDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        positiveColor: Int,
        negativeColor: Int,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        negativeListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? {
        val dialog = showCommonDialog(context, message, messageAlignment, title, positive, negative, cancelable,
            canceledOnTouchOutside, positiveListener, negativeListener) ?: return null
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveColor)
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)?.setTextColor(negativeColor)
        return dialog
    }

    /** Closes every open screen of the app; with killProcess the process ends too. */
    @JvmStatic
    fun exitApp(killProcess: Boolean) {
        com.mi.oa.lib.common.util.ActivityManager.getInstance().exit()
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /** Sorts list in place with comparator. */
    @JvmStatic
    fun <T> sortList(list: MutableList<T>, comparator: Comparator<in T>) {
        list.sortWith(comparator)
    }

    /**
     * The developer-options switch (Settings.Global development_settings_enabled): 1 on, 0 off,
     * -1 when the setting cannot be read.
     */
    @JvmStatic
    fun getDebugState(context: Context): Int = try {
        android.provider.Settings.Global.getInt(context.contentResolver,
            android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, -1)
    } catch (e: Exception) {
        -1
    }

    /** Same as the ten-argument showCommonDialog (two buttons, each with its listener). */
    @JvmStatic
    fun showTwoButtonDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        negativeListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? = showCommonDialog(context, message, messageAlignment, title, positive, negative, cancelable,
        canceledOnTouchOutside, positiveListener, negativeListener)

    /**
     * The cast screen's dialog: as the coloured showCommonDialog, with the negative colour first; a
     * colour of 0 leaves that button's default colour.
     */
    @JvmStatic
    fun showCustomDialog(
        context: Context?,
        message: CharSequence?,
        messageAlignment: Int,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        negativeColor: Int,
        positiveColor: Int,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        negativeListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? {
        val dialog = showCommonDialog(context, message, messageAlignment, title, positive, negative, cancelable,
            canceledOnTouchOutside, positiveListener, negativeListener) ?: return null
        if (positiveColor != 0) dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveColor)
        if (negativeColor != 0) dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)?.setTextColor(negativeColor)
        return dialog
    }

    /**
     * A permission explanation dialog with a "don't ask again" box (neverAskText). The positive
     * button runs positiveListener; either button then reports the box's state to neverAsk.
     */
    @JvmStatic
    fun showNeverAskDialog(
        context: Context?,
        message: CharSequence?,
        title: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        neverAskText: CharSequence?,
        positiveListener: android.content.DialogInterface.OnClickListener?,
        neverAsk: Callback<Boolean>?
    ): CommonDialog? {
        if (context == null || (context is android.app.Activity && (context.isFinishing || context.isDestroyed))) {
            return null
        }
        val dialog = CommonDialog(context, android.view.View.TEXT_ALIGNMENT_CENTER)
        val box = android.widget.CheckBox(context)
        box.text = neverAskText
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        dialog.setView(box, pad, 0, pad, 0)
        if (!title.isNullOrEmpty()) dialog.setTitle(title)
        if (!message.isNullOrEmpty()) dialog.setMessage(message)
        dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, positive) { d, which ->
            positiveListener?.onClick(d, which)
            neverAsk?.onCallback(box.isChecked)
        }
        dialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, negative) { _, _ ->
            neverAsk?.onCallback(box.isChecked)
        }
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /** A message dialog with an OK button; the listener (if any) runs on OK. */
    @JvmStatic
    fun showCommonDialog(
        context: Context?,
        message: CharSequence?,
        title: CharSequence?,
        positiveListener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? = showCommonDialog(context, message, android.view.View.TEXT_ALIGNMENT_CENTER, title,
        context?.getString(android.R.string.ok), null, true, true, positiveListener)

    /** A centred confirm dialog: the confirm button runs the listener, 取消 beside it only closes the dialog. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context?,
        message: CharSequence?,
        title: CharSequence?,
        confirm: CharSequence?,
        cancelable: Boolean,
        listener: android.content.DialogInterface.OnClickListener?
    ): CommonDialog? = showCommonDialog(context, message, android.view.View.TEXT_ALIGNMENT_CENTER, title, confirm,
        context?.getString(com.mi.oa.R.string.dialog_cancel), cancelable, cancelable, listener)

    /**
     * Lays the screen out under a transparent status bar with dark icons; flags are added to the
     * window's system UI visibility.
     */
    @JvmStatic
    @JvmOverloads
    fun setupStatusBar(activity: android.app.Activity?, flags: Int = 0) {
        val window = activity?.window ?: return
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.decorView.systemUiVisibility = flags or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun hideSoftInput(view: android.view.View?) {
        view ?: return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Language of the app's current configuration, e.g. "zh". */
    @JvmStatic
    fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** A duration in ms as HH:mm:ss. */
    @JvmStatic
    fun formatTimeInterval(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** The key of the client's encrypted MMKV stores: derived from the package and the device id. */
    @JvmStatic
    fun getMmkvCryptKey(context: Context): String =
        DigestUtils.getStringMd5(context.packageName + AppConfig.getDeviceId(context)).substring(0, 16)

    /** The street-address field of the Wi-Fi certificate request: this device's id. */
    @JvmStatic
    fun getStreetAddress(context: Context): String = AppConfig.getDeviceId(context) ?: ""

    /** 1 when USB debugging (adb) is on, else 0. */
    @JvmStatic
    fun usbStatus(context: Context): Int =
        android.provider.Settings.Global.getInt(context.contentResolver, android.provider.Settings.Global.ADB_ENABLED, 0)

    /** True when the system has an HTTP proxy set (e.g. a Wi-Fi proxy). */
    @JvmStatic
    fun isHttpProxyEnabled(): Boolean = !System.getProperty("http.proxyHost").isNullOrEmpty()

    /** A toast of a title and its message ("title: message"; the message alone without a title). */
    @JvmStatic
    fun showToast(title: String?, message: String?) {
        showToast(if (title.isNullOrEmpty()) message else "$title: ${message ?: ""}", Toast.LENGTH_SHORT)
    }

    /** Height of the status bar in px (0 when the system gives none). */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
