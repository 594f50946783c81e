/*
 * Checked exception with no message of its own and only the implicit no-argument constructor.
 */
package me.torsatia.lib.api.exception;

public class ServerException extends Exception {

}
