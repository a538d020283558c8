/*
 * Collects one annotation's arguments as they are read, then appends a finished
 * AnnotationDescriptor to a shared result list. Each visit call stores a ConstantValue keyed by
 * argument name, and nested annotations and arrays get their own visitors that keep a reference to
 * this one. visitEnd must come last: it applies the skip rules and only then appends to results.
 * The fields are untyped so that a second constructor can fill the same slots with executors and
 * listeners.
 */
package annotations

import annotationdata.AnnotationDescriptor
import binary.AnnotationArgumentVisitor
import binary.AnnotationLoader
import binary.ArrayArgumentVisitor
import com.google.ads.mediation.applovin.c_2
import constants.ClassLiteral
import constants.ClassLiteralValue
import constants.ConstantValue
import constants.EnumValue
import constants.ResolvedClassLiteral
import descriptors.ClassDescriptor
import descriptors.SourceElement
import executors.TaskExecutor
import factories.PoolFactory
import names.ClassId
import names.Name
import pools.ObjectPools
import special.SpecialAnnotations
import app.bridge.Dispatcher

@Suppress("UNCHECKED_CAST")
class AnnotationArgumentCollector : AnnotationArgumentVisitor {
    val container: Any?
    val context: Any?
    val module: Any?
    val annotationClassId: Any?
    val results: Any?
    val arguments: Any?
    val source: Any?

    constructor(
        context: AnnotationLoader,
        module: ClassDescriptor,
        annotationClassId: ClassId?,
        results: MutableList<AnnotationDescriptor>,
        source: SourceElement,
    ) {
        // container and context both hold the loader; the visit callbacks use container to create
        // constants and nested visitors, while visitEnd uses context for the skip checks.
        container = context
        this.context = context
        this.module = module
        this.annotationClassId = annotationClassId
        this.results = results
        // Arguments start empty; if a name arrives twice, addArgument overwrites and the last
        // value wins.
        arguments = HashMap<Name?, ConstantValue<*>>()
        this.source = source
    }

    constructor(
        firstExecutor: TaskExecutor,
        secondExecutor: TaskExecutor,
        thirdExecutor: TaskExecutor,
        fourthExecutor: TaskExecutor,
        firstListener: JobListener,
        secondListener: JobListener,
    ) {
        // Here the slots hold four executors and two listeners instead of annotation state, and
        // the pool is built first with a factory that already captures this instance.
        source = ObjectPools.create(150, PoolFactory(24, this))
        container = firstExecutor
        arguments = secondExecutor
        context = thirdExecutor
        module = fourthExecutor
        annotationClassId = firstListener
        results = secondListener
    }

    override fun visitEnd() {
        val loader = context as AnnotationLoader
        val classId = annotationClassId as ClassId
        val args = arguments as HashMap<Name?, ConstantValue<*>>
        // A container annotation is dropped when its class-literal "value" names a skipped class
        if (classId == SpecialAnnotations.CONTAINER_ANNOTATION_ID) {
            val value = args[Name.identifier("value")]
            // If value is absent or is not a resolved class literal, this check passes and the
            // annotation is kept unless its own class is skipped.
            if ((value is ClassLiteralValue<*> && value.value is ResolvedClassLiteral
                        && loader.isSkipped((value.value as ResolvedClassLiteral).literal.classId()))
            ) return
        }
        if (loader.isSkipped(classId)) return
        (results as MutableList<AnnotationDescriptor>).add(
            AnnotationDescriptor((module as ClassDescriptor).defaultType(), args, source as SourceElement)
        )
    }

    fun addArgument(name: Name?, value: ConstantValue<*>) {
        (arguments as HashMap<Name?, ConstantValue<*>>)[name] = value
    }

    override fun visitConstant(value: Any?, name: Name?) {
        addArgument(name, AnnotationLoader.createConstant(container as AnnotationLoader, name, value))
    }

    override fun visitEnum(name: Name?, enumClassId: ClassId, enumEntryName: Name) {
        addArgument(name, EnumValue(enumClassId, enumEntryName))
    }

    override fun visitAnnotation(classId: ClassId, name: Name?): AnnotationArgumentVisitor {
        val result: MutableList<AnnotationDescriptor> = mutableListOf<AnnotationDescriptor>()
        // The nested annotation's descriptor goes into a fresh list, which c_2 receives together
        // with this collector and the argument name.
        return c_2(
            (container as AnnotationLoader).loadAnnotation(classId, SourceElement.NO_SOURCE, result)!!, this,
            name, result
        )
    }

    override fun visitArray(name: Name?): ArrayArgumentVisitor {
        // Array elements are gathered by a Dispatcher that keeps the loader, the argument name and
        // this collector.
        return Dispatcher(container as AnnotationLoader, name, this)
    }

    override fun visitClassLiteral(name: Name?, value: ClassLiteral) {
        addArgument(name, ClassLiteralValue(value))
    }
}
