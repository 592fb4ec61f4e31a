/*
 * Base for unattended progress types that also implement JdkBundleConfig; it declares nothing
 * itself.
 */
package com.install4j.jdk

import com.install4j.api.context.DefaultUnattendedProgressInterface

abstract class AbstractUnattendedProgress: DefaultUnattendedProgressInterface(), JdkBundleConfig
