/*
 * Walks each root type of the round for methods carrying the InvokeOnInit Early, Late or ExtraLate
 * annotations, checks them, and turns each enabled one into a generated Java statement appended to
 * the builder for its phase. generateClassFile then puts the three builders into the three method
 * bodies of a generated class placed in the module's package. findInitRequests has to run first,
 * or the generated methods have empty bodies. The shortest package seen among the annotated types
 * is kept for the caller's error message.
 */
package com.misarel.annotationprocessors.sdk;

import com.misarel.annotationprocessors.util.TypeElementOps;
import com.misarel.mx.java.init.InitSequenceSlot;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.RoundEnvironmentOps;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.io.Writer;

import javax.annotation.processing.FilerException;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaFileObject;

public class SdkInitAnnotations {

    private final ProcessingEnvironment processingEnv;
    private final RoundEnvironment roundEnv;
    /**
     * Each builder holds ready-to-paste statement lines, indented with tabs to sit inside a method
     * body of the generated class, in the order the scan met them.
     */
    StringBuilder earlyCallbacks, lateCallbacks, extraLateCallbacks;
    /**
     * Stays null until an enabled request is appended; the processor reads it only for its
     * missing-module error message.
     */
    String shortestPackage; // to use to anchor the InitManifest

    public SdkInitAnnotations(ProcessingEnvironment processingEnv, RoundEnvironment roundEnv) {
        this.processingEnv = processingEnv;
        this.roundEnv = roundEnv;
        earlyCallbacks = new StringBuilder();
        lateCallbacks = new StringBuilder();
        extraLateCallbacks = new StringBuilder();
    }

    /**
     * Cuts the qualified name at its last dot to get the package, so "a.b.Foo" gives "a.b". It
     * then emits initializer.invoke(module, "a.b.Foo", "methodName"); and, for debug-only
     * requests, wraps that call in an if (initializer.isDebugBuild()) block.
     */
    private void appendInvokationTo(StringBuilder builder, TypeElement type, ExecutableElement method, boolean debugBuildOnly) {
        String packageName = type.getQualifiedName().toString();
        packageName = packageName.substring(0, packageName.lastIndexOf("."));
        // The strictly shorter name wins and ties keep the first one seen. For example, with
        // "a.b.c" seen first and "a.b" next, the result is "a.b".
        if (shortestPackage == null || shortestPackage.length() > packageName.length()) {
            shortestPackage = packageName;
        }

        if (debugBuildOnly) {
            builder.append("\t\t\n");
            builder.append("\t\tif (initializer.isDebugBuild()) {\n");
            // This extra tab indents the invoke line written next one level deeper, inside the if
            // block.
            builder.append("\t");
        }
        builder.append("\t\tinitializer.invoke(module, \"" + type.getQualifiedName() + "\", \"" + method.getSimpleName() + "\");\n");
        if (debugBuildOnly) {
            builder.append("\t\t}\n");
        }
    }

    /**
     * Returns how many enabled annotations produced a call. Disabled ones produce no code and are
     * not counted, but they still take part in the static and single-annotation checks below.
     */
    public int findInitRequests() {
        int count = 0;

        for (TypeElement typeElement: RoundEnvironmentOps.<TypeElement> getRootElementsFrom(roundEnv, TypeElement.class)) {

            // Do not scan deprecated classes
            if (typeElement.getAnnotation(Deprecated.class) != null) {
                // The whole class is skipped, so its annotated methods are neither invoked nor
                // checked.
                continue;
            }

            for (ExecutableElement method: TypeElementOps.<ExecutableElement> getEnclosedElementsFrom(typeElement, ExecutableElement.class)) {
                // Counts this method's phase annotations whether or not they are enabled.
                int initMethods = 0;
                // Early, late and extra late initialization requests
                InvokeOnInit.Early earlyBind = method.getAnnotation(InvokeOnInit.Early.class);
                InvokeOnInit.Late lateBind = method.getAnnotation(InvokeOnInit.Late.class);
                InvokeOnInit.ExtraLate extraLateBind = method.getAnnotation(InvokeOnInit.ExtraLate.class);

                if (earlyBind != null) {
                    initMethods++;
                    if (earlyBind.enabled()) {
                        count ++;
                        appendInvokationTo(earlyCallbacks, typeElement, method, earlyBind.debugOnly());
                    }
                }
                if (lateBind != null) {
                    initMethods++;
                    if (lateBind.enabled()) {
                        count ++;
                        appendInvokationTo(lateCallbacks, typeElement, method, lateBind.debugOnly());
                    }
                }
                if (extraLateBind != null) {
                    initMethods++;
                    if (extraLateBind.enabled()) {
                        count ++;
                        appendInvokationTo(extraLateCallbacks, typeElement, method, extraLateBind.debugOnly());
                    }
                }

                // Multiple initialization phases check
                if (initMethods > 0) {
                    if (!method.getModifiers().contains(Modifier.STATIC)) {
                        throw new InvokeOnInit.NonstaticMethodException("Non-static Init method found: " + typeElement.getQualifiedName() + "." + method.getSimpleName());
                    }
                    if (initMethods > 1) {
                        throw new InvokeOnInit.MultipleInitAnnotationsException("More than one Init Annotation found in method: " + typeElement.getQualifiedName() + "." + method.getSimpleName());
                    }
                }
            }

        }

        System.out.println("Total " + count + " init request" + (count != 1 ? "s" : "") + " in this package.");
        return count;
    }

