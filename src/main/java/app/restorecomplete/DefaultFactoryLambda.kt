/*
 * Packs many zero-argument callbacks into one function object, with the branch chosen by an
 * integer case index fixed at construction. Every case other than 21 uses default() to read a
 * ViewModelStoreOwner out of a Lazy2 and returns that owner's default ViewModelProvider.Factory.
 * Only when the store owner has no such factory does it cast the captured owner to a case-specific
 * type and use that type's factory instead. Case 21 instead passes a Window's decor view to a
 * ViewAction and returns Unit. The two untyped fields therefore change meaning by case, and an
 * index that does not match the field types fails with a ClassCastException when invoke runs.
 */
package app.restorecomplete

import android.view.View
import android.view.Window
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.background.BaseFragment
import app.detail.ScreenshotDetailFragment
import app.downloadcomplete.DownloadCompleteFragment
import app.duplicate.ui.DuplicateFilesFragment
import app.faq.FaqMessageFragment
import app.filedetail.ScreenshotFileDetailFragment
import app.media.detail.FileDetailFragment
import app.pellemex.MessageHostFragment
import app.provider11.DefaultFactoryProvider11
import app.provider20.DefaultFactoryProvider20
import app.recovery.RecoveryHostFragment
import app.restored.host.RestoredHostFragment
import app.raldevel.PreventClosedByBatterySavingFragment
import app.subscription.BaseSubscriptionFragment
import app.util.Lazy2
import app.view.ViewAction
import medialist.MediaListFragment
import onboarding2.GuideMessageFragment
import onboarding2.GuideMessagePagerFragment
import onboarding2.PermissionMessageFragment
import scancomplete.ScanCompleteFragment
import welneza.WelneZaFragment
import pelritix.PelriTixFragment
import pelritix.PelriTixHostFragment
import lormeren.PelriTixEnsureAppFragment
import daltevan.HowWorkStablyFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * caseIndex selects the branch in invoke. owner is the fallback factory holder, or the ViewAction
 * for case 21. storeOwnerLazy is a Lazy2 holding a ViewModelStoreOwner, or a Window for case 21.
 * The arity 0 passed to Lambda matches Function0.
 */
class DefaultFactoryLambda(
        @JvmField val caseIndex: Int,
        @JvmField val owner: Any,
        @JvmField val storeOwnerLazy: Any
) : Lambda<Any?>(0),
        Function0<Any?> {
    /**
     * Returns a ViewModelProvider.Factory for every case except 21, which returns Unit, so the
     * result type is Any?. Nothing is stored between calls: each invocation reads the Lazy2 value
     * again and re-evaluates the branch.
     */
    override fun invoke(): Any? {
        // Each case prefers the lazily resolved store owner's default factory and
        // falls back to the default factory of the captured owner.
        return when (caseIndex) {
            // defaultViewModelProviderFactory is non-null on the interface, so the elvis fallback
            // runs only when the store owner does not implement
            // HasDefaultViewModelProviderFactory. default() is evaluated first, so the lazy value
            // is read even when the fallback is used. Example: caseIndex 0 with a store owner that
            // implements the interface returns that factory and never touches owner; with one that
            // does not, owner is cast to RestoreCompleteFragment and that fragment's factory is
            // returned.
            0 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as RestoreCompleteFragment).defaultViewModelProviderFactory
            1 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BaseFragment).defaultViewModelProviderFactory
            2 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ScreenshotDetailFragment).defaultViewModelProviderFactory
            3 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DuplicateFilesFragment).defaultViewModelProviderFactory
            4 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as FaqMessageFragment).defaultViewModelProviderFactory
            5 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as PelriTixFragment).defaultViewModelProviderFactory
            6 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as PelriTixHostFragment).defaultViewModelProviderFactory
            7 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ScreenshotFileDetailFragment).defaultViewModelProviderFactory
            8 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DownloadCompleteFragment).defaultViewModelProviderFactory
            9 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as MessageHostFragment).defaultViewModelProviderFactory
            10 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as FileDetailFragment).defaultViewModelProviderFactory
            // Cases 11 and 20 fall back to the provider types instead of a fragment; only their
            // defaultViewModelProviderFactory is read.
            11 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DefaultFactoryProvider11).defaultViewModelProviderFactory
            12 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as RecoveryHostFragment).defaultViewModelProviderFactory
            13 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as RestoredHostFragment).defaultViewModelProviderFactory
            14 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as PreventClosedByBatterySavingFragment).defaultViewModelProviderFactory
            15 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BaseSubscriptionFragment).defaultViewModelProviderFactory
            16 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as GuideMessageFragment).defaultViewModelProviderFactory
            17 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as GuideMessagePagerFragment).defaultViewModelProviderFactory
            18 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as PermissionMessageFragment).defaultViewModelProviderFactory
            19 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as MediaListFragment).defaultViewModelProviderFactory
            20 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DefaultFactoryProvider20).defaultViewModelProviderFactory
            // Case 21 never calls default(), because here storeOwnerLazy holds a Window rather
            // than a Lazy2, and the cast inside default() would fail.
            21 -> {
                val action = owner as ViewAction
                val decorView: View = (storeOwnerLazy as Window).decorView
                // Unit is given explicitly so that this branch yields a value like the other
                // branches of the when expression.
                action.invoke(decorView)
                Unit
            }
            22 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ScanCompleteFragment).defaultViewModelProviderFactory
            23 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as WelneZaFragment).defaultViewModelProviderFactory
            // Case 24 is the last explicit index. Any other value, including negatives or 25 and
            // above, reaches the else branch and falls back to HowWorkStablyFragment.
            24 -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as PelriTixEnsureAppFragment).defaultViewModelProviderFactory
            else -> (default() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as HowWorkStablyFragment).defaultViewModelProviderFactory
        }
    }

    /**
     * Resolves the store owner for every factory case by reading the Lazy2's value. The cast of
     * the field to Lazy2 throws ClassCastException if the field is not a Lazy2. The cast of the
     * value throws ClassCastException if it is not a ViewModelStoreOwner, and throws as well if
     * the value is null, since the target type is non-null.
     */
    private fun default(): ViewModelStoreOwner {
        return (storeOwnerLazy as Lazy2<*>).value as ViewModelStoreOwner
    }
}
