/*
 * Checks that SDKInfo.featureEnabled accepts the CategoryListAdapter feature and rejects an
 * unknown name.
 */
package com.branotor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SDKInfoTest {

  @Test
  public void reportsListedFeaturesOnly() {
    assertTrue(SDKInfo.featureEnabled("CategoryListAdapter"));
    assertFalse(SDKInfo.featureEnabled("Unknown"));
  }
}
