/*
 * Holds one PlayStation Store product built from string fields. Prices, the member price and
 * ratings stay as text, a category of "null" is replaced by an empty string, and five console
 * flags become booleans while has_promo is kept as raw text. toString returns the title for list
 * display.
 */
package app.store.deals;

public class PsnProduct
{
    public String id;
    public String title;
    public String id_sony;
    public String recos;
    public String currency;
    public String oldprice;
    public String price;
    public String price_gold;
    public String rating;
    public String category = "";
    public String country = "";
    public String language = "";
    public String content_type = "";

    public boolean available_ps3 = false;
    public boolean available_ps4 = false;
    public boolean available_psvita = false;
    public boolean available_psp = false;
    public boolean available_ps5 = false;
    public String has_promo = "";

    /**
     * Constructor
     */
    public PsnProduct(
            String id, String title, String id_sony, String recos, String currency, String oldprice, String price, String price_gold, String rating,
            String category, String country, String language, String content_type,
            String available_ps3, String available_ps4, String available_psvita, String available_psp, String has_promo, String available_ps5
    )
    {
        this.id = id;
        this.title = title;
        this.id_sony = id_sony;
        this.recos = recos;
        this.currency = currency;
        this.oldprice = oldprice;
        this.price = price;
        // Kept as a separate price field next to price, so both can be shown side by side.
        this.price_gold = price_gold;
        this.rating = rating;
        // Matches the literal word "null"; a Java null passed as category throws
        // NullPointerException.
        if(!category.equals("null")) 
        {
            this.category = category;
        }
        this.country = country;
        this.language = language;
        this.content_type = content_type;
        // A console flag is set only when its argument is exactly "1"; anything else leaves it
        // false, and null throws.
        this.available_ps3 = available_ps3.equals("1");
        this.available_ps4 = available_ps4.equals("1");
        this.available_psvita = available_psvita.equals("1");
        this.available_psp = available_psp.equals("1");
        // Stored as given, not converted to a boolean, so readers must interpret the text
        // themselves. In the parameter list it comes before available_ps5, and callers must keep
        // that order.
        this.has_promo = has_promo;
        this.available_ps5 = available_ps5.equals("1");
    }

    @Override
    public String toString()
    {
        return this.title;
    }
}
