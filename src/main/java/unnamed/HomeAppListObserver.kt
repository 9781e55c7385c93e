/*
 * Turns new application data into the grouped home app list, then installs a fresh
 * HomeAppGroupAdapter on the RecyclerView. Applications are bucketed by group id into the view
 * model's current groups, and empty groups are dropped. The list is laid out as a header item, an
 * optional common-apps group built from the recommended list, the non-empty groups, and a trailing
 * default group for leftover items.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bytedance.topgo.activity.adapter.HomeAppGroupAdapter
import com.bytedance.topgo.bean.AppGroupBean
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.bean.LabInfoBean
import com.bytedance.topgo.fragment.HomeAppListFragment
import com.mi.oa.R

class HomeAppListObserver<T>(private val fragment: HomeAppListFragment) : Observer<ApplicationListBean>{
    override fun onChanged(t: ApplicationListBean?) {
        fragment.dismissProgressDialog()
        // A null bean or a null application list only dismisses the progress dialog and leaves the
        // current adapter in place.
        val applications = t?.applications ?: return
        val groupList = ArrayList<AppGroupBean>(fragment.viewModel.appGroupList.value?.items ?: ArrayList<AppGroupBean>())
        val groupDataMap = HashMap<Int?, ArrayList<LabInfoBean>>()
        val commonAppList = fragment.viewModel.recommendAppList.value?.applications
        var commonAppItem: AppGroupBean? = null
        if (commonAppList != null && commonAppList.isNotEmpty()) {
            // 当前页面显示常用应用和未分类应用 都采用 AppGroupBean 数据
            commonAppItem = AppGroupBean()
            commonAppItem.name = fragment.getString(R.string.home_common_app_title)
            commonAppItem.items = ArrayList<LabInfoBean>(commonAppList)
        }

        val noGroup = AppGroupBean()
        noGroup.name = fragment.getString(R.string.apps_group_default)
        noGroup.items = ArrayList<LabInfoBean>()
        for (group in groupList) {
            // 初始化数据
            groupDataMap[group.id] = ArrayList()
        }
        for (item in applications) {
            // Group id 0 never matches a group. Such items, like items whose group is unknown, go
            // to the default group unless they are pinned.
            if (groupDataMap.containsKey(item.groupId) && item.groupId != 0) {
                groupDataMap[item.groupId]?.add(item)
                continue
            }
            if (!item.pin) {
                (noGroup.items as ArrayList<LabInfoBean>).add(item)
            }
        }
        // 没有应用的分组不显示
        val iterator = groupList.iterator()
        while (iterator.hasNext()) {
            val group = iterator.next()
            val list = groupDataMap[group.id]
            if (list.isNullOrEmpty()) {
                iterator.remove()
            } else {
                group.items = list
            }
        }
        //添加标题Item
        val item = AppGroupBean()
        item.isHeader = true
        // Example: with common apps and two non-empty groups, the positions are 0 header, 1 common
        // apps, 2 and 3 the groups, then the default group if it has items.
        groupList.add(0, item)
        if (commonAppItem != null) {
            groupList.add(1, commonAppItem) //0:标题Item 1:常用应用 其它为应用分组
        }
        if (!noGroup.items.isNullOrEmpty()) {
            groupList.add(noGroup)
        }

        fragment.groupAdapter = HomeAppGroupAdapter()
        fragment.groupAdapter?.submitList(groupList)
        fragment.groupAdapter?.setOnSearchClickListener(HomeAppListCallback(applications, fragment))
        fragment.binding.rvApps.adapter = fragment.groupAdapter
    }
}
