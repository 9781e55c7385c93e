/*
 * Activates a cast device by binding it to a conference room under a name the user confirms. The
 * device serial, name and MAC come from the launching intent. The room tree arrives through the
 * castRoomBean observer, and levelOrder flattens it into a sorted building list kept in
 * mBuildingList. Tapping the location field opens the room chooser; if the list is still missing,
 * it sets needShowChooseDialog and requests the tree again, so performCastRoomList opens the
 * dialog once the tree arrives. Picking a room suggests a device name, confirming calls
 * bindToRoom, and a "success" bind result closes the screen.
 */
package com.bytedance.topgo.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.CastBuildingBean
import com.bytedance.topgo.bean.CastRoomBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.ConferenceRoomBean
import com.bytedance.topgo.viewmodel.CastViewModel
import com.mi.oa.R
import java.util.ArrayDeque
import unnamed.ActivityCastActivateBinding
import unnamed.CacheManager
import unnamed.Callback
import unnamed.CastChooseRoomDialog
import unnamed.Logger2
import unnamed.RequestViewModel

class CastActivateActivity : BaseActivity() {
    val TAG = "CastActivateActivity"

    override fun initViewModel(): RequestViewModel? {
        // Both observers use this activity as lifecycle owner, so LiveData stops delivering to
        // them once the activity is destroyed.
        mCastViewModel.castRoomBean.observe(this, Observer(::performCastRoomList))
        mCastViewModel.castBindResultBean.observe(this, Observer(::performCastBindResult))
        return mCastViewModel
    }

    private val mCastViewModel by viewModels<CastViewModel>()

    private var mDeviceSn: String? = null

    private var mDeviceName: String? = null

    private var mDeviceMac: String? = null

    private var mBuildingList: ArrayList<CastBuildingBean>? = null

    private var mSelectedCastRoom: CastRoomBean? = null

    private var mCurrentFullName: String? = null

    /**
     * Set only when the user taps the location field before the building list exists, and cleared
     * the first time performCastRoomList runs after that.
     */
    private var needShowChooseDialog: Boolean = false;

    private var mCastChooseRoomDialog: CastChooseRoomDialog? = null
    /**
     * Walks depth-first below a level-3 node, and each node with a null or empty next list becomes
     * one room. For building "B1" and path ["F2","R201"], roomStr is "F2-R201", fullNameStr is
     * "B1F2-R201" and fullNameStrForShow is "B1-F2-R201". Each child gets its own copy of the
     * path, so sibling branches never share entries, and a child with a null name adds nothing to
     * its path.
     */
    private fun findPath(
        buildingName: String?,
        result: MutableList<CastRoomBean>,
        bean: ConferenceRoomBean, path: List<String>
    ) {

        bean.next?.takeIf { it.isNotEmpty() }?.let {
            bean.next?.let {
                for (i in 0 until it.size) {
                    val nextItem = it[i]
                    val list = mutableListOf<String>()
                    list.addAll(path)
                    nextItem.name?.let { list.add(it) }
                    findPath(buildingName, result, nextItem, list)
                }

            }

        } ?: run {
            val roomBean = CastRoomBean()
            roomBean.id = bean.id
            roomBean.roomStr = path.joinToString("-")
            roomBean.fullNameStr = buildingName + roomBean.roomStr
            roomBean.fullNameStrForShow = buildingName + "-" + roomBean.roomStr
            // A null count becomes 0, which performChooseRoom later turns into the suffix 1 of the
            // suggested name.
            roomBean.deviceQuantity = bean.deviceQuantity ?: 0
            result.add(roomBean)
        }
    }

