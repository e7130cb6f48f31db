/*
 * Lists key container names and checks whether a named container exists; both calls may throw
 * ClientException.
 */
package util.registry;

import java.util.Set;

import util.exception.ClientException;

public interface KeyRegistry {

	Set<String> keys() throws ClientException;

	boolean contains(String container) throws ClientException;

}
