package com.install4j.config.actions

import com.welneria.internal.encoding.EncodingType
import com.welneria.internal.encoding.FilePersistenceDelegate
import com.welneria.internal.encoding.XmlBeanCodec
import com.install4j.api.beans.ExternalFile
import com.install4j.api.beans.ScriptProperty
import com.install4j.gui.views.installer.beaninfos.persistence.ColorPersistenceDelegate
import com.install4j.gui.views.installer.beaninfos.persistence.InsetsPersistenceDelegate
import com.install4j.runtime.beans.LightOrDarkColor
import java.awt.Insets
import java.beans.DefaultPersistenceDelegate
import java.beans.PersistenceDelegate
import java.beans.XMLEncoder
import java.io.Serializable
import kotlin.jvm.java
import kotlin.reflect.KClass

/**
 * The encoding type controls how the element normalizer rewrites the XML.
 */
open class BaseBeanXmlEncoder(xmlEncodingType: EncodingType) : XmlBeanCodec(xmlEncodingType) {

    /**
     * true selects FULL encoding, false selects NONE.
     */
    constructor(transform: Boolean) : this(if (transform) EncodingType.FULL else EncodingType.NONE)

    override fun configureEncoder(xmlEncoder: XMLEncoder) {
        super.configureEncoder(xmlEncoder)
        registerDelegates(xmlEncoder)
    }

    /**
     * Subclasses may register extra delegates before calling this, and these shared delegates are
     * applied last.
     */
    protected open fun registerDelegates(xmlEncoder: XMLEncoder) {
        delegates.forEach { xmlEncoder.setPersistenceDelegate(it.key.java, it.value) }
    }

    companion object {

        /**
         * Bean info paths are registered when the companion is first used, before any encoder is
         * configured.
         */
        init {
            BeanConfig.registerBeanInfoPaths()
        }

        /**
         * Delegates for these types are applied by every encoder of this kind.
         */
        val delegates: Map<KClass<out Serializable>, PersistenceDelegate> = mapOf(
                ExternalFile::class to FilePersistenceDelegate,
                Insets::class to InsetsPersistenceDelegate.INSTANCE,
                LightOrDarkColor::class to ColorPersistenceDelegate.INSTANCE,
                ScriptProperty::class to DefaultPersistenceDelegate(arrayOf("value"))
        )

    }

}
