/*
 * Declares a single operation that opens something and returns a Result, possibly failing with any
 * of six listed exception types.
 */
package util.crypto7;

import util.env.CodedException2;
import util.provider.ProviderException;
import util.exception.ClientException;
import util.support.GeneralException;
import util.support.ServerException;
import util.transport.TransportException;

public interface ChannelSource
{public Result open()throws ServerException,ClientException,ProviderException,TransportException,GeneralException,CodedException2;
}
