package com.garsator.huaren.widget;

import android.view.View;

/**
 * Lets a list-like view accept an empty view and pass it on to the underlying ListView.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Set the view to be shown when the list is empty
     * @param view Empty view to be shown.
     */
    public void setEmptyView(View view);

    /**
     * Calls the ListView's internal empty view fucntionality.
     * @param emptyView Empty view to swtich to.
     */
     public void setEmptyViewInternal(View emptyView);
}
