/*
 * Base for an entry with a horizontal position, a width and a default color, from which each level
 * of items is built. Colors come from the first matching Colorization in a list, with the base
 * color as fallback. Position and width can be expressed relative to a parent item, and each item
 * writes itself to an object stream.
 */
package com.welneria.internal.gui.flame;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Item
{
	private float x;
	private float width;
	@NotNull
	private Color color;
	
	public Item(float x, float width, @NotNull Color color)
	{
		this.x = x;
		this.width = width;
		this.color = color;
	}
	
	@NotNull
	public String getDisplayName()
	{
		return getLabel();
	}
	
	public abstract String getLabel();
	
	public StyledText toStyledText()
	{
		return new StyledText(getLabel());
	}

	public float getX()
	{
		return x;
	}
	public void setX(float x)
	{
		this.x = x;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	/**
	 * The first colorization in list order whose matches accepts the label decides the color; if
	 * none matches, the item's own color is used.
	 */
	@NotNull
	public Color colorFrom(@NotNull List<Colorization> colorizations)
	{
		Colorization colorization = findColorization(colorizations);
		return colorization != null ? colorization.getColor() : color;
	}

	@Nullable
	public Colorization findColorization(@NotNull List<Colorization> colorizations)
	{
		for (Colorization colorization : colorizations)
		{
			if (colorization.matches(getLabel()))
			{
				return colorization;
			}
		}
		return null;
	}

	/**
	 * Containment on the x axis only, with edges inclusive: an item at x 10 with width 5 counts as
	 * within an identical one.
	 */
	public boolean isWithin(@NotNull Item other)
	{
		return x >= other.x && x + width <= other.x + other.width;
	}

	/**
	 * Position as a fraction of the reference's width, measured from its left edge. For a
	 * reference at x 10 with width 40, an item at x 20 gives 0.25. A null reference returns the
	 * absolute x.
	 */
	public float relativeX(@Nullable Item reference)
	{
		return reference == null ? x : (x - reference.x) / reference.width;
	}

	public float relativeWidth(@Nullable Item reference)
	{
		return reference == null ? width : width / reference.width;
	}

	public void reset()
	{
	}
	
	/**
	 * Record layout: x, width, the RGB int, the label as UTF, a flag, and the display name only
	 * when it differs from the label. ItemGroup.writeTo repeats this record for each item.
	 */
	public void writeTo(ObjectOutputStream oos) throws IOException
	{
		oos.writeFloat(x);
		oos.writeFloat(width);
		oos.writeInt(color.getRGB());
		String name = getLabel();
		oos.writeUTF(name);
		String displayName = getDisplayName();
		boolean differs = !Objects.equals(name, displayName);
		oos.writeBoolean(differs);
		if (differs)
		{
			oos.writeUTF(displayName);
		}
	}

	public static class StyledText
	{
		private static final SimpleAttributeSet boldAttributes = new SimpleAttributeSet();
		
		static
		{
			StyleConstants.setBold(boldAttributes, true);
		}
		
		/**
		 * The span starts at the builder's length before the append, so it covers exactly the
		 * appended part: with "ab" already built, appending "cd" gives start 2 and length 2.
		 */
		public static void appendBold(String part, List<Span> spans, StringBuilder sb)
		{
			spans.add(new Span(sb.length(), part.length(), boldAttributes));
			sb.append(part);
		}
		
		private final String text;
		private final List<Span> spans;
		
		public StyledText(String text)
		{
			this(text, Collections.emptyList());
		}

		public StyledText(String text, @NotNull List<Span> spans)
		{
			this.text = text;
			this.spans = spans;
		}
		
		@NotNull
		public String getText()
		{
			return text;
		}
		
		@NotNull
		public List<Span> getSpans()
		{
			return spans;
		}
	}
	
	/**
	 * A character range in a StyledText's text, with the attributes DetailPane applies to it.
	 */
	public static class Span
	{
		private final int start;
		private final int length;
		private final AttributeSet attributes;
		
		public Span(int start, int length, @NotNull AttributeSet attributes)
		{
			this.start = start;
			this.length = length;
			this.attributes = attributes;
		}

		public int getStart()
		{
			return start;
		}

		public int getLength()
		{
			return length;
		}

		@NotNull
		public AttributeSet getAttributes()
		{
			return attributes;
		}
	}
}
