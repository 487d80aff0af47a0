/*
 * Pairs a register call with an unRegister call that implementing types provide.
 */
package registration;

public interface Registrable {
    void register();

    void unRegister();
}
