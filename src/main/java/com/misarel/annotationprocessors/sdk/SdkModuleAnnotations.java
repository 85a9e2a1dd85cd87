/*
 * Finds the one class in the round that both carries SdkModule and has SdkModuleClass somewhere in
 * its superclass chain, returning null when there is none. Each root type is checked along the way
 * and throws for the old RootMarker annotation, a second SdkModule class, the annotation without
 * the superclass, or the superclass without the annotation.
 */
package com.misarel.annotationprocessors.sdk;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.RoundEnvironmentOps;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;

public class SdkModuleAnnotations {

    private final ProcessingEnvironment processingEnv;
    private final RoundEnvironment roundEnv;

    public SdkModuleAnnotations(ProcessingEnvironment processingEnv, RoundEnvironment roundEnv) {
        this.processingEnv = processingEnv;
        this.roundEnv = roundEnv;
    }

    /**
     * Returns the direct superclass only when it is a declared type outside the java., javax. and
     * android. packages; otherwise it returns null, which ends the walk in findModule. For Foo
     * extends Bar extends android.app.Activity, the walk visits Bar and then stops.
     */
    private TypeElement getSuperclass(TypeElement classTypeElement) {
        if (classTypeElement.getSuperclass().getKind() == TypeKind.DECLARED) {
            TypeElement typeElement = (TypeElement) processingEnv.getTypeUtils().asElement(classTypeElement.getSuperclass());
            final String superClassName = typeElement.getQualifiedName().toString();
            if (!superClassName.startsWith("java.") && !superClassName.startsWith("javax.") && !superClassName.startsWith("android.")) {
                return typeElement;
            }
        }
        return null;
    }

    public TypeElement findModule() {
        TypeElement rootClassName = null;

        for (TypeElement classTypeElement: RoundEnvironmentOps.<TypeElement> getRootElementsFrom(roundEnv, TypeElement.class)) {
            final String typeCheckingName = classTypeElement.getQualifiedName().toString();
            // Look for deprecated annotation
            if (classTypeElement.getAnnotation(InvokeOnInit.RootMarker.class) != null) {
                throw new InvokeOnInit.ConflictingAnnotationsException(typeCheckingName + ": @" + InvokeOnInit.RootMarker.class.getSimpleName() + " is no longer supported. Please replace by @" + SdkModule.class.getSimpleName());
            }
            // MODULE
            // Look for annotation
            final boolean classIsRootClassName =
                    classTypeElement.getAnnotation(SdkModule.class) != null;
            if (classIsRootClassName) {
                // rootClassName is set only by the superclass walk of an earlier class, and that
                // class must also have passed the annotation check. So a second annotated class
                // throws here, before its own walk. The message names the current class first.
                if (rootClassName != null) {
                    throw new InvokeOnInit.MultipleRootMarkersFoundException("Multiple classes found with annotation: @" +
                            SdkModule.class.getSimpleName() + "(" + typeCheckingName + " and " + rootClassName.getSimpleName() + "). Only one is allowed.");
                } else {
                    System.out.println("Sdk Module class found: " + typeCheckingName);
                }
            }
            // Look for super class
            boolean rootSuperclassDetected = false;
            TypeElement clazz = classTypeElement;
            // The walk goes on to the top of the chain even after a match, and it records the
            // scanned class itself, not the matching superclass.
            while ((clazz = getSuperclass(clazz)) != null) {
                if (clazz.getQualifiedName().toString().equals(SdkModuleClass.class.getCanonicalName())) {
                    System.out.println("Class: " + typeCheckingName + " is of type " + clazz.getQualifiedName().toString());
                    rootSuperclassDetected = true;
                    rootClassName = classTypeElement;
                }
            }

            // Is there a super class with no annotation? Exception.
            if (!classIsRootClassName && rootSuperclassDetected) {
                throw new InvokeOnInit.MissingSdkModuleAnnotationException("Missing @" + SdkModule.class.getSimpleName() +
                        "annotation in " + typeCheckingName + ".");
            }
            // Is there an annotation and no super class? Exception
            else if (classIsRootClassName && !rootSuperclassDetected) {
                throw new InvokeOnInit.MissingInvokeOnInitClassException("Missing " + SdkModuleClass.class.getSimpleName()
                    + "superclass in annotated class " + typeCheckingName + ".");
            }
        }

        // Return root class name
        return rootClassName;
    }

}
