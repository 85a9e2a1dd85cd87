/*
 * Scans the round once to do three jobs in order. First it collects the service providers. Next it
 * finds the single SdkModule class, adds it as a provider of SdkModuleClass, and writes the merged
 * META-INF/services files. Last it collects the init requests and generates the init manifest
 * source in the module's package. The module lookup must come before the services are written, or
 * the module would be left out of its service file, and the manifest needs the module's element.
 * Init requests found with no module abort compilation; later rounds only log and return.
 */
package com.misarel.annotationprocessors.sdk;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * An annotation processor that aggregates service providers and the SdkModule class
 * into file resources in the {@code META-INF/services/} directory of the class output,
 * and generates the init manifest for the SdkModule.
 */
@SupportedAnnotationTypes({"com.misarel.mx.java.init.InvokeOnInit.*", "com.misarel.sdk.javalib.init.SdkModule", "com.misarel.sdk.javalib.init.SdkServiceProvider"})
@SupportedSourceVersion(SourceVersion.RELEASE_8)
@SuppressWarnings("unused")
public class SdkAnnotationProcessor extends AbstractProcessor {

    // Stays false until a full pass has finished, so only the first round that reaches the end of
    // the scan does any work, even though generated sources start new rounds.
    Boolean done = false;

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        // Only run once
        if (!done) {
            System.out.println("Starting annotation scanning...");

            // SERVICES
            SdkServiceAnnotations serviceAnnotations = new SdkServiceAnnotations(processingEnv, roundEnv);
            serviceAnnotations.findServices();

            // MODULE
            SdkModuleAnnotations moduleAnnotations = new SdkModuleAnnotations(processingEnv, roundEnv);
            TypeElement sdkModuleClassName = moduleAnnotations.findModule();
            if (sdkModuleClassName != null) {
                // Registers the module class under the SdkModuleClass service name, so
                // writeToServicesFolder below emits it in META-INF/services/ next to the annotated
                // providers.
                serviceAnnotations.addService(SdkModuleClass.class.getCanonicalName(), sdkModuleClassName.getQualifiedName().toString());
            }
            serviceAnnotations.writeToServicesFolder();

            // INIT
            SdkInitAnnotations initAnnotations = new SdkInitAnnotations(processingEnv, roundEnv);
            final int initRequestsFound = initAnnotations.findInitRequests();
            if (sdkModuleClassName != null) {
                initAnnotations.generateClassFile(sdkModuleClassName, SdkModuleClass.InitManifest.class);
            } else {
                // Only enabled init requests are counted, so a round with zero of them and no
                // module passes quietly.
                if (initRequestsFound > 0) {
                    throw new InvokeOnInit.MissingInvokeOnInitClassException("There were " + initRequestsFound + " initialization requests " +
                            "in " + initAnnotations.shortestPackage + ", but no SdkModule was found to execute the initialization.");
                }
            }

            done = true;
        } else {
            System.out.println("Skipping annotation scanning (done already).");
        }

        // Returning true claims the supported annotations, so other processors are not offered
        // them.
        return true;
    }

}
