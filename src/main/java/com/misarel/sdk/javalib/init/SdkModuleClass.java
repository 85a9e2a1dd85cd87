/*
 * Base class for singleton SDK modules. The constructor registers each instance in a static map
 * keyed by its runtime class. prepareInit then submits the lifecycle hooks into an
 * InitSequenceBuffer, one per sequence slot. For subclasses annotated with SdkModule it also loads
 * a manifest class from the subclass's package and submits its early, late and extra-late batches.
 * Each batch runs through a shared Initializer, which calls static init methods by name through
 * reflection, each under its own APM child span. The hook submitted to AFTER_EVERYTHING sets the
 * initialized flag.
 */
package com.misarel.sdk.javalib.init;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.mx.java.init.InitSequenceSlot;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class SdkModuleClass extends SdkConfigurable {

    /**
     * Holds the failure policy and the parent span in use. invokeEarly, invokeLate and
     * invokeExtraLate reset that span before each batch, so every init call nests under the span
     * of its own slot.
     */
    public static class Initializer {
        private ApmChildSpan parentSpan;
        private final boolean isDebuggable;
        private final boolean ignoreFailures;

        private void setParentSpan(ApmChildSpan parentSpan) {
            this.parentSpan = parentSpan;
        }

        public void invoke(String logTag, String methodClass, String methodName) {
            // Worked example: methodClass "a.b.Foo" with methodName "init" gives "Foo.init()". A
            // class name with no dot makes lastIndexOf return -1, so the whole name is kept.
            String actSpanName = methodClass.substring(methodClass.lastIndexOf(".") + 1) + "." + methodName + "()";
            ApmSpan actSpan = parentSpan.addSpan(actSpanName);
            Logger.DIRECT.i(logTag, "Invoking " + actSpanName + "...");
            Exception exceptionToReport = null;
            Method initMethod = null;
            boolean wasAccessible = false;
            try {
                try {
                    // Tries a no-argument method first. Because invoke gets a null target, the
                    // method must be static.
                    initMethod = Class.forName(methodClass).getDeclaredMethod(methodName);
                    wasAccessible = initMethod.isAccessible();
                    initMethod.setAccessible(true);
                    initMethod.invoke(null);
                } catch (NoSuchMethodException exNoSuchMethodEx) {
                    // Fall back to an init method that takes the span as its argument.
                    initMethod = Class.forName(methodClass).getDeclaredMethod(methodName, ApmChildSpan.class);
                    wasAccessible = initMethod.isAccessible();
                    initMethod.setAccessible(true);
                    initMethod.invoke(null, actSpan);
                } finally {
                    // initMethod is still null if forName or the first getDeclaredMethod threw, so
                    // there is nothing to restore in that case.
                    if (initMethod != null) {
                        initMethod.setAccessible(wasAccessible);
                    }
                }
                // Reached only when one of the two invocations returned normally. A missing class,
                // a missing fallback method, or an InvocationTargetException wrapping the init
                // method's own failure all go to the catch below.
                actSpan.success();
            } catch (Exception e) {
                exceptionToReport = e;
            }

            // The error is recorded on the span and logged in every case. It is rethrown wrapped
            // only when ignoreFailures is false; otherwise invoke returns and the manifest goes on
            // to its next call.
            if (exceptionToReport != null) {
                actSpan.addError(exceptionToReport);
                Logger.DIRECT.e(logTag, "Exception during Initialization:\n" + ExceptionUtils.getStackTrace(exceptionToReport));
                actSpan.failure(exceptionToReport.getMessage());
                if (!ignoreFailures) {
                    throw new RuntimeException(exceptionToReport);
                }
            }
        }

        public boolean isDebugBuild() {
            return isDebuggable;
        }

        private Initializer(boolean isDebuggable, boolean ignoreFailures) {
            this.isDebuggable = isDebuggable;
            this.ignoreFailures = ignoreFailures;
        }

        /** An initializer for a manifest run outside a module's init sequence. */
        public static Initializer newInstance(ApmChildSpan parentSpan, boolean isDebuggable, boolean ignoreFailures) {
            // Built with the given span right away, because no slot callback will set one here.
            Initializer initializer = new Initializer(isDebuggable, ignoreFailures);
            initializer.setParentSpan(parentSpan);
            return initializer;
        }
    }

    /**
     * Every phase defaults to a no-op, so a manifest only needs to implement the phases it has
     * methods for.
     */
    public interface InitManifest {
        default void invokeAllEarly(Initializer initializer) {
        }

        default void invokeAllLate(Initializer initializer) {
        }

        default void invokeAllExtraLate(Initializer initializer) {
        }
    }

    /**
     * Registry keyed by exact runtime class, so a subclass and its parent class hold separate
     * entries.
     */
    private static Map<Class<? extends SdkModuleClass>, SdkModuleClass> instances = new HashMap<>();

    /**
     * initialized is only ever set through setInitialized.
     */
    private boolean initialized = false, isDebugBuild;


    private InitManifest manifestClass;

    private void invokeEarly(final Initializer initializer, ApmChildSpan initApmSpan) {
        initializer.setParentSpan(initApmSpan);

        manifestClass.invokeAllEarly(initializer);
    }

    private void invokeLate(final Initializer initializer, ApmChildSpan initApmSpan) {
        initializer.setParentSpan(initApmSpan);

        manifestClass.invokeAllLate(initializer);
    }

    private void invokeExtraLate(final Initializer initializer, ApmChildSpan initApmSpan) {
        initializer.setParentSpan(initApmSpan);

        manifestClass.invokeAllExtraLate(initializer);
    }

    public SdkModuleClass() {
        // A second construction of the same concrete class throws, and the first instance stays
        // registered.
        if (instances.get(this.getClass()) != null) {
            throw new SdkRuntimeException(this.getClass().getCanonicalName() + ": singletons cannot be instantiated more than once");
        }
        instances.put(this.getClass(), this);
    }

    public static <T extends SdkModuleClass> T get(Class<T> instanceClass) {
        // Returns null if no instance of that exact class has been constructed. The cast holds
        // because each key is its value's own class.
        return (T) instances.get(instanceClass);
    }

    public static Map<Class<? extends SdkModuleClass>, SdkModuleClass> getInstances() {
        // Returns the live registry map itself, not a copy.
        return instances;
    }

    public boolean isDebugBuild() {
        return isDebugBuild;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void onBeforeEverything(ApmChildSpan initApmSpan) {
    }

    protected void onBeforeCrashHandlingSetup(ApmChildSpan initApmSpan) {
    }

    protected void onCrashHandlingSetup(ApmChildSpan initApmSpan) {
    }

    protected void onEarly(ApmChildSpan initApmSpan) {
    }

    protected void onAfterEarly(ApmChildSpan initApmSpan) {
    }

    protected void onBeforeLate(ApmChildSpan initApmSpan) {
    }

    protected void onLate(ApmChildSpan initApmSpan) {
    }

    protected void onAfterLate(ApmChildSpan initApmSpan) {
    }

    protected void onBeforeExtraLate(ApmChildSpan initApmSpan) {
    }

    protected void onExtraLate(ApmChildSpan initApmSpan) {
    }

    /**
     * Overriders must call super, or isInitialized stays false.
     */
    @CallSuper
    protected void onAfterExtraLate(ApmChildSpan initApmSpan) {
        setInitialized();
    }

    public final void prepareInit(InitSequenceBuffer seq, boolean isDebugBuild) {
        if (initialized) {
            throw new SdkRuntimeException(this.getClass().getCanonicalName() + ": singletons should not be initialized more than once");
        }

        this.isDebugBuild = isDebugBuild;

        // For a module in package com.example.foo this loads com.example.foo.InitManifest_ through
        // its no-argument constructor.
        if (this.getClass().getAnnotation(SdkModule.class) != null) {
            try {
                manifestClass = (InitManifest) Class.forName(this.getClass().getPackage().getName() + "." + InitManifest.class.getSimpleName() + "_").newInstance();
                // A single Initializer is shared by all three manifest phases; only its parent
                // span changes between them.
                Initializer initializer = new Initializer(this.isDebugBuild, seq.getIgnoreFailures());
                seq.submit(InitSequenceSlot.EARLY, (apmSpan) -> invokeEarly(initializer, apmSpan));
                seq.submit(InitSequenceSlot.LATE, (apmSpan) -> invokeLate(initializer, apmSpan));
                seq.submit(InitSequenceSlot.EXTRA_LATE, (apmSpan) -> invokeExtraLate(initializer, apmSpan));
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                // Any of the three reflective failures is reported as a missing manifest.
                throw new SdkRuntimeException("No manifest class found for SdkModule " + this.getClass().getCanonicalName());
            }
        }

        seq.submit(InitSequenceSlot.BEFORE_EVERYTHING, this::onBeforeEverything);
        seq.submit(InitSequenceSlot.BEFORE_CRASH_HANDLING_SETUP, this::onBeforeCrashHandlingSetup);
        seq.submit(InitSequenceSlot.CRASH_HANDLING_SETUP, this::onCrashHandlingSetup);
        seq.submit(InitSequenceSlot.EARLY, this::onEarly);
        seq.submit(InitSequenceSlot.AFTER_EARLY, this::onAfterEarly);
        seq.submit(InitSequenceSlot.BEFORE_LATE, this::onBeforeLate);
        seq.submit(InitSequenceSlot.LATE, this::onLate);
        seq.submit(InitSequenceSlot.AFTER_LATE, this::onAfterLate);
        seq.submit(InitSequenceSlot.BEFORE_EXTRA_LATE, this::onBeforeExtraLate);
        seq.submit(InitSequenceSlot.EXTRA_LATE, this::onExtraLate);
        // onAfterExtraLate goes into the AFTER_EVERYTHING slot, so initialized is set in the last
        // slot listed here.
        seq.submit(InitSequenceSlot.AFTER_EVERYTHING, this::onAfterExtraLate);
        // Called after all standard submissions, so a subclass can add its own tasks to the
        // buffer.
        onPrepareInit(seq, isDebugBuild);
    }

    protected void onPrepareInit(InitSequenceBuffer seq, boolean isDebugBuild) {

    }

    protected void setInitialized() {
        initialized = true;
    }
}
