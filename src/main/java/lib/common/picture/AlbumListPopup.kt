/*
 * Shows a bottom-anchored popup listing picture directories, one row per PictureDir, each with its
 * first image, directory name and picture count. The constructor inflates the layout and fills the
 * nested AlbumListAdapter with the given list. Tapping a row sends its position to the listener
 * set by setOnItemClickListener and then closes the popup. The listener can be set after
 * construction because the row click handler reads mClick only when a row is tapped.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import lib.common.R
import lib.common.base.BaseAdapter
import lib.common.utils.LoadTool

/**
 * 相册列表弹窗
 */
class AlbumListPopup(mContext: Activity, mDataList: ArrayList<PictureDir>) : PopupWindow(mContext) {

    // 事件
    private var mClick: OnItemClickListener? = null

    // 适配器
    private lateinit var mAdapter: AlbumListAdapter

    // 初始化
    init {
        // 设置背景填充
        setBackgroundDrawable(BitmapDrawable())
        // 获取xml布局文件的视图
        val mView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.lc_pop_album_list, null)
        // The adapter receives the constructor's list once, here, so the rows reflect the
        // directories passed in at creation.
        val mList = mView.findViewById<ListView>(R.id.lvList)
        mAdapter = AlbumListAdapter(mContext)
        mAdapter.setData(mDataList)
        mList.adapter = mAdapter
        // The index is the row's position in mDataList; with no listener set, a tap still
        // dismisses the popup.
        mList.onItemClickListener = AdapterView.OnItemClickListener { _, _, index, _ ->
            mClick?.onItemClick(index)
            dismiss()
        }
        // 导入布局
        contentView = mView
        isFocusable = true

        // The popup defaults to full width with its height wrapping the list; setSize replaces
        // both.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.LCAnimation4Bottom
    }

    // 设置宽高
    fun setSize(width: Int, height: Int) {
        // Takes pixel sizes or the LayoutParams constants, like the defaults set in init.
        this.width = width
        this.height = height
    }

    // 设置监听
    fun setOnItemClickListener(click: OnItemClickListener) {
        this.mClick = click
    }

    // 事件回调接口
    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    // 适配器
    class AlbumListAdapter(mContext: Context) : BaseAdapter<PictureDir>(mContext) {

        // 创建视图
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<PictureDir> {
            val view = LayoutInflater.from(mContext).inflate(R.layout.lc_item_album, null)
            return MViewHolder(view)
        }

        // 视图
        inner class MViewHolder(view: View) : ViewHolder<PictureDir>(view) {
            lateinit var ivPicture: ImageView
            lateinit var tvDirName: TextView
            lateinit var tvNumber: TextView
            override fun initView(view: View) {
                ivPicture = view.findViewById(R.id.ivPicture)
                tvDirName = view.findViewById(R.id.tvDirName)
                tvNumber = view.findViewById(R.id.tvNumber)
            }

            /**
             * Binding reads files[0], so each PictureDir needs at least one file or this throws.
             */
            override fun bindData(data: PictureDir) {
                LoadTool.loadPicture(mContext, data.files[0], ivPicture)
                tvDirName.text = data.dirName
                // The count text uses fileSize, not files.size; a fileSize of 12 shows "共12张".
                tvNumber.text = "共" + data.fileSize + "张"
            }
        }
    }
}
