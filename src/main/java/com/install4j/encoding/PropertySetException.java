/*
 * Checked exception type with no members of its own, declared by PropertySetStream.write alongside
 * IOException.
 */
package com.install4j.encoding;

class PropertySetException extends Exception {
}
