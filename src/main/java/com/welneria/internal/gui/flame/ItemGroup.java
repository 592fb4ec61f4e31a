/*
 * Holds one level's items and a collapsed flag, and answers the level queries of GroupBrowser and
 * the views: which item lies at a position, which items lie inside a parent, and which item a
 * quick search reaches next. Searches step one index at a time in list order. writeTo serializes
 * the level as an item count followed by each item's record.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.SearchCommand;
import com.welneria.internal.gui.quicksearch.SearchMatcher;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemGroup<F extends Item>
{
	private List<F> items;
	private boolean collapsed = false;
	
	public ItemGroup(@NotNull List<F> items)
	{
		this.items = items;
	}
	
	public boolean isCollapsed()
	{
		return collapsed;
	}

	public void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
	}
	
	@NotNull
	public List<F> getItems()
	{
		return items;
	}
	
	/**
	 * Returns the first item in list order whose parent-relative [start, end) contains relativeX.
	 * On reaching an item that starts right of relativeX, it returns that item if its end is below
	 * totalSize and otherwise null, without looking further. Example: parent at 0 with width 100,
	 * items at 0..20 and 40..60, relativeX 0.3 and totalSize 1; the second item spans 0.4..0.6, so
	 * it is returned.
	 */
	@Nullable
	public F findItemAt(float relativeX, float totalSize, F parent)
	{
		for (Item item : items)
		{
			float startX = item.relativeX(parent);
			float endX = startX + item.relativeWidth(parent);
			if (relativeX >= startX && relativeX < endX)
			{
				return (F) item;
			}
			else if (startX > relativeX)
			{
				if (endX < totalSize)
				{
					return (F) item;
				}
				else
				{
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns a new group over the items whose x range lies inside parent; the items are the same
	 * objects.
	 */
	public ItemGroup<F> itemsWithin(@NotNull F parent)
	{
		return new ItemGroup<>(items.stream()
				.filter(i -> i.isWithin(parent))
				.collect(Collectors.toList()));
	}

	public long countItemsWithin(@NotNull F parent)
	{
		return items.stream()
				.filter(i -> i.isWithin(parent))
				.count();
	}

	public ItemGroup<F> itemsBefore(float x)
	{
		return new ItemGroup<>(items.stream()
				.filter(i -> i.getX() < x)
				.collect(Collectors.toList()));
	}
	
	/**
	 * Starts at the index chosen by indexForSearch and steps backwards only for previous. It
	 * returns the first item whose label matches with getSearchChars excluded, or null once it
	 * passes either end.
	 */
	@Nullable
	public F searchItem(CellContext ctx, SearchCommand command, @Nullable F start)
	{
		int index = indexForSearch(start, command);
		while (index > -1 && index < items.size())
		{
			Item item = items.get(index);
			if (SearchMatcher.matchesExcluding(item.getLabel(), getSearchChars(), ctx))
			{
				return (F) item;
			}
			if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
			{
				index--;
			}
			else
			{
				index++;
			}
		}
		
		return null;
	}

	/**
	 * Subclasses return the characters passed to matchesExcluding; the default passes null.
	 */
	protected char[] getSearchChars()
	{
		return null;
	}

	/**
	 * With a start item, next begins after it, previous begins before it, and a normal search
	 * checks start itself again; at a list end, -1 stops the search at once. Without a start,
	 * previous begins at the last item and the other commands at the first. A start not in the
	 * list gives indexOf -1, so next begins at 0 in a non-empty list and the other commands stop
	 * at once.
	 */
	private int indexForSearch(F start, SearchCommand command)
	{
		if (start != null)
		{
			int index = items.indexOf(start);
			if (command == SearchCommand.QUICKSEARCH_NEXT)
			{
				if (index < items.size() - 1)
				{
					return index + 1;
				}
				else
				{
					return -1;
				}
			}
			else if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
			{
				if (index > 0)
				{
					return index - 1;
				}
				else
				{
					return -1;
				}
			}
			else
			{
				return index;
			}
		}
		else
		{
			if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
			{
				return items.size() - 1;
			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * Calls each item's reset hook.
	 */
	public void resetAll()
	{
		for (Item item : items)
		{
			item.reset();
		}
	}

	public void writeTo(ObjectOutputStream oos) throws IOException
	{
		oos.writeInt(items.size());
		for (Item item : items)
		{
			item.writeTo(oos);
		}
	}
}
