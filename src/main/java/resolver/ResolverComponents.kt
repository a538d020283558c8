/*
 * Gathers the collaborators used for resolution into one object, so they can be passed around as a
 * single value. Every dependency comes in through the constructor and is exposed as a read-only
 * property. The only property not supplied by the caller is syntheticPartsProvider.
 */
package resolver

import androidx.fragment.app.x0_2
import components.JavaPropertyInitializerEvaluator
import components.JavaResolverCache
import components.SignaturePropagator
import descriptors.Module
import descriptors.SupertypeLoopChecker
import deserialization.DeserializedDescriptorResolver
import deserialization.JavaModuleResolver
import deserialization.PackagePartProvider
import enhancement.TrackerConfig
import errors.ErrorReporter
import finder.ClassFinder
import loading.AnnotationTypeQualifierResolver
import loading.JavaClassesTracker
import loading.JavaTypeEnhancementState
import reflection.ReflectionTypes
import sources.SourceElementFactory
import storage.StorageManager
import synthetic.SyntheticPartsProvider
import tracking.LookupTracker
import types.KotlinTypeChecker

/**
 * Arguments are stored exactly as given, with no checks or wiring, so keeping module,
 * moduleClassResolver and the finders consistent with one another is up to the caller.
 */
class ResolverComponents(
    val storageManager: StorageManager,
    val finder: ClassFinder,
    val kotlinClassFinder: androidx.dynamicanimation.animation.c_2,
    val deserializedDescriptorResolver: DeserializedDescriptorResolver,
    val signaturePropagator: SignaturePropagator,
    val errorReporter: ErrorReporter,
    val javaResolverCache: JavaResolverCache,
    val javaPropertyInitializerEvaluator: JavaPropertyInitializerEvaluator,
    val samConversionResolver: x0_2,
    val sourceElementFactory: SourceElementFactory,
    val moduleClassResolver: ModuleClassResolver,
    val packagePartProvider: PackagePartProvider,
    val supertypeLoopChecker: SupertypeLoopChecker,
    val lookupTracker: LookupTracker,
    val module: Module,
    val reflectionTypes: ReflectionTypes,
    val annotationTypeQualifierResolver: AnnotationTypeQualifierResolver,
    val signatureEnhancement: TrackerConfig,
    val javaClassesTracker: JavaClassesTracker,
    val settings: ResolverSettings,
    val kotlinTypeChecker: KotlinTypeChecker,
    val javaTypeEnhancementState: JavaTypeEnhancementState,
    val javaModuleResolver: JavaModuleResolver
) {
    /**
     * Always the DEFAULT provider; the constructor offers no way to pass a different one.
     */
    val syntheticPartsProvider: SyntheticPartsProvider = SyntheticPartsProvider.DEFAULT
}
