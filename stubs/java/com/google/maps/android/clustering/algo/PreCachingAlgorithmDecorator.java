// Stand-in for android-maps-utils' PreCachingAlgorithmDecorator (its clustering sits on the Google
// Maps stand-in): keeps the clusters of the last few zoom levels of the algorithm it wraps, and
// drops them when the items change.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {
    private static final int CACHE_SIZE = 5;

    private final Algorithm<T> algorithm;
    private final LinkedHashMap<Integer, Set<? extends Cluster<T>>> cache =
            new LinkedHashMap<Integer, Set<? extends Cluster<T>>>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, Set<? extends Cluster<T>>> eldest) {
                    return size() > CACHE_SIZE;
                }
            };

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public synchronized void addItem(T item) {
        algorithm.addItem(item);
        cache.clear();
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        algorithm.addItems(items);
        cache.clear();
    }

    @Override
    public synchronized void clearItems() {
        algorithm.clearItems();
        cache.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        algorithm.removeItem(item);
        cache.clear();
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        int discreteZoom = (int) zoom;
        Set<? extends Cluster<T>> clusters = cache.get(discreteZoom);
        if (clusters == null) {
            // Only the asked zoom is computed; the real decorator also works out the zooms one
            // above and one below on background threads.
            clusters = algorithm.getClusters(discreteZoom);
            cache.put(discreteZoom, clusters);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }
}
