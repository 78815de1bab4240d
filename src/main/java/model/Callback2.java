package model;

public interface Callback2<T> {
    void onChanged();
}
