/*
 * Gives settings classes typed helpers that read and write attributes and children of JDOM2
 * elements, plus XML round-tripping and property change events. Subclasses override writeXml and
 * readXml. toXmlString wraps writeXml's output in a savedSessionConf element, loadFromXmlString
 * parses a string and passes its root to readXml, and copy chains both on a clone. The IfChanged
 * writers skip default values unless the calling thread's mode is EXPANDED, and the readers fall
 * back to a default, so an omitted value reads back as that default. Listeners sit in a transient
 * PropertyChangeSupport that readObject rebuilds.
 */
package com.welneria.internal.util;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/** 
 * 
 * Base class for xml-persistable settings classes. Also provides helper methods so
 * descendants don't have to write their own. In compact output mode values equal to their
 * defaults are left out; in expanded output mode all values are written.
 * 
 * A PropertyChangeListener mechanism is provided so listeners can be notified when
 * members change.
 *
 */
public abstract class XmlSettingsBase implements Serializable, Cloneable
{
    /**
     * Root element name that toXmlString writes; loadFromXmlString does not check the root name
     * and hands any root to readXml.
     */
    private static final String SESSION_ELEMENT = "savedSessionConf";
    // default to compact mode
    private static final ThreadLocal<XmlOutputMode> outputMode =
        ThreadLocal.withInitial(() -> XmlOutputMode.COMPACT);

    /**
     * The mode is per thread and starts as COMPACT; in this class only runExpanded changes it, and
     * only for the length of its callable.
     */
    public static XmlOutputMode getOutputMode()
    {
        return outputMode.get();
    }

    /**
     * In compact mode a child that got no attributes, no child elements and no text is dropped, so
     * a section whose values all matched their defaults leaves no trace in the output.
     */
    public static void addIfNotEmpty(final Element child, final Element parent)
    {
        if (!child.getAttributes().isEmpty() ||
            !child.getChildren().isEmpty() ||
            !child.getText().isEmpty() ||
            isExpandedMode())
        {
            parent.addContent(child);
        }
    }

    public static void writeString(final Element e, final String attribute, final String value)
    {
        e.setAttribute(attribute, value);
    }

