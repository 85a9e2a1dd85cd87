/*
 * Builds an in-memory dependency graph from a DependencyDatabase and serializes it as DGML XML
 * text. processDependencyDatabase turns each reported path into a node, prefixing it with "root/"
 * so that every node descends from the shared root node. Paths ending in ".java" become class
 * nodes, and any other path becomes a package node. Each path is bound to its parent directory,
 * and each dependency pair is recorded in per-dependent sets. compileToFileTextData later walks
 * these tables and writes Nodes, Links and Categories. It skips excluded roots and anything under
 * a directory that holds a "__debugPackageMarker.txt" entry. Each node, link and category writes
 * itself as one XML element through a chain of compileFileLineProperties overrides.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

/**
 * An instance accumulates state across calls, so several databases can be merged before compiling,
 * because already-known paths are skipped.
 */
public final class VisualStudioDependencyGraphData {

    /**
     * The trailing dot matters: "com.misarel.util" loses exactly "com.misarel." and becomes
     * "util".
     */
    private static final String COMMON_PACKAGE_ROOT = "com.misarel.";
    private static final boolean CONTAINERS_START_EXPANDED = false;
    private static final boolean OMIT_COMMON_PACKAGE_ROOT_IN_PACKAGE_NODES = true;
    private static final boolean OMIT_MARKED_DEBUG_UTIL_PACKAGES = true;
    private static final boolean OUTPUT_FULL_NAMES_IN_NESTED_PACKAGE_NODES = true;
    /**
     * Decides which containment links point straight at "root" instead of at the real parent; see
     * appendContainmentLink.
     */
    private static final GraphStructureOutputMode GRAPH_STRUCTURE_OUTPUT_MODE = GraphStructureOutputMode.FLATTEN_PACKAGE_HIERARCHY;
    /**
     * Number 9 yields the Id "Category9" and the label "Category 9"; XML_CATEGORY uses the same
     * number and therefore the same Id.
     */
    private static final Category CLASS_CATEGORY = new Category(9, "#FF00539C"); // dark blue
    private static final Category INTERFACE_CATEGORY = new Category(10, "#FF672878"); // dark purple
    private static final Category XML_CATEGORY = new Category(9, "#FFFFCD22"); // yellow
    /**
     * The Id and label are both "root", because there is no "root/" prefix to strip. The
     * evaluation function returns null, so no Category attribute is written. Unlike other
     * packages, it starts expanded.
     */
    private static final NodeBase COMMON_ROOT_PACKAGE_NODE = PackageNode.fromPath("root", __ -> null)
            .setInitiallyExpanded(true);
    private static final ContainmentCategory CONTAINMENT_CATEGORY = new ContainmentCategory();
    /**
     * Maps each root-prefixed path, such as "root/com/misarel/A.java", to its node.
     */
    private final StrictHashtable<String, NodeBase> nodeTable = new StrictHashtable<>();
    private final StrictHashtable<String, CategoryBase> categoryTable = new StrictHashtable<>();
    /**
     * Maps a child path to its parent path. Every node except "root" gets exactly one entry,
     * because all processed paths contain "/".
     */
    private final StrictHashtable<String, String> nodeContainmentBindings = new StrictHashtable<>();
    /**
     * Maps a dependent path to the set of paths it depends on. The set is created empty on first
     * access, so repeated pairs collapse.
     */
    private final LazyInitStrictHashtable<String, StrictHashSet<String>> nodeDependencyTable
            = LazyInitStrictHashtable.newInstanceWithValueInitFunc(__ -> new StrictHashSet<>());
    /**
     * Holds full paths of directories that contain a "__debugPackageMarker.txt" entry; these are
     * consulted only when compiling.
     */
    private final StrictHashSet<String> debugPackageRoots = new StrictHashSet<>();
    /**
     * Read once, when each package node is created; null leaves package nodes without a category.
     */
    private Func1<String, Category> packageNodeCategoryEvaluationFunc;