    /**
     * The generated class is named after the simple name of the given class plus an underscore,
     * such as InitManifest_, in the package of the module class; only that simple name is taken
     * from the class argument.
     */
    public void generateClassFile(TypeElement sdkModuleClassNameTypeElement, Class<?> generatedClassName) {
        // Try to obtain the package name of the SDK module class
        PackageElement moduleClassPackage = processingEnv.getElementUtils().getPackageOf(sdkModuleClassNameTypeElement);
        String moduleClassName = sdkModuleClassNameTypeElement.getSimpleName().toString();

        System.out.println("Building Annotation-based Source File '" + moduleClassPackage + "." + generatedClassName.getSimpleName() + "_'");

        // @ as string token for generating java code
        String atSign = "@";
        // Each generated method rejects a second call through its own static flag, sets module to
        // a label such as "MyModule (EARLY)", and then runs its phase's calls. mainDone guards
        // invokeAllLate, and lateDone guards invokeAllExtraLate.
        String content = "package " + moduleClassPackage + ";\n\n" +
                "import " + InvokeOnInit.class.getCanonicalName() + ";\n" +
                "import " + SdkModuleClass.class.getCanonicalName() + ";\n" +
                "import androidx.annotation.Keep;\n\n" +
                atSign + "Keep" + "\n" +
                "public final class " + generatedClassName.getSimpleName() + "_ implements " + SdkModuleClass.InitManifest.class.getCanonicalName() + "{\n" +
                "\tstatic boolean earlyDone;\n" + // FALSE BY DEFAULT
                "\tstatic boolean mainDone;\n" + // FALSE BY DEFAULT
                "\tstatic boolean lateDone;\n" + // FALSE BY DEFAULT
                "\tstatic String module;\n" + // NULL BY DEFAULT
                "\n" +
                //Callbacks - Early
                "\t" + atSign + Override.class.getSimpleName() + "\n" + "\tpublic void invokeAllEarly(SdkModuleClass.Initializer initializer) {\n" +
                "\t\tif (earlyDone) throw new " + "InvokeOnInit.MultipleInitCallsException" + "(\"Package " + moduleClassPackage + " received multiple calls to invokeAllEarly.\");\n"  +
                "\t\tearlyDone = true;\n" +
                "\t\tmodule = \""+ moduleClassName + " (" + InitSequenceSlot.EARLY.name() + ")" + "\";\n" +
                earlyCallbacks.toString() +
                "\t}\n\n" +

                //Callbacks - Main
                "\t" + atSign + Override.class.getSimpleName() + "\n" +  "\tpublic void invokeAllLate(SdkModuleClass.Initializer initializer) {\n" +
                "\t\tif (mainDone) throw new " + "InvokeOnInit.MultipleInitCallsException" + "(\"Package " + moduleClassPackage + " received multiple calls to invokeAllLate.\");\n"  +
                "\t\tmainDone = true;\n" +
                "\t\tmodule = \""+ moduleClassName + " (" + InitSequenceSlot.LATE.name() + ")" + "\";\n" +
                lateCallbacks.toString() +
                "\t}\n\n" +

                //Callbacks - Late
                "\t" + atSign + Override.class.getSimpleName() + "\n" +  "\tpublic void invokeAllExtraLate(SdkModuleClass.Initializer initializer) {\n" +
                "\t\tif (lateDone) throw new " + "InvokeOnInit.MultipleInitCallsException" + "(\"Package " + moduleClassPackage + " received multiple calls to invokeAllExtraLate.\");\n"  +
                "\t\tlateDone = true;\n" +
                "\t\tmodule = \""+ moduleClassName + " (" + InitSequenceSlot.EXTRA_LATE.name() + ")" + "\";\n" +
                extraLateCallbacks.toString() +
                "\t}\n" +
                "}\n";

        try {
            Writer writer = null;
            try {
                // The Filer throws FilerException when this source file was already created in the
                // current compilation; the catch below tells that case apart by its message.
                final JavaFileObject earlyValuesFile = processingEnv.getFiler().createSourceFile(moduleClassPackage + "." + generatedClassName.getSimpleName() + "_");
                writer = earlyValuesFile.openWriter();
                writer.write(content);
                writer.flush();
            } finally {
                // The writer is closed even when write or flush fails, before the catch handles
                // the failure.
                if (writer != null) {
                    writer.close();
                }
            }
        } catch (Exception e) {
            // Only the recreate case is treated as harmless and logged; every other failure is
            // wrapped and rethrown, which stops processing.
            if (e instanceof FilerException && e.getMessage().contains("Attempt to recreate")) {
                System.out.println("File already present.");
            } else {
                throw new InvokeOnInit.InitManifestProcessingException(e);
            }
        }

        System.out.println("The SdkModule package root is: " + moduleClassPackage);
    }

}
