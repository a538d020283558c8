/*
 * Computes a module descriptor's member scope once, on first read, through the storage manager's
 * lazy value; getMemberScope calls refineForModule on the given refiner for the descriptor's
 * module, then returns that same cached scope whatever refiner is passed.
 */
package app.scope.module

import app.delegate.getValue
import app.descriptor.DescriptorUtils
import app.descriptor.OwnerDescriptor
import app.scopes.MemberScope
import app.storage.LockingStorageManager
import app.storage.StorageManager
import app.types.TypeRefiner

class ModuleMemberScope(
    val module: OwnerDescriptor,
    storageManager: StorageManager,
    val computeScope: (module: OwnerDescriptor) -> MemberScope,
    val typeRefiner: TypeRefiner
) {
    val memberScope = (storageManager as LockingStorageManager).createLazyValue {
        computeScope.invoke(module)
    }

    private val scopeForOwnerModule: MemberScope by memberScope

    fun getMemberScope(kotlinTypeRefiner: TypeRefiner): MemberScope {
        kotlinTypeRefiner.refineForModule(DescriptorUtils.moduleOf(module))
        return scopeForOwnerModule
    }

    companion object
}
