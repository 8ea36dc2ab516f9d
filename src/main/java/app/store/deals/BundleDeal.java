/*
 * Plain data holder for one bundle deal. The constructor copies the text fields as given and turns
 * each of the four DRM flag strings into a boolean, and toString returns only the title, so a list
 * shows the deal by its title.
 */
package app.store.deals;

public class BundleDeal
{
    public String id; 
    public String title; 
    public String url;
    public String icon;
    public String start, end;
    public String bundle_site;
    
    public boolean drm_steam, drm_desura, drm_nodrm, drm_uplay;

    /**
     * Constructor
     */
    public BundleDeal( String id, String title, String url, String icon, String start, String end,
            String bundle_site, String drm_steam, String drm_desura, String drm_nodrm, String drm_uplay
    ) 
    {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.start = start;
        this.end = end;
        this.bundle_site = bundle_site;
        // Only the exact string "1" sets a flag, so "0", "true" or " 1" all give false; a null
        // argument throws NullPointerException because equals is called on it.
        this.drm_steam = drm_steam.equals("1");
        this.drm_desura = drm_desura.equals("1");
        this.drm_nodrm = drm_nodrm.equals("1");
        this.drm_uplay = drm_uplay.equals("1");
    }

    @Override
    public String toString()
    {
        return this.title;
    }
}
