/*
 * Removes the confirmed entries from the search results on a true answer. The list is redrawn and
 * both selection lists are cleared in every case, including a false or null answer.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.cache.ObjectCache;

final class RemoveItemsCallback extends ObjectCache
{
	private SearchDeleteConfirmCallback owner;

	private final ArrayList positions;

	private final ArrayList paths;

	RemoveItemsCallback(SearchDeleteConfirmCallback owner, ArrayList positions, ArrayList paths)
	{
		this.owner = owner;
		this.positions = positions;
		this.paths = paths;
	}

	@Override
	public final void put(Object param)
	{
		Boolean _delete = (Boolean) param;
		if (_delete != null && _delete.booleanValue())
		{
			int index = 0;
			// positions must be ascending: with [2, 5], index 2 goes first, so old 5 now sits at 4
			// and 5 - 1 = 4 is removed.
			for (int i = 0; i < positions.size(); i++)
			{
				// each earlier removal shifts the following positions down by one
				index = ((Integer) positions.get(i)).intValue() - i;
				owner.activity.listedItems.remove(index);
			}
		}
		owner.activity.refreshResultList();
		paths.clear();
		positions.clear();
	}
}
