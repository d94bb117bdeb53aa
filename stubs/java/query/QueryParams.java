// Stand-in (Play Billing is not available here) for the product details query parameters:
// the product ids and their type ("subs").
package query;

import java.util.ArrayList;

public final class QueryParams {
    public final int flags;
    public final boolean unused;
    public ArrayList skuList;
    public String productType;

    public QueryParams(int flags, boolean unused) {
        this.flags = flags;
        this.unused = unused;
    }
}
