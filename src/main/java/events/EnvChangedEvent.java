package events;

/** Posted on the greenrobot bus when JS switches the environment; pages restart. */
public class EnvChangedEvent {
}
