/*
 * Builds a map from service type names to sets of provider class names, then merges it with any
 * service files already in the class output and rewrites those files as META-INF/services/<service
 * name>, one provider per line. findServices reads SdkServiceProvider classes and records them
 * under each direct interface or direct superclass that carries SdkService. That type must itself
 * directly implement SdkPublicService, SdkProtectedService or SdkPrivateService. The caller may
 * add entries through addService, but writeToServicesFolder must come after all of them.
 */
package com.misarel.annotationprocessors.sdk;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.api.SdkProtectedService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.RoundEnvironmentOps;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkService;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.FileObject;
import javax.tools.StandardLocation;

public class SdkServiceAnnotations {

    private final ProcessingEnvironment processingEnv;
    /**
     * The key is a service's qualified name. The sets drop duplicate providers, and as HashSets
     * they leave the line order of the written files unspecified.
     */
    private final Map<String, Set<String>> contracts = new HashMap<>();
    private final RoundEnvironment roundEnv;

    public SdkServiceAnnotations(ProcessingEnvironment processingEnv, RoundEnvironment roundEnv) {
        this.processingEnv = processingEnv;
        this.roundEnv = roundEnv;
    }

    /**
     * Creates the provider set on first use; adding the same provider twice leaves a single entry.
     */
    public void addService(String serviceClass, String provider) {
        if (contracts.get(serviceClass) == null) {
            contracts.put(serviceClass, new HashSet<String>());
        }
        contracts.get(serviceClass).add(provider);
    }

    public SdkServiceAnnotations findServices() {

        for (TypeElement serviceProviderTypeElement: RoundEnvironmentOps.<TypeElement> getRootElementsFrom(roundEnv, TypeElement.class)) {
            // Only classes annotated as service providers
            if (serviceProviderTypeElement.getAnnotation(SdkServiceProvider.class) != null) {
                // Double check the serviceProvider is not an SDK
                if (serviceProviderTypeElement.getAnnotation(SdkModule.class) != null) {
                    // A provider marked as a module is rejected before any of its services are
                    // recorded.
                    throw new InvokeOnInit.ConflictingAnnotationsException("An SdkServerProvider cannot be an SdkModule which is a singleton.");
                }
                // Check interfaces (implementing), then the superclass (extending)...
                List<TypeMirror> classesAndInterfaces = new ArrayList<>(serviceProviderTypeElement.getInterfaces());
                // Only directly listed interfaces and the direct superclass are checked,
                // interfaces first; inherited types further up are not examined.
                if (serviceProviderTypeElement.getSuperclass() != null) {
                    classesAndInterfaces.add(serviceProviderTypeElement.getSuperclass());
                }
                // Services of this provider
                int servicesFound = 0;
                for (TypeMirror typeMirror: classesAndInterfaces) {
                    TypeElement typeElement = (TypeElement) processingEnv.getTypeUtils().asElement(typeMirror);
                    if (typeElement.getAnnotation(SdkService.class) != null) {
                        // Found an SdkService
                        boolean foundInterface = false;
                        // The service type's direct superinterfaces are compared with the three
                        // marker interfaces by qualified name.
                        for (TypeMirror interfaceTypeMirror: typeElement.getInterfaces()) {
                            TypeElement interfaceElement = (TypeElement) processingEnv.getTypeUtils().asElement(interfaceTypeMirror);
                            System.out.println("Service " + typeElement.getSimpleName() + " is an " + interfaceElement.getSimpleName() + ".");
                            if (interfaceElement.getQualifiedName().toString().equals(SdkPublicService.class.getCanonicalName()) ||
                                    interfaceElement.getQualifiedName().toString().equals(SdkProtectedService.class.getCanonicalName()) ||
                                    interfaceElement.getQualifiedName().toString().equals(SdkPrivateService.class.getCanonicalName())) {
                                // A service that lists more than one marker raises servicesFound
                                // for each one, but the provider set still holds a single entry.
                                foundInterface = true;
                                // Found a Public, Protected or Private service of the provider
                                servicesFound += 1;
                                // Add the provider into a map where the service is the key and the providers the value
                                String serviceName = typeElement.getQualifiedName().toString();
                                if (contracts.get(serviceName) == null) {
                                    contracts.put(serviceName, new HashSet<String>());
                                }
                                contracts.get(serviceName).add(serviceProviderTypeElement.getQualifiedName().toString());
                                // A provider could be visible as a Public service
                                // and as a Private service at the same time... this would duplicate the IoC service.
                            }
                        }
                        // Also thrown when the SdkService type implements no interfaces at all.
                        if (!foundInterface) {
                            throw new InvokeOnInit.MissingSdkModuleAnnotationException(typeElement.getQualifiedName() + ": found an SdkService annotation but the interface is not an SdkServiceInterface.");
                        }
                    }
                }
                System.out.println("Sdk Service Provider found: " + serviceProviderTypeElement.getQualifiedName().toString() + " with " + servicesFound + " interface(s).");
            }
        }

        return this;
    }

    /**
     * Works in two passes, reading and then writing, so lines already in an existing service file
     * are kept alongside the new providers. Only files whose service names are keys in the map are
     * read or rewritten.
     */
    public void writeToServicesFolder() {
        Filer filer = processingEnv.getFiler();

        // Import the existing contents first
        for (String resourceFile: contracts.keySet()) {
            try {
                // A missing file surfaces as FileNotFoundException or NoSuchFileException
                // depending on the Filer, and both are ignored below.
                FileObject existingFile = filer.getResource(StandardLocation.CLASS_OUTPUT, "", "META-INF/services/" + resourceFile);
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(existingFile.openInputStream(), StandardCharsets.UTF_8));
                for(String line; (line = reader.readLine()) != null; ) {
                    // Existing lines are added as they are, blank ones included. Only the value
                    // sets change, so the keySet loop is not disturbed.
                    contracts.get(resourceFile).add(line);
                }
                reader.close();
            } catch (FileNotFoundException | NoSuchFileException e) {
                // resource did not exist, don't do anything
            } catch (IOException e) {
                // A read failure is reported as a compile error through the Messager, but the loop
                // and the write pass still run.
                processingEnv
                    .getMessager()
                    .printMessage(
                        Diagnostic.Kind.ERROR,
                        "Failed to load existing service definition files: " + e);
            }
        }

        // Write merged results
        for (String resourceFile: contracts.keySet()) {
            try {
                System.out.println("Writing META-INF/services/" + resourceFile);
                FileObject resource =
                        filer.createResource(StandardLocation.CLASS_OUTPUT, "", "META-INF/services/" + resourceFile);
                System.out.println("Generated file: " + resource.getName());
                PrintWriter w =
                        new PrintWriter(
                                new OutputStreamWriter(resource.openOutputStream(), StandardCharsets.UTF_8));
                for (String el: contracts.get(resourceFile)) {
                    w.println(el);
                }
                w.close();
            } catch (IOException io) {
                processingEnv
                    .getMessager()
                    .printMessage(Diagnostic.Kind.ERROR, "Failed to write service definition files: " + io);
            }
        }

    }

}
