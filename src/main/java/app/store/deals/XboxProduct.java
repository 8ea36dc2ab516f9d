/*
 * Holds one Xbox Store product built from string fields. Both prices, the rating and the platform
 * id stay as text, and a category sent as "null" becomes an empty string. toString returns the
 * title for list display.
 */
package app.store.deals;

public class XboxProduct
{
    public String id;
    public String title;
    public String id_xbox;
    public String ratingtotal;
    public String currency;
    public String oldprice;
    public String price_gold;
    public String price;
    public String rating;
    public String category = "";
    public String content_type = "";
    public String id_platform = "";
    public String image = "";
  
    /**
     * Constructor
     */
    public XboxProduct(
            String id, String title, String id_xbox, String ratingtotal, String currency, String oldprice, String price, String price_gold, String rating,
            String category, String content_type, String id_platform, String country, String language, String image
    )
    {
        this.id = id;
        this.title = title;
        this.id_xbox = id_xbox;
        this.ratingtotal = ratingtotal;
        this.currency = currency;
        this.oldprice = oldprice;
        this.price_gold = price_gold;
        this.price = price;
        this.rating = rating;
        // Checks for the word "null", not a null reference; a null category throws here.
        if(!category.equals("null")) 
        {
            this.category = category;
        }
        this.content_type = content_type;
        // Kept as raw text and not parsed into flags.
        this.id_platform = id_platform;
        this.image = image;
    }

    @Override
    public String toString()
    {
        return this.title;
    }
    
}
