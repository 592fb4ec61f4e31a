/*
 * Lists the path entries of a Java invocation page and edits them through an
 * ArtifactPathEntryDialog that subclasses create. Every editor request passes isFailOnError to the
 * dialog's addEntryTypes, and every list change flags the wizard config as changed. Entries are
 * kept as they are, since convert returns its argument. The nested renderer turns each entry into
 * styled text with a fail-on-error marker and a kind icon.
 */
package com.melmedor.javaentry

import com.welneria.internal.gui.IconSequence
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.UiStyles
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer
import com.melmedor.Resources
import com.melmedor.config.ClassPathMode
import com.melmedor.config.ConfigComponent
import com.melmedor.b.config.FailOnErrorOption
import com.melmedor.b.config.ClasspathContainer.Archive
import com.melmedor.b.config.ClasspathContainer.Directory
import com.melmedor.b.config.ClasspathContainer.EnvVar
import com.melmedor.b.config.ClasspathContainer.ScanDirectory
import com.melmedor.b.config.ClasspathContainer.Variable
import com.melmedor.entry.EntryDialog
import com.melmedor.entry.EntryScreen
import com.melmedor.c.wizard.JavaInvocationPage
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JList

abstract class ArtifactEntryScreen(javaScreen: JavaInvocationPage) : EntryScreen<ConfigComponent>(
    javaScreen
) {
    val javaScreen: JavaInvocationPage
    /**
     * Passed to addEntryTypes on every read of pathEntryDialog, where it enables or disables the
     * archive-allowing kinds.
     */
    var isFailOnError: Boolean = false

    /**
     * Read by the dialog for its title and its check box label.
     */
    abstract val artifactMode: ClassPathMode

    init {
        this.javaScreen = javaScreen
    }

    protected abstract fun createPathEntryDialog(): ArtifactPathEntryDialog

    /**
     * Each read re-runs addEntryTypes on the base editor, so the dialog matches the current
     * isFailOnError.
     */
    protected open val pathEntryDialog: ArtifactPathEntryDialog
        get() {
            val d: ArtifactPathEntryDialog = super.getEditor() as ArtifactPathEntryDialog
            d.addEntryTypes(this.isFailOnError)
            return d
        }

    override fun convert(entry: ConfigComponent): ConfigComponent {
        return entry
    }

    override fun createCellRenderer(): EntryCellRenderer {
        return EntryCellRenderer()
    }

    /**
     * Any change to the list marks the project in the wizard as changed.
     */
    override fun modified() {
        javaScreen.wizard.setConfigChanged(true)
    }

    /**
     * Routes through pathEntryDialog, so callers get a dialog on which addEntryTypes has run.
     */
    public override fun getEditor(): EntryDialog {
        return pathEntryDialog
    }

    class EntryCellRenderer : QuickSearchCellRenderer() {
        private val iconRenderer: IconSequence

        init {
            iconRenderer = IconSequence()
        }

        override fun customizeStyledLabel(
            list: JList<*>?,
            value: Any?,
            index: Int,
            isSelected: Boolean,
            cellHasFocus: Boolean
        ) {
            setOpaque(isSelected)
            val builder = StringBuilder()
            val rendererInfo: RendererInfo? = createRendererInfo(value)
            if (rendererInfo != null) {
                iconRenderer.setIcons(
                    *arrayOf<Icon?>(
                        getIconFor(value),
                        rendererInfo.icon
                    )
                )
                setIcon(iconRenderer)

                // Builds StyledLabelBuilder markup; an Archive at lib/app.jar becomes Archive
                // {lib/app.jar:bold}, with the detail escaped so it is not read as markup.
                builder.append(rendererInfo.type)
                builder.append(" {")
                builder.append(StyledLabelUtil.escape(rendererInfo.detail))
                builder.append(":bold")
                builder.append("}")

                // Variables get a grey suffix such as (separator ;, relative prefix 'lib/') built
                // from escaped values.
                if (value is Variable) {
                    builder.append(" {(separator ").append(StyledLabelUtil.escape(value.getSeparator(false)))
                    if (value.isUseRelativePrefix()) {
                        builder.append(", relative prefix '"
                        ).append(StyledLabelUtil.escape(value.getRelativePrefix(false))).append("'")
                    }
                    builder.append("):f:(128,128,128)}")
                }
            } else {
                setIcon(null)
                builder.append("{unknown entry:f:(255,0,0)}")
            }
            // Clears ranges left from the previous cell, since the renderer component is reused
            // for every row.
            clearStyleRanges()
            StyledLabelBuilder.setStyledText(this, builder.toString())
        }

        // null for values that are not a known path entry
        private fun createRendererInfo(value: Any?): RendererInfo? {
            // Checked before Directory, so a value matching both shows as a scan directory.
            if (value is ScanDirectory) {
                return RendererInfo(scanDirectoryIcon, value.getLocation(false), "Scan directory")
            }
            if (value is Directory) {
                return RendererInfo(directoryIcon, value.getLocation(false), "Directory")
            }
            if (value is Archive) {
                return RendererInfo(archiveIcon, value.getLocation(false), "Archive")
            }
            // Checked before Variable, so a value matching both shows as an environment variable.
            if (value is EnvVar) {
                return RendererInfo(envVarIcon, value.getName(false), "Environment variable")
            }
            return if (value is Variable) RendererInfo(
                variableIcon,
                value.getName(false),
                "Compiler variable"
            ) else null
        }

        /**
         * The marker slot always holds an icon, a blank one when the flag is off or the value has
         * no such option.
         */
        private fun getIconFor(value: Any?): Icon {
            return if (value is FailOnErrorOption && value.isFailOnError()
            ) failOnErrorIcon else UiStyles.blankIcon
        }

        /**
         * Kind icon, detail text shown in bold, and the kind label.
         */
        data class RendererInfo(val icon: Icon, val detail: String, val type: String)
    }

    companion object {
        private val failOnErrorIcon = Resources.loadIcon("cpe_fail_on_error_16.png")
        private val scanDirectoryIcon = Resources.loadIcon("cpe_scan_directory_16.png")
        private val directoryIcon = Resources.loadIcon("cpe_directory_16.png")
        private val archiveIcon = Resources.loadIcon("cpe_archive_16.png")
        private val envVarIcon = Resources.loadIcon("cpe_envvar_16.png")
        private val variableIcon = Resources.loadIcon("cpe_variable_16.png")
    }
}
