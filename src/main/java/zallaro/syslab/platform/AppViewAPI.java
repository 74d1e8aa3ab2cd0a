/*
 * Declares the read operations on hosted applications: the app count, an app by index or by name,
 * the code version and whether there are code changes; each call may fail with an internal-server
 * or communication exception.
 */
package zallaro.syslab.platform;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;

public interface AppViewAPI
{
    public int getNumberOfApps() throws InternalServerException, CommunicationException;
    public AppViewServerApp getApp(int nr) throws InternalServerException, CommunicationException;
    public AppViewServerApp getAppByName(String appName) throws InternalServerException, CommunicationException;
    public int getCodeVersion() throws InternalServerException, CommunicationException;
    public boolean hasCodeChanges() throws InternalServerException, CommunicationException;
}