    public VisualStudioDependencyGraphData() {
        // Must exist before any path is processed, so that processNodePath's parent recursion
        // stops at "root" and containment links can look it up.
        addNode(COMMON_ROOT_PACKAGE_NODE);
    }

    private void addCategory(final CategoryBase __newCategory) {
        categoryTable.add(__newCategory.Id, __newCategory);
    }

    private void addNode(final NodeBase __node) {
        this.nodeTable.add(__node.Id, __node);
        // Categories are keyed by Id, so a later Category whose Id is already registered is not
        // added again.
        if (__node.Category != null && !categoryTable.containsKey(__node.Category.Id))
            addCategory(__node.Category);
    }

    @SuppressWarnings("SameParameterValue")
    private void appendNodeLine(final ArrayList __excludedRootPaths, final StringBuilder __output, final NodeBase __node) {
        // Excluded paths are matched by prefix, so excluding a directory also drops every node
        // beneath it.
        if (StringOps.startsWithAny(__node.Id, __excludedRootPaths))
            return;
        if (isPartOfDebugPackage(__node.Id))
            return;
        __output.append(__node.compileToFileLine());
    }

    @SuppressWarnings("SameParameterValue")
    private void appendContainmentLink(final ArrayList __excludedRootPaths, final StringBuilder __output, final String __eChildId) {
        if (StringOps.startsWithAny(__eChildId, __excludedRootPaths))
            return;
        if (isPartOfDebugPackage(__eChildId))
            return;
        final NodeBase eChild = this.nodeTable.get(__eChildId);
        // In FLATTEN_PACKAGE_HIERARCHY, every package links directly to "root" while classes keep
        // their real parent. In FLATTEN_NODE_HIERARCHY, the reverse holds, and NORMAL always uses
        // the real parent.
        if ((GRAPH_STRUCTURE_OUTPUT_MODE == GraphStructureOutputMode.FLATTEN_NODE_HIERARCHY && eChild instanceof LeafNodeBase)
                || (GRAPH_STRUCTURE_OUTPUT_MODE == GraphStructureOutputMode.FLATTEN_PACKAGE_HIERARCHY && eChild instanceof PackageNode)) {
            __output.append(new ContainmentLink(this.nodeTable.get("root"), eChild).compileToFileLine());
        }
        else {
            // The parent is filtered as well, so no link refers to a container that was left out
            // of the Nodes section.
            final String eContainerId = this.nodeContainmentBindings.get(__eChildId);
            if (StringOps.startsWithAny(eContainerId, __excludedRootPaths))
                return;
            if (isPartOfDebugPackage(eContainerId))
                return;
            __output.append(new ContainmentLink(this.nodeTable.get(eContainerId), eChild).compileToFileLine());
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void appendDependencyLinks(final ArrayList __excludedRootPaths, final StringBuilder __output, final String __eDependentId) {
        if (StringOps.startsWithAny(__eDependentId, __excludedRootPaths))
            return;
        if (isPartOfDebugPackage(__eDependentId))
            return;
        // The key comes from the table's own key set, so this lookup returns the existing set
        // rather than creating one.
        for (final String eDependencyId : nodeDependencyTable.get(__eDependentId)) {
            if (StringOps.startsWithAny(eDependencyId, __excludedRootPaths))
                continue;
            if (isPartOfDebugPackage(eDependencyId))
                continue;
            // Both ends were registered by processNodeDependency, so these lookups find nodes.
            __output.append(new DependencyLink(this.nodeTable.get(__eDependentId), this.nodeTable.get(eDependencyId))
                            .compileToFileLine());
        }
    }

    /**
     * Database paths are prefixed so that every node descends from the shared "root" node. For
     * example, "com/misarel/A.java" becomes "root/com/misarel/A.java".
     */
    private String formatDependencyDbPath(final String __path) {
        return "root/" + __path;
    }

    /**
     * Tests the path itself and then each ancestor in turn. With the root "root/a/dbg",
     * "root/a/dbg/x/B.java" fails, then "root/a/dbg/x" fails, and "root/a/dbg" matches.
     */
    private boolean isPartOfDebugPackage(final String __eDependencyId) {
        for (final String eDebugRoot : this.debugPackageRoots) {
            if (__eDependencyId.endsWith(eDebugRoot))
                return true;
        }
        // The recursion ends at "root", which has no "/".
        return __eDependencyId.contains("/")
                && isPartOfDebugPackage(StringOps.substringBeforeLastCharOccurrence(__eDependencyId, '/'));
    }

    private void processDependencyDbNodeDependency(final String __eDependentId, final String __eDependencyId) {
        processNodeDependency(formatDependencyDbPath(__eDependentId), formatDependencyDbPath(__eDependencyId));
    }

    private void processDependencyDbNodePath(final String __ePath) {
        processNodePath(formatDependencyDbPath(__ePath));
    }

    private void processNodeDependency(final String __eDependentId, final String __eDependencyId) {
        // Creating both nodes, with their ancestors, first guarantees that appendDependencyLinks
        // finds them in nodeTable.
        processNodePath(__eDependentId);
        processNodePath(__eDependencyId);
        this.nodeDependencyTable.get(__eDependentId).add(__eDependencyId);
    }

    private void processNodePath(String __ePath) {
        // This guard ensures each path is added and bound once. It also stops the parent recursion
        // at the first ancestor that is already known.
        if (nodeTable.containsKey(__ePath))
            return;
        // Classification uses only the suffix, so the marker text file also becomes a package
        // node.
        if (__ePath.endsWith(".java")) {
            this.addNode(ClassNode.fromPath(__ePath));
        }
        else {
            this.addNode(PackageNode.fromPath(__ePath, packageNodeCategoryEvaluationFunc));
            // The marker's directory is recorded here. Filtering happens only at compile time, so
            // files seen before the marker are still excluded.
            if (__ePath.endsWith("/__debugPackageMarker.txt")) {
                debugPackageRoots.add(StringOps.substringBeforeLastCharOccurrence(__ePath, '/'));
            }
        }
        // For "root/com/A.java", this binds it to "root/com", then creates "root/com" and binds it
        // to "root", where the recursion stops.
        if (__ePath.contains("/")) {
            final String parentPath = StringOps.substringBeforeLastCharOccurrence(__ePath, '/');
            this.nodeContainmentBindings.add(__ePath, parentPath);
            this.processNodePath(parentPath);
        }
    }

    /**
     * Returns the contents of a DGML file.
     */
    public String compileToFileTextData(final DependencyGraphDataCompilationArgs __args) {
        // Adds the same "root/" prefix that node Ids carry, so that "com/misarel/tests" matches
        // "root/com/misarel/tests/...".
        final ArrayList dependencyDbExcludedProjectRootPaths = IterableOps.convert(__args.ExcludedRootPaths, __eDirectProjectPath -> "root/" + __eDirectProjectPath);
        final StringBuilder file = new StringBuilder();
        file.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            .append("\n<DirectedGraph GraphDirection=\"LeftToRight\" Layout=\"Sugiyama\" ZoomLevel=\"-1\" xmlns=\"http://schemas.microsoft.com/vs/2009/dgml\">")
                .append("\n\t<Nodes>");
        // Nodes are filtered individually, but their categories were registered earlier and are
        // still written below.
        IterableOps.forEach(this.nodeTable.__getValues(), node -> appendNodeLine(dependencyDbExcludedProjectRootPaths, file, node));
                file.append("\n\t</Nodes>")
                    .append("\n\t<Links>");
        // Each child Id yields at most one containment link.
        IterableOps.forEach(this.nodeContainmentBindings.__getKeys(), eChildId -> appendContainmentLink(dependencyDbExcludedProjectRootPaths, file, eChildId));
        // Iterates the internal table so that only dependents that actually received a set are
        // visited.
        IterableOps.forEach(this.nodeDependencyTable.__getInternalInstance().__getKeys(), eDependentId -> appendDependencyLinks(dependencyDbExcludedProjectRootPaths, file, eDependentId));
                file.append("\n\t</Links>")
                    .append("\n\t<Categories>");
        IterableOps.forEach(this.categoryTable.__getValues(), __eCategory -> file.append(__eCategory.compileToFileLine()));
        // Appended separately because no node carries this category; only ContainmentLink refers
        // to it by Id.
        file.append(CONTAINMENT_CATEGORY.compileToFileLine());
        file.append("\n\t</Categories>")
        .append("\n</DirectedGraph>");
        return file.toString();
    }

    /**
     * Parses a DependencyDatabase into memory.
     */
    public void processDependencyDatabase(final DependencyDatabase __dependencyDatabase) {
        // The first callback receives single paths and the second receives dependent/dependency
        // pairs; both go through the "root/" prefixing.
        __dependencyDatabase.__iterateThroughDependencies(
                __ePath -> this.processDependencyDbNodePath(__ePath),
                this::processDependencyDbNodeDependency
            );
    }

    /**
     * Must be set before processDependencyDatabase, because existing package nodes keep the
     * category they were created with.
     */
    public void setPackageNodeCategoryEvaluationFunc(final Func1<String, Category> __packageNodeCategoryEvaluationFunc) {
        this.packageNodeCategoryEvaluationFunc = __packageNodeCategoryEvaluationFunc;
    }

    /**
     * Returns the contents of a DGML file.
     */
    public String compileToFileTextData(final Initializer<DependencyGraphDataCompilationArgs> __args) {
        // Starts from default arguments and lets the caller adjust them before compiling.
        return this.compileToFileTextData(__args.initialize(new DependencyGraphDataCompilationArgs()));
    }

    /**
     * Returns the contents of a DGML file.
     */
    public String compileToFileTextData() {
        return this.compileToFileTextData(new DependencyGraphDataCompilationArgs());
    }

    /**
     * Marks methods whose overrides should call the super implementation.
     */
    private @interface CallSuper { }

    /**
     * Each mode selects which node kind, if any, gets its containment link rerouted to "root".
     */
    private enum GraphStructureOutputMode {
        NORMAL,
        FLATTEN_PACKAGE_HIERARCHY,
        FLATTEN_NODE_HIERARCHY
    }

    /**
     * "root/res/layout.xml" gets the label "layout"; replace removes every ".xml" occurrence in
     * the last segment.
     */
    private static final class XmlNode extends LeafNodeBase {

        private XmlNode(final String __id, final String __label, final @Nullable Category __category) {
            super(__id, __label, __category);
        }

        @SuppressWarnings("SameParameterValue")
        public static XmlNode fromPath(final String __ePath) {
            return new XmlNode(
                __ePath, StringOps.substringAfterLastCharOccurrence(__ePath, '/').replace(".xml", ""), XML_CATEGORY
            );
        }
    }

    /**
     * "root/com/misarel/Foo.java" gets the label "Foo" and CLASS_CATEGORY.
     */
    private static final class ClassNode extends LeafNodeBase {

        private ClassNode(final String __id, final String __label, final @Nullable Category __category) {
            super(__id, __label, __category);
        }

        @SuppressWarnings("SameParameterValue")
        public static ClassNode fromPath(final String __ePath) {
            return new ClassNode(
                __ePath, StringOps.substringAfterLastCharOccurrence(__ePath, '/').replace(".java", ""), CLASS_CATEGORY
            );
        }
    }

    private static abstract class LeafNodeBase extends NodeBase<PackageNode> {

        private LeafNodeBase(final String __id, final String __label, final Category __category) {
            super(__id, __label, __category);
        }
    }

    /**
     * A package node (i.e. a container).
     */
    private static final class PackageNode extends NodeBase<PackageNode> {

        /**
         * Controls the DGML Group attribute; only the shared root node overrides the default.
         */
        private boolean isInitiallyExpanded = CONTAINERS_START_EXPANDED;

        private PackageNode(final String __id, final String __label, final @Nullable Category __category) {
            super(__id, __label, __category);
        }

        @SuppressWarnings("SameParameterValue")
        public static PackageNode fromPath(final String __ePath, final @Nullable Func1<String, Category> categoryEvaluationFunc) {
            String eRelativePath = __ePath;
            // Removes the 5-character "root/" prefix for the label only; the Id keeps it. For
            // example, "root/com/misarel/util" gives "com/misarel/util", then "com.misarel.util", then
            // "util" once the common root is dropped.
            if (eRelativePath.startsWith("root/"))
                eRelativePath = eRelativePath.substring(5, eRelativePath.length());
            String eLabel = eRelativePath.replace('/', '.');
            if (OMIT_COMMON_PACKAGE_ROOT_IN_PACKAGE_NODES && eLabel.startsWith(COMMON_PACKAGE_ROOT))
                eLabel = eLabel.substring(COMMON_PACKAGE_ROOT.length(), eLabel.length());
            // The function receives the full Id, including "root/", not the shortened label.
            final Category category
                = categoryEvaluationFunc == null ? null : categoryEvaluationFunc.invoke(__ePath);
            return new PackageNode(__ePath, eLabel, category);
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            // The Group attribute is what makes the node a container, expanded or collapsed, in
            // the DGML output.
            __propertyAdditionHandler.invoke("Group", this.isInitiallyExpanded ? "Expanded" : "Collapsed");
        }

        public PackageNode setInitiallyExpanded(final boolean __isInitiallyExpanded) {
            this.isInitiallyExpanded = __isInitiallyExpanded;
            return this;
        }
    }

    /**
     * Adds the optional Category attribute after Id and Label. A ClassNode compiles to, for
     * example, <Node Id="root-com-misarel-Foo.java" Label="Foo" Category="Category9" />.
     */
    private static abstract class NodeBase<TSelf extends NodeBase> extends AbstractNonLinkFileLineObject implements IReturnsSelf {

        @Nullable
        public final Category Category;

        public NodeBase(final String __id, final String __label, final @Nullable Category __category) {
            super("Nodes", "Node", __id, __label);
            this.Category = __category;
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            if (this.Category != null)
                __propertyAdditionHandler.invoke("Category", this.Category.Id.replace('/', '-'));
        }

        public NodeBase(final String __id, final String __label) {
            this(__id, __label, null);
        }

        @Override
        public Object self() {
            return IReturnsSelf.super.self();
        }
    }

    private static final class ContainmentLink extends LinkBase {

        public ContainmentLink(final NodeBase __sourceNode, final NodeBase __targetNode) {
            super(__sourceNode, __targetNode);
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            // Refers to the category written once by CONTAINMENT_CATEGORY in
            // compileToFileTextData.
            __propertyAdditionHandler.invoke("Category", CONTAINMENT_CATEGORY.Id.replace('/', '-'));
        }
    }

    private static final class DependencyLink extends LinkBase {

        public DependencyLink(final NodeBase __sourceNode, final NodeBase __targetNode) {
            super(__sourceNode, __targetNode);
        }
    }

    /**
     * Source and Target use the same '/'-to-'-' replacement as node Ids, so each endpoint matches
     * a written Node Id. An example is <Link Source="root" Target="root-com" Category="Contains"
     * />.
     */
    private static abstract class LinkBase extends AbstractFileLineObject {
        private final NodeBase sourceNode;
        private final NodeBase targetNode;

        public LinkBase(final NodeBase __sourceNode, final NodeBase __targetNode) {
            super("Links", "Link");
            this.sourceNode = __sourceNode;
            this.targetNode = __targetNode;
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            __propertyAdditionHandler.invoke("Source", this.sourceNode.Id.replace('/', '-'));
            __propertyAdditionHandler.invoke("Target", this.targetNode.Id.replace('/', '-'));
        }
    }

    /**
     * IsContainment="True" tells DGML to treat links of this category as group containment rather
     * than as ordinary edges.
     */
    private static final class ContainmentCategory extends CategoryBase {
        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            __propertyAdditionHandler.invoke("Description", "Whether the source of the link contains the target object");
            __propertyAdditionHandler.invoke("CanBeDataDriven", "False");
            __propertyAdditionHandler.invoke("CanLinkedNodesBeDataDriven", "True");
            __propertyAdditionHandler.invoke("IncomingActionLabel", "Contained By");
            __propertyAdditionHandler.invoke("IsContainment", "True");
            __propertyAdditionHandler.invoke("OutgoingActionLabel", "Contains");
        }

        private ContainmentCategory() {
            super("Contains", "Contains");
        }
    }

    /**
     * Serves both as a node category and as a tag with a background color.
     */
    public static final class Category extends CategoryBase {

        private final String backgroundColorHex;

        public Category(final String __identifierTag, final String __backgroundColorHex) {
            // A tag "9" gives the Id "Category9" and the label "Category 9".
            super("Category" + __identifierTag, "Category " + __identifierTag);
            this.backgroundColorHex = __backgroundColorHex;
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        @CallSuper
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            __propertyAdditionHandler.invoke("Background", this.backgroundColorHex);
            //noinspection SpellCheckingInspection
            __propertyAdditionHandler.invoke("IsTag", "True");
        }

        public Category(final int __categoryNumber, final String __backgroundColorHex) {
            this(Integer.toString(__categoryNumber), __backgroundColorHex);
        }
    }

    private static abstract class CategoryBase extends AbstractNonLinkFileLineObject {

        public CategoryBase(final String __id, final String __label) {
            super("Categories", "Category", __id, __label);
        }
    }

    @SuppressWarnings("AbstractClassWithoutAbstractMethods")
    private static abstract class AbstractNonLinkFileLineObject extends AbstractFileLineObject {
        public final String Id;
        private final String label;

        public AbstractNonLinkFileLineObject(final String __pluralFileLineTypeName, final String __fileLineTypeName, final String __id, final String __label) {
            super(__pluralFileLineTypeName, __fileLineTypeName);
            this.Id = __id;
            this.label = __label;
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @Override
        @CallSuper
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) {
            super.compileFileLineProperties(__propertyAdditionHandler);
            // The '/'-to-'-' replacement is applied the same way wherever Ids are referenced, so
            // references stay consistent.
            __propertyAdditionHandler.invoke("Id", this.Id.replace('/', '-'));
            __propertyAdditionHandler.invoke("Label", this.label);
        }
    }

    private static abstract class AbstractFileLineObject {
        private final String fileLineTypeName;

        public final String FileLineTypeNamePlural;

        public AbstractFileLineObject(final String __fileLineTypeNamePlural, final String __fileLineTypeName) {
            this.fileLineTypeName = __fileLineTypeName;
            this.FileLineTypeNamePlural = __fileLineTypeNamePlural;
        }

        /**
         * Writes one element per call. Attributes appear in override order, with superclass
         * attributes first, because each override calls super before adding its own.
         */
        public final String compileToFileLine() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n\t\t<").append(this.fileLineTypeName);
            this.compileFileLineProperties((__key, __value) -> {
                // Values are appended verbatim between double quotes.
                stringBuilder.append(" ").append(__key).append("=\"").append(__value).append("\"");
            });
            return stringBuilder.append(" />").toString();
        }

        /**
         * Writes all key-value pairs which belong under this FileLineObject's XML element.
         */
        @CallSuper
        protected void compileFileLineProperties(final Action2<String, String> __propertyAdditionHandler) { }
    }
}
