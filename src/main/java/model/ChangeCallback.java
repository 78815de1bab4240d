/*
 * Single no-argument change notification; T is not used by the method.
 */
package model;

public interface ChangeCallback<T> {
    void onChanged();
}
