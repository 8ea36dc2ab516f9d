/*
 * Models catalog entries as AppItem objects and turns per-platform compatibility flags into
 * readable text. AppItem takes its string fields from the constructor. loadCompatibility then
 * reads JSON keys named "compatible_" plus each suffix in AppListActivity.compatibility and copies
 * them into matching public fields through reflection, falling back to a map for suffixes without
 * a field. describeCompatibility and the static getCompatibilityText walk the same suffix list and
 * join the label at the same index of AppListActivity.compatibility_text. The first reads the
 * item's fields and map; the second reads a JSON object directly. ITEMS and ITEM_MAP are public
 * static, so one list and one map are shared across the process.
 */
package com.dorteza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCatalog {

    public static List<AppItem> ITEMS = new ArrayList<AppItem>();

    public static Map<String, AppItem> ITEM_MAP = new HashMap<String, AppItem>();


    public static class AppItem {

        public String title;
        public String id;
        public String id_platformgame;
        public String ratingtotal;
        public String rating;
        public String currency;
        public String oldprice;
        public String price;

        public String category="";
        public String content_type="";
        public String id_platform="";
        public String image="";

        public String compatible_pc ="";
        public String compatible_linux ="";
        public String compatible_mac ="";
        public String compatible_ps3 ="";
        public String compatible_ps4 ="";
        public String compatible_psvita="";
        public String compatible_psp ="";
        public String compatible_wii ="";
        public String compatible_wiiu ="";
        public String compatible_3ds ="";
        public String compatible_ds ="";
        public String compatible_xbox360 ="";
        public String compatible_xboxone ="";
        public String compatible_android="";
        /**
         * Holds compatibility values whose suffix has no matching compatible_ field, keyed by the
         * full JSON key.
         */
        public Map<String, String> other_compatibilites = new HashMap<>();

        public Boolean downloadable;

        public AppItem(String id,
                       String title,
                       String id_platformgame,
                       String ratingtotal,
                       String currency,
                       String oldprice,
                       String price,
                       String rating,
                       String category,
                       String content_type,
                       String id_platform,
                       String description,
                       String videoid,
                       String image,
                       String downloadable) {
            this.id = id;
            this.title = title;
            this.id_platformgame = id_platformgame;
            this.ratingtotal = ratingtotal;
            this.currency = currency;
            this.oldprice = oldprice;
            this.price = price;
            this.rating = rating;
            // A category of the literal text "null" leaves the empty default in place.
            if (!category.equals("null"))
                this.category = category;
            this.content_type = content_type;
            this.id_platform = id_platform;
            this.image = image;
            // True for "true" in any letter case or for "1"; any other text, such as "0", gives
            // false.
            this.downloadable = Boolean.parseBoolean(downloadable) || downloadable.equals("1");
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * The JSON value is read first, and the field is looked up only when that value equals
         * "1", so the map fallback only ever stores "1" values. A key missing from the JSON throws
         * JSONException, which is logged, and that suffix is skipped.
         */
        public void loadCompatibility(final JSONObject jObj) {
            for (String compatibility_value: AppListActivity.compatibility) {
                try {
                    if (jObj.getString("compatible_"+compatibility_value).equals("1"))
                        this.getClass().getField("compatible_"+compatibility_value).set(this, "1");
                } catch (NoSuchFieldException e) {
                    // Keys without a dedicated field are kept in the map
                    try {
                        this.other_compatibilites.put("compatible_" + compatibility_value, jObj.getString("compatible_" + compatibility_value));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    MyApp.logException(e,"catched");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyApp.logException(e,"catched");
                }

            }
        }

        /**
         * Builds a comma-separated list of labels. i indexes compatibility_text in step with the
         * suffix list, and j counts matches so that ", " goes before every label but the first. If
         * only the first and third suffixes are "1", the result is label 0, ", " and label 2; with
         * none set, it is an empty string.
         */
        public String describeCompatibility(){
            int i=0;
            String compatibility="";
            int j= 0;
            for (String compatibility_value: AppListActivity.compatibility) {
                try {
                    if (this.getClass().getField("compatible_"+compatibility_value).get(this)
                            .equals("1")){
                        if (j > 0)
                            compatibility= compatibility+ ", ";

                        j= j+1;
                        compatibility= compatibility+ AppListActivity.compatibility_text.get(i);
                    }

                } catch (NoSuchFieldException e) {
                    // Suffixes without a field are looked up in the map filled by
                    // loadCompatibility; an absent entry counts as not compatible.
                    String res=this.other_compatibilites.get("compatible_"+compatibility_value);
                    if (null != res && res.equals("1")){
                        if (j > 0)
                            compatibility= compatibility+ ", ";

                        j= j+1;
                        compatibility= compatibility+ AppListActivity.compatibility_text.get(i);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    MyApp.logException(e,"catched");
                }
                // Advances on every suffix, matched or not, so each label stays paired with its
                // suffix.
                i=i+1;
            }
            return compatibility;
        }
    }

    /**
     * Same joining as describeCompatibility, but read from the JSON object directly; a missing key
     * is logged and skipped while i still advances.
     */
    public static String getCompatibilityText(JSONObject jObj){
        int i=0;
        String compatibility="";
        int j= 0;
        for (String compatibility_value: AppListActivity.compatibility) {
            try {
                if (jObj.getString("compatible_"+compatibility_value).equals("1")){
                    if (j > 0)
                        compatibility= compatibility+ ", ";
                    j= j+1;
                    compatibility= compatibility+ AppListActivity.compatibility_text.get(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyApp.logException(e,"catched");
            }
            i=i+1;
        }
        return compatibility;
    }

}
