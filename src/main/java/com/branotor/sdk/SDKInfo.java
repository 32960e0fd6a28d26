/*
 * Reports the SDK version and named feature flags. featureEnabled looks the name up in a single
 * map created on first use, where only "CategoryListAdapter" is registered as true; any name that
 * is not registered gives false.
 */
package com.branotor.sdk;

import java.util.HashMap;

public class SDKInfo {

  public static final int version = 0;


  private static class Features {

    private static Features instance = null;

    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();


    private Features() {
      map.put("CategoryListAdapter", true);
    }

    public static Features getInstance() {
      if (instance == null) {
        instance = new Features();
      }
      return instance;
    }

    public boolean enabled(String featureName) {
      if (map.containsKey(featureName)) {
        return map.get(featureName).booleanValue();
      }
      else
        return false;
    }

  };

  public static boolean featureEnabled(String featureName) {
    return Features.getInstance().enabled(featureName);
  }

}
