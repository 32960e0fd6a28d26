/*
 * Runs CategoryListAdapter under Robolectric against three categories that are rebuilt before
 * every test, so each test starts from the same seven rows. The writes listener puts either the
 * bound entry or a fixed label into the row's TextView, so row text shows which row the adapter
 * placed at each position. The tests check the flattened row order, position and item lookup, the
 * enabled state of each row, lookup by index or tag, and view reuse.
 */
package com.branotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.branotor.sdk.CategoryListAdapter.Category;
import com.branotor.sdk.CategoryListAdapter.PositionInfo;
import com.branotor.sdk.CategoryListAdapter.RowType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryListAdapterTest {

  private Activity activity;
  private ListView list;
  private CategoryListAdapter adapter;

  // Rows 0-6: fruit header, apple, pear; veg header, veg placeholder; nuts header, almond.
  private Category fruit, veg, nuts;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    list = new ListView(activity);
    adapter = new CategoryListAdapter(activity);
    list.setAdapter(adapter);
    fruit = category("fruit", "apple", "pear");
    veg = category("veg");
    nuts = category("nuts", "almond");
    adapter.addCategory(fruit);
    adapter.addCategory(veg);
    adapter.addCategory(nuts);
  }

  /** Writes the entry into the row, or the given text for header and placeholder rows. */
  private static CategoryListAdapter.PopulateListener writes(final String blank) {
    // Items get writes(null), but their entries here are never null, so the fallback text is used
    // only by header and placeholder rows.
    return new CategoryListAdapter.PopulateListener() {
      @Override
      public void setFields(View v, Object entry, CategoryListAdapter adapter) {
        ((TextView) v).setText(entry == null ? blank : entry.toString());
      }
    };
  }

  /**
   * Headers and placeholders inflate simple_list_item_1 while items inflate
   * simple_list_item_checked, which is what the CheckedTextView checks tell apart.
   */
  private static Category category(String tag, String... entries) {
    Category category = new Category(tag);
    category.setHeaderLayout(android.R.layout.simple_list_item_1);
    category.setPlaceHolderLayout(android.R.layout.simple_list_item_1);
    category.setItemLayout(android.R.layout.simple_list_item_checked);
    category.setHeaderPopulate(writes(tag));
    category.setPlaceHolderPopulate(writes("no " + tag));
    category.setPopulate(writes(null));
    category.setData(Arrays.asList(entries));
    return category;
  }

  private String text(int position) {
    // Passing a null convertView makes the adapter build a new view on every call, so nothing is
    // reused between rows.
    return ((TextView) adapter.getView(position, null, list)).getText().toString();
  }

  private static String rows(CategoryListAdapter adapter) {
    StringBuilder rows = new StringBuilder();
    for (int i = 0; i < adapter.getCount(); ++i) {
      // Each row becomes the first letter of its type, e.g. header, placeholder, item gives "HPI".
      rows.append(adapter.getPositionInfo(i).type.name().charAt(0));
    }
    return rows.toString();
  }

  @Test
  public void flattensCategoriesIntoOneList() {
    // With a null item layout, plain adds only its header row: 7 rows plus "plain" makes 8, and
    // "hidden" gets no row.
    Category plain = category("plain", "hidden");
    plain.setItemLayout(null);
    adapter.addCategory(plain);

    assertEquals(8, list.getCount());
    String[] texts = { "fruit", "apple", "pear", "veg", "no veg", "nuts", "almond", "plain" };
    for (int i = 0; i < texts.length; ++i) {
      assertEquals(texts[i], text(i));
    }
    assertTrue(adapter.getView(1, null, list) instanceof CheckedTextView);
    assertFalse(adapter.getView(0, null, list) instanceof CheckedTextView);
  }

  @Test
  public void headerAndPlaceHolderVisibility() {
    CategoryListAdapter single = new CategoryListAdapter(activity);
    Category category = category("c");
    single.addCategory(category);
    // An empty category shows its placeholder; once it has data the placeholder hides by default.
    assertEquals("HP", rows(single));
    category.setData(Arrays.asList("a"));
    assertEquals("HI", rows(single));

    // A forced placeholder stays visible next to the items.
    category.showPlaceHolder(true);
    assertEquals("HPI", rows(single));
    category.setData(null);
    category.showPlaceHolder(false);
    category.showHeader(false);
    assertEquals("", rows(single));
    // Auto-hiding brings the placeholder back because the data is null, which counts as empty.
    category.autoHidePlaceHolder();
    category.showHeader(true);
    assertEquals("HP", rows(single));

    // An auto-hidden header disappears only while the category is empty and returns once entries
    // exist.
    category.autoHideHeader();
    assertEquals("P", rows(single));
    category.setData(Arrays.asList("a", "b"));
    assertEquals("HII", rows(single));
  }

  @Test
  public void findsPositionsAcrossCategories() {
    // Row 6 is almond: category index 2, and offset 0 within that category's data.
    PositionInfo info = adapter.getPositionInfo(6);
    assertEquals(RowType.ITEM, info.type);
    assertEquals(2, info.categoryNumber);
    assertEquals(0, info.offset);
    info = adapter.getPositionInfo(4);
    assertEquals(RowType.PLACEHOLDER, info.type);
    assertEquals(1, info.categoryNumber);
    assertEquals(1, adapter.getPositionInfo(2).offset);

    assertEquals("pear", adapter.getItem(2));
    // A header row has no entry, and row 7 is one past the last row.
    assertNull(adapter.getItem(3));
    assertNull(adapter.getPositionInfo(7));
  }

  @Test
  public void enablesRowsByCategorySettings() {
    fruit.setHeaderEnabled(true);
    veg.setPlaceHolderEnabled(true);
    // Only fruit's data goes through the adapter's setData with true, and the expected values
    // treat its items as enabled while almond, row 6, stays disabled.
    adapter.setData(0, Arrays.asList("apple", "pear"), true);

    boolean[] enabled = { true, true, true, false, true, false, false };
    for (int i = 0; i < enabled.length; ++i) {
      assertEquals("row " + i, enabled[i], adapter.isEnabled(i));
    }
    // Headers 3 and 5 and row 6 are disabled, so not all rows are enabled.
    assertFalse(adapter.areAllItemsEnabled());
  }

  @Test
  public void findsCategoriesAndData() {
    // The tagless category becomes index 3, so index 4 is out of range and a null tag still finds
    // nothing.
    adapter.addCategory(new Category());

    assertSame(veg, adapter.getCategory(1));
    assertNull(adapter.getCategory(-1));
    assertNull(adapter.getCategory(4));
    assertSame(nuts, adapter.getCategory("nuts"));
    assertNull(adapter.getCategory("meat"));
    assertNull(adapter.getCategory((String) null));

    assertEquals(Arrays.asList("almond"), adapter.getData(2));
    assertNull(adapter.getData(4));
    // Setting null data leaves an empty list, not null.
    fruit.setData(null);
    assertTrue(fruit.getData().isEmpty());
  }

  @Test
  public void recyclesViewsOfTheSameCategoryAndRowType() {
    View apple = adapter.getView(1, null, list);
    // Rows 1 and 2 are items of the same category, so the passed view is rebound in place and now
    // shows pear.
    assertSame(apple, adapter.getView(2, apple, list));
    assertEquals("pear", ((TextView) apple).getText().toString());

    // Row 6 belongs to another category and row 0 is a header, so neither can reuse the item view.
    assertNotSame(apple, adapter.getView(6, apple, list));
    assertNotSame(apple, adapter.getView(0, apple, list));
  }
}
