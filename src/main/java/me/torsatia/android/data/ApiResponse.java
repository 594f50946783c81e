package me.torsatia.android.data;

/**
 * A value that may be absent, e.g. the logged-in user or the selected city.
 */
public class ApiResponse<T> {
    private final T value;

    public ApiResponse(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        return value;
    }
}
