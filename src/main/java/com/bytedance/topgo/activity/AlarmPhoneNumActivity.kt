/*
 * Shows a step-by-step guide for importing an alarm contact card into the phone's contacts. On
 * create, it binds the layout by hand, picks localized guide images, wires two buttons and asks
 * the view model to load the alarm number. The observer registered in initViewModel passes each
 * loaded value to performAlarmNumber, which sets the titles and numbers the guide steps. The
 * download button decodes the first contact's Base64 vCard into a cache file, records its version
 * in AlarmNumberStore and opens the file through FileProvider. That stored version is compared
 * with later loads to mark the number as new.
 */
package com.bytedance.topgo.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.AlarmNumberListBean
import com.bytedance.topgo.viewmodel.AlarmNumberViewModel
import com.mi.oa.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.math.min
import unnamed.AlarmNumberStore
import unnamed.AlarmPhoneNumBinding
import unnamed.Logger2
import unnamed.RequestViewModel
import unnamed.ToolbarBinding

class AlarmPhoneNumActivity : BaseActivity() {
    val TAG = "AlarmPhoneNumActivity"

    private val mViewmodel: AlarmNumberViewModel by viewModels()
    private lateinit var mBinding: AlarmPhoneNumBinding
    private var mAlarmKv = AlarmNumberStore()

