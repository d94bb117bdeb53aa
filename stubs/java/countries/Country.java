// Stand-in for the country picker library's Country (not available here), written from the app's
// calls: an ISO code, a display name and a flag drawable.
package countries;

public class Country {
    public String code;
    public String name;
    public int flagResId;

    @Override
    public String toString() {
        return this.name;
    }
}
