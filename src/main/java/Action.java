/**
 * Something a Command runs: execute() carries it out.
 */
public interface Action {

    String getName();

    void execute();
}
