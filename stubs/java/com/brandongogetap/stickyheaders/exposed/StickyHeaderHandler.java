// Stand-in for the StickyHeaders library (not served): the adapter that hands out its items.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
