/*
 * A checked exception that carries only a message.
 */
package be.cyvarix.app2bizz.exceptions;

public class InvalidFilterException extends Exception {

	private static final long serialVersionUID = 4386425907158360128L;

	public InvalidFilterException(String message) {
		super(message);
	}
}
