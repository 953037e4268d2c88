import java.io.IOException;

import net.sourceforge.floggy.persistence.Persistable;

/**
 * Adds a level and raw byte reading and writing to a persistable component.
 */
public interface Named extends Component, Persistable {
	/**
	 * Returns the level.
	 */
	public int getLevel();
	
	/**
	 * Sets the level.
	 */
	public void setLevel(int level);

	/**
	 * Writes the given data bytes.
	 */
	public void write(byte[] b) throws IOException;
	
	/**
	 * Reads the data bytes.
	 */
	public byte[] read() throws IOException;

	public MathUtil getEncoder();
	
}
