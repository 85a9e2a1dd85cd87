/*
 * Command-line converter: it reads a dependency-analysis XML report, from a file or pasted at the
 * console, into a DependencyDatabase. It hands that database and a package category function to a
 * graph data object, then writes the compiled text to an output file as UTF-8. main sets the
 * static scanner, the input and output paths and the included package roots before calling
 * executeProgram, and the parser and prompt helpers depend on those fields. Parsing streams the
 * XML with StAX, tracking the dotted element path to find root.file and root.file.dependency
 * elements, and it keeps only paths under an included root.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.XMLStreamReaderOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Scanner;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

final class JavaBasedImpl
{
	private static void executeProgram(final DependencyGraphDataCompilationArgs dependencyGraphDataCompilationArgs)
	{
		final DependencyDatabase dependencyDatabase;
		// EMPLOYED_MODE is a constant; file mode reads inputFilePath, which main must set before
		// this call.
		switch (JavaBasedImpl.EMPLOYED_MODE)
		{
			case FILE_BASED:
				dependencyDatabase = JavaBasedImpl.parseDatabaseFromXmlFile
						(JavaBasedImpl.inputFilePath);
				break;
			case CLIPBOARD_BASED:
				dependencyDatabase = JavaBasedImpl.parseDatabaseFromXmlString
						(JavaBasedImpl.promptTextInput("Paste & enter IntelliJ dependency analysis text-based data:"));
				break;
			default:
				throw new NotImplementedException(EMPLOYED_MODE);
		}

		final VisualStudioDependencyGraphData visualStudioDependencyGraphData = new VisualStudioDependencyGraphData();

		// Only the category function is set here; the whole args object, ExcludedRootPaths
		// included, goes to compileToFileTextData below.
		visualStudioDependencyGraphData.setPackageNodeCategoryEvaluationFunc
				(dependencyGraphDataCompilationArgs.customPackageNodeCategoryFunc);

		visualStudioDependencyGraphData.processDependencyDatabase(dependencyDatabase);

		// The nested try-with-resources closes the buffered writer first, which flushes it, then
		// the stream writer and the file stream. An I/O failure is rethrown unchecked and ends the
		// program.
		try (FileOutputStream fileOutputStream = new FileOutputStream(outputFilePath))
		{
			try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8))
			{
				try (BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter))
				{
					bufferedWriter.write(visualStudioDependencyGraphData.compileToFileTextData(dependencyGraphDataCompilationArgs));
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void main(final String[] args)
	{
		// The scanner is read only by promptInput, which file mode never reaches.
		scanner = new Scanner(System.in);

		// Arguments: [input IntelliJ XML path] [output DGML path]; each missing one falls back to its
		// coded path.
		inputFilePath = args.length > 0 ? args[0] : INPUT_INTELLIJ_DEPENDENCY_ANALYSIS_DATA_FILE_PATH;
		outputFilePath = args.length > 1 ? args[1] : OUTPUT_VISUAL_STUDIO_DEPENDENCY_ANALYSIS_DATA_FILE_PATH;

		// Roots are matched as substrings of the report's full paths, in list order, with the
		// first match winning; see parseDatabaseFromXmlStreamReader.
		includedPackageRoots = new ArrayList<>();

		final ArrayList<String> exclusivePackageRoots = new ArrayList<>();

		includedPackageRoots.add("com/misarel/lockscreen/api/");
		includedPackageRoots.add("com/misarel/lockscreen/core/");
		includedPackageRoots.add("com/misarel/content/api/");
		includedPackageRoots.add("com/misarel/content/core/");

		{
			// These go into ExcludedRootPaths of the args, not into the parse filter.
			exclusivePackageRoots.add("com/misarel/content/core/schedules/filters/");
			exclusivePackageRoots.add("com/misarel/content/core/schedules/model/");
		}

		// Initialize.newInstanceOf creates the args object and runs the lambda to fill it before
		// executeProgram starts.
		executeProgram(Initialize.newInstanceOf
				(
						DependencyGraphDataCompilationArgs.class,
						(final DependencyGraphDataCompilationArgs compilationArgs) ->
						{
							CollectionOps.addAllTo(compilationArgs.ExcludedRootPaths, exclusivePackageRoots);

							// Node categories (name and color) for selected packages
							final StrictHashtable<String, VisualStudioDependencyGraphData.Category> packageCategories = new StrictHashtable<>();
							packageCategories.add("com/misarel/android/home",
									new VisualStudioDependencyGraphData.Category("__HomeSubPackage", "#FF52A0A1"));
							packageCategories.add("com/misarel/lockscreen/core",
									new VisualStudioDependencyGraphData.Category("__LockScreenSubPackage", "#FF339933"));
							packageCategories.add("com/misarel/lockscreen/core/content",
									new VisualStudioDependencyGraphData.Category("__LockScreenAdContentSubPackage", "#FF908C1A"));
							packageCategories.add("com/misarel/android/miscSdkImpl/addapptr",
									new VisualStudioDependencyGraphData.Category("__AddapptrSdkImplSubPackage", "#FF52A0A1"));
							packageCategories.add("com/misarel/android/onboarding",
									new VisualStudioDependencyGraphData.Category("__OnboardingSubPackage", "#FF5E3A50"));
							packageCategories.add("com/misarel/content/core/schedules",
									new VisualStudioDependencyGraphData.Category("__SchedulesSubPackage", "#FF52A0A1"));
							packageCategories.add("com/misarel/content/core/schedules/adStreams",
									new VisualStudioDependencyGraphData.Category("__SchedulesAdStreamsSubPackage", "#FF672878"));
							// get returns the onboarding entry's Category object, so both keys
							// share one instance.
							packageCategories.add("com/misarel/android/smsVerification", packageCategories.get("com/misarel/android/onboarding"));

							// An exact suffix match returns at once. Otherwise a key that some parent
							// of the path ends with gives the category, a later such key replacing an
							// earlier one, so the result depends on the table's key order. A path
							// that matches no key gets no category.
							compilationArgs.customPackageNodeCategoryFunc = (final String packagePath) ->
							{
								VisualStudioDependencyGraphData.Category category = null;
								// Example: for path a/b/c and key b, a/b/c does not end with b but
								// its parent a/b does, so b's category is kept unless a later key
								// also matches a parent.
								for (final String categoryPackagePath : packageCategories.__getKeys())
								{
									if (packagePath.endsWith(categoryPackagePath))
									{
										return packageCategories.get(categoryPackagePath);
									}
									// Walk up the parent packages looking for a match
									String parentPackagePath = packagePath;
									// The loop stops once no slash remains, after the last segment
									// has been tested: a/b becomes a, a is tested, then the loop
									// ends.
									while (parentPackagePath.contains("/"))
									{
										parentPackagePath = StringOps.substringBeforeLastCharOccurrence(parentPackagePath, '/');
										if (parentPackagePath.endsWith(categoryPackagePath))
										{
											category = packageCategories.get(categoryPackagePath);
											break;
										}
									}
								}
								return category;
							};
						}
				));
	}

	private static DependencyDatabase parseDatabaseFromXmlFile(final String dataFilePath)
	{
		try (final FileInputStream dataFileInputStream = new FileInputStream(dataFilePath))
		{
			try
			{
				final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				// Turning off external entities keeps the reader from resolving entities that
				// point outside the document.
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(dataFileInputStream);
				final DependencyDatabase dependencyDatabase = parseDatabaseFromXmlStreamReader(xmlStreamReader);
				// XMLStreamReader.close does not close the underlying input stream; the enclosing
				// try-with-resources does that.
				xmlStreamReader.close();
				return dependencyDatabase;
			}
			catch (XMLStreamException e)
			{
				throw new RuntimeException(e);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static DependencyDatabase parseDatabaseFromXmlStreamReader(final XMLStreamReader xmlStreamReader)
	{
		try
		{
			// Stack of the local names of open elements; joined with dots it gives paths such as
			// root.file.dependency.
			final LinkedList<String> elementNameQualificationBuilder = new LinkedList<>();

			// A fresh reader starts at START_DOCUMENT; the loop handles the current event, then
			// advances with next() at its end.
			int stage = xmlStreamReader.getEventType();

			final DependencyDatabase dependencyDatabase = new DependencyDatabase();
			// Holds the draft of the open file element, or null when no file is open or the open
			// file is under no included root.
			FileDraft fileDraft = null;

			while (stage != END_DOCUMENT)
			{
				switch (stage)
				{
					case START_ELEMENT:
					{
						// The name is pushed before joining so that the qualified name includes
						// this element.
						elementNameQualificationBuilder.addLast(xmlStreamReader.getName().getLocalPart());
						final String elementNameQualification =
								IterableOps.elementsToStringSeparatedBy(".", elementNameQualificationBuilder);

						switch (elementNameQualification)
						{
							case "root.file":
								final String fullQualFilePath =
										XMLStreamReaderOps.tryFindAttributeValue(xmlStreamReader, "path");
								for (final String packagePath : JavaBasedImpl.includedPackageRoots)
								{
									if (fullQualFilePath.contains(packagePath))
									{
										// Keeps the root plus what follows it. For
										// /x/src/a/b/C.java and root a/, split gives /x/src/ and
										// b/C.java, so the draft path is a/b/C.java. split takes
										// the root as a regular expression, and the listed roots
										// hold only letters and slashes, so they match literally.
										// When no root matches, fileDraft stays null and this
										// file's dependencies and save are skipped.
										fileDraft = new FileDraft
												(packagePath + fullQualFilePath.split(packagePath)[1]);
										break;
									}
								}
								break;
							case "root.file.dependency":
								// Dependencies are added only while an included file is open, and
								// each one must itself lie under an included root or it is
								// dropped.
								if (fileDraft != null)
								{
									final String fullQualDependencyPath =
											XMLStreamReaderOps.tryFindAttributeValue(xmlStreamReader, "path");
									for (final String packagePath : JavaBasedImpl.includedPackageRoots)
									{
										if (fullQualDependencyPath.contains(packagePath))
										{
											fileDraft.addDependency
													(packagePath + fullQualDependencyPath.split(packagePath)[1]);
											break;
										}
									}
								}
								break;
						}
						break;
					}
					case END_ELEMENT:
					{
						// The join runs before the pop so that the name matches the one built at
						// the start tag.
						final String elementNameQualification =
								IterableOps.elementsToStringSeparatedBy(".", elementNameQualificationBuilder);
						elementNameQualificationBuilder.removeLast();

						switch (elementNameQualification)
						{
							case "root.file":
								if (fileDraft != null)
								{
									// Saving at the end tag means every dependency of the file is
									// already in the draft. Resetting to null keeps a later,
									// excluded file's dependencies from attaching to this draft.
									fileDraft.saveInto(dependencyDatabase);
									fileDraft = null;
								}
								break;
						}

						break;
					}
				}
				// Events other than start and end tags, such as text, need no handling and are
				// stepped over here.
				stage = xmlStreamReader.next();
			}

			return dependencyDatabase;
		}
		catch (XMLStreamException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static DependencyDatabase parseDatabaseFromXmlString(final String dataString)
	{
		// StringReader.close throws no IOException, so only XMLStreamException needs handling.
		try (StringReader stringReader = new StringReader(dataString))
		{
			try
			{
				final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(stringReader);
				final DependencyDatabase dependencyDatabase = parseDatabaseFromXmlStreamReader(xmlStreamReader);
				xmlStreamReader.close();
				return dependencyDatabase;
			}
			catch (XMLStreamException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Loops until a line passes the optional raw validator, is parsed, and passes the optional
	 * parsed validator; a rejected line prints the prompt again. promptText and rawInputParser
	 * must be set.
	 */
	private static<T> T promptInput(final InputPromptArgs<T> in_args)
	{
		if (in_args == null)  throw new NullArgumentException("args");
		final InputPromptArgs<T> promptArgs = in_args;
		if (promptArgs.promptText == null)  throw new ArgumentStateException("args.dest == null");
		if (promptArgs.rawInputParser == null)  throw new ArgumentStateException("args.dest == rawInputParser");

		for (;;)
		{
			System.out.println(promptArgs.promptText);

			// Blocks for one console line; Scanner.nextLine throws NoSuchElementException when
			// input has ended, which escapes the loop.
			final String rawInput = scanner.nextLine();

			if (promptArgs.rawInputValidator != null)
			{
				if (! promptArgs.rawInputValidator.invoke(rawInput))
				{
					continue;
				}
			}

			// An exception from the parser is not caught, so the prompt is not retried in that
			// case.
			final T parsedInput = promptArgs.rawInputParser.invoke(rawInput);

			if (promptArgs.parsedInputValidator != null)
			{
				if (! promptArgs.parsedInputValidator.invoke(parsedInput))
				{
					continue;
				}
			}

			return parsedInput;
		}
	}

	private static String promptTextInput(final String promptText)
	{
		// The identity parser and the absence of validators mean any line, including an empty one,
		// is accepted as typed.
		return promptInput
				(
						(final InputPromptArgs<String> promptArgs) ->
						{
							promptArgs.promptText = promptText;
							promptArgs.rawInputParser = (final String rawInput) -> rawInput;
						}
				);
	}

	private static String promptValidatingTextInput
			(
					final String promptText,
					final Func1<String, Boolean> validator
			)
	{
		if (validator == null)  throw new NullArgumentException("validator");

		// Because the parser returns the line unchanged, the parsed validator sees exactly the raw
		// text.
		return promptInput
				(
						(final InputPromptArgs<String> promptArgs) ->
						{
							promptArgs.promptText = promptText;
							promptArgs.rawInputParser = (final String rawInput) -> rawInput;
							promptArgs.parsedInputValidator = validator;
						}
				);
	}

	private static<T> T promptInput(@NonNull Initializer<InputPromptArgs<T>> in_args_initializer)
	{
		// Creates an empty args object, lets the initializer fill it, then prompts with the
		// result.
		return promptInput(in_args_initializer.initialize(new InputPromptArgs<T>()));
	}

	/**
	 * Static state that main sets: the parser reads includedPackageRoots, and executeProgram reads
	 * the two paths.
	 */
	private static Scanner scanner;
	private static String inputFilePath;
	private static String outputFilePath;
	private static ArrayList<String> includedPackageRoots;

	static final class InputPromptArgs<T>
	{
		@Nullable
		public Func1<String, Boolean> rawInputValidator;
		public String promptText;
		public Func1<String, T> rawInputParser;
		@Nullable
		public Func1<T, Boolean> parsedInputValidator;

		/**
		 * The private constructor still lets JavaBasedImpl create instances, as the promptInput
		 * overload does.
		 */
		private InputPromptArgs() {  }
	}

	enum Mode
	{
		CLIPBOARD_BASED,
		FILE_BASED
	}

	/**
	 * With FILE_BASED, executeProgram reads the report from inputFilePath instead of prompting.
	 */
	private static final Mode EMPLOYED_MODE = Mode.FILE_BASED;

	/**
	 * Fallback output path used when main gets fewer than two arguments.
	 */
	private static final @Nullable String OUTPUT_VISUAL_STUDIO_DEPENDENCY_ANALYSIS_DATA_FILE_PATH =
			"C:\\Users\\user\\Documents\\Visual Studio 2017\\Projects\\Example Diagrams\\Example Diagrams\\" +
					"default_intellij_dependency_analysis_output_conversion_result.dgml";

	/**
	 * Fallback input path used when main gets no arguments.
	 */
	private static final @Nullable String INPUT_INTELLIJ_DEPENDENCY_ANALYSIS_DATA_FILE_PATH =
			"C:\\Users\\user\\Documents\\Example\\" +
					"Dependency Analysis Results\\default_output";
}
