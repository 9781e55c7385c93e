/*
 * A bottom dialog for picking a cast room, with a building list, the selected building's room list
 * and a search box that narrows both. onCreateView builds the binding and onStart sizes the
 * window. onViewCreated creates the adapters, fills them from buildingList and wires up the clicks
 * and the search. Clicking a building swaps the room list, clicking a room marks it, and search
 * results are shown through showBuildings. The confirm button passes the room adapter's selected
 * room to roomCallback and then dismisses; the close button only dismisses.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.activity.adapter.CastBuildingAdapter
import com.bytedance.topgo.activity.adapter.CastRoomAdapter
import com.bytedance.topgo.bean.CastBuildingBean
import com.bytedance.topgo.bean.CastRoomBean
import com.mi.oa.R

/**
 * buildingList is the full, unfiltered source for every search; selectedRoom, when given, is
 * marked in the room list from the start.
 */
class CastChooseRoomDialog(
    private val buildingList: java.util.ArrayList<CastBuildingBean>,
    private val selectedRoom: CastRoomBean?,
) : DialogFragment() {
    private val logTag = "CastChooseRoom"

    private var roomAdapter: CastRoomAdapter? = null
    private var buildingAdapter: CastBuildingAdapter? = null
    /**
     * Holds the list the building adapter currently shows, either buildingList or a search result;
     * building clicks index into this list, not into buildingList.
     */
    private var buildings: java.util.ArrayList<CastBuildingBean>? = null

    /**
     * Receives the selected room, which may be null, when the confirm button is tapped.
     */
    var roomCallback: Callback<CastRoomBean>? = null

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: DialogCastSelectLocationBinding

    /**
     * Replaces the visible buildings, resets the building selection to the first row and shows
     * that building's rooms, or an empty room list when there are no buildings. Adapter calls are
     * skipped while the adapters are still null.
     */
    fun showBuildings(list: java.util.ArrayList<CastBuildingBean>) {
        buildings = list
        buildingAdapter?.updateSelectPosition(0)
        buildingAdapter?.updateData(list)
        if (list.isNotEmpty()) {
            val building = list[0]
            roomAdapter?.updateData(building.children)
        } else {
            roomAdapter?.updateData(ArrayList())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        val view = inflater.inflate(R.layout.dialog_cast_select_location, container, false)
        // missingId always holds the ID looked up most recently, so when a lookup returns null the
        // exception below names exactly that view.
        var missingId = R.id.et_search
        val etSearch = view.findViewById<EditText>(R.id.et_search)
        if (etSearch != null) {
            missingId = R.id.iv_close
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            if (ivClose != null) {
                missingId = R.id.line1
                val line1 = view.findViewById<View>(R.id.line1)
                if (line1 != null) {
                    missingId = R.id.rv_location
                    val rvLocation = view.findViewById<RecyclerView>(R.id.rv_location)
                    if (rvLocation != null) {
                        missingId = R.id.rv_room
                        val rvRoom = view.findViewById<RecyclerView>(R.id.rv_room)
                        if (rvRoom != null) {
                            missingId = R.id.tv_location_label
                            val tvLocationLabel = view.findViewById<TextView>(R.id.tv_location_label)
                            if (tvLocationLabel != null) {
                                missingId = R.id.tv_ok
                                val tvOk = view.findViewById<TextView>(R.id.tv_ok)
                                if (tvOk != null) {
                                    missingId = R.id.tv_room_label
                                    val tvRoomLabel = view.findViewById<TextView>(R.id.tv_room_label)
                                    if (tvRoomLabel != null) {
                                        binding = DialogCastSelectLocationBinding(
                                            view as ConstraintLayout, etSearch, ivClose, line1, rvLocation, rvRoom,
                                            tvLocationLabel, tvOk, tvRoomLabel)
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the eight required views is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val display = DisplayMetrics()
            // Fills the metrics from the activity's default display; with no activity the metrics
            // keep their zero defaults and the height below becomes 0.
            activity?.windowManager?.defaultDisplay?.getMetrics(display)
            val attributes = window?.attributes
            attributes?.run {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The dialog sits at the bottom, spans the full width and takes three quarters of
                // the screen height, e.g. 2400 pixels gives 1800.
                height = (display.heightPixels * 0.75).toInt()
            }
            window?.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buildings = buildingList
        buildingAdapter = CastBuildingAdapter()
        buildingAdapter?.updateData(buildingList)

        // The room adapter is created only when buildingList has at least one building; otherwise
        // it stays null, rv_room gets no adapter and no room click listener is registered.
        buildingList.apply {
            if (isNotEmpty()) {
                val building = get(0)
                roomAdapter = CastRoomAdapter().apply {
                    // A preselected room is marked before the first building's rooms are loaded.
                    selectedRoom?.apply {
                        updateSelectedRoom(this)
                    }
                }
                roomAdapter?.updateData(building.children)
                binding.rvRoom.adapter = roomAdapter
            }
        }
        binding.rvLocation.adapter = buildingAdapter

        // The listener receives the clicked position as an Int; the size check and getOrNull both
        // guard against a position beyond the currently shown list.
        buildingAdapter?.setOnItemClickListener { any ->
            run {
                val position = any as Int
                buildingAdapter?.updateSelectPosition(position)
                buildingAdapter?.notifyDataSetChanged()
                buildings?.apply {
                    if (size > position) {
                        CollectionUtils.getOrNull(this, position)?.let {
                            room ->
                            run {
                                roomAdapter?.updateData(room.children)
                            }
                        }
                    }
                }
            }
        }

        // Stores the clicked room as selected and redraws the list so the mark moves.
        roomAdapter?.setOnItemClickListener { any ->
            run {
                roomAdapter?.updateSelectedRoom(any as CastRoomBean?)
                roomAdapter?.notifyDataSetChanged()
            }
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The search runs after every edit. Buildings whose name contains the text, ignoring
            // case, are shown with all their rooms; e.g. typing "b2" keeps a building named "B2
            // Tower".
            override fun afterTextChanged(editable: Editable?) {
                Logger2.logInfo(logTag, "search content = " + binding.etSearch.text)
                if (binding.etSearch.text.isNotEmpty()) {
                    val searchText = binding.etSearch.text.toString()
                    val searchBuildingList = java.util.ArrayList<CastBuildingBean>()
                    buildingList.forEach {
                        if (it.buildingStr.contains(searchText, true)) {
                            searchBuildingList.add(it)
                        }
                    }

                    // The search falls back to room names only when no building name matches. It
                    // builds a new CastBuildingBean for each building that keeps just its matching
                    // rooms, so buildingList itself is never changed.
                    if (searchBuildingList.size <= 0) {
                        buildingList.forEach {
                            val searchRoomList = java.util.ArrayList<CastRoomBean>()
                            it.children.forEach { room ->
                                if (room.fullNameStr.contains(searchText, true)) {
                                    searchRoomList.add(room)
                                }
                            }
                            Logger2.logInfo(logTag, "search roomList = $searchRoomList")
                            if (searchRoomList.size > 0) {
                                val building = CastBuildingBean()
                                building.buildingStr = it.buildingStr
                                building.children = searchRoomList
                                searchBuildingList.add(building)
                            }
                        }
                    }

                    Logger2.logInfo(logTag, "search result = $searchBuildingList")
                    showBuildings(searchBuildingList)
                } else {
                    // Clearing the box restores the full list and resets the selection to the
                    // first building.
                    showBuildings(buildingList)
                }
            }
        })

        binding.tvOk.setOnClickListener(DialogButtonListener(0, this))
        binding.ivClose.setOnClickListener(DialogButtonListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Click handler that dispatches on an action code: 0 confirms and 1 closes. target must be a
     * CastChooseRoomDialog, and any other code throws.
     */
    class DialogButtonListener(private val action: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    val fragment = target as CastChooseRoomDialog
                    // If the room adapter was never created, the callback receives null.
                    fragment.roomCallback?.onCallback(fragment.roomAdapter?.getSelectedRoomBean())
                    fragment.dismiss()
                }
                1 -> (target as CastChooseRoomDialog).dismiss()
                else -> throw NullPointerException()
            }
        }
    }

}
