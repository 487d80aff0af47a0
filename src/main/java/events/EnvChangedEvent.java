package events;

/**
 * Posted on the object bus when JS switches the environment; pages restart on it.
 */
public class EnvChangedEvent {
}
