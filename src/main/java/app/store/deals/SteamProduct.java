/*
 * Holds one Steam product built from string fields. Recommendations, prices and rating stay as
 * text, a category of "null" is turned into an empty string, and the Windows, Mac and Linux flags
 * become booleans. toString returns the title, which is what list views display.
 */
package app.store.deals;

public class SteamProduct
{
    public String id;
    public String title;
    public String id_steam;
    public String recos;
    public String currency;
    public String oldprice;
    public String price;
    public String rating;
    public String category = "";
    public String content_type = "";
    public boolean available_windows = false;
    public boolean available_mac = false;
    public boolean available_linux = false;
  
    /**
     * Constructor
     */
    public SteamProduct(
            String id, String title, String id_steam, String recos, String currency, String oldprice, String price, String rating,
            String category, String content_type, String available_windows, String available_mac, String available_linux
    )
    {
        this.id = id;
        this.title = title;
        this.id_steam = id_steam;
        this.recos = recos;
        this.currency = currency;
        this.oldprice = oldprice;
        this.price = price;
        this.rating = rating;
        // Only the text "null" is filtered out; a null reference here throws NullPointerException.
        if(!category.equals("null")) 
        {
            this.category = category;
        }
        this.content_type = content_type;
        // True only for the exact string "1"; "0", empty or any other text gives false, and null
        // throws.
        this.available_windows = available_windows.equals("1");
        this.available_mac = available_mac.equals("1");
        this.available_linux = available_linux.equals("1");
    }

    @Override
    public String toString()
    {
        return this.title;
    }
    
}
