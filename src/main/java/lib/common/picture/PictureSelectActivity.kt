/*
 * Lets the user pick pictures, either by taking a photo with the system camera or by choosing from
 * a three-column grid of device pictures grouped by folder, and reports the chosen paths through
 * PicturePick.callback. verifyExtras fills mConfig, which every later branch reads, so it must
 * succeed before initialized runs. In grid mode, loadPictures builds the folder groups on an io
 * thread and hands them to the adapter on the main thread. Taps on grid cells edit mSelectPhoto,
 * which the adapter, the finish button and exit all share. Camera and crop screens answer through
 * onActivityResult, which either goes on to cropping or ends with exit.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import lib.common.R
import lib.common.base.BaseActivity
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool

/**
 * desc: 图片选择
 */
class PictureSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created on the first folder-button tap and reused afterwards, so its size and listeners are
     * set up only once.
     */
    private var mAlbumListPop: AlbumListPopup? = null
    /**
     * File the camera writes into. It is only set after toCamera finds a camera app, and
     * onActivityResult relies on it being non-null to treat a result as a camera result.
     */
    private var mCameraTempFile: File? = null
    private lateinit var mConfig: PictureConfig
    /**
     * Folder groups from loadPictures, where index 0 is the all-pictures group. It stays empty
     * until loading finishes, which keeps the folder popup from opening.
     */
    private var mPhotoList = ArrayList<PictureDir>()
    /**
     * Chosen paths in the order they were picked.
     */
    private var mSelectPhoto = ArrayList<String>()
    private lateinit var mAdapter: SelectedPictureAdapter
    /**
     * Kept so onDestroy can dispose the folder scan if the screen closes first.
     */
    private var mLoadDisposable: Disposable? = null

    override fun getLayoutID(): Int = R.layout.lc_activity_picture_select

    /**
     * The finish button starts disabled and only updateSelectText enables it. The preview action
     * stays invisible.
     */
    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "选择图片"
        findViewById<View>(R.id.ivTopLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopRight).run {
            text = "预览"
            visibility = View.INVISIBLE
            setOnClickListener(this@PictureSelectActivity)
        }
        findViewById<Button>(R.id.tvOver).isEnabled = false
    }

    /**
     * Camera mode skips the grid entirely. mAdapter is only created in the other branch.
     */
    override fun initialized() {
        if (mConfig.isCamera) {
            toCamera()
        } else {
            showSelectLayout()
            loadPictures()
        }
    }

    /**
     * mConfig is only assigned here, and every other member reads it.
     */
    override fun verifyExtras(): Boolean {
        val bundle: Bundle? = intent.extras
        if (bundle != null && bundle.containsKey(PicturePick.CONFIG)) {
            mConfig = bundle.getSerializable(PicturePick.CONFIG) as PictureConfig
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopLeft -> finish()
            R.id.tvTopRight -> {
            }
            R.id.tvFileDirList -> {
                if (mPhotoList.size > 0) {
                    showAlbumListPop()
                }
            }
            // In crop mode only the first chosen path is cropped. Otherwise all chosen paths go
            // straight to the callback.
            R.id.tvOver -> {
                if (mConfig.isCrop) {
                    toCrop(mSelectPhoto[0])
                } else {
                    exit()
                }
            }
        }
    }

    private fun showAlbumListPop() {
        if (mAlbumListPop == null) {
            mAlbumListPop = AlbumListPopup(this, mPhotoList)
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            // Full width and three fifths of the screen height. For example, a 1920 px tall screen
            // gives 1920*3/5 = 1152 px.
            mAlbumListPop?.setSize(LinearLayout.LayoutParams.MATCH_PARENT, dm.heightPixels * 3 / 5)
            mAlbumListPop?.setOnItemClickListener(object : AlbumListPopup.OnItemClickListener {
                // Relabels the folder button and swaps the grid contents to that folder's files.
                // mSelectPhoto is left as is, so choices made in other folders survive.
                override fun onItemClick(index: Int) {
                    val dirFiles: PictureDir = mPhotoList[index]
                    findViewById<TextView>(R.id.tvFileDirList).text = dirFiles.dirName
                    mAdapter.setData(dirFiles.files)
                }
            })
            mAlbumListPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                // Undoes the 30% dimming applied when the popup was shown.
                override fun onDismiss() {
                    findViewById<View>(R.id.llTop).alpha = 1f
                    findViewById<RecyclerView>(R.id.rvPictureList).alpha = 1f
                }
            })
        }
        // Anchored below the bottom bar with a 2 px vertical offset, while the top bar and grid
        // are dimmed.
        mAlbumListPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.llPictureBottom), 0, 2)
        findViewById<View>(R.id.llTop).alpha = 0.3f
        findViewById<RecyclerView>(R.id.rvPictureList).alpha = 0.3f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PicturePick.REQUEST_CAMERA && mCameraTempFile != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The picture is registered with PicturePick before its path is used. The elvis
                // return only guards the nullable property read.
                PicturePick.registerPicture(this, mCameraTempFile ?: return)
                val picPath: String = mCameraTempFile.toString()
                if (mConfig.isCrop) {
                    toCrop(picPath)
                } else {
                    // Camera mode returns exactly one path.
                    mSelectPhoto.clear()
                    mSelectPhoto.add(picPath)
                    exit()
                }
            } else {
                finish()
            }
        } else if (requestCode == PicturePick.REQUEST_CROP) {
            // A successful crop replaces the selection with the single cropped path.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val bundle = data.extras
                mSelectPhoto.clear()
                mSelectPhoto.add(bundle.getString(PicturePick.PICTURE_PATH))
                exit()
            } else if (mConfig.isCamera) {
                PicturePick.callback?.onError("裁剪出错")
                finish()
            }
        }

    }

    /**
     * Success path for both modes: it hands the current selection to the callback, then closes.
     */
    private fun exit(){
        PicturePick.callback?.onSuccess(mSelectPhoto)
        finish()
    }

    private fun toCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Checks that some app can handle the capture intent before any temp file is created.
        if (intent.resolveActivity(packageManager) != null) {
            // 创建有返回的启动系统相机
            mCameraTempFile = PicturePick.createTmpPictureFile(this, mConfig.picDir)
            // EXTRA_OUTPUT makes the camera write the full image into the temp file instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTempFile))
            startActivityForResult(intent, PicturePick.REQUEST_CAMERA)
        } else {
            PicturePick.callback?.onError("没有系统相机")
            finish()
        }
    }

    /**
     * The crop screen receives the same config plus the path, and answers under REQUEST_CROP.
     */
    private fun toCrop(picPath: String) {
        val bundle = Bundle()
        bundle.putSerializable(PicturePick.CONFIG, mConfig)
        bundle.putString(PicturePick.PICTURE_PATH, picPath)
        toActivity(PictureCropActivity::class.java, bundle, PicturePick.REQUEST_CROP)
    }

    /**
     * Grid cell height in pixels. It stays -1 until showSelectLayout sets it, and while it is -1
     * cells keep the height from their layout.
     */
    private var mItemHeight: Int = -1

    private fun showSelectLayout() {
        findViewById<TextView>(R.id.tvFileDirList).setOnClickListener(this)
        findViewById<Button>(R.id.tvOver).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llPictureBottom).visibility = View.VISIBLE
        mAdapter = SelectedPictureAdapter(this)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // Makes the cells square to match the three columns. For example, a 1080 px wide screen
        // gives 1080/3 = 360 px.
        mItemHeight = dm.widthPixels / 3
        findViewById<RecyclerView>(R.id.rvPictureList).run {
            layoutManager = GridLayoutManager(this@PictureSelectActivity, 3)
            (findViewById<RecyclerView>(R.id.rvPictureList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
        }
    }


    inner class SelectedPictureAdapter : BaseRecyclerAdapter<String> {
        constructor(mContext: Context) : super(mContext)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lc_item_picture, parent, false))
        }

        /**
         * Mirrors the selection count on the finish button. With 2 chosen and maxSelectNumber 9 it
         * reads 完成(2/9), and in crop mode it shows the crop label. With nothing chosen the button
         * is disabled.
         */
        fun updateSelectText() {
            val selectCount: Int = (mSelectPhoto.size)
            findViewById<Button>(R.id.tvOver).isSelected = selectCount != 0
            if (selectCount != 0) {
                findViewById<Button>(R.id.tvOver).isSelected = true
                findViewById<Button>(R.id.tvOver).isEnabled = true
                findViewById<Button>(R.id.tvOver).text = if (mConfig.isCrop)
                    "去裁剪" else "完成(" + selectCount + "/" + mConfig.maxSelectNumber + ")"

            } else {
                findViewById<Button>(R.id.tvOver).isSelected = false
                findViewById<Button>(R.id.tvOver).isEnabled = false
                findViewById<Button>(R.id.tvOver).text = if (mConfig.isCrop)
                    "去裁剪" else "完成"

            }
        }

        inner class MViewHolder : ViewHolder<String> {
            lateinit var ivPicture: ImageView
            lateinit var cbChecked: CheckBox

            constructor(view: View) : super(view)

            override fun initView(view: View) {
                ivPicture = view.findViewById<ImageView>(R.id.ivPicture)
                cbChecked = view.findViewById<CheckBox>(R.id.cbChecked)
                // Applies the square height computed in showSelectLayout.
                if (mItemHeight != -1) {
                    val rl: ViewGroup.LayoutParams? = ivPicture.layoutParams
                    rl?.height = mItemHeight
                    ivPicture.layoutParams = rl
                }
            }

            override fun bindData(data: String) {
                LoadTool.loadPicture(mContext, data, ivPicture,2)
                // The check state is derived from mSelectPhoto on every bind, so recycled cells
                // never show a stale check.
                cbChecked.isChecked = mSelectPhoto.contains(data)
                iView.setOnClickListener {
                    // Single mode replaces the choice. Multi mode toggles the path but ignores
                    // additions at the limit: with a limit of 9 and 9 chosen, tapping an unchosen
                    // picture does nothing.
                    if (mConfig.isSingle) {//单选
                        mSelectPhoto.clear()
                        mSelectPhoto.add(data)
                    } else {//多选
                        if (mSelectPhoto.contains(data)) {
                            mSelectPhoto.remove(data)
                        } else if (mSelectPhoto.size < mConfig.maxSelectNumber) {
                            mSelectPhoto.add(data)
                        }
                    }
                    // A full refresh is needed because in single mode the previously checked cell,
                    // possibly elsewhere in the grid, must be unchecked too.
                    notifyDataSetChanged()
                    updateSelectText()
                }
            }
        }
    }

    private fun loadPictures() {
        // Filled off the main thread and only published to mPhotoList in onNext, so the UI never
        // reads a half-built list.
        val dirs = ArrayList<PictureDir>()
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            var nativeList = PicturePick.getNativeAllPhotos(this@PictureSelectActivity)
            // The first group holds every picture, and the grid shows it on load.
            dirs.add(PictureDir("全部图片").apply {
                files = nativeList
            })
            for (item in nativeList) {
                // Pictures are grouped by the name of their parent folder. contains and indexOf
                // find an existing group through PictureDir equality.
                val file: File = File(item).parentFile
                val dirName: String = file.name
                val pictureDir: PictureDir = PictureDir(dirName)
                if (dirs.contains(pictureDir)) {
                    val existed: PictureDir = dirs.get(dirs.indexOf(pictureDir))
                    existed.addFile(item)
                } else {
                    pictureDir.addFile(item)
                    dirs.add(pictureDir)
                }
            }
            // One empty item signals that dirs is ready, and the value itself carries nothing.
            emitter.onNext("")
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        mLoadDisposable = d
                    }

                    override fun onNext(t: String) {
                        mPhotoList = dirs
                        // Runs on the main thread and shows the all-pictures group first.
                        val currentPictureDir: PictureDir = mPhotoList.get(0)
                        findViewById<TextView>(R.id.tvFileDirList).text = currentPictureDir.dirName
                        mAdapter.setData(currentPictureDir.files)
                    }

                    // Any failure during the scan is reported to the callback and closes the
                    // screen.
                    override fun onError(e: Throwable) {
                        PicturePick.callback?.onError("加载图片出错")
                        finish()
                    }

                })
    }

    override fun onDestroy() {
        // Cuts off delivery of the scan result once the activity is gone, so onNext does not touch
        // a destroyed screen.
        mLoadDisposable?.dispose()
        super.onDestroy()
    }
}