    private lateinit var mBinding: ActivityCastActivateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityCastActivateBinding.bind(LayoutInflater.from(this).inflate(R.layout.activity_cast_activate, null, false))
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)
        Logger2.setupStatusBar(this)
        setContentView(mBinding.root)
        // Any of these extras may be null; performActivate refuses to bind unless both serial and
        // MAC are present.
        mDeviceSn = intent.getStringExtra("device_sn")
        mDeviceName = intent.getStringExtra("device_name")
        mDeviceMac = intent.getStringExtra("device_mac")
        initTitle()
        initView()

        mBinding.tvLocationInfo.setOnClickListener {
            var buildingList = mBuildingList;
            if (buildingList != null) {
                showChooseRoomDialog(buildingList)
            } else {
                needShowChooseDialog = true;
                refreshBuilding()
            }
        }
        // Requests the tree up front so the list is usually ready before the first tap.
        refreshBuilding();


    }

    private fun refreshBuilding() {
        // The callback is empty; the room data is handled by the castRoomBean observer registered
        // in initViewModel.
        mCastViewModel.getCastRoomsList {

        }
    }

    private fun initTitle() {
        val layoutParams = mBinding.layoutTitlebar.root.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).topMargin = Logger2.getStatusBarHeight(TopGoApplication.context)
        mBinding.layoutTitlebar.toolbarTvId.text = getString(R.string.cast_device_activate)

        mBinding.layoutTitlebar.btnBack.setOnClickListener { onBackPressed() }
    }

    private fun initView() {
        // Falls back to an empty string when no activation code is cached.
        val code = CacheManager.getInstance().getGlobalString("activate_code", "")
        mBinding.tvCorpCode.text = code
        mBinding.btnConfirm.setOnClickListener { performActivate() }
        mBinding.tvDeviceModel.text = mDeviceName
    }

    private fun performActivate() {
        val name: String = mBinding.tvDeviceNameInfo.text.toString();
        if (TextUtils.isEmpty(name)) {
            Logger2.showToast(R.string.cast_activate_tips_name_none)
            return
        }
        // Binding needs a selected room id, the serial and the MAC; if any is null, control falls
        // through to the toast below.
        mSelectedCastRoom?.id?.let { id ->
            mDeviceSn?.let { sn ->
                mDeviceMac?.let { mac ->
                    showLoadingDialog()
                    mCastViewModel.bindToRoom(id, sn, mac, name) {
                        hideLoadingDialog()
                    }
                    // Returning here skips the fallback toast; the loading dialog is hidden in the
                    // bind callback.
                    return
                }
            }
        }
        Logger2.showToast(R.string.cast_activate_tips_none)
    }

    // Level 1 is the root, level 2 the buildings, level 3 the parts of a building whose subtrees hold the rooms
    fun levelOrder(root: ConferenceRoomBean) {
        // Breadth-first walk in which floor counts levels. Only levels 1 and 2 enqueue children,
        // so the loop ends after level 3 is processed.
        val queue = ArrayDeque<ConferenceRoomBean>()
        queue.offer(root)
        var floor = 0
        val result = ArrayList<CastBuildingBean>()
        while (!queue.isEmpty()) {
            val size = queue.size
            floor++
            for (i in 0 until size) {
                val bean = queue.poll()
                bean?.let {
                    if (floor == 1) {
                        it.next?.let {
                            for (item in it) {
                                queue.offer(item)
                            }
                        }
                    } else if (floor == 2) {
                        // A building node without children still yields an entry, but it has no
                        // rooms and is removed after the walk.
                        if (it.next.isNullOrEmpty()) {
                            val buildBean = CastBuildingBean()
                            it.name?.let {
                                buildBean.buildingStr = it
                            }
                            result.add(buildBean)
                        } else {
                            // Prefixes the building name onto each child's buildingStr; building
                            // "A" with part "North" becomes "ANorth", and level 3 uses that as the
                            // building label.
                            it.next!!.forEach { item ->
                                item.buildingStr = it.name + item.name
                                queue.offer(item)
                            }

                        }
                    } else if (floor == 3) {
                        // A level-3 node without children also yields an entry with no rooms,
                        // which is dropped later.
                        if (it.next.isNullOrEmpty()) {
                            val buildBean = CastBuildingBean()
                            buildBean.buildingStr = it.buildingStr
                            result.add(buildBean)
                        } else {
                            val buildBean = CastBuildingBean()
                            val buildingName = it.buildingStr
                            buildBean.buildingStr = buildingName
                            // Every child subtree of this level-3 node adds its rooms to the same
                            // building entry.
                            it.next!!.forEach { item ->
                                val castRooms = ArrayList<CastRoomBean>()
                                val paths = ArrayList<String>()
                                item.name?.let { paths.add(it) }
                                findPath(buildingName, castRooms, item, paths)
                                buildBean.children.addAll(castRooms)
                                Logger2.logInfo(TAG, "room result = $result")
                            }
                            result.add(buildBean)
                        }
                    }
                }

            }
        }

        // Keeps only buildings with at least one room, so the dialog never lists an empty
        // building.
        result.filter {
            it.children.isNullOrEmpty()
        }.apply {
            result.removeAll(this)
        }

        // Both sorts use plain string comparison, so "10" sorts before "9".
        result.forEach {
            it.children.sortWith(Comparator { o1, o2 ->
                o1.roomStr.compareTo(o2.roomStr)
            })
        }
        result.sortWith(Comparator { o1, o2 ->
            o1.buildingStr.compareTo(o2.buildingStr)
        })
        // Replaces any earlier list, so each new tree fully overrides the previous selection
        // source.
        mBuildingList = result;
        Logger2.logInfo(TAG, "building = ${TopGoApplication.getGson().toJson(result)}")

    }

    private fun performCastBindResult(bean: CommonStringResultBean) {
        // Any other result leaves the screen open and shows no message here.
        if ("success" == bean.result) {
            Logger2.showToast(getString(R.string.cast_activate_success_title))
            finish()
        }
    }

    private fun performCastRoomList(bean: ConferenceRoomBean?) {
        Logger2.logInfo(TAG, "performCastRoomList $bean")
        // A null tree skips the rebuild and keeps the previous mBuildingList.
        bean?.let { levelOrder(it) }
        if (needShowChooseDialog) {
            needShowChooseDialog = false
            // The dialog opens only if a list exists; otherwise the pending request is still
            // cleared.
            mBuildingList?.let { showChooseRoomDialog(it) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun performChooseRoom(room: CastRoomBean?) {
        // The room is stored as the selection even when its display name is empty, but the fields
        // are then left unchanged.
        room?.apply {
            mSelectedCastRoom = this
            if (mSelectedCastRoom!!.fullNameStrForShow.isNullOrEmpty()) {
                return
            }
            mBinding.apply {
                tvLocationInfo.setTextColor(resources.getColor(R.color.text_color_020814))
                tvDeviceNameInfo.setTextColor(resources.getColor(R.color.text_color_020814))
                tvLocationInfo.text = mSelectedCastRoom!!.fullNameStrForShow
                // The suggestion is the display name plus the room's device count plus one, e.g.
                // "B1-F2-R201" with deviceQuantity 2 gives "B1-F2-R201-3".
                mCurrentFullName =
                    "${mSelectedCastRoom!!.fullNameStrForShow}-${mSelectedCastRoom!!.deviceQuantity + 1}"
                tvDeviceNameInfo.setText(mCurrentFullName)
                // Makes the name field editable only after a room has been chosen.
                mBinding.tvDeviceNameInfo.isFocusable = true
                mBinding.tvDeviceNameInfo.isFocusableInTouchMode = true
            }
        }
    }

    private fun showChooseRoomDialog(buildingList : ArrayList<CastBuildingBean>) {
        // Builds a new dialog on every call and passes the current selection along with the
        // building list.
        mCastChooseRoomDialog = CastChooseRoomDialog(buildingList, mSelectedCastRoom)
        mCastChooseRoomDialog?.roomCallback = object : Callback<CastRoomBean> {
            override fun onCallback(room: CastRoomBean) {
                performChooseRoom(room)
            }
        }
        mCastChooseRoomDialog?.show(supportFragmentManager, "cast_choose_room")
    }
}
