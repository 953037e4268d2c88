/**
 * Receives each Event passed to handle; implementations decide how to react.
 */
public interface Callback {

    void handle(Event event);
}
