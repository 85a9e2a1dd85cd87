package com.misarel.mx.java.init;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Namespace for the init-phase annotations and the exceptions used when processing them.
 */
public final class InvokeOnInit {
	private InvokeOnInit() { }

	/**
	 * Denotes a method that will invoke an equivalent 'started-moment' method
	 * on an object.
	 *
	 * Note however that 'when the method will be called' is not defined.
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.METHOD)
	public @interface Early {
		boolean debugOnly() default false;
		boolean enabled() default true;
	}

	/**
	 * Denotes a method that will invoke an equivalent 'started-moment' method
	 * on an object.
	 *
	 * Note however that 'when the method will be called' is not defined, also
	 * note that this method is called after {@link Early} methods.
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.METHOD)
	public @interface Late {
		boolean debugOnly() default false;
		boolean enabled() default true;
	}

	/**
	 * Denotes a method that will invoke an equivalent 'started-moment' method
	 * on an object.
	 *
	 * Note however that 'when the method will be called' is not defined, also
	 * note that this method is called after {@link Early} and {@link Late}
	 * methods.
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.METHOD)
	public @interface ExtraLate {
		boolean debugOnly() default false;
		boolean enabled() default true;
	}

	/**
	 * RUNTIME retention, unlike the phase annotations, so it can be read by reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface RootMarker {
		String packageName();
	}

	public static class InitManifestProcessingException extends RuntimeException {
		public InitManifestProcessingException(String message) {
			super(message);
		}
		public InitManifestProcessingException(Throwable ex) {
			super(ex);
		}
	}

	public static class MultipleInitCallsException extends RuntimeException {
		public MultipleInitCallsException(String message) {
			super(message);
		}
	}

	/**
	 * Subclasses of InitManifestProcessingException, so one catch handles every manifest error.
	 */
	public static final class MultipleRootMarkersFoundException extends InitManifestProcessingException {
		public MultipleRootMarkersFoundException(String message) {
			super(message);
		}
	}

	public static final class MultipleInitAnnotationsException extends InitManifestProcessingException {
		public MultipleInitAnnotationsException(String message) {
			super(message);
		}
	}

	public static final class NonstaticMethodException extends InitManifestProcessingException {
		public NonstaticMethodException(String message) {
			super(message);
		}
	}

	public static class MissingSdkModuleAnnotationException extends InitManifestProcessingException {
		public MissingSdkModuleAnnotationException(String message) {
			super(message);
		}
	}

	public static class MissingInvokeOnInitClassException extends InitManifestProcessingException {
		public MissingInvokeOnInitClassException(String message) {
			super(message);
		}
	}

	public static class ConflictingAnnotationsException extends InitManifestProcessingException {
		public ConflictingAnnotationsException(String message) {
			super(message);
		}
	}
}