    /**
     * Objects.equals makes two nulls count as equal, so a null value with a null default is
     * skipped in compact mode.
     */
    public static void writeStringIfChanged(final Element e, final String attribute,
        final String value, final String defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || !Objects.equals(value, defValue))
        {
            XmlSettingsBase.writeString(e, attribute, value);
        }
    }

    /**
     * Arrays.equals compares element by element; this method does not consult the output mode, so
     * an array equal to its default is omitted in both modes.
     */
    public static void writeBooleanArrayIfChanged(final Element e, final String attribute,
        final boolean[] value, final boolean[] defValue)
    {
        if (!Arrays.equals(value, defValue))
        {
            writeBooleanArray(e, attribute, value);
        }
    }

    /**
     * Writes a comma-joined list, e.g. {true, false} becomes "true,false"; a null or empty array
     * writes no attribute, so readBooleanArray then leaves its target untouched.
     */
    public static void writeBooleanArray(final Element e, final String attribute,
        final boolean[] value)
    {
        if (value != null && value.length > 0)
        {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length; i++)
            {
                sb.append(value[i]);
                if (i < value.length - 1)
                {
                    sb.append(",");
                }
            }
            e.setAttribute(attribute, sb.toString());
        }
    }

    public static void writeInt(final Element e, final String attribute, final int value)
    {
        XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
    }

    /**
     * The same pattern as the other primitive IfChanged writers: in compact mode an attribute
     * appears only when the value differs from the default, and readInt returns that default when
     * the attribute is missing.
     */
    public static void writeIntIfChanged(final Element e, final String attribute,
        final int value, final int defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || value != defValue)
        {
            XmlSettingsBase.writeInt(e, attribute, value);
        }
    }

    public static void writeFloat(final Element e, final String attribute, final float value)
    {
        XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
    }

    /**
     * Uses primitive !=, so NaN always differs and is written, while -0.0f equals a 0.0f default
     * and is skipped in compact mode.
     */
    public static void writeFloatIfChanged(final Element e, final String attribute,
        final float value, final float defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || value != defValue)
        {
            XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
        }
    }

    public static void writeBoolean(final Element e, final String attribute,
        final boolean value)
    {
        XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
    }

    public static void writeBooleanIfChanged(final Element e, final String attribute,
        final boolean value, final boolean defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || value != defValue)
        {
            writeBoolean(e, attribute, value);
        }
    }

    public static void writeLong(final Element e, final String attribute, final long value)
    {
        XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
    }

    public static void writeLongIfChanged(final Element e, final String attribute,
        final long value, final long defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || value != defValue)
        {
            XmlSettingsBase.writeLong(e, attribute, value);
        }
    }

    public static void writeDouble(final Element e, final String attribute, final double value)
    {
        XmlSettingsBase.writeString(e, attribute, String.valueOf(value));
    }

    /**
     * Each byte is masked to 0..255 before formatting, so -1 becomes 255 and gives "ff", and 10
     * gives "a" before padLeft is applied with '0' and 2.
     */
    public static void writeHexBytes(final Element e, final String attribute,
        final byte[] bytes)
    {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            final String hex = Integer.toHexString(bytes[i] & 0xff);
            sb.append(Strings.padLeft(hex, '0', 2));
        }
        XmlSettingsBase.writeString(e, attribute, sb.toString());
    }

    /**
     * The attribute holds getXMLValue(), not the constant's Java name; readEnum matches against
     * that value.
     */
    public static void writeEnum(final Element e, final String attribute, final XMLEnum value)
    {
        XmlSettingsBase.writeString(e, attribute, value.getXMLValue());
    }

    /**
     * Enum constants are singletons, so identity comparison is enough here.
     */
    public static void writeEnumIfChanged(final Element e, final String attribute,
        final XMLEnum value, final XMLEnum defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || value != defValue)
        {
            XmlSettingsBase.writeEnum(e, attribute, value);
        }
    }

    /**
     * Stores getRGB() as a signed decimal int that includes alpha, so opaque red gives -65536;
     * null becomes "", which readColor maps back to its default.
     */
    public static void writeColor(final Element e, final String attribute, final Color value)
    {
        XmlSettingsBase.writeString(e, attribute, value == null ? "" : String.valueOf(value.getRGB()));
    }

    public static void writeColorIfChanged(final Element parent, final String attribute,
        final Color value, final Color defValue)
    {
        if (XmlSettingsBase.isExpandedMode() || !Objects.equals(value, defValue))
        {
            XmlSettingsBase.writeColor(parent, attribute, value);
        }
    }

    /**
     * The list element is always added, even when value is empty, and each string becomes its own
     * "entry" child element.
     */
    public static void writeStringList(final Element e, final String listName,
        final List<String> value)
    {
        final Element listElement = new Element(listName);
        for (final String nextString : value)
        {
            XmlSettingsBase.writeChildText(listElement, "entry", nextString);
        }
        e.addContent(listElement);
    }

    public static void writeChildText(final Element e, final String childName,
        final String text)
    {
        final Element value = new Element(childName);
        value.setText(text);
        e.addContent(value);
    }

    /**
     * Returns the text of the first child with that name, or null when there is none, so a missing
     * child can be told apart from an empty one.
     */
    public static String readChildText(final Element e, final String childName)
    {
        final Element child = e.getChild(childName);
        if (child != null)
        {
            return child.getText();
        }
        return null;
    }

    /**
     * Transient, so it is not serialized; readObject must recreate it, or any listener call after
     * deserialization would find it null.
     */
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Add listener notified when any value changes
     * 
     * @param listener
     */
    public void addChangeListener(final PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addNamedChangeListener(final String eventName, final PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(eventName, listener);
    }

    public void removeNamedChangeListener(final String eventName,
        final PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(eventName, listener);
    }

    /**
     * Removes the specified listener
     * 
     * @param listener
     */
    public void removeChangeListener(final PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes all listeners added to this object
     */
    public void removeAllChangeListeners()
    {
        // getPropertyChangeListeners also returns named listeners wrapped as
        // PropertyChangeListenerProxy, and removePropertyChangeListener unwraps them, so named
        // listeners go too. The loop walks a snapshot array, so removing entries during iteration
        // is fine.
        for (final PropertyChangeListener next : changeSupport.getPropertyChangeListeners())
        {
            removeChangeListener(next);
        }
    }

    /**
     * @return the PersistenceMode to use for the saved settings; <code>PersistenceMode.DEFAULT</code>
     *         unless overridden
     */
    public PersistenceMode getPersistenceMode()
    {
        // Subclasses override this to choose a different PersistenceMode.
        return PersistenceMode.DEFAULT;
    }

    /**
     * An empty hook; without an override, toXmlString yields a bare root element and copy restores
     * nothing.
     */
    public void writeXml(final Element root)
    {
        // overridden by subclasses
    }

    /**
     * Receives the parsed root from loadFromXmlString and copy; any attribute it reads with a read
     * helper falls back to the default that the helper is given.
     */
    public void readXml(final Element root)
    {
        // overridden by subclasses
    }

    protected void writePath(Element e, String attribute, String value)
    {
        // Backslashes are stored as '/', unless isPlatformPath keeps the value unchanged.
        XmlSettingsBase.writeString(e, attribute, normalizePath(value));
    }

    protected void writePathIfChanged(Element e, String attribute, String value, String defValue)
    {
        // Both sides are normalized before comparing, so a value "a\b" with a default "a/b" counts
        // as unchanged and is skipped in compact mode.
        XmlSettingsBase.writeStringIfChanged(e, attribute, normalizePath(value), normalizePath(defValue));
    }

    public static String readString(final Element e, final String attribute,
        final String defval)
    {
        // Unlike the numeric readers, a present but empty attribute returns "" rather than the
        // default.
        final String xmlval = e.getAttributeValue(attribute);
        return xmlval == null ? defval : xmlval;
    }

    public static void readBooleanArray(final Element e, final String attribute,
        final boolean[] result)
    {
        final String xmlval = e.getAttributeValue(attribute);
        // Fills the caller's array in place up to the shorter of the two lengths; extra tokens are
        // ignored and trailing slots keep their values. Boolean.parseBoolean turns any token other
        // than "true", ignoring case, into false, so "true,x" gives {true, false}.
        if (result == null || xmlval == null || xmlval.trim().isEmpty())
        {
            return;
        }
        final String[] tokens = xmlval.split(",");
        for (int i = 0; i < Math.min(tokens.length, result.length); i++)
        {
            result[i] = Boolean.parseBoolean(tokens[i]);
        }
    }

    public static int readInt(final Element e, final String attribute, final int defval)
    {
        // A missing, empty or unparsable attribute returns defval; parseInt does not trim, so " 5"
        // also falls back.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval != null)
        {
            if (xmlval.length() == 0)
            {
                return defval;
            }
            try
            {
                return Integer.parseInt(xmlval);
            }
            catch (final NumberFormatException e1)
            {
                return defval;
            }
        }
        return defval;
    }

    public static float readFloat(final Element e, final String attribute, final float defval)
    {
        // Float.parseFloat ignores surrounding whitespace, so " 1.5" parses here, while the same
        // padding makes readInt and readLong fall back.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval != null)
        {
            if (xmlval.length() == 0)
            {
                return defval;
            }
            try
            {
                return Float.parseFloat(xmlval);
            }
            catch (final NumberFormatException e1)
            {
                return defval;
            }
        }
        return defval;
    }

    public static long readLong(final Element e, final String attribute, final long defval)
    {
        // Same rules as readInt, but with the long range, so "3000000000" parses here and would
        // fall back in readInt.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval != null)
        {
            if (xmlval.length() == 0)
            {
                return defval;
            }
            try
            {
                return Long.parseLong(xmlval);
            }
            catch (final NumberFormatException e1)
            {
                return defval;
            }
        }
        return defval;
    }

    public static double readDouble(final Element e, final String attribute, final double defval)
    {
        // Same whitespace tolerance as readFloat, with double precision.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval != null)
        {
            if (xmlval.length() == 0)
            {
                return defval;
            }
            try
            {
                return Double.parseDouble(xmlval);
            }
            catch (final NumberFormatException e1)
            {
                return defval;
            }
        }
        return defval;
    }

    public static boolean readBoolean(final Element e, final String attribute,
        final boolean defval)
    {
        // Only the exact strings "true" and "false" are accepted; "TRUE" or "1" returns defval,
        // unlike readBooleanArray.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval != null)
        {
            if (xmlval.equals("true") || xmlval.equals("false"))
            {
                return xmlval.equals("true");
            }
            return defval;
        }
        return defval;
    }

    /**
     * Read a "pathname" value from the xml. Separators are converted to the platform separator
     * unless {@link #isPlatformPath(String)} reports the value as already platform specific.
     * 
     * @param e element to read
     * @param attribute attribute name
     * @param defval default value if non-existent
     * @return the string value
     */
    protected String readPath(final Element e, final String attribute, final String defval)
    {
        // A whitespace-only value counts as absent; on Windows "dir/sub" becomes "dir\sub", and on
        // Unix "dir\sub" becomes "dir/sub".
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval == null || xmlval.trim().length() == 0)
            return defval;
        if (isPlatformPath(xmlval))
            return xmlval;
        return xmlval.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    }

    /**
     * Read an XMLEnum instance of the enum type represented by defValue
     * 
     * @param <E> The type of enum to retrieve
     * @param e The JDOM2 element to check
     * @param attribute The attribute name to read
     * @param defValue The default value if the attribute is missing or unparsable
     * @return An enum instance of the type of defValue
     */
    public static <E extends Enum & XMLEnum<E>> E readEnum(final Element e,
        final String attribute, final E defValue)
    {
        // Candidates come from defValue.getXMLEnums(), so the default fixes the enum type. The
        // first candidate wins that matches its XML value exactly, matches through
        // StringMatchable, or has a legacy int id equal to the text as a decimal string; with no
        // match, defValue is returned.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval == null || xmlval.trim().length() == 0)
        {
            return defValue;
        }
        for (final E nextVal : defValue.getXMLEnums())
        {
            if (nextVal.getXMLValue().equals(xmlval) ||
                (nextVal instanceof StringMatchable &&
                    ((StringMatchable)nextVal).matches(xmlval)) ||
                (nextVal instanceof LegacyXmlIntIdEnum &&
                    String.valueOf(((LegacyXmlIntIdEnum)nextVal).getIntId()).equals(xmlval)))
            {
                return nextVal;
            }
        }
        return defValue;
    }

    public static Color readColor(final Element e, final String attribute,
        final Color defValue)
    {
        // Expects the decimal form that writeColor writes; parseInt handles the minus sign of
        // opaque colors, "#ff0000" fails and gives defValue, and new Color(int) treats the value
        // as opaque.
        final String xmlval = e.getAttributeValue(attribute);
        if (xmlval == null || xmlval.trim().length() == 0)
        {
            return defValue;
        }
        Color result;
        try
        {
            result = new Color(Integer.parseInt(xmlval));
        }
        catch (final NumberFormatException e1)
        {
            result = defValue;
        }
        return result;
    }

    /**
     * Shared by writePath and writePathIfChanged, so that written paths always use '/' unless they
     * are treated as platform paths.
     */
    private String normalizePath(final String val)
    {
        if (isPlatformPath(val))
            return val;
        return val.replace('\\', '/');
    }

    protected boolean isPlatformPath(final String val)
    {
        // In the base class no value is a platform path, so writing always normalizes to '/' and
        // reading always converts to File.separatorChar.
        return false;
    }

    protected void fireChange(final String beanProp, final Object oldValue, final Object newValue)
    {
        // Only the identity check is done here; for equal but distinct non-null objects,
        // PropertyChangeSupport.firePropertyChange itself sends no event.
        if (oldValue == newValue)
        {
            return;
        }
        changeSupport.firePropertyChange(beanProp, oldValue, newValue);
    }

    protected void fireStringChange(final String beanProp, final String oldVal, final String newVal)
    {
        // Returns early when both are null, or both are non-null and equal; the nullness test runs
        // first, so equals is called only on a non-null oldVal. null to "a" fires, and "a" to a
        // new "a" does not.
        if ((oldVal != null) == (newVal != null) && (oldVal == newVal || oldVal.equals(newVal)))
        {
            return;
        }
        changeSupport.firePropertyChange(beanProp, oldVal, newVal);
    }

    protected void fireBooleanChange(final String beanProp, final boolean oldValue,
        final boolean newValue)
    {
        if (oldValue != newValue)
        {
            // The booleans are boxed for the event, so listeners get Boolean objects as old and
            // new values.
            changeSupport.firePropertyChange(beanProp, oldValue, newValue);
        }
    }

    protected void fireIntChange(final String beanProp, final int oldValue, final int newValue)
    {
        if (oldValue != newValue)
        {
            // The ints are boxed to Integer for the event.
            changeSupport.firePropertyChange(beanProp, oldValue, newValue);
        }
    }

    /**
     * Overriden to initialize the listener list before it can be used
     * 
     * @param stream
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    private void readObject(final ObjectInputStream stream) throws IOException,
        ClassNotFoundException
    {
        // Restores the serialized fields; field initializers do not run during deserialization, so
        // changeSupport is still null here.
        stream.defaultReadObject();

        // Starts with an empty listener list; listeners from before serialization are not
        // restored.
        changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Return a string representing the object as an xml element
     * 
     * @return string with xml in it
     */
    public String toXmlString()
    {
        // The element is written with the raw format and no XML declaration; the result is tied to
        // the calling thread's current output mode.
        final Element root = new Element(XmlSettingsBase.SESSION_ELEMENT);
        writeXml(root);
        final XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
        final StringWriter sw = new StringWriter();
        try
        {
            outputter.output(root, sw);
            return sw.toString();
        }
        catch (final IOException ioe)
        {
            // return an empty string on failure
            return "";
        }
    }

    /**
     * Overwrite the object's contents from data in the specified XML string. Parse errors are
     * printed and leave the object unchanged.
     * 
     * @param xmlString string with xml data
     */
    public void loadFromXmlString(final String xmlString)
    {
        // A null or empty string leaves the object unchanged.
        if (xmlString == null || xmlString.length() == 0)
        {
            return;
        }
        final StringReader sr = new StringReader(xmlString);
        Document d = null;

        try
        {
            // A parse failure prints the stack trace and returns before readXml, so no field is
            // touched.
            final SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            d = builder.build(sr);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            return;
        }

        // readXml receives the root whatever its element name is.
        final Element root = d.getRootElement();
        readXml(root);
    }

    /**
     * Create a copy of this object by cloning it and reloading its state from its own xml
     * 
     * @return copy
     */
    protected XmlSettingsBase copy()
    {
        XmlSettingsBase copy;
        try
        {
            // The clone is refilled from its own XML, so every field that readXml assigns gets a
            // freshly parsed value; if clone throws CloneNotSupportedException, null is returned.
            copy = (XmlSettingsBase)clone();
            copy.loadFromXmlString(copy.toXmlString());
            return copy;
        }
        catch (final CloneNotSupportedException e)
        {
            // so clone can't be called on this object
            return null;
        }
    }

    /**
     * Invoke the method with the xml output mode set to expanded and restore it to whatever
     * it was before afterwards.
     */
    protected <T> T runExpanded(final Callable<T> method)
    {
        // The previous mode is saved and restored in finally, even when the callable throws, so
        // nested calls unwind correctly; any exception from the callable comes back wrapped in a
        // RuntimeException.
        final XmlOutputMode oldMode = XmlSettingsBase.outputMode.get();
        XmlSettingsBase.outputMode.set(XmlOutputMode.EXPANDED);
        try
        {
            return method.call();
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            XmlSettingsBase.outputMode.set(oldMode);
        }
    }

    /**
     * @return <code>true</code> if the expanded output mode is active (values are written even
     *         when they match their defaults)
     */
    public static boolean isExpandedMode()
    {
        // Read by every IfChanged writer except writeBooleanArrayIfChanged, and by addIfNotEmpty.
        return XmlSettingsBase.getOutputMode() == XmlOutputMode.EXPANDED;
    }

}
