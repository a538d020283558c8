package icontype

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.elnetra.featurefirst.R

/**
 * How the language screen v1 looks and behaves: the row backgrounds and selected text colour,
 * whether the top row is preselected (and then applied on resume), whether the save buttons wait
 * for a choice, and the save button's style. A colour left null keeps the layout's.
 */
data class LanguageUiState(
    @DrawableRes val selectedFunctionBackground: Int = R.drawable.bg_language_selected,
    @DrawableRes val unselectedFunctionBackground: Int = R.drawable.bg_language_unselected,
    @ColorRes val selectedFunctionColor: Int = R.color.colorPrimary,
    val preselectLanguage: Boolean = false,
    val autoApplyOnResume: Boolean = false,
    val hideSaveButtonUntilSelected: Boolean = true,
    val saveButtonType: IconType = IconType.TextIcon,
    val saveButtonColor: Long? = null,
    val saveButtonContentColor: Long? = null,
    val saveButtonShadowEnabled: Boolean = true,
)
