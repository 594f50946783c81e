// Stand-in for android-maps-utils' NonHierarchicalDistanceBasedAlgorithm (its clustering sits on
// the Google Maps stand-in): taking the items in order, each item not yet placed starts a cluster
// that takes every item within maxDistance dp of it (square around it, Web Mercator at that zoom)
// that is not closer to a cluster started earlier.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
    public static final int DEFAULT_MAX_DISTANCE_AT_ZOOM = 100;

    private final List<T> items = new ArrayList<>();
    private int maxDistance = DEFAULT_MAX_DISTANCE_AT_ZOOM;

    @Override
    public synchronized void addItem(T item) {
        items.add(item);
    }

    @Override
    public synchronized void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    @Override
    public synchronized void clearItems() {
        items.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    public void setMaxDistanceBetweenClusteredItems(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        int discreteZoom = (int) zoom;
        double span = maxDistance / Math.pow(2, discreteZoom) / 256;
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        Map<T, Double> distanceToCluster = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        // Every candidate scans the whole item list, so the time grows with the square of the item
        // count; the real class searches a quadtree around each candidate instead.
        for (T candidate : items) {
            if (itemToCluster.containsKey(candidate)) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            clusters.add(cluster);
            double cx = x(candidate.getPosition());
            double cy = y(candidate.getPosition());
            for (T item : items) {
                double dx = x(item.getPosition()) - cx;
                double dy = y(item.getPosition()) - cy;
                if (Math.abs(dx) > span / 2 || Math.abs(dy) > span / 2) {
                    continue;
                }
                double distance = dx * dx + dy * dy;
                Double existing = distanceToCluster.get(item);
                if (existing != null) {
                    if (existing <= distance) {
                        continue;
                    }
                    itemToCluster.get(item).remove(item);
                }
                distanceToCluster.put(item, distance);
                cluster.add(item);
                itemToCluster.put(item, cluster);
            }
        }
        return clusters;
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<>(items);
    }
}
