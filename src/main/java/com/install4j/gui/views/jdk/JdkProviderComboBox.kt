/*
 * Combo box that lists JdkProviders.providers. It can also select an ID that has no known provider
 * by adding a MissingJdkProvider placeholder for it.
 */
package com.install4j.gui.views.jdk

import com.welneria.internal.gui.GenericComboBox
import com.install4j.jdk.JdkProviders
import com.install4j.jdk.spi.JdkProvider

class JdkProviderComboBox : GenericComboBox<JdkProvider>(JdkProviders.providers.toTypedArray()) {

    val selectedProvider: JdkProvider
        get() = super.getSelectedItem() as JdkProvider

    val selectedProviderId: String
        get() = selectedProvider.id

    init {
        renderer = JdkProviderCellRenderer()
    }

    /**
     * Goes through the cast in selectedProvider, so a null or non-provider selection throws here.
     */
    override fun getSelectedItem(): Any {
        return selectedProvider
    }

    fun selectProvider(id: String) {
        // Any exception from the lookup is treated as an unknown ID.
        val provider = try {
            JdkProviders.findProvider(id)
        } catch (e: Exception) {
            addMissingProvider(id)
        }
        selectedItem = provider
    }

    /**
     * Adds and selects a placeholder for the ID and removes other placeholders it finds. For
     * example, selecting unknown "a" and then unknown "b" leaves only the "b" placeholder.
     */
    private fun addMissingProvider(providerId: String): JdkProvider {
        val missingProvider = MissingJdkProvider(providerId)
        addItem(missingProvider)
        selectedItem = missingProvider
        // Keep only the placeholder that was just added
        for (i in 0..itemCount) {
            val otherItem = getItemAt(i)
            if (otherItem is MissingJdkProvider && otherItem != missingProvider) {
                removeItem(otherItem)
            }
        }
        return missingProvider
    }
}
