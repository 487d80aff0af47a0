/*
 * Callback the string-keyed bus runs with the posting sender.
 */
package util;

public interface EventListener {
    void onEvent(Object sender);
}
