/**
 * Something a Command runs: cancel() carries it out.
 */
public interface Action {

    String getName();

    void cancel();
}
