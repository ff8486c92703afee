package com.garteria.arch;

/**
 * One API answer carried through LiveData: the data, or the exception that ended the call.
 */
public class ApiObservableData<T> {
    public final T data;
    public final Exception e;

    private ApiObservableData(T data, Exception e) {
        this.data = data;
        this.e = e;
    }

    public static <T> ApiObservableData<T> createApiObservableData(T data, Exception e) {
        return new ApiObservableData<>(data, e);
    }

    @Override
    public String toString() {
        return "ApiObservableData{data=" + data + ", e=" + e + '}';
    }
}
