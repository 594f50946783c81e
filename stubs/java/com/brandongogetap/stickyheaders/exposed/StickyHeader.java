// Stand-in for the StickyHeaders library (not served): marks a list item as a header.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
