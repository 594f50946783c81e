// Stand-in for the StickyHeaders library (not served): a vertical list layout that knows which
// items are headers (StickyHeader) through the adapter's data.
package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler handler;
    private boolean elevateHeaders;

    public StickyLayoutManager(Context context, StickyHeaderHandler handler) {
        super(context);
        this.handler = handler;
    }

    public void elevateHeaders(boolean elevate) {
        elevateHeaders = elevate;
    }

    /** The position of the header that the item at position falls under, or -1. */
    public int headerPositionFor(int position) {
        List<?> data = handler.getAdapterData();
        for (int i = Math.min(position, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                return i;
            }
        }
        return -1;
    }
}
