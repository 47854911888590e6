/*
 * Wraps Glide requests for plain, rounded, circular and GIF images. Each method returns silently
 * when the context is null, otherwise builds one Glide request scoped to that context and loads it
 * into the given ImageView or a custom target. The GIF overloads with a count use a
 * DrawableImageViewTarget subclass, because a loop count can only be set on the decoded
 * GifDrawable once it arrives. clear cancels the work for a view.
 */
package lib.common.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

import lib.common.utils.DensityUtil

object ImageLoader {

    /**
     * 加载原始图片
     */
    fun loadImage(context: Context?, imageView: ImageView, imageUrl: String?, placeholderId: Int = 0) {
        // A null context ends the call without touching the view, so whatever it already shows
        // stays.
        if (context == null)
            return
        // With the default placeholder of 0, no placeholder drawable is shown.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(placeholderId)
                .into(imageView)
    }

    /**
     * 加载圆角图片
     */
    fun loadCornerImage(context: Context?, imageView: ImageView, imageUrl: String?, corners: Float, placeHolder: Int = 0) {
        if (context == null)
            return
        // DensityUtil.dp2px turns the corners value into the Int radius RoundedCorners takes.
        val corner = DensityUtil.dp2px(context, corners)
        Glide.with(context)
                .load(imageUrl)
                .placeholder(placeHolder)
                .transform(RoundedCorners(corner))
                .into(imageView)
    }

    /**
     * 加载圆角图片(提前裁切图片)
     */
    fun loadCornerImageCenterCrop(context: Context?, imageView: ImageView, imageUrl: String?, corners: Float, placeHolder: Int = 0) {
        if (context == null)
            return
        val corner = DensityUtil.dp2px(context, corners)
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped frame that
        // fills the view, not on the raw image, whose corners could fall outside the visible area.
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions()
                        .transform(CenterCrop() , RoundedCorners(corner)))
                .placeholder(placeHolder)
                .into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun loadCircleImage(context: Context?, imageView: ImageView, imageUrl: String?, placeHolder: Int = 0) {
        if (context == null)
            return
        Glide.with(context)
                .load(imageUrl)
                .placeholder(placeHolder)
                .transform(CircleCrop())
                .into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun loadCircleImage(context: Context?, imageView: ImageView, imageId: Int = 0, placeHolder: Int = 0) {
        if (context == null)
            return
        // Same circular crop, but the source is a resource id rather than a URL.
        Glide.with(context)
                .load(imageId)
                .placeholder(placeHolder)
                .transform(CircleCrop())
                .into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun loadCircleImage(context: Context?, imageView: ImageView, imageUrl: String?, cacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE, placeHolder: Int = 0, errorId: Int = 0) {
        if (context == null)
            return
        // Unlike the other circle overloads, this one sets an error drawable and a disk cache
        // strategy; the default NONE means the image is fetched again rather than read from disk.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(placeHolder)
                .error(errorId)
                .transform(CircleCrop())
                .diskCacheStrategy(cacheStrategy)
                .into(imageView)
    }

    /**
     * 加载Gif动图
     * @param context [Context]
     * @param imageView [ImageView]
     * @param imageResource [Int] 资源id
     * @param skipMemoryCache 是否跳过内存缓存
     */
    fun loadGif(context: Context?, imageView: ImageView, @DrawableRes imageResource: Int, skipMemoryCache: Boolean = false) {
        if (context == null)
            return
        // asGif forces GIF decoding; skipMemoryCache true bypasses the memory cache so the
        // animation is decoded again.
        Glide.with(context)
                .asGif()
                .load(imageResource)
                .skipMemoryCache(skipMemoryCache)
                .into(imageView)
    }

    /**
     * 加载Gif动图
     * @param context [Context]
     * @param imageView [ImageView]
     * @param imageResource [Int] 资源id
     * @param count [Int] 播放次数
     * @param doOnResourceReady 资源加载完成
     */
    fun loadGif(context: Context?, imageView: ImageView, @DrawableRes imageResource: Int, count: Int, doOnResourceReady: () -> Unit = {}) {
        if (context == null)
            return
        // The target gets the decoded drawable first, so the loop count is set before the base
        // class puts it in the view.
        val drawableImageViewTarget = object : DrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (resource is GifDrawable) {
                    // GifDrawable accepts a positive count or its LOOP_FOREVER and LOOP_INTRINSIC
                    // constants; other values are rejected.
                    resource.setLoopCount(count)
                }
                super.onResourceReady(resource, transition)
                // The callback runs after the drawable is set and never on a failed load, since
                // only onResourceReady calls it.
                doOnResourceReady()
            }
        }
        // Without asGif a non-animated resource arrives as a plain drawable, and the type check
        // leaves it unchanged.
        Glide.with(context).load(imageResource).into(drawableImageViewTarget)
    }

    /**
     * Like the callback overload but with no callback, and skipMemoryCache must be given.
     */
    fun loadGif(context: Context?, imageView: ImageView, imageResource: Int, count: Int, skipMemoryCache: Boolean) {
        if (context == null)
            return
        val drawableImageViewTarget = object : DrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (resource is GifDrawable) {
                    resource.setLoopCount(count)
                }
                super.onResourceReady(resource, transition)
            }
        }
        Glide.with(context).load(imageResource).skipMemoryCache(skipMemoryCache).into(drawableImageViewTarget)
    }

    /**
     * 加载网络Gif动图，loopCount大于0时设置播放次数
     */
    fun loadGif(context: Context?, imageView: ImageView, imageUrl: String, loopCount: Int, placeholderId: Int = 0, errorId: Int = 0) {
        if (context == null)
            return
        val drawableImageViewTarget = object : DrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // A loopCount of 0 or less keeps the GIF's own loop setting.
                if (resource is GifDrawable && loopCount > 0) {
                    resource.setLoopCount(loopCount)
                }
                super.onResourceReady(resource, transition)
            }
        }
        // RESOURCE writes only the decoded resource to disk, not the original download.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholderId)
                .error(errorId)
                .into(drawableImageViewTarget)
    }

    /**
     * 停止加载
     */
    fun clear(context: Context?, imageView: ImageView) {
        if (context == null)
            return
        // Cancels any pending load for the view and releases the resource it holds.
        Glide.with(context).clear(imageView)
    }
}
