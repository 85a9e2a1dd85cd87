/*
 * Runs SdkAnnotationProcessor over the offerwall sources through the system compiler with
 * -proc:only, so no classes are compiled. It then reads back two META-INF/services files from the
 * class output and the generated InitManifest_ source.
 */
package com.misarel.annotationprocessors.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.sdk.javalib.init.SdkModuleClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * The processor (not run in the app build) run through javax.tools on one module's sources, the
 * offerwall module without its committed InitManifest_: it writes the services files and the init manifest.
 */
public class SdkAnnotationProcessorTest {

	/**
	 * A fresh folder for each test, removed afterwards, holds the class and source outputs.
	 */
	@Rule
	public TemporaryFolder output = new TemporaryFolder();

	@Test
	public void moduleSourcesGiveServicesFilesAndInitManifest() throws Exception {
		// basedir falls back to the working directory, and the module sources sit one level up,
		// under src/main/java.
		Path module = Paths.get(System.getProperty("basedir", "."), "..", "src", "main", "java", "com", "misarel", "offerwall");
		List<File> sources;
		try (Stream<Path> files = Files.walk(module)) {
			// Leaving out the committed InitManifest_ keeps the generated one from duplicating a
			// class already among the sources.
			sources = files.filter(p -> p.toString().endsWith(".java") && !p.endsWith("InitManifest_.java"))
					.map(Path::toFile).collect(Collectors.toList());
		}
		File classes = output.newFolder("classes");
		File generated = output.newFolder("generated");

		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
			// -d is where the processor's services files land and -s is where generated sources
			// go; the test's own class path resolves the SDK annotations.
			JavaCompiler.CompilationTask task = compiler.getTask(null, files, null,
					List.of("-proc:only", "-classpath", System.getProperty("java.class.path"),
							"-d", classes.getPath(), "-s", generated.getPath()),
					null, files.getJavaFileObjectsFromFiles(sources));
			// Setting the processor turns off discovery, so only this processor runs.
			task.setProcessors(List.of(new SdkAnnotationProcessor()));
			// call returns false if any error is reported.
			assertTrue(task.call());
		}

		Path services = classes.toPath().resolve("META-INF/services");
		assertEquals(List.of("com.misarel.offerwall.core.engine.OfferwallModule"),
				Files.readAllLines(services.resolve(SdkModuleClass.class.getName())));
		assertEquals(List.of("com.misarel.offerwall.core.services.OfferwallServiceImpl"),
				Files.readAllLines(services.resolve("com.misarel.offerwall.api.OfferwallService")));
		String manifest = Files.readString(generated.toPath().resolve("com/misarel/offerwall/core/engine/InitManifest_.java"));
		// The manifest text is the failure message, for easier diagnosis.
		assertTrue(manifest, manifest.contains("implements " + SdkModuleClass.InitManifest.class.getCanonicalName()));
		assertTrue(manifest.contains("\"OfferwallModule (EARLY)\""));
	}
}
