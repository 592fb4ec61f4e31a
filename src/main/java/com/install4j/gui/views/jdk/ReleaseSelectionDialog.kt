/*
 * This dialog lets the user pick a release or a release category from a provider's tree and
 * returns the choice as a config key string. selectRelease empties and refetches the tree only
 * when the provider changes, then shows the dialog. The fetch runs under a progress dialog, and
 * the new model is swapped in on the event thread. A selection listener keeps getSelectedItems()
 * enabled only for selections that selectRelease would turn into a key. A double click on a
 * release calls initDialog.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.OptionDialog
import com.welneria.internal.gui.ProgressDialogs
import com.welneria.internal.gui.ThemedScrollPane
import com.welneria.internal.gui.UiStyles
import com.welneria.internal.gui.quicksearch.QuickSearchTree
import com.welneria.internal.gui.quicksearch.QuickSearchTreeRenderer
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.InstallerGui
import com.jidesoft.swing.StyledLabelBuilder
import net.miginfocom.swing.MigLayout
import java.awt.Component
import java.awt.EventQueue
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeSelectionModel

class ReleaseSelectionDialog(parentWindow: Window) : OptionDialog(parentWindow) {
    private val tree: QuickSearchTree = QuickSearchTree(DefaultTreeModel(DefaultMutableTreeNode()))
    /**
     * This is the provider whose releases the tree currently holds; selectRelease compares against
     * it to decide whether to fetch again.
     */
    private var selectedProvider: JdkProvider? = null

    init {
        tree.selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
        tree.cellRenderer = ReleaseCellRenderer()
        tree.isRootVisible = false
        tree.setShowsRootHandles(true)
        tree.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                // Only a double click on a release node counts; on a category, a double click just
                // toggles its expansion.
                if (e.clickCount == 2 && findSelectedRelease() != null) {
                    initDialog()
                }
            }
        })
        tree.addTreeSelectionListener(TreeSelectionListener { this.updateButtonState() })
        // Must run after the tree is configured, because init() builds the dialog content through
        // getAddActionName, which embeds the tree.
        init()
    }

    override fun getTitle(): String {
        return "Select Release"
    }

    override fun getAddDescription(): Int {
        return 600
    }

    override fun getBaseHeight(): Int {
        return 400
    }

    protected fun createListView(): JPanel {
        val panel = JPanel(MigLayout("insets 0, wrap", "[grow]"))
        panel.add(ThemedScrollPane(tree), "grow, pushy")
        return panel
    }

    fun selectRelease(jdkProvider: JdkProvider): String? {
        // The same provider as last time keeps the existing tree and selection. A new provider
        // gets an empty tree at once, and its fetch is queued on the event queue, so this call
        // goes on to show the dialog first.
        if (selectedProvider != jdkProvider) {
            tree.model = DefaultTreeModel(DefaultMutableTreeNode())
            selectedProvider = jdkProvider
            EventQueue.invokeLater(
                Runnable { this.loadReleases(jdkProvider) })
        }
        updateButtonState()
        isVisible = true
        // When copyItems() is true, no key is returned, whatever is selected.
        if (copyItems()) {
            return null
        } else {
            val selectedNode = selectedNode
            // A leaf release returns its configKey. A category with key "jdk11" returns
            // "jdk11/latest". A category without a key, or no selection, returns null.
            return when (selectedNode) {
                is ReleaseNode -> if (selectedNode.isLeaf) selectedNode.delegate.configKey else null
                is JdkCategoryItem -> {
                    val categoryKey = selectedNode.delegate.categoryKey
                    if (categoryKey == null) null else "$categoryKey/latest"
                }
                null -> null
            }
        }
    }

    /**
     * This returns the last component of the selection path when it is a ChooserNode; an empty
     * selection gives null.
     */
    private val selectedNode: ChooserNode<*>?
        get() {
            val selectionPath = tree.selectionPath
            var lastPathComponent: Any? = null
            if (selectionPath != null) {
                lastPathComponent = selectionPath.lastPathComponent
            }
            return if (lastPathComponent is ChooserNode<*>) lastPathComponent else null
        }

    private fun findSelectedRelease(): ReleaseNode? {
        val selectionPath = tree.selectionPath
        var lastPathComponent: Any? = null
        if (selectionPath != null) {
            lastPathComponent = selectionPath.lastPathComponent
        }
        return if (lastPathComponent is ReleaseNode) lastPathComponent else null
    }

    private fun loadReleases(provider: JdkProvider) {
        ProgressDialogs.runWithCancelProgressChecked("Getting releases ...", this) {
            val newNode = DefaultMutableTreeNode()
            try {
                val start = System.currentTimeMillis()
                val releases = provider.releases
                addNodes(releases, newNode)
                val e = System.currentTimeMillis() - start
                // In screencast mode, a fetch under 2000 ms sleeps a further 2000 ms so the
                // progress dialog stays visible.
                if (Install4JApplication.isScreencast() && e < 2000) {
                    Thread.sleep(2000)
                }
                // The model swap goes through the event queue because Swing components must be
                // changed on the event dispatch thread. Scrolling to the zero rectangle shows the
                // top of the new tree.
                EventQueue.invokeLater(Runnable {
                    tree.model = DefaultTreeModel(newNode)
                    tree.scrollRectToVisible(UiStyles.zeroRectangle)
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
                InstallerGui.showInfo(this, "Error getting releases", ex.toString(), JOptionPane.ERROR_MESSAGE)
            }
        }
    }

    /**
     * This converts provider nodes recursively: each category becomes a JdkCategoryItem holding
     * its converted children, each release becomes a ReleaseNode, and null or other entries are
     * skipped.
     */
    private fun addNodes(collection: MutableCollection<out JdkNode?>, parent: DefaultMutableTreeNode) {
        for (tmp in collection) {
            var node: DefaultMutableTreeNode? = null
            if (tmp is JdkCategoryNode) {
                val categoryItem = JdkCategoryItem(tmp)
                addNodes((tmp as JdkCategoryNode).getChildren(), categoryItem)
                node = categoryItem
            } else if (tmp is JdkReleaseNode) {
                node = ReleaseNode(tmp)
            }

            if (node != null) {
                parent.add(node)
            }
        }
    }

    private fun updateButtonState() {
        // The button is enabled exactly when selectRelease would return a non-null key for the
        // current selection, following the same branches.
        getSelectedItems().setEnabled(selectedNode.let {
            when (it) {
                is ReleaseNode -> it.isLeaf
                is JdkCategoryItem -> it.delegate.categoryKey != null
                null -> false
            }
        })
    }

    override fun getAddActionName(): JComponent = createListView()

    private class ReleaseCellRenderer : QuickSearchTreeRenderer() {
        override fun getTreeCellRendererComponent(
            tree: JTree,
            value: Any,
            selected: Boolean,
            expanded: Boolean,
            leaf: Boolean,
            row: Int,
            focus: Boolean
        ): Component {
            // Icons are set before the superclass call because this one renderer serves every row,
            // so the row is drawn with this node's icons rather than the previous row's.
            if (value is ChooserNode<*>) {
                value.configureRenderer(this)
            }
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus)
            return this
        }

        override fun customizeStyledLabel(
            tree: JTree,
            value: Any,
            selected: Boolean,
            expanded: Boolean,
            leaf: Boolean,
            row: Int,
            hasFocus: Boolean
        ) {
            // The renderer is reused for every row, so the previous row's style ranges are cleared
            // before the label is rebuilt.
            clearStyleRanges()
            val builder = StyledLabelBuilder()
            if (value is ChooserNode<*>) {
                value.configureLabel(builder)
            }
            builder.configure(this)
        }
    }
}
