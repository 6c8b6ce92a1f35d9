/*
 * A View that builds its context menu from a title, a list of labels and item ids supplied through
 * updateOptionList.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

public class ContextMenuItem extends View
{
	private String title;
    private String options[];
    private int[] optionIds;
	public interface ContextHandler
	{
		public abstract void onItemSelect(int position) ;
	}

	public ContextMenuItem(Context context)
	{
		super(context);
	}
	public ContextMenuItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ContextMenuItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu)
	{
		super.onCreateContextMenu(menu);
		// With no title or no options, this view adds no header and no items to the menu.
		if(title != null && options != null && options.length>0)
		{
			menu.setHeaderTitle(title);
			for(int i=0; i<options.length; i++)
			{
				// optionIds must have at least as many entries as options, and each menu item's id
				// is optionIds[i], so selection handlers receive that id rather than the index.
				menu.add(Menu.NONE, optionIds[i], Menu.NONE, options[i]);
			}
		}
		
	}
	public void updateOptionList(String title, String options[], int id[])
	{
		this.title = title;
		this.options = options;
		this.optionIds = id;
	}
}
