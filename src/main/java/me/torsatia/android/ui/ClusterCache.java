/*
 * Caches clusters per whole zoom level in a least-recently-used map on top of the library
 * algorithm. Every item change clears the cache first. All methods share one lock, so a lookup
 * never sees a half-updated cache.
 */
package me.torsatia.android.ui;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Distance-based clustering that keeps the clusters computed for the last few zoom levels, up to
 * the capacity. Any change to the items drops them.
 */
public class ClusterCache<T extends ClusterItem> extends NonHierarchicalDistanceBasedAlgorithm<T> {
    public int capacity = 5;

    /**
     * The third constructor argument turns on access order, so each get moves an entry to the end.
     * removeEldestEntry then drops the least recently used zoom once size exceeds capacity. With
     * capacity 5, caching a sixth level evicts the oldest one.
     */
    public final LinkedHashMap<Integer, Set<? extends Cluster<T>>> clustersByZoom =
            new LinkedHashMap<Integer, Set<? extends Cluster<T>>>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, Set<? extends Cluster<T>>> eldest) {
                    return size() > capacity;
                }
            };

    /**
     * A lower capacity only takes effect at the next put, when one eldest entry is removed.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        // Truncation makes 14.2 and 14.9 share level 14's clusters.
        int discreteZoom = (int) zoom;
        Set<? extends Cluster<T>> clusters = clustersByZoom.get(discreteZoom);
        if (clusters == null) {
            clusters = super.getClusters(discreteZoom);
            clustersByZoom.put(discreteZoom, clusters);
        }
        return clusters;
    }

    @Override
    public synchronized void addItem(T item) {
        clustersByZoom.clear();
        super.addItem(item);
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        clustersByZoom.clear();
        super.addItems(items);
    }

    @Override
    public synchronized void clearItems() {
        clustersByZoom.clear();
        super.clearItems();
    }

    @Override
    public synchronized void removeItem(T item) {
        clustersByZoom.clear();
        super.removeItem(item);
    }
}
