/*
 * Camera preview frames arrive in onPreviewFrame and are decoded with ZXing on a background
 * HandlerThread, one at a time. The first text read goes to handleResult on the UI thread, which
 * routes it and finishes. The camera opens only once the decode thread exists (created in onResume
 * when permission is held) and the surface is valid, from whichever of onResume and surfaceCreated
 * comes last. onPause and surfaceDestroyed close it. The volatile decoding and done flags, shared
 * by the preview callback and the decode thread, keep one frame in flight and let one result
 * through.
 */
package com.bytedance.topgo.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bytedance.topgo.base.BaseActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.mi.oa.R
import unnamed.Logger2
import unnamed.RouterManager
import unnamed.ToolbarBinding

/**
 * Scans a QR code with the camera and hands on what it read: back to a caller that waits for a
 * result (activation URL), as a guest Wi-Fi token with the guest record it was opened for, to the
 * router for the client's links, to the web view for web pages, else to the unknown-code page.
 */
@Suppress("DEPRECATION")
class ScannerNativeActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    private var decodeThread: HandlerThread? = null
    private var decodeHandler: Handler? = null
    private val reader = MultiFormatReader()
    /**
     * True from the moment a frame is queued until its decode ends; frames arriving meanwhile are
     * dropped.
     */
    @Volatile
    private var decoding = false
    /**
     * Set once a code is read, so no later frame produces a second result.
     */
    @Volatile
    private var done = false
    private lateinit var surfaceView: SurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_native)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.setText(R.string.scanner_title)
        toolbar.backButton.setOnClickListener { finish() }
        surfaceView = findViewById<SurfaceView>(R.id.surface_scan)!!
        surfaceView.holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            return
        }
        // Without the camera permission nothing opens; onRequestPermissionsResult closes the
        // screen if it is refused.
        decodeThread = HandlerThread("qr-decode").also { it.start() }
        decodeHandler = Handler(decodeThread!!.looper)
        // If the surface already exists, the camera opens here; otherwise surfaceCreated opens it.
        if (surfaceView.holder.surface.isValid) {
            openCamera(surfaceView.holder)
        }
    }

    override fun onPause() {
        closeCamera()
        // quitSafely lets a queued decode finish. Clearing the handler makes onPreviewFrame stop
        // posting.
        decodeThread?.quitSafely()
        decodeThread = null
        decodeHandler = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A refusal, or an empty result from a cancelled request, shows a toast and closes the
        // screen.
        if (requestCode == REQUEST_CAMERA && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Logger2.showToast(R.string.scanner_no_camera_permission)
            finish()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Opens only if onResume has already set up the decode thread.
        if (decodeHandler != null) openCamera(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        closeCamera()
    }

    private fun openCamera(holder: SurfaceHolder) {
        // Both onResume and surfaceCreated may call this, so an already open camera is kept.
        if (camera != null) return
        try {
            camera = Camera.open()
            camera?.apply {
                // Rotates only the on-screen preview for portrait; frames passed to the decoder
                // stay unrotated.
                setDisplayOrientation(90)
                setPreviewDisplay(holder)
                // The parameters are read, changed and written back; continuous focus is set only
                // where the device supports it.
                parameters = parameters.apply {
                    if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    }
                }
                setPreviewCallback(this@ScannerNativeActivity)
                startPreview()
            }
        } catch (e: Exception) {
            // Any failure while opening releases the partly opened camera and closes the screen
            // with the permission toast.
            Logger2.logError(TAG, "open camera failed", e)
            closeCamera()
            Logger2.showToast(R.string.scanner_no_camera_permission)
            finish()
        }
    }

    private fun closeCamera() {
        camera?.apply {
            // The callback is cleared before stopping, so no frame arrives after release.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray, cam: Camera) {
        if (decoding || done) return
        // The preview size is read here, before posting, because the camera may be released by the
        // time the task runs.
        val size = cam.parameters.previewSize
        decoding = true
        // When the handler is null (after onPause), nothing is posted, so the flag is cleared at
        // once.
        decodeHandler?.post {
            val text = decode(data, size.width, size.height)
            decoding = false
            // done is checked and set only on the decode thread, so one result at most reaches
            // handleResult.
            if (text != null && !done) {
                done = true
                runOnUiThread { handleResult(text) }
            }
        } ?: run { decoding = false }
    }

    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        // Uses the whole frame with no crop; the source reads the luminance plane at the start of
        // the YUV data.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // Resetting after every attempt clears the reader's state before the next frame.
            reader.reset()
        }
    }

    private fun handleResult(text: String) {
        // The branches are tried in order. A caller waiting for a result gets the text under
        // ActivateActivity.ARG_ACTIVATE_URL. A screen opened with "guest_info" passes the token
        // and that record to MainActivity. Router links and http(s) URLs go to the router, and any
        // other non-empty text goes to the unknown-code page. In every case, an empty text
        // included, the screen then finishes.
        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().putExtra(ActivateActivity.ARG_ACTIVATE_URL, text))
        } else if (intent.hasExtra("guest_info")) {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra("guest_token", text)
                    .putExtra("guest_info", intent.getSerializableExtra("guest_info"))
            )
        } else if (RouterManager.instance.isRouterLink(text) || text.startsWith("http://") || text.startsWith("https://")) {
            RouterManager.instance.route(this, text, "")
        } else if (!TextUtils.isEmpty(text)) {
            startActivity(Intent(this, ScannerUnknowActivity::class.java).putExtra(ScannerUnknowActivity.DATA_CODE, text))
        }
        finish()
    }

    companion object {
        private const val TAG = "ScannerNativeActivity"
        private const val REQUEST_CAMERA = 1
    }
}
