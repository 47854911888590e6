/*
 * Shows a vertical list of teaching-center covers taken from the CollegeGrowthData passed as the
 * "data" argument, and opens a web page for a tapped item. initView builds the adapter from that
 * list and toggles the empty text. initListener sends the item's h5_url to WebViewActivity.
 */
package teacher.main.v2.tab.college

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.tm_fragment_college.*
import lib.common.base.v2.BaseFragment
import lib.common.utils.LoadTool
import lib.teacher.beans.CollegeGrowthData
import lib.teacher.beans.TeachingCenterData
import lib.teacher.beans.WebUrlData
import teacher.main.R
import teacher.main.activities.WebViewActivity

/**
 * 成长学院: the growth-college entries that MainActivity hands over in "data", one cover each;
 * a tap opens the entry's page.
 */
@Route(path = "/college/main/f")
class CollegeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.tm_fragment_college

    override fun initData() {
    }

    override fun initView() {
        // A missing argument, or one of another type, gives null. The screen then shows the empty
        // text over an empty list.
        val data = arguments?.getSerializable("data") as? CollegeGrowthData
        val list = data?.teachingCenterList ?: ArrayList()
        rvCollege.layoutManager = LinearLayoutManager(mContext)
        rvCollege.adapter = CollegeAdapter(list)
        tvCollegeEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        // Clicks come from a touch listener on the RecyclerView, not from the adapter. The
        // listener reads the item back from the adapter it is handed.
        rvCollege.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as TeachingCenterData
                // The link travels to WebViewActivity inside a WebUrlData under "ENTER_DATA".
                startActivity(Intent(mContext, WebViewActivity::class.java)
                    .putExtra("ENTER_DATA", WebUrlData(item.h5_url, "")))
            }
        })
    }

    private class CollegeAdapter(data: List<TeachingCenterData>) :
        BaseQuickAdapter<TeachingCenterData, BaseViewHolder>(R.layout.tm_item_college, data) {
        override fun convert(helper: BaseViewHolder, item: TeachingCenterData) {
            // Only the cover image is bound, so a row shows nothing else.
            LoadTool.loadPicture(mContext, item.cover_url, helper.getView<ImageView>(R.id.ivCollegeCover))
        }
    }
}
