package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Adapter to manage fragments based on the content of a cursor.
 * Each represented fragment is identified by the integer _id column.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Maps a _id of the backing cursor to the last known position of that
     * item. Used by getItemPosition().
     */
    protected SparseIntArray         positions;

    /**
     * Maps fragments managed by this adapter to their _ids.
     */
    protected HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();

    /**
     * Context that was passed to the constructor.
     */
    protected Context                context;

    /**
     * A Cursor representing all the data, which this class gets created with.
     */
    protected Cursor                 cursor;

    /**
     * Whether or not the cursor is valid. It is valid when it was not null
     * at construction.
     */
    protected boolean                cursorValid;

    /**
     * Column index for the _id column in the backing cursor.
     */
    protected int                    idColumn;

    /**
     * Constructor for the adapter, given the state.
     * @param context The context the adapter will have.
     * @param fm The fragment manager to handle switches.
     * @param cursor The cursor that manages the data.
     */
    public CursorFragmentPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);

        boolean cursorPresent = cursor != null;

        this.cursor = cursor;
        this.cursorValid = cursorPresent;
        this.context = context;
        // Throws IllegalArgumentException when the cursor has no _id column.
        this.idColumn = cursorPresent ? this.cursor.getColumnIndexOrThrow("_id") : -1;
    }

    /**
     * Creates the fragment for the cursor's current row.
     * @param cursor The cursor, moved to the wanted row.
     * @return The fragment for that row.
     */
    abstract public Fragment getFragment(Cursor cursor);
    
    /**
     * Removes the item and forgets its _id.
     * @param container Which holds the element.
     * @param object The object to remove.
     * @param position The position in the data set.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps the map from holding on to destroyed fragments.
        itemIds.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * @return The number of rows of the cursor, or 0 if it is not valid.
     */
    @Override
    public int getCount() {
        return cursorValid ? cursor.getCount() : 0;
    }

    /**
     * Returns the fragment for the given position.
     *
     * @param position The numeric position of the item to return.
     * @return The fragment for that position, or null if the cursor is not valid.
     */
    @Override
    public Fragment getItem(int position) {
        if (cursorValid) {
            cursor.moveToPosition(position);
            // The fragment is created from the row the cursor was just moved to; the move result
            // is not checked.
            return getFragment(cursor);
        } else {
            return null;
        }
    }

    /**
     * Returns the _id of the row at the given position from the backing
     * cursor if it can be found, the default id otherwise.
     * @param position The position of the item.
     * @return The id of the item.
     */
    public long getItemId(int position) {
        if (cursorValid && cursor.moveToPosition(position)) {
            // The _id is read as int, so values outside the int range are truncated.
            return cursor.getInt(idColumn);
        } else {
            return position;
        }
    }

    /**
     * Do your best to find the position for the given object.
     * @param object the object to be found.
     * @return The adapter position for the given object.
     */
    @Override
    public int getItemPosition(Object object) {
        // Unless positions holds the fragment's _id, the pager is told the item is gone.
        int result = POSITION_NONE;

        Integer id = itemIds.get(object);
        final boolean haveIdAndPositions = id != null && positions != null;
        if (haveIdAndPositions) {
            // positions is never filled in this class; subclasses must set it, or every item
            // reports POSITION_NONE.
            result = positions.get(id, POSITION_NONE);
        }

        return result;
    }

    /**
     * Creates the element in the container, for the given position,
     * if the data is available.
     * @param position The offset for the item to be instantiated.
     * @param container The container that holds the item.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // Read before super.instantiateItem(), which may call getItem() and move the cursor.
        int id = cursor.getInt(idColumn);

        Object fr = super.instantiateItem(container, position);
        // Keyed by fragment identity so that getItemPosition() can find the _id later.
        itemIds.put(fr, id);
        return fr;
    }

}
