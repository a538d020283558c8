package app.config

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.elnetra.pelritix.R

/** What the "keep the app from being closed by accident" guide shows. */
object ConfigHolder {

    /** The guide's steps layout and the wallpaper its pictures of the phone show. */
    class ConfigValue(@LayoutRes private val layoutId: Int, @DrawableRes private val wallpaperId: Int) {
        fun getLayoutId() = layoutId
        fun getWallpaperId() = wallpaperId

        companion object {
            /** Every phone: keep the app's card in the recent apps (lock it there). */
            fun getInstance(): ConfigValue? =
                ConfigValue(R.layout.layout_service_guide_ensure_app_steps, R.drawable.bg_service_guide_wallpaper)
        }
    }
}
