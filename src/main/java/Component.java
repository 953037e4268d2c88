/**
 * A part of the application.
 */
public interface Component {
}
