/*
 * Encoder for one BeanConfig. Besides the shared delegates, it registers those in the bean
 * descriptor's persistenceDelegateMap attribute, loads classes through the bean's class loader and
 * reports errors with the bean class name.
 */
package com.install4j.config.actions

import com.welneria.internal.util.BeanUtils
import java.beans.PersistenceDelegate
import java.beans.XMLEncoder

class BeanXmlEncoder(private val beanConfig: BeanConfig<*>, transform: Boolean) : BaseBeanXmlEncoder(transform) {

    override fun registerDelegates(xmlEncoder: XMLEncoder) {
        val persistenceDelegateMap: Map<*, *>? = BeanUtils.getAttribute(beanConfig.beanInfo.beanDescriptor, "persistenceDelegateMap", null, Map::class.java)
        // A null map skips this step. Entries whose key isn't a Class or whose value isn't a
        // PersistenceDelegate are ignored.
        persistenceDelegateMap?.forEach { (clazz, delegate) ->
            if (clazz is Class<*> && delegate is PersistenceDelegate) {
                xmlEncoder.setPersistenceDelegate(clazz, delegate)
            }
        }
        // Called last, so for a class in both maps the shared delegate wins.
        super.registerDelegates(xmlEncoder)
    }

    override fun exceptionThrown(e: Exception) {
        val msg = "Serialization error for bean class ${beanConfig.beanClassName}"
        // When the flag is set, the error is rethrown wrapped with the message; otherwise it is
        // printed and encoding goes on.
        if (BeanConfig.FAIL_ON_DESERIALIZATION_ERROR) {
            throw RuntimeException(msg, e)
        }
        System.err.println("$msg:")
        e.printStackTrace()
    }

    override fun getClassLoader(): ClassLoader {
        return beanConfig.beanClassLoader
    }

}