    /**
     * Opens the system contacts list so the user can remove the old entry; if no app handles the
     * intent, a toast is shown instead of the activity crashing.
     */
    private fun goContactPage() {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("content://contacts/people/")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger2.showToast(R.string.alarm_phone_open_contact_failed)
        }
    }

    private fun goOpenVcf() {
        val number = mViewmodel.mAlarmNumber.value
        // Without a loaded value or a first contact, nothing is opened; a refresh is requested
        // instead and the user has to tap again.
        val contact = number?.contacts?.firstOrNull() ?: run {
            refreshAlarmNum()
            return
        }
        val vcDatString = contact.vcfData
        // A contact with no card data ends the tap silently, without a refresh or a message.
        if (vcDatString.isNullOrEmpty()) {
            return
        }

        // Prefers the external cache directory when storage is mounted or not removable, otherwise
        // uses the internal cache; any exception while checking falls back to an empty string.
        val cacheDir = try {
            val isExternalStorageReadable = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable();
            val path =
                if (TopGoApplication.context.externalCacheDir != null && isExternalStorageReadable) {
                    TopGoApplication.context.externalCacheDir!!.path
                } else {
                    TopGoApplication.context.cacheDir.path
                }
            path
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // The file name joins key and version, so key "a" with version 3 gives "a_3.vcf"; an
        // existing file of that name is removed before writing.
        val tempFile = File(cacheDir, "${contact.key}_${contact.version}.vcf")
        if (tempFile.exists()) {
            tempFile.delete()
        }
        val byteArray = Base64.decode(contact.vcfData, Base64.DEFAULT)

        val path = tempFile.absolutePath
        var bos: BufferedOutputStream? = null
        var fos: FileOutputStream? = null
        var file: File? = null
        try {
            file = File(path)
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            // Writes in chunks of 8 KiB: a 20000-byte card is written as 8192, 8192 and 3616
            // bytes, and an empty array skips the loop entirely.
            val bufferSize = 8 * 1024
            var offset = 0

            var copySize = min(bufferSize, byteArray.size)
            while (offset < byteArray.size) {
                bos.write(byteArray, offset, copySize)
                offset += copySize
                copySize = min(bufferSize, byteArray.size - offset)
            }
            bos.flush()
        } catch (e: IOException) {
            Logger2.logError(TAG, "saveByteArrayToFile error", e)
            e.printStackTrace()
            // On a write error the version is not recorded and no viewer is started.
            return
        } finally {
            // Closing the buffered stream also closes the underlying FileOutputStream.
            try {
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Remember which version of the contact card was handed out
        contact.key?.also {
            // Stored under the contact key; performAlarmNumber reads it back to decide whether the
            // loaded number is newer than the one already handed out.
            mAlarmKv.store.putInt(it, contact.version)
        }

        val myMime = MimeTypeMap.getSingleton()
        val mimeType = myMime.getMimeTypeFromExtension("vcf")

        // getUriForFile needs a provider with authority packageName.fileprovider whose paths cover
        // the chosen cache directory, otherwise it throws IllegalArgumentException.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            val uriFromFile = FileProvider.getUriForFile(
                this@AlarmPhoneNumActivity,
                "${packageName}.fileprovider",
                tempFile
            );
            setDataAndType(uriFromFile, mimeType);
        };

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger2.logError(TAG, "open vcf error", e)
        }
    }

    private fun performAlarmNumber(number: AlarmNumberListBean?) {
        val contact = number?.contacts?.firstOrNull()
        // Both versions default to -1 when there is no contact, key or stored value.
        val cacheVersion = contact?.key?.let { mAlarmKv.store.getInt(it, -1) } ?: -1
        val alarmVersion = contact?.version ?: -1
        val alarmName = contact?.name ?: ""
        // Counts as new only if a version was stored before and is older. Stored 2 with loaded 3
        // gives true; a user who never downloaded (stored -1) gets false and sees no delete steps.
        val isNewAlarmNum = cacheVersion != -1 && cacheVersion < alarmVersion;
        Logger2.logInfo(TAG, "cacheVersion = $cacheVersion alarmVersion = $alarmVersion")
        mBinding.tvTitle.text = alarmName
        // The "new" badge is drawn at the right end of the title, and 0 removes it.
        mBinding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (isNewAlarmNum) {
                R.drawable.ic_alarm_number_new
            } else 0,
            0
        )
        mBinding.tvGuideTitle.text =
            getString(R.string.alarm_phone_guide_title, alarmName)
        mBinding.tvGuideDeleteOld.text =
            getString(R.string.alarm_phone_guide_delete_title, alarmName)
        // When the number is new, the two delete steps appear and the later steps shift by one.
        // Download becomes step 2, open step 3 and import step 4; otherwise they are 1, 2 and 3.
        mBinding.tvGuideDelete.isVisible = isNewAlarmNum
        mBinding.tvGuideDeleteOld.isVisible = isNewAlarmNum
        mBinding.tvGuideDownloadTips.text =
            getString(R.string.alarm_phone_guide_download_tips, if (isNewAlarmNum) 2 else 1, alarmName)
        mBinding.tvGuideOpenTips.text =
            getString(R.string.alarm_phone_guide_open_tips, if (isNewAlarmNum) 3 else 2)
        mBinding.tvGuideImportTips.text =
            getString(R.string.alarm_phone_guide_import_tips, if (isNewAlarmNum) 4 else 3)

    }

    /**
     * The lambda given to getAlarmNumber resets the screen with no value: an empty name, no badge
     * and the three-step numbering.
     */
    private fun refreshAlarmNum() {
        mViewmodel.getAlarmNumber {
            performAlarmNumber(null)
        }
    }

    /**
     * Connects loaded data to the screen, so every new value of mAlarmNumber re-renders the guide;
     * the view model is returned to the base class.
     */
    override fun initViewModel(): RequestViewModel {
        mViewmodel.mAlarmNumber.observe(this, Observer {
            performAlarmNumber(it)
        })
        return mViewmodel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent. The root must be a ConstraintLayout, or the cast when
        // building the binding throws ClassCastException.
        var view = LayoutInflater.from(this).inflate(R.layout.activity_alarm_phone_number, null, false);

        // Every view of the layout is required; the first missing one aborts the binding
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val ivBg = view.findViewById<ImageView>(R.id.iv_bg) ?: throw missingView(R.id.iv_bg)
        val ivGuidImportTips = view.findViewById<ImageView>(R.id.iv_guid_import_tips)
            ?: throw missingView(R.id.iv_guid_import_tips)
        val ivGuidOpenTips = view.findViewById<ImageView>(R.id.iv_guid_open_tips)
            ?: throw missingView(R.id.iv_guid_open_tips)
        val line = view.findViewById<View>(R.id.line) ?: throw missingView(R.id.line)
        val toolbar = view.findViewById<View>(R.id.toolbar) ?: throw missingView(R.id.toolbar)
        val toolbarBinding = ToolbarBinding.bind(toolbar)
        val tvAlarmPhoneDes = view.findViewById<TextView>(R.id.tv_alarm_phone_des)
            ?: throw missingView(R.id.tv_alarm_phone_des)
        val tvGuideDelete = view.findViewById<TextView>(R.id.tv_guide_delete)
            ?: throw missingView(R.id.tv_guide_delete)
        val tvGuideDeleteOld = view.findViewById<TextView>(R.id.tv_guide_delete_old)
            ?: throw missingView(R.id.tv_guide_delete_old)
        val tvGuideDownloadTips = view.findViewById<TextView>(R.id.tv_guide_download_tips)
            ?: throw missingView(R.id.tv_guide_download_tips)
        val tvGuideGoDownload = view.findViewById<TextView>(R.id.tv_guide_go_download)
            ?: throw missingView(R.id.tv_guide_go_download)
        val tvGuideImportTips = view.findViewById<TextView>(R.id.tv_guide_import_tips)
            ?: throw missingView(R.id.tv_guide_import_tips)
        val tvGuideOpenTips = view.findViewById<TextView>(R.id.tv_guide_open_tips)
            ?: throw missingView(R.id.tv_guide_open_tips)
        val tvGuideTitle = view.findViewById<TextView>(R.id.tv_guide_title)
            ?: throw missingView(R.id.tv_guide_title)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title) ?: throw missingView(R.id.tv_title)
        mBinding = AlarmPhoneNumBinding(
            view as ConstraintLayout, ivBg, ivGuidImportTips, ivGuidOpenTips, line, toolbarBinding,
            tvAlarmPhoneDes, tvGuideDelete, tvGuideDeleteOld, tvGuideDownloadTips, tvGuideGoDownload,
            tvGuideImportTips, tvGuideOpenTips, tvGuideTitle, tvTitle
        );
        Logger2.setupStatusBar(this);
        Logger2.setupStatusBar(this, 0x70);
        Logger2.setupStatusBar(this);
        setContentView(mBinding.root);
        // The toolbar title comes from the "title" extra and may be null.
        val title = intent.getStringExtra("title")
        setToolbar(title, false)

        // A Chinese UI language selects the Chinese screenshots; any other language gets the
        // English ones.
        mBinding.ivGuidOpenTips.setImageResource(
            if (Logger2.getLanguage(this) == Locale.CHINESE.language) {
                R.drawable.ic_open_contact_tips
            } else {
                R.drawable.ic_open_contact_tips_en
            }
        )

        mBinding.ivGuidImportTips.setImageResource(
            if (Logger2.getLanguage(this) == Locale.CHINESE.language) {
                R.drawable.ic_import_contact_tips
            } else {
                R.drawable.ic_import_contact_tips_en
            }
        )

        mBinding.tvGuideDelete.setOnClickListener {
            goContactPage()
        }

        mBinding.tvGuideGoDownload.setOnClickListener {
            goOpenVcf();
        }
        // Triggers the first load; goOpenVcf requests it again if the user taps before data has
        // arrived.
        refreshAlarmNum();
    }
}
