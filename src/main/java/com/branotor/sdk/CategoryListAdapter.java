/*
 * Flattens an ordered list of categories into one row sequence for an Android list adapter. Each
 * Category adds an optional header row, an optional placeholder row, then one row per data entry
 * when an item layout is set. getPositionInfo maps a flat position back to a category index, row
 * type and offset, and isEnabled, getItem and getView all rely on it. getView inflates the layout
 * for that row type and hands the view to the category's PopulateListener. The inflater comes from
 * the activity, so setActivity must run before any view is built, and the constructor does this
 * first.
 */
package com.branotor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

  /**
   * Fills a row view; entry is null for header and placeholder rows and is the data element for
   * item rows.
   */
  public abstract static class PopulateListener {
    public abstract void setFields(View v, Object entry, CategoryListAdapter adapter);
  }

  public static class Category {
    private String tag;

    private Integer headerId;
    private Integer placeHolderId;
    private Integer itemId;

    private PopulateListener headerPopulate;
    private PopulateListener placeHolderPopulate;
    private PopulateListener populate;

    private boolean headerEnabled = false;
    private boolean placeHolderEnabled = false;
    private boolean enabled = false;

    /**
     * Null means auto mode; the header starts forced to true, so it shows whenever a header layout
     * is set, even with empty data, until autoHideHeader is called, while the placeholder starts
     * in auto mode.
     */
    private Boolean headerOverride = true;
    private Boolean placeHolderOverride = null;

    /**
     * Kept non-null because setData swaps null for an empty list, so countRows and the shown
     * checks can call size without a null check.
     */
    private List<?> data = Collections.emptyList();

    public Category() { }

    public Category(String tag) {
      this.setTag(tag);
    }

    public void setTag(String tag) {
      this.tag = tag;
    }

    public String getTag() {
      return tag;
    }

    public void setHeaderLayout(Integer id) {
      headerId = id;
    }

    public void setPlaceHolderLayout(Integer id) {
      placeHolderId = id;
    }

    public void setItemLayout(Integer id) {
      itemId = id;
    }

    public List<?> getData() {
      return data;
    }

    public void setData(List<?> data) {
      this.data = (data == null) ? Collections.emptyList() : data;
    }

    public void setHeaderPopulate(PopulateListener populate) {
      headerPopulate = populate;
    }

    public void setPlaceHolderPopulate(PopulateListener populate) {
      placeHolderPopulate = populate;
    }

    public void setPopulate(PopulateListener populate) {
      this.populate = populate;
    }

    public boolean isHeaderEnabled() {
      return headerEnabled;
    }

    public void setHeaderEnabled(boolean enabled) {
      headerEnabled = enabled;
    }

    public boolean isPlaceHolderEnabled() {
      return placeHolderEnabled;
    }

    public void setPlaceHolderEnabled(boolean enabled) {
      placeHolderEnabled = enabled;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    /**
     * Example: a header layout with the header forced on, a placeholder layout in auto mode, three
     * entries and an item layout give 1 + 0 + 3 = 4 rows; with empty data they give 1 + 1 = 2.
     * Entries add rows only when an item layout is set.
     */
    public int countRows() {
      int rows = 0;
      if (headerShown()) ++rows;
      if (placeHolderShown()) ++rows;
      if (itemId != null) rows += data.size();
      return rows;
    }

    public void showPlaceHolder(boolean visible) {
      placeHolderOverride = visible;
    }

    public void autoHidePlaceHolder() {
      placeHolderOverride = null;
    }

    /**
     * Without a placeholder layout it never shows; in auto mode it shows only while the data is
     * empty; otherwise the forced value wins.
     */
    private boolean placeHolderShown() {
      if (placeHolderId == null) return false;

      if (placeHolderOverride == null)
        return (data.size() == 0) ? true : false;
      else
        return placeHolderOverride;
    }

    public void showHeader(boolean visible) {
      headerOverride = visible;
    }

    public void autoHideHeader() { headerOverride = null; }

    /**
     * In auto mode the header titles the entries, so it shows only while there is data.
     */
    private boolean headerShown() {
      if (headerId == null) return false;

      if (headerOverride == null)
        return (data.size() == 0) ? false : true;
      else
        return headerOverride;
    }
  }


  public enum RowType { HEADER, PLACEHOLDER, ITEM }


  /**
   * Inner class, so getCategory and getItem read the enclosing adapter's category list.
   */
  public class PositionInfo {
    public RowType type;
    public int categoryNumber;
    public int offset;

    public PositionInfo(RowType _type, int _categoryNumber, int _offset) {
      type = _type;
      categoryNumber = _categoryNumber;
      offset = _offset;
    }

    /**
     * Gives each pair of category and row type its own number so getView can tell whether a
     * recycled view came from the same layout; for example, the header of category 3 is 9 and an
     * item of category 2 is 8.
     */
    public Integer getTag() {
      switch (type) {
        case HEADER:
          return 3 * categoryNumber;
        case PLACEHOLDER:
          return 3 * categoryNumber + 1;
        case ITEM:
          return 3 * categoryNumber + 2;
        default:
          return null;
      }
    }

    public Category getCategory() {
      return categories.get(categoryNumber);
    }

    public Object getItem() {
      if (type == RowType.ITEM) {
        Category category = categories.get(categoryNumber);
        return category.data.get( offset );
      }
      else
        return null;
    }
  }


  private LayoutInflater inflater;
  private Activity activity;
  private ArrayList<Category> categories;


  public Activity getActivity() {
    return activity;
  }

  /**
   * Also refreshes the inflater that getView uses, so the activity must not be null.
   */
  public void setActivity(Activity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public LayoutInflater getInflater() {
    return inflater;
  }

  public void addCategory(Category category) {
    categories.add(category);
    this.notifyDataSetChanged();
  }

  public Category getCategory(int index) {
    if (index >= 0 && index < categories.size())
      return categories.get(index);
    else
      return null;
  }

  public Category getCategory(String tag) {
    for (Category category : categories) {
      if (category.getTag() != null && category.getTag().equals(tag)) {
        return category;
      }
    }
    return null;
  }

  /**
   * Replaces a category's data and item flag without calling notifyDataSetChanged, so the caller
   * has to do that.
   */
  public void setData(int num, List<?> data, boolean enabled) {
    categories.get(num).setData(data);
    categories.get(num).enabled = enabled;
  }

  public List<?> getData(int categoryNum) {
    if (categoryNum < categories.size())
      return categories.get(categoryNum).getData();
    else
      return null;
  }

  /**
   * Subtracts each category's row count until the position falls inside one, then checks the
   * header first, the placeholder next, and uses what is left as the data index. Example: category
   * 0 has 4 rows and category 1 shows a header only; position 6 gives offset 2 in category 1,
   * which passes the header and becomes item offset 1. Positions at or past the total give null.
   */
  public PositionInfo getPositionInfo(int position) {
    int i, offset;
    Category category = null;

    offset = position;
    for (i = 0; i < categories.size(); ++i) {
      category = categories.get(i);
      int rows = category.countRows();
      if (offset < rows) {
        break;
      }
      else {
        offset -= rows;
      }
    }
    if (i >= categories.size()) {
      return null;
    }

    // Must follow the same order as countRows, or positions would point at the wrong row.
    if (category.headerShown()) {
      if (offset < 1) {
        return new PositionInfo(RowType.HEADER, i, offset);
      }
      else {
        --offset;
      }
    }

    if (category.placeHolderShown()) {
      if (offset < 1) {
        return new PositionInfo(RowType.PLACEHOLDER, i, offset);
      }
      else {
        --offset;
      }
    }

    return new PositionInfo(RowType.ITEM, i, offset);
  }

  public CategoryListAdapter(Activity act) {
    this.setActivity(act);
    categories = new ArrayList<Category>();
  }

  // BaseAdapter methods
  @Override
  public boolean areAllItemsEnabled() {
    // Each category has its own header, placeholder and item flags, so the list has to ask about
    // every position.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // Picks the flag that matches the row type of this position.
    PositionInfo posInfo = getPositionInfo(position);
    switch (posInfo.type) {
      case HEADER:
        return categories.get(posInfo.categoryNumber).isHeaderEnabled();
      case PLACEHOLDER:
        return categories.get(posInfo.categoryNumber).isPlaceHolderEnabled();
      case ITEM:
        return categories.get(posInfo.categoryNumber).isEnabled();
      default:
        return false;
    }
  }

  @Override
  public int getCount() {
    // Sums the same counts that getPositionInfo walks, so every position below this total resolves
    // to a row.
    int count = 0;
    for (Category category : categories) {
      count += category.countRows();
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    PositionInfo posInfo = getPositionInfo(position);
    return posInfo.getItem();
  }

  @Override
  public long getItemId(int position) {
    // The id is just the flat position, so it changes when rows before it are added or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PositionInfo posInfo = getPositionInfo(position);

    Category category = categories.get(posInfo.categoryNumber);

    switch (posInfo.type) {

      case HEADER:
        // A recycled view is reused only when its tag matches this row's layout; otherwise a new
        // one is inflated with the parent's layout params but is not attached to it.
        if (convertView == null || (Integer)convertView.getTag() != posInfo.getTag()) {
          convertView = inflater.inflate(category.headerId, parent, false);
          convertView.setTag(posInfo.getTag());
        }

        if (category.headerPopulate != null) {
          category.headerPopulate.setFields(convertView, null, this);
        }
        break;

      case PLACEHOLDER:
        if (convertView == null || (Integer)convertView.getTag() != posInfo.getTag()) {
          convertView = inflater.inflate(category.placeHolderId, parent, false);
          convertView.setTag( posInfo.getTag() );
        }

        if (category.placeHolderPopulate != null) {
          category.placeHolderPopulate.setFields(convertView, null, this);
        }
        break;

      case ITEM:
        if (convertView == null || (Integer)convertView.getTag() != posInfo.getTag()) {
          convertView = inflater.inflate(category.itemId, parent, false);
          convertView.setTag( posInfo.getTag() );
        }

        if (category.populate != null) {
          // Item rows pass the data element at the resolved offset into the category's listener.
          category.populate.setFields(convertView, category.data.get(posInfo.offset), this);
        }
        break;

      default:
        convertView = null;
    }

    return convertView;
  }

}
