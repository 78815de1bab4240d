package state;

/** What the editor keeps across a configuration change. */
public class RetainedState {
}
