/*
 * Checks how AppCatalog.AppItem reads compatible_ flags from JSON: a key of
 * AppListActivity.compatibility with no field of its own lands in other_compatibilites, and both
 * descriptions list the labels of the keys set to "1" in the order of that list. The static lists
 * get a key appended and are put back in finally.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCatalogCompatibilityTest {

    @Test
    public void labelsOfTheKeysSetInOrderAndKeyWithoutField() throws Exception {
        List<String> keys = AppListActivity.compatibility, labels = AppListActivity.compatibility_text;
        // Copies take the additions, so the original list objects stay untouched for the restore.
        AppListActivity.compatibility = new ArrayList<>(keys);
        AppListActivity.compatibility_text = new ArrayList<>(labels);
        AppListActivity.compatibility.add("switch");
        AppListActivity.compatibility_text.add("Switch");
        try {
            JSONObject json = new JSONObject();
            // Every known key starts at "0", so only the three set below count.
            for (String key : AppListActivity.compatibility)
                json.put("compatible_" + key, "0");
            json.put("compatible_xboxone", "1").put("compatible_pc", "1").put("compatible_switch", "1");
            AppCatalog.AppItem item = new AppCatalog.AppItem("1", "t", "1", "0", "USD", "0", "0", "0",
                    "null", "", "", "", "", "", "0");

            item.loadCompatibility(json);

            // Of the three set keys only the appended one, lacking a field, goes into the map.
            assertEquals(Collections.singletonMap("compatible_switch", "1"), item.other_compatibilites);
            assertEquals("1", item.compatible_pc);
            assertEquals("PC, Xbox One, Switch", item.describeCompatibility());
            assertEquals("PC, Xbox One, Switch", AppCatalog.getCompatibilityText(json));
        } finally {
            AppListActivity.compatibility = keys;
            AppListActivity.compatibility_text = labels;
        }
    }
}
